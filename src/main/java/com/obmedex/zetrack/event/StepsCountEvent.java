/*
 * Carries step and motion data from the SDK. getMotionInfoList reads only the list, so only the
 * list constructor gives subscribers data.
 */
package com.obmedex.zetrack.event;

import com.melrenia.zhbraceletsdk.bean.MotionInfo;

import java.util.List;

public class StepsCountEvent {

    private MotionInfo motionInfo;
    private List<MotionInfo> motionInfoList;

    /**
     * An event built this way returns null from getMotionInfoList.
     */
    public StepsCountEvent(MotionInfo motionInfo) {
        this.motionInfo = motionInfo;
    }

    public StepsCountEvent(List<MotionInfo> motionInfoList) {
        this.motionInfoList = motionInfoList;
    }

    public List<MotionInfo> getMotionInfoList() {
        return motionInfoList;
    }
}
