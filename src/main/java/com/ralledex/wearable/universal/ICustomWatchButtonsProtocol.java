/*
 * Declares how a caller assigns a function to a watch button position and reads the current
 * assignments back. The assignments come back as a list of integers, which fromValue can turn into
 * modes.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

public interface ICustomWatchButtonsProtocol extends IWearableProtocol{

    enum ButtonPosition {
        UP,
        BOTTOM,
        OTS_SHORT,
        OTS_LONG
    }

    /**
     * Each mode carries an integer code, and the codes run from 0x00 to 0x13 without gaps.
     */
    enum CustomButtonMode {
        NONE(0x00),
        DIM_SCREEN(0x01),
        HEART_RATE(0x02),
        CALENDAR(0x03),
        MUSIC_CONTROL(0x04),
        TIMER(0x05),
        CAMERA(0x06),
        ALARM(0x07),
        WEATHER(0x08),
        HOME_TIME_ZONE(0x09),
        NOTIFICATION_LIST(0x0a),
        SMS_LIST(0x0b),
        STOP_WATCH(0x0c),
        MISSED_CALLS(0x0d),
        ACTIVITY_DATA(0x0e),
        SLEEP_DATA(0x0f),
        FIND_MY_PHONE(0x10),
        DO_NOT_DISTURB(0x11),
        SILENT_MODE(0x12),
        FLIGHT_MODE(0x13);

        private int value;

        CustomButtonMode(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over values(). An unmatched code such as 0x14 falls back to DIM_SCREEN
         * rather than NONE, so only 0x00 maps to NONE.
         */
        public static CustomButtonMode fromValue(int val) {
            for (CustomButtonMode mode : values()) {
                if (mode.getValue() == val) {
                    return mode;
                }
            }
            return DIM_SCREEN;
        }
    }

    /**
     * 设置按钮功能。
     *
     * @param buttonId 按钮类型，详见{@link ButtonPosition}
     * @param mode     待设置功能类型，详见{@link CustomButtonMode}
     * @param callback 结果回调
     */
    void setCustomButtonSetting(ButtonPosition buttonId, CustomButtonMode mode, SetResultCallback callback);

    /**
     * 获取当前自定义按钮的设置。
     *
     * @param callback 异步结果回调
     */
    void getCustomButtonSetting(GetResultCallback<List<Integer>> callback);
}
