/*
 * Carries a list of heart-rate records from the SDK; getHeartInfoList returns the list given to
 * the constructor.
 */
package com.obmedex.zetrack.event;

import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.List;

public class HeartRateInfoEvent {
    private WoHeartInfo heartInfo;
    private List<WoHeartInfo> woHeartInfoList;

    public HeartRateInfoEvent(List<WoHeartInfo> woHeartInfoList) {
        this.woHeartInfoList = woHeartInfoList;
    }

    public List<WoHeartInfo> getHeartInfoList() {
        return woHeartInfoList;
    }
}
