/*
 * Registers RNDatePicker with React Native. It maps JavaScript props onto the view's setters,
 * exposes two imperative commands, and turns the view's listener callbacks into direct events. The
 * manager is itself the listener for every picker it creates, so each event is tagged with the
 * source view's id to reach the right component. Date strings go through CalendarUtils in both
 * directions.
 */
package com.ralledex.rndatepicker;

import android.graphics.Color;
import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

import devs.mulham.horizontalcalendar.HorizontalCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.annotation.Nullable;

public class RNDatePickerManager extends SimpleViewManager<RNDatePicker> implements RNDatePicker.OnRNDatePickerListener {
    private static final String REACT_CLASS = "RNDatePicker";
    /**
     * This is reassigned from the React context each time a view is created, and all three
     * listener callbacks use it to send events.
     */
    private EventDispatcher dispatcher;

    //props name
    public static final String PROP_DATE_RANGE = "dateRange";
    public static final String PROP_DATE_SELECTED = "selectedDate";
    public static final String PROP_RECT_SIZE = "rectSize";
    public static final String PROP_TEXT_STYLE = "textStyle";
    public static final String PROP_NUMBER_OF_ITEMS = "numberOfItems";
    public static final String PROP_TYPE = "type";
    public static final String PROP_COLOR_SELECTED = "selectedColor";
    public static final String PROP_COLOR_NOSELECTED = "noSelectedColor";

    @Override
    protected RNDatePicker createViewInstance(ThemedReactContext reactContext) {
        final RNDatePicker picker = new RNDatePicker(reactContext);
        dispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        picker.setRNDatePickerListener(this);

        return picker;
    }

    //props set
    @ReactProp(name = PROP_DATE_RANGE)
    public void setDateRange(RNDatePicker view, @Nullable ReadableArray range) {
        if (view != null && range != null) {
            // The array is expected to hold at least two strings, start then end, which become the
            // indexes 0 and 1 that RNDatePicker reads.
            ArrayList<Calendar> dates = new ArrayList<>();
            dates.add(CalendarUtils.calendarFromString(range.getString(0)));
            dates.add(CalendarUtils.calendarFromString(range.getString(1)));
            view.setDateRange(dates);
        }
    }

    @ReactProp(name = PROP_DATE_SELECTED)
    public void setSelectedDate(RNDatePicker view, @Nullable String postDate) {
        if (view != null) {
            // Unlike the other props, a null date string is still passed on to CalendarUtils and
            // the view.
            Calendar postCalendar = CalendarUtils.calendarFromString(postDate);
            view.setSelectedDate(postCalendar);
        }
    }

    @ReactProp(name = PROP_RECT_SIZE)
    public void setRectSize(RNDatePicker view, @Nullable ReadableMap rect) {
        if (view != null && rect != null) {
            view.setRectSize(rect.toHashMap());
        }
    }

    @ReactProp(name = PROP_NUMBER_OF_ITEMS)
    public void setNumberOfItems(RNDatePicker view, @Nullable int number) {
        if (view != null) {
            view.setNumberOfItems(number);
        }
    }
    @ReactProp(name = PROP_TEXT_STYLE)
    public void setTextStyle(RNDatePicker view, @Nullable ReadableMap style) {
        if (view != null && style != null) {
            view.setTextStyle(style.toHashMap());
        }
    }

    @ReactProp(name = PROP_COLOR_SELECTED)
    public void setSelectedColor(RNDatePicker view, @Nullable String color) {
        if (view != null && color != null) {
            view.setSelectedColor(Color.parseColor(color));
        }
    }

    @ReactProp(name = PROP_COLOR_NOSELECTED)
    public void setNoSelectedColor(RNDatePicker view, @Nullable String color) {
        if (view != null && color != null) {
            view.setNoSelectedColor(Color.parseColor(color));
        }
    }

    @ReactProp(name = PROP_TYPE)
    public void setType(RNDatePicker view, int number) {
        if (view != null) {
            // The number is an ordinal into HorizontalCalendar.Mode.values(), so the JavaScript
            // values must follow that enum's declaration order.
            view.setType(HorizontalCalendar.Mode.values()[number]);
        }
    }
    //change events
    public enum Events {
        /**
         * Each constant's name() is the native event name used by the event classes, and its
         * toString() is the JavaScript prop that receives it.
         */
        EVENT_CHANGE("onDateChanged"),
        EVENT_SCROLL("onScrolled"),
        EVENT_SNAP("onItemSnap");

        private final String name;

        Events (String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // One entry is built per event; for example, EVENT_SCROLL maps to registrationName
        // onScrolled. That is how an event dispatched under name() reaches the matching prop.
        MapBuilder.Builder builder = MapBuilder.builder();
        for (Events event : Events.values()) {
            builder.put(event.name(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    //methods
    private static final int METHODS_SET_SELECTED_DATE_INDEX = 1;
    private static final String METHODS_SET_SELECTED_DATE = "setSelectedDate";
    private static final int METHODS_ENABLE_INDEX = 2;
    private static final String METHODS_ENABLE = "enable";

    @Nullable
    @Override
    public Map getCommandsMap() {
        return MapBuilder.of(
                METHODS_SET_SELECTED_DATE, METHODS_SET_SELECTED_DATE_INDEX,
                METHODS_ENABLE, METHODS_ENABLE_INDEX
        );
    }
    @Override
    public void receiveCommand(RNDatePicker root, int commandId, @Nullable ReadableArray args) {
        Log.i("[night receiveCommand",args.toString());
        // args[0] is a date string for setSelectedDate and a boolean for enable, which calls the
        // standard View.setEnabled. Unknown ids are ignored.
        switch (commandId) {
            case METHODS_SET_SELECTED_DATE_INDEX:
                root.setSelectedDate(CalendarUtils.calendarFromString(args.getString(0)));
                break;
            case METHODS_ENABLE_INDEX:
                root.setEnabled(args.getBoolean(0));
                break;
            default: {
            }
        }
    }

    //listener events
    @Override
    public void onDateChanged(RNDatePicker view, Date date) {
        // Each callback formats the date as a string and dispatches the matching event: a
        // selection as DateChangeEvent, a snap as DateItemSnapEvent and a scroll as
        // DateScrolledEvent.
        String value = CalendarUtils.dateToString(date);
        dispatcher.dispatchEvent(new DateChangeEvent(view.getId(),value));
    }

    @Override
    public void onItemSnap(RNDatePicker view, Date date) {
        String value = CalendarUtils.dateToString(date);
        dispatcher.dispatchEvent(new DateItemSnapEvent(view.getId(), value));
    }

    @Override
    public void onScrolled(RNDatePicker view, Date date) {
        String value = CalendarUtils.dateToString(date);
        dispatcher.dispatchEvent(new DateScrolledEvent(view.getId(), value));

    }


    @Override
    public String getName() {
        // This name must match the component name that the JavaScript side asks React Native for.
        return REACT_CLASS;
    }

}
