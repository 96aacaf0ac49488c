/*
 * Integer codes used by the bracelet service. The values_* constants are language indexes for the
 * language setting. The NotifaceMsg* constants identify which app or channel a forwarded
 * notification came from.
 */
package com.melrenia.zhbraceletsdk.service;

public class BleConstant {
    /**
     * Language indexes run from 0 to 12. The Taiwan and Hong Kong variants both use 2, so a stored
     * index of 2 cannot be mapped back to just one of them.
     */
    public static final int values_en = 0;
    public static final int values_zh_rCN = 1;
    public static final int values_zh_rTW = 2;
    public static final int values_zh_rHK = 2;
    public static final int values_ja = 3;
    public static final int values_fr = 4;
    public static final int values_de = 5;
    public static final int values_it = 6;
    public static final int values_es = 7;
    public static final int values_ru = 8;
    public static final int values_pt = 9;
    public static final int values_ms = 10;
    public static final int values_ko = 11;
    public static final int values_pl = 12;


    /**
     * Notification codes are not declared in numeric order: 0x14 sits among the low values and
     * 0x12 comes before 0x0e. Check a new code against every existing value, not just the
     * neighbouring lines.
     */
    public static final int NotifaceMsgPhone = 0x01;//Phone call
     public static final int NotifaceMsgQq = 0x02;
     public static final int NotifaceMsgWx = 0x03;
     public static final int NotifaceMsgOtherMessage = 0x14;
     public static final int NotifaceMsgMsg = 0x04;
     public static final int NotifaceMsgSkype = 0x05;
     public static final int NotifaceMsgWhatsapp = 0x06;
     public static final int NotifaceMsgfacebookMessagener = 0x07;
     public static final int NotifaceMsgLink = 0x08;
     public static final int NotifaceMsgTwitter = 0x09;
     public static final int NotifaceMsgViber = 0x0a;
     public static final int NotifaceMsgLine = 0x0b;

     public static final int NotifaceMsgIosMail = 0x12;
     public static final int NotifaceMsgGmail = 0x0e;
     public static final int NotifaceMsgOutlook = 0x0f;
     public static final int NotifaceMsgInstagram = 0x10;
     public static final int NotifaceMsgSnapchat = 0x11;
     public static final int NotifaceMsgFaceBook = 0x13;

}
