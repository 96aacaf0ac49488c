/*
 * Two static string helpers that keep no state between calls. getVersion turns a version text such
 * as "name_V1.2.3" into a compact zero-padded form. getId maps a language tag plus a country code
 * to a small integer id.
 */
package com.ralledex.ble.zesport.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    private static DecimalFormat df = new DecimalFormat("0.00");// 格式化小数

    /**
     * Only the part after the first underscore is used. A dotted three-part value pads each part
     * to two digits, so "X_V1.2.3" gives V010203 and "X_V12.3.45" gives V120345. An undotted part
     * of 4 or 5 characters loses its "V" and gets "00" appended, so "X_V123" gives V12300. Any
     * other undotted part is returned as is. Null, empty, no underscore, or a non-numeric dotted
     * part gives an empty string.
     */
    public static String getVersion(String ver) {
        if (ver == null || ver.equals("")) {
            return "";
        }
        try {
            String[] vers = ver.split("_");
            if (vers.length >= 2) {
                if (vers[1].split("\\.").length != 3) {
                    if (vers[1].length() == 4 || vers[1].length() == 5) {
                        ver = "V" + vers[1].replace("V", "") + "00";
                    } else {
                        ver = vers[1];
                    }
                } else {
                    String[] vers2 = vers[1].split("\\.");
                    int j = Integer.valueOf(vers2[0].replace("V", ""));
                    String v0 = vers2[0].replace("V", "");
                    if (j < 10) {
                        v0 = "0" + j;
                    }
                    int k = Integer.valueOf(vers2[1]);
                    String v1 = vers2[1];
                    if (k < 10) {
                        v1 = "0" + k;
                    }
                    int l = Integer.valueOf(vers2[2]);
                    String v2 = vers2[2];
                    if (l < 10) {
                        v2 = "0" + l;
                    }
                    ver = "V" + v0 + v1 + v2;
                }
            } else {
                ver = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            ver = "";
        }
        return ver;
    }

    /**
     * The id comes from the first two letters of lanString, compared without case, and unknown
     * languages give 0. Three overrides then apply in order: exact zh_cn gives 12; otherwise a
     * country of hk or tw gives 11 for any language; otherwise de_at gives 15. For "zh_TW" with
     * "TW" the switch yields 12 and the country override turns it into 11, while "zh_CN" with "HK"
     * stays 12.
     */
    public static int getId(String lanString, String count) {
        int id = 0;
        switch (lanString.substring(0, 2).toLowerCase()) {
            case "fr":
                id = 1;
                break;
            case "ca":
                id = 2;
                break;
            case "pt":
                id = 3;
                break;
            case "it":
                id = 4;
                break;
            case "de":
                id = 5;
                break;
            case "da":
                id = 6;
                break;
            case "ru":
                id = 7;
                break;
            case "pl":
                id = 8;
                break;
            case "ar":
                id = 9;
                break;
            case "th":
                id = 10;
                break;
            case "zh":
                id = 12;
                break;
            case "ja":
                id = 13;
                break;
            case "ko":
                id = 14;
                break;
            case "el":
                id = 16;
                break;
            case "sv":
                id = 17;
                break;
            case "he":
                id = 18;
                break;
        }
        if (lanString.toLowerCase().equals("zh_cn")) {
            id = 12;
        } else if (count.toLowerCase().equals("hk") || count.toLowerCase().equals("tw")) {
            id = 11;
        } else if (lanString.toLowerCase().equals("de_at")) {
            id = 15;
        }

        return id;
    }
}
