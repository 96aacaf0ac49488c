package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Date;
import java.util.List;

/**
 * Body temperature alert, timed sampling and history. Results arrive through callbacks.
 */
public interface IBodyTemperatureProtocol extends IWearableProtocol {

    /**
     * 体温告警
     */
    class BodyTemperatureAlert{
        public boolean isEnable;
        /**
         * Threshold passed to setAlert. getAlert returns it together with isEnable.
         */
        public float alertRate;
    }

    /**
     * 体温定时数据
     */
    class BodyTemperatureTimer{
        public boolean isEnable;
        /**
         * Mirrors the interval argument of setTimer. No unit is fixed here.
         */
        public int interval;
    }

    /**
     * 体温数据
     */
    class BodyTemperatureData {
        /**
         * Time of the sample. The listener and the history call both deliver lists of these
         * records.
         */
        public Date date;
        public float bodyTemperature;
    }

    /**
     * 设置体温告警
     *
     * @param isEnable 是否启用
     * @param alertRate 告警数值
     */
    void setAlert(boolean isEnable, float alertRate, SetResultCallback callback);

    /**
     * 获取体温告警
     *
     * @param callback 异步结果回调
     */
    void getAlert(GetResultCallback<BodyTemperatureAlert> callback);

    /**
     * 设置体温定时同步系列数据
     *
     * @param isEnable 是否启用
     * @param interval 间隔时间
     */
    void setTimer(boolean isEnable, int interval, SetResultCallback callback);

    /**
     * 获取体温定时同步系列数据
     *
     * @param callback 异步结果回调
     */
    void getTimer(GetResultCallback<BodyTemperatureTimer> callback);


    /**
     * 设置体温监听者，当设备发送体温数据后回调
     *
     * @param listsner 新数据回调
     */
    void setBodyTemperatureListener(NotifyCallback<List<BodyTemperatureData>> listsner);


    /**
     * 以异步方式获取体温历史
     *
     * @param callback 异步结果回调
     */
    void getBodyTemperatureHistory(GetResultCallback<List<BodyTemperatureData>> callback);
}
