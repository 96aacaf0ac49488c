/*
 * Carries the list of sleep records from the SDK, which getSleepInfoList returns as given.
 */
package com.obmedex.zetrack.event;

import com.melrenia.zhbraceletsdk.bean.SleepInfo;

import java.util.List;

public class SleepInfoEvent {

    private List<SleepInfo> sleepInfoList;

    public SleepInfoEvent(List<SleepInfo> sleepInfoList) {
        this.sleepInfoList = sleepInfoList;
    }

    public List<SleepInfo> getSleepInfoList() {
        return sleepInfoList;
    }
}
