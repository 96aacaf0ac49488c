package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.linstener.ConnectorListener;

import java.util.ArrayList;

/**
 * Tells every connector listener of a link change, in list order. The list itself is kept, so the
 * same listeners hear the next connect.
 */
class ListHelper {

    static void notifyConnected(ArrayList<ConnectorListener> listeners) {
        for (int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onConnect();
        }
    }

    /**
     * Called when the link drops.
     */
    static void clear(ArrayList<ConnectorListener> listeners) {
        for (int c = 0; c < listeners.size(); c++) {
            listeners.get(c).onDisconnect();
        }
    }
}
