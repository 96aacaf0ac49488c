/*
 * Shared values for the SDK: integer connection-state and permission codes, string key names, GATT
 * service and characteristic UUIDs, and TCP and UDP port numbers.
 */
package com.solrorex.bowsdk.constant;

public class Constants {
    //杯子相关
    public static int ble_state_off = -1;
    /**
     * The state codes run from -1 to 4. These fields are not final, so they cannot be used as
     * switch case labels.
     */
    public static int ble_no_connected = 0;
    public static int ble_connected = 1;
    public static int ble_connecting = 2;
    public static int ble_connect_time_out = 3;
    public static int ble_connect_133 = 4;
    /**
     * Permission errors are negative, and no_scan_permission has the same value as ble_state_off.
     */
    public static int no_scan_permission = -1;
    public static int no_connect_permission = -2;

    public static final String bleAddress = "bleAddress";

    public static final String disCode = "disConnectedCode";
    public static final String isDeviceBind = "isDeviceBind";
    public static final String isOta = "isOta";
    public static final String isOtaHead = "isOtaHead";
    public static final String resultData = "resultData";
    public static final String writeData = "writeData";
    public static final String resultOTAData = "resultOTAData";

    public static final String SCAN_SERVICE_UUID = "D9F59CE8-E4D6-ADB8-EFDB-34F69C7D4E81";

    /**
     * The 16-bit ids ff00, ff01 and ff02 are expanded into the standard Bluetooth base UUID.
     */
    public static final String SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String READ_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String READ_STATION_UUID = "000018f0-0000-1000-8000-00805f9b34fb";
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor. It is written to
     * enable notifications or indications.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String SERVICE_OTA_UUID = "f000ffC0-0451-4000-b000-000000000000";
    public static final String WRITE_OTA_UUID = "f000ffC1-0451-4000-b000-000000000000";
    public static final String READ_OTA_UUID = "f000ffC2-0451-4000-b000-000000000000";

    public static final int tcpPort = 10100;
    public static final int udpPort = 10200;

}
