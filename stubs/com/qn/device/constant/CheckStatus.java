/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.constant;

/**
 * Stand-in for the scale vendor's result codes (its SDK internals are not served), written from
 * its callers: every QNResultCallback gets one of these as code and message. The codes are this
 * stand-in's own.
 */
public enum CheckStatus {
    OK(0, "ok"),
    ERROR_NOT_INIT_SDK(1001, "the SDK is not initialised"),
    ERROR_INVALIDATE_APP_ID(1002, "invalid app id"),
    ERROR_PACKAGE_NAME(1003, "the package name is not licensed"),
    ERROR_INIT_FILE(1004, "the licence file cannot be read"),
    ERROR_FIRST_DATA_FILE_URI(1005, "the licence file is missing or empty"),
    ERROR_ILLEGAL_ARGUMENT(1006, "illegal argument"),
    ERROR_BLUETOOTH_UNSUPPORTED(1007, "Bluetooth LE is not supported"),
    ERROR_BLUETOOTH_CLOSED(1008, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1009, "no location permission"),
    ERROR_MISS_DATA_LISTENER(1010, "no data listener set"),
    ERROR_MISS_DISCOVERY_LISTENER(1011, "no discovery listener set"),
    ERROR_DEVICE_TYPE(1012, "wrong device type"),
    ERROR_WIFI_PARAMS(1013, "wrong Wi-Fi settings"),
    ERROR_REGISTER_DEVICE(1014, "the device cannot be registered"),
    ERROR_USER_ID_EMPTY(1015, "no user id"),
    ERROR_USER_GENDER(1016, "wrong gender"),
    ERROR_USER_BIRTHDAY(1017, "wrong birthday"),
    ERROR_USER_ATHLETE_TYPE(1018, "wrong athlete type"),
    ERROR_USER_SHAPE_GOAL_TYPE(1019, "shape and goal do not go together"),
    ERROR_USER_INDEX(1020, "wrong user index"),
    ERROR_USER_SECRET(1021, "wrong user secret"),
    ERROR_WSP_USER_INDEX(1022, "wrong WSP user index"),
    ERROR_WSP_USER_SECRET(1023, "wrong WSP user secret"),
    ERROR_CODER(1024, "wrong share code"),
    ERROR_CODER_INVALID(1025, "the share code has expired");

    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
