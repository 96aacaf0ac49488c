/*
 * Action strings that label SDK messages about connection state, scanning, data and OTA results,
 * and service requests. Each value is the prefix com.solrorex.bowsdk.action. followed by a
 * lowercase suffix. Most names come in pairs: a plain constant and a STATION or MY_STATION
 * constant whose value adds _station. This keeps the two sets of messages from ever matching each
 * other's strings.
 */
package com.solrorex.bowsdk.constant;

public class BleAction {
    public static final String BLE_CONNECTING = "com.solrorex.bowsdk.action.ble_connecting";
    public static final String BLE_CONNECTING_STATION = "com.solrorex.bowsdk.action.ble_connecting_station";

    /**
     * The value is the same string as BLE_CONNECT_FAIL, and the STATION variant below matches
     * BLE_CONNECT_FAIL_STATION, so code that compares action strings cannot tell these two names
     * apart.
     */
    public static final String BLE_STATE_CHANGED = "com.solrorex.bowsdk.action.ble_connect_fail";
    public static final String BLE_STATE_CHANGED_STATION = "com.solrorex.bowsdk.action.ble_connect_fail_station";

    public static final String BLE_CONNECTED = "com.solrorex.bowsdk.action.ble_connected";
    public static final String BLE_CONNECTED_STATION = "com.solrorex.bowsdk.action.ble_connected_station";

    public static final String BLE_DISCONNECTED = "com.solrorex.bowsdk.action.ble_connect_disconnected";
    public static final String BLE_DISCONNECTED_STATION = "com.solrorex.bowsdk.action.ble_connect_disconnected_station";

    public static final String BLE_CONNECT_FAIL = "com.solrorex.bowsdk.action.ble_connect_fail";
    public static final String BLE_CONNECT_FAIL_STATION = "com.solrorex.bowsdk.action.ble_connect_fail_station";


    public static final String BLE_FIND_CHARACTER = "com.solrorex.bowsdk.action.ble_find_character";
    public static final String BLE_FIND_CHARACTER_STATION = "com.solrorex.bowsdk.action.ble_find_character_station";

    public static final String BLE_SCAN_RESULT = "com.solrorex.bowsdk.action.ble_scan_result";
    /**
     * The constant name says MY_STATION, but the value still uses the plain _station suffix, as
     * the other station actions do.
     */
    public static final String BLE_SCAN_RESULT_MY_STATION = "com.solrorex.bowsdk.action.ble_scan_result_station";

    public static final String BLE_SCAN_FAILED = "com.solrorex.bowsdk.action.ble_scan_failed";
    public static final String BLE_SCAN_FAILED_MY_STATION = "com.solrorex.bowsdk.action.ble_scan_failed_station";


    /**
     * These four actions have no station counterpart here.
     */
    public static final String BLE_SCAN_RECONNECT = "com.solrorex.bowsdk.action.ble_scan_reconnect_result";
    public static final String BLE_CONNECT_DONE = "com.solrorex.bowsdk.action.ble_connect_done";
    public static final String BLE_DATA_RESULT = "com.solrorex.bowsdk.action.ble_data_result";

    public static final String BLE_OTA_DATA_RESULT = "com.solrorex.bowsdk.action.ble_ota_data_result";


    public static final String SCAN_DEVICE = "com.solrorex.bowsdk.action.scan_device";
    public static final String SCAN_DEVICE_MY_STATION = "com.solrorex.bowsdk.action.scan_device_station";


    public static final String STOP_SERVICE = "com.solrorex.bowsdk.action.stop_service";
    public static final String STOP_SERVICE_STATION = "com.solrorex.bowsdk.action.stop_service_station";


    public static final String CONNECT_DEVICE = "com.solrorex.bowsdk.action.connect_device";
    public static final String CONNECT_DEVICE_STATION = "com.solrorex.bowsdk.action.connect_device_station";

    public static final String DISCONNECT_DEVICE = "com.solrorex.bowsdk.action.disconnect_device";
    public static final String DISCONNECT_DEVICE_STATION = "com.solrorex.bowsdk.action.disconnect_device_station";



    public static final String WRITE_BLE = "com.solrorex.bowsdk.action.write_ble";
    public static final String WRITE_BLE_STATION = "com.solrorex.bowsdk.action.write_ble_station";

}
