/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.model;

/**
 * Stand-in for the scale vendor's measurement with its user (its SDK internals are not served):
 * generate works the measurement out for the user.
 */
public class ScaleMeasuredBean {
    private BleScaleData data;
    private BleUser user;

    public void setData(BleScaleData data) {
        this.data = data;
    }

    public BleScaleData getData() {
        return data;
    }

    public void setUser(BleUser user) {
        this.user = user;
    }

    public void generate() {
        data.initWithSecAthlete(1, user.getHeight(), user.calcAge(), user.getGender(), user.getAthleteType(), BleScaleData.getAdjustProtein());
    }
}
