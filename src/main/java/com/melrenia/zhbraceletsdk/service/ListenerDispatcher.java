/*
 * Static fan-out helpers for SimplePerformerListener lists: each method calls one callback on
 * every entry with the same argument, in list order. Nothing is filtered or copied. An empty list
 * makes no calls, and a null list throws NullPointerException.
 */
package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.bean.ContinuityTempInfo;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffBpInfo;
import com.melrenia.zhbraceletsdk.bean.OffTempInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; the caller owns each list and the thread it is read on.
 */
class ListenerDispatcher {

    static void dispatchResponseComplete(ArrayList<SimplePerformerListener> listeners) {
        // Walks by index and rereads size on each pass, so changing the list during dispatch does
        // not throw ConcurrentModificationException, and a listener added mid-loop is also called.
        // An exception from one listener stops the calls to the rest.
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseComplete();
        }
    }

    static void dispatchScreensaverProgress(ArrayList<SimplePerformerListener> listeners, float value) {
        // The progress value is handed to each listener unchanged.
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseScreensaverProgress(value);
        }
    }

    static void dispatchContinuityTempInfo(ArrayList<SimplePerformerListener> listeners, ContinuityTempInfo info) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseContinuityTempInfo(info);
        }
    }

    static void dispatchDeviceInfo(ArrayList<SimplePerformerListener> listeners, DeviceInfo info) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseDeviceInfo(info);
        }
    }

    static void dispatchHeartInfo(ArrayList<SimplePerformerListener> listeners, HeartInfo info) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseHeartInfo(info);
        }
    }

    static void dispatchMotionInfo(ArrayList<SimplePerformerListener> listeners, MotionInfo info) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseMotionInfo(info);
        }
    }

    static void dispatchScreensaverInfo(ArrayList<SimplePerformerListener> listeners, ScreensaverInfo info) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseScreensaverInfo(info);
        }
    }

    static void dispatchSleepInfo(ArrayList<SimplePerformerListener> listeners, SleepInfo info) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseSleepInfo(info);
        }
    }

    static void dispatchWoHeartInfo(ArrayList<SimplePerformerListener> listeners, WoHeartInfo info) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseWoHeartInfo(info);
        }
    }

    static void dispatchSnCode(ArrayList<SimplePerformerListener> listeners, String sn) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseSnCode(sn);
        }
    }

    static void dispatchOffTempList(ArrayList<SimplePerformerListener> listeners, List<OffTempInfo> list) {
        // The same list object goes to every listener, so a change made by one listener is seen by
        // the ones after it.
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseOffTempList(list);
        }
    }

    static void dispatchCheckDevice(ArrayList<SimplePerformerListener> listeners, boolean verified) {
        // Each listener receives the same verification result.
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseCheckDevice(verified);
        }
    }

    static void dispatchPhoto(ArrayList<SimplePerformerListener> listeners) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponsePhoto();
        }
    }

    static void dispatchOffBpList(ArrayList<SimplePerformerListener> listeners, List<OffBpInfo> list) {
        // The list reference is shared across listeners here as well.
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseOffBpList(list);
        }
    }

    static void dispatchScreensaverState(ArrayList<SimplePerformerListener> listeners, boolean available) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseScreensaverState(available);
        }
    }

    static void dispatchFindPhone(ArrayList<SimplePerformerListener> listeners) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseFindPhone();
        }
    }

    static void dispatchLiftUpScreenState(ArrayList<SimplePerformerListener> listeners, boolean enabled) {
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseLiftUpScreenState(enabled);
        }
    }

    static void dispatchCloseCall(ArrayList<SimplePerformerListener> listeners) {
        // Carries no data; each listener is only told that the event happened.
        for(int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onResponseCloseCall();
        }
    }

}
