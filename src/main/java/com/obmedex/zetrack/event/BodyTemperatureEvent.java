/*
 * Carries continuous and off temperature lists from the bracelet SDK. Both are filled by setters
 * after construction, and either list stays null unless its setter is called.
 */
package com.obmedex.zetrack.event;

import com.melrenia.zhbraceletsdk.bean.ContinuityTempInfo;
import com.melrenia.zhbraceletsdk.bean.OffTempInfo;

import java.util.List;

public class BodyTemperatureEvent {
    private List<ContinuityTempInfo> continuityTempInfos;
    private List<OffTempInfo> offTempInfoList;

    public List<ContinuityTempInfo> getContinuityTempInfos() {
        return continuityTempInfos;
    }

    /**
     * Sets the continuous-reading list that getContinuityTempInfos returns.
     */
    public void setTempInfoList(List<ContinuityTempInfo> continuityTempInfos) {
        this.continuityTempInfos = continuityTempInfos;
    }

    public List<OffTempInfo> getOffTempInfoList() {
        return offTempInfoList;
    }

    public void setOffTempInfoList(List<OffTempInfo> offTempInfoList) {
        this.offTempInfoList = offTempInfoList;
    }
}
