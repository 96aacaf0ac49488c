package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Anti-lost and find-device control. Check isSupport before calling the matching method.
 */
public interface IAntiLostProtocol extends IWearableProtocol {
    /**
     * Each constant is a capability that isSupport can check.
     */
    enum AntiLostSupport {
        FIND_DEVICE,
        ENABLE_ANTI_LOST,
    }

    /**
     * 检测是否支持防丢功能。
     *
     * @param cap 待检测功能标识
     */
    boolean isSupport(AntiLostSupport cap);

    /**
     * 启用或停用手表的防丢功能。
     *
     * @param enable   是否开启防丢提醒
     * @param callback 结果回调
     */
    void enableAntiLost(boolean enable, SetResultCallback callback);

    /**
     * 获取防丢功能的当前开关状态。
     *
     * @param callback 异步结果回调
     */
    void getAntiLostStatus(GetResultCallback<Boolean> callback);

    /**
     * 触发查找设备操作。
     *
     * @param enable   是否开启查找设备
     * @param callback 结果回调
     */
    void findDevice(boolean enable, SetResultCallback callback);

    /**
     * 监听丢失告警通知。
     *
     * @param callback 丢失告警回调
     */
    void setAntiLostListener(NotifyCallback<Boolean> callback);

    /**
     * Receives Boolean notifications, separately from the listener set by setAntiLostListener.
     */
    void setFindPhoneListener(NotifyCallback<Boolean> callback);
}
