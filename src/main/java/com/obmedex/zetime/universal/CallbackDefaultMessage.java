package com.obmedex.zetime.universal;

/**
 * Shared failure texts are passed to onFailed together with a CallbackCode. For example,
 * setAnalogMode sends WRONG_VALUE_RANGE for a mode outside 1 to 3.
 */
public class CallbackDefaultMessage {

    /**
     * Wrong object type returned to app
     */
    public static final String WRONG_OBJECT_TYPE = "Wrong object type returned";

    /**
     * Wrong object array length.
     */
    public static final String WRONG_OBJECT_ARRAY_LENGTH = "Out of array index exception";

    /**
     * Wrong set, the min value can not greater than max value
     */
    public static final String WRONG_VALUE_SET = "The min value cannot be greater than the max value";

    public static final String WRONG_VALUE_RANGE = "The value is out of range";

    public static final String NULL_VALUE = "The value cannot be NULL";
}
