/*
 * Gives callers one entry point to the dial reader. initOpenCV loads the OpenCV native library,
 * and initDynamicTime sets the Android context and then loads configuration. startDynamicTime
 * passes an image path, pointer type and callback to DynamicTimeRunner.
 */
package cn.selnorex.appscommtool;

import android.content.Context;

import cn.selnorex.appscommtool.context.ContextInitializer;
import cn.selnorex.appscommtool.core.ConfigLoader;
import cn.selnorex.appscommtool.core.DynamicTimeRunner;
import cn.selnorex.appscommtool.interfaces.ResultCallBack;

import org.opencv.android.OpenCVLoader;

public enum DynamicTimeSDK {
    INSTANCE;

    /**
     * Values for the pointerType argument of startDynamicTime.
     */
    public static final int POINTER_TYPE_BENDING = 1;
    public static final int POINTER_TYPE_STRAIGHT = 0;

    public void initOpenCV() {
        OpenCVLoader.initDebug();
    }

    public void initDynamicTime(Context context) {
        ContextInitializer.INSTANCE.init(context);
        ConfigLoader.INSTANCE.load();
    }

    public void startDynamicTime(String filePath, int pointerType, ResultCallBack callback) {
        DynamicTimeRunner.INSTANCE.start(filePath, pointerType, callback);
    }

    public String getVersion() {
        return "1.0.3";
    }
}
