/*
 * Read-only view of three ints named HR, SBP and DBP. It has getters but no setters or argument
 * constructor, so the class's own code never assigns them.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * Name: MesureInfo
 * Desc: 手动测量结果 类
 */
public class MesureInfo {

    private int MesureInfoHR;

    private int MesureInfoSBP;

    private int MesureInfoDBP;

    public int getMesureInfoHR() {
        return MesureInfoHR;
    }

    public int getMesureInfoSBP() {
        return MesureInfoSBP;
    }

    public int getMesureInfoDBP() {
        return MesureInfoDBP;
    }
}
