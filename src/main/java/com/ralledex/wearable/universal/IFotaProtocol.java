package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;

public interface IFotaProtocol extends IWearableProtocol {
    /**
     * onProgress reports packets sent out of the total, e.g. 25 of 100 is 25%. onResult reports
     * the outcome with a code and message.
     */
    interface FotaListener {
        /**
         * @param nowStep       当前发送包的数量
         * @param totalSteps    总数数量
         */
        public void onProgress(int nowStep, int totalSteps);

        /**
         * OTA结束回调。过程信息包括OTA成功与否，错误信息。
         *
         * @param code 错误码
         * @param msg  错误描述
         */
        public void onResult(int code, String msg);
    }

    /**
     * 获取手表的设备代码。
     *
     * @param callback 异步回调
     */
    void getDeviceCode(GetResultCallback<Integer> callback);

    /**
     * 获取当前手表的固件版本。
     *
     * @param callback 异步回调
     */
    void getFirmwareVersion(GetResultCallback<String> callback);

    /**
     * 升级设备固件。操作结束后会有结束回调
     *
     * @param firmwarePath 升级固件包路径
     * @param typeName 模块名称
     * @param listener 升级回调
     *
     */
    void fota(String firmwarePath, String typeName, FotaListener listener);
}
