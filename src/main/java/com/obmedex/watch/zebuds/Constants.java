/*
 * Shared constants for the Bluetooth link: address-string length, default device name, SPP service
 * UUID, text helpers and the message codes ConnectedThread puts on its handler.
 */
package com.obmedex.watch.zebuds;

public class Constants {
    /**
     * Lenghts of mac address string.
     */
    public final static int MAC_ADRESS_LENGHT = 17;

    public static final String EXTRA_DEVICE_ADDRESS = "19:06:13:14:39:07";

    public static final int TEXT_SIZE = 40;
    /**
     * Default ZeBuds's name.
     */
    public static final String EXTRA_DEVICE_NAME = "ZeBuds";
    /**
     *SPP UUID
     */
    public static final String DEFAULT_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    public static final String NEW_LINE = "\n";

    public static final String BLANK = " ";

    /**
     * Code for a failed read; ConnectedThread sends it with arg1 set to 1 and payload "01", then
     * ends its loop.
     */
    public static final int ERROR_CODE_FOR_HANDLER = 99;

    /**
     * Code for each successful read, carrying the byte count in arg1 and the converted text as
     * obj.
     */
    public static final int MESSAGE_HANDLER_STATE = 0;
}
