/*
 * Carries motion data from the SDK. getMotionInfo reads only the list, so only the list
 * constructor makes it return data.
 */
package com.obmedex.zetrack.event;

import com.melrenia.zhbraceletsdk.bean.MotionInfo;

import java.util.List;

public class RealStepEvent {

    private MotionInfo motionInfo;
    private List<MotionInfo> motionInfoList;

    /**
     * An event built from a single MotionInfo returns null from getMotionInfo.
     */
    public RealStepEvent(MotionInfo motionInfo) {
        this.motionInfo = motionInfo;
    }

    public RealStepEvent(List<MotionInfo> motionInfoList) {
        this.motionInfoList = motionInfoList;
    }

    public List<MotionInfo> getMotionInfo() {
        return motionInfoList;
    }
}
