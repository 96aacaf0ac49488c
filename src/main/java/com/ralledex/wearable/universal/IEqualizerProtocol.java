package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.List;

/**
 * Frequencies and preset band levels come back as Integers, while custom settings are sent as
 * Doubles.
 */
public interface IEqualizerProtocol extends IWearableProtocol {

    /**
     * 获取均衡器信息。
     *
     * @param callback 异步结果回调
     */
    void getBaseFrequencyValues(GetResultCallback<List<Integer>> callback);

    /**
     * 使用自定义的均衡器设置。
     *
     * @param values   待传入的自定义均衡器设置
     * @param callback 结果回调
     */
    void setCustomEqualizer(List<Double> values, SetResultCallback callback);

    /**
     * 使用预设的均衡器设置。
     *
     * @param position 预设参数编号
     * @param callback 异步结果回调
     */
    void setPresetEqualizerAndGetBandLevels(int position, GetResultCallback<List<Integer>> callback);

    /**
     * 启用设置均衡器
     *
     * @param enable   是否启用
     * @param callback 结果回调
     */
    void setEqualizerEnabled(boolean enable, SetResultCallback callback);


    /**
     * 监听新播放音轨
     * @param callback 播放音轨id回调
     */
    void setNewAudioSessionListener(NotifyCallback<Integer> callback);
}
