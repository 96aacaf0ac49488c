/*
 * Declares the scale-configuration protocol: resetting a device, connecting and registering a
 * user, and updating a user's weight, screen features or Wi-Fi settings on a SmartHomeDevice. Each
 * of these reports through one ConfigScaleListener, whose callbacks carry connection states,
 * discrete events, string results and int measurements, each tagged with an int type.
 * updateExistingUser alone takes a SetResultCallback instead.
 */
package com.obmedex.app.smarthome.protocols;

import com.obmedex.app.smarthome.SmartHomeDevice;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;
import com.obmedex.app.smarthome.scale.ScreenOptions;

import java.util.List;

public interface ISmartHomeScaleConfigProtocol extends ISmartHomeProtocol {


    /**
     * Progress states sent through onScaleStatusChanged. They run from connecting to measure
     * completion and also cover Wi-Fi provisioning and location sync.
     */
    public enum ScaleStatus {
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_DISCONNECTING,
        STATE_DISCONNECTED,
        STATE_LINK_LOSS,
        STATE_START_MEASURE,
        STATE_REAL_TIME,
        STATE_BODYFAT,
        STATE_HEART_RATE,
        STATE_MEASURE_COMPLETED,
        STATE_WIFI_BLE_START_NETWORK,
        STATE_WIFI_BLE_NETWORK_FAIL,
        STATE_WIFI_BLE_NETWORK_SUCCESS,
        STATE_LOCATION_SYNC_SUCCESS,
        STATE_LOCATION_SYNC_FAIL
    }

    /**
     * One-off outcomes sent through onScaleEventChanged. They come in start, success and failure
     * groups for networking, user registration, visits, deletion and user-info sync.
     */
    enum ScaleEvent {
        EVENT_WIFI_BLE_START_NERWORK,
        EVENT_WIFI_BLE_NERWORK_SUCCESS,
        EVENT_WIFI_BLE_NERWORK_FAIL,
        EVENT_RIGST_USER_SUCCESS,
        EVENT_RIGST_USER_FAIL,
        EVENT_VISIT_USER_SUCCESS,
        EVENT_VISIT_USER_FAIL,
        EVENT_DELETE_USER_SUCCESS,
        EVENT_DELETE_USER_FAIL,
        EVENT_SYNC_USER_INFO_FAIL,
        EVENT_SYNC_USER_INFO_SUCCESS
    }

    /**
     * Each constant carries a fixed int code read through getValue: WSPRegisterUserComplete is 0,
     * GetBatteryInfo 1 and SerialNumberReceived 2.
     */
    public enum ScaleMeasureStatus {
        WSPRegisterUserComplete(0),
        GetBatteryInfo(1),
        SerialNumberReceived(2);

        final int value;

        private ScaleMeasureStatus(int code) {
            value = code;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Int constants named after the two location-sync ScaleStatus values. As interface fields they
     * are implicitly public, static and final.
     */
    public static final int STATE_LOCATION_SYNC_SUCCESS_CODE = 0x10000;
    public static final int STATE_LOCATION_SYNC_FAIL_CODE = 0x10001;

    /**
     * Every reset, register and update method that takes a device also takes one of these, so an
     * implementation delivers all of that call's progress through these four methods.
     */
    public interface ConfigScaleListener {
        // when scale's status such as connecting, connected, measuring result...
        void onScaleStatusChanged(int type, ScaleStatus status);

        // when specific events generated from scale, such as network state, user registration
        void onScaleEventChanged(int type, ScaleEvent event);

        // general data received call back
        void onSpecialEventWithResultCallback(int measureStatusType, String result);

        // additional measurement data
        void onMeasurementCallback(int measureDataType, int value);
    }

    /**
     * Reset the device
     */
    void reset(SmartHomeDevice smartHomeDevice, ConfigScaleListener configResultCallback);

    /// <summary>
    /// Connect the device & register a new user
    /// </summary>
    void connectAndRegisterNewUserWithDeleteAction(SmartHomeDevice smartHomeDevice,
                                                   int userIndex, int scaleType,
                                                   String account,
                                                   boolean isMale,
                                                   double weight,
                                                   double height,
                                                   boolean isAllDelete,
                                                   List<Integer> indicators,
                                                   ConfigScaleListener configResultCallback);

    /// <summary>
    /// Update a connected device's user info (bodyweight)
    /// </summary>
    void updateUserWeight(SmartHomeDevice smartHomeDevice, int userIndex, int scaleType, String account,
                          boolean isMale,
                          ConfigScaleListener configScaleListener);

    /// <summary>
    /// Update screen features of the scale.
    /// </summary>
    void updateScreenFeatures(ScreenOptions fetures, SmartHomeDevice smartHomeDevice, int userIndex, int scaleType, String account, ConfigScaleListener configScaleListener);
    /**
     * Like the other update methods, it targets one device, user index, scale type and account. It
     * adds the Wi-Fi SSID, password and an isOffMode flag, and results arrive through the
     * listener.
     */
    void updateWiFiConfig(SmartHomeDevice smartHomeDevice, int userIndex, int scaleType, String account,
                          String wifiSsid, String wifiPassword, boolean isOffMode, ConfigScaleListener configScaleListener);

    /**
     * Connect the device & update a existing user
     */

    void updateExistingUser(SetResultCallback setResultCallback);

}
