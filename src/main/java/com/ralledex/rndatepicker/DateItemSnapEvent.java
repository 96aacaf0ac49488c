/*
 * Turns a snapped date string into a React Native view event whose map carries it under "date",
 * sent to the view named by the tag.
 */
package com.ralledex.rndatepicker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Fired for onItemSnap, carrying the date as {"date": ...}.
 */
public class DateItemSnapEvent extends Event<DateItemSnapEvent>{
    private String message;
    /**
     * Comes from EVENT_SNAP's name(), so renaming that constant changes the event name that both
     * getEventName and dispatch report.
     */
    public static final String EVENT_NAME = RNDatePickerManager.Events.EVENT_SNAP.name();

    public DateItemSnapEvent(int viewId,String date) {
        super(viewId);
        this.message = date;
    }
    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter){
        // Serializes at delivery time and sends the map with the constructor's viewId as the
        // target view tag.
        rctEventEmitter.receiveEvent(getViewTag(),EVENT_NAME,serializeEventData());
    }
    public WritableMap serializeEventData(){
        WritableMap map = Arguments.createMap();
        map.putString("date",message);
        return map;
    }


}
