/*
 * Carries a single on/off flag, fixed at construction and read through isEnable.
 */
package com.obmedex.zetrack.event;

public class EnableHandUpEvent {
    private boolean isEnable;

    public EnableHandUpEvent(boolean isEnable){
        this.isEnable = isEnable;
    }

    public boolean isEnable() {
        return isEnable;
    }
}
