/*
 * Immutable profile of height, weight and age as ints and a boolean Sex, set by the constructor
 * and read through getters.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: UserInfo
 * Desc: 用户资料 类
 */
public class UserInfo {

    private int UserHeight;

    private int UserWeight;

    private int Age;

    /**
     * A boolean; which value stands for which sex is not fixed in this class.
     */
    private boolean Sex;

    public UserInfo(int UserHeight, int UserWeight, int Age, boolean Sex) {
        this.UserHeight = UserHeight;
        this.UserWeight = UserWeight;
        this.Age = Age;
        this.Sex = Sex;
    }

    public int getUserHeight() {
        return UserHeight;
    }

    public int getUserWeight() {
        return UserWeight;
    }

    public int getAge() {
        return Age;
    }

    public boolean getSex() {
        return Sex;
    }
}
