/*
 * Event object that carries an untyped ArrayList of analysis data, kept by reference as passed to
 * the constructor.
 */
package com.obmedex.watch.zebuds.events;

import java.util.ArrayList;

public class AnalysisImageDataFinishEvent {
    private ArrayList dataArray;

    public AnalysisImageDataFinishEvent(ArrayList dataArray) {
        this.dataArray = dataArray;
    }

    public ArrayList getDataArray() {
        return dataArray;
    }


}
