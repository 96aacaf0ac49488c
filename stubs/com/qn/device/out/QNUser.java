/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * Stand-in for the scale vendor's user (its SDK internals are not served), written from its
 * callers: what buildUser checked, and the user the scale is given.
 */
public class QNUser {
    private String userId;
    private int height;
    private String gender;
    private Date birthDay;
    private int athleteType;
    private UserShape userShape;
    private UserGoal userGoal;
    private double clothesWeight;
    private int index;
    private int secret;
    private QNIndicateConfig indicateConfig;
    private int selfhood;
    private boolean measureFat = true;
    private boolean indicateDis = true;
    private BleUser bleUser;

    QNUser init(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape, UserGoal userGoal,
                double clothesWeight, int index, int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape;
        this.userGoal = userGoal;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * The given user as the scale takes it; null for a gender other than "male" or "female".
     * A placeholder user hands back the scale user it was given.
     */
    BleUser toBleUser(QNUser user, boolean isUserScale) {
        if (user.bleUser != null) {
            return user.bleUser;
        }
        int bleGender;
        if ("male".equals(user.gender)) {
            bleGender = BleUser.GENDER_MALE;
        } else if ("female".equals(user.gender)) {
            bleGender = BleUser.GENDER_FEMALE;
        } else {
            return null;
        }
        BleUser result = new BleUser(user.height, bleGender, user.birthDay, user.athleteType);
        result.setUserIndex(isUserScale ? user.index : 0);
        result.setUserKey(user.secret);
        return result;
    }

    void setBleUser(BleUser bleUser) {
        this.bleUser = bleUser;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }

    public int getSelfhood() {
        return selfhood;
    }

    /**
     * A selfhood (an algorithm of the user's own) counts once it is set.
     */
    public boolean isSelfhoodValid() {
        return selfhood > 0;
    }

    public boolean isMeasureFat() {
        return measureFat;
    }

    public boolean isIndicateDis() {
        return indicateDis;
    }

    @Override
    public String toString() {
        return "QNUser{userId=" + userId + ", height=" + height + ", gender=" + gender + ", athleteType=" + athleteType
                + ", userShape=" + userShape + ", userGoal=" + userGoal + ", index=" + index + "}";
    }
}
