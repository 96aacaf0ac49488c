package com.ralledex.wearable.universal;

import android.graphics.Point;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

/**
 * Faces are added by file name and removed by file name, by index or all at once.
 * getSupportedWidget and getFrameSize return directly, while the other calls answer through
 * callbacks.
 */
public interface ICustomWatchFaceProtocol extends IWearableProtocol {

    /**
     * These constants carry no explicit codes, unlike CustomButtonMode. Anything relying on
     * ordinal() would shift if they were reordered.
     */
    enum WidgetType {
        TIME,               // 时间盘
        GOALS,              // 步数目标
        GPS,                // 定位
        BLUETOOTH,          // 蓝牙连接
        CALORIE,            // 消耗卡路里
        BATTERY,            // 电量
        HAND,               // 指针
        DIAL,               // 表盘
        HEART_RATE,         // 心率显示
        STEP,               // 步数
        DISTANCE,           // 距离
        WEATHER,            // 天气显示
        DATE,               // 日期显示
        HOME_TIME_ZONE,     // 家乡时区显示
        ACTIVE_MINUTE,      // 运动时间显示
        SECOND_POINT        // 秒针
        }

    /**
     * Preset placement, used through WidgetConfig.predefinePosition.
     */
    enum WidgetPosition {
        TOP,
        BOTTOM
    }

    /**
     * Preset colours. WidgetConfig also has a free int colour beside these presets.
     */
    enum WidgetColor {
        WHITE,
        BLACK,
        RED,
        ORANGE,
        GREEN,
        BLUE,
        PURPLE,
        PINK,
        YELLOW
    }

    /**
     * One widget on a face. Lists of these are passed both when adding a face and when switching
     * to one.
     */
    class WidgetConfig {
        public WidgetType type;

        // widget在圆盘上的位置
        public float posX;
        /**
         * Position coordinates on the dial are floats.
         */
        public float posY;

        // 预设颜色
        public WidgetColor predefineColor;

        // 预设显示位置
        public WidgetPosition predefinePosition;

        // 自定义颜色
        public int color;

        // 区分widget的数字
        public int configId;
    }


    /**
     * 添加一个自定义表盘。
     *
     * @param fileName 表盘文件名
     * @param description 表盘描述
     * @param widgets 配置列表，表示要显示的控件
     * @param framePath 表盘框架
     * @param callback 结果回调
     */
    void addCustomWatchFace(String fileName, String description, List<WidgetConfig> widgets, int framePath, SetResultCallback callback);

    /**
     * 切换到一个自定义表盘。
     *
     * @param fileName 表盘文件名
     * @param widgets 当前需要设置的控件列表
     * @param callback 结果回调
     */
    void setCustomWatchFace(String fileName, List<WidgetConfig> widgets, SetResultCallback callback);



    /**
     * 删除一个自定义表盘
     *
     * @param fileName 表盘文件名
     * @param callback 结果回调
     */
    void deleteCustomWatchFace(String fileName, SetResultCallback callback);

    /**
     * 删除一个自定义表盘
     *
     * @param index 表盘索引
     * @param callback 结果回调
     */
    void deleteCustomWatchFaceByIndex(int index, SetResultCallback callback);


    /**
     * 删除所有自定义表盘
     *
     * @param callback 结果回调
     */
    void deleteAllCustomWatchFace(SetResultCallback callback);

    /**
     * 获取当前表盘列表
     */
    void getCurrentList(GetResultCallback<List<Integer>> callback);

    /**
     * 获取支持的控件
     * @return List<WidgetType> 返回控件列表
     */
    List<WidgetType> getSupportedWidget();

    /**
     * 获取最大表盘尺寸
     */
    Point getFrameSize();
}
