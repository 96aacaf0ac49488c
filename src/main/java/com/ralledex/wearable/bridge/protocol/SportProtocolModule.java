/*
 * Streams workout records from the protocol to JavaScript. enableEvent registers one listener with
 * eight callbacks, one per activity kind. Each callback packs its summary object and four sample
 * lists into an Event tagged with an EventType and emits it under the single name "SportEvent".
 * requestData asks the protocol for data without a promise, so inside this module such data can
 * reach JS only as a SportEvent, and only while the listener is enabled. JS tells activities apart
 * by the type field.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.universal.ISportProtocol;

import java.util.List;

public class SportProtocolModule extends BaseProtocolModule<ISportProtocol> {
    public SportProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ISportProtocol> protocolClass() {
        return ISportProtocol.class;
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        if (enable) {
            // One anonymous listener covers all activity kinds, and every callback emits the same
            // event name, so the EventType given as the first Event argument is the only thing
            // that identifies the activity.
            protocol(null).setSportDataListener(new ISportProtocol.OnValueChangeListener() {
                @Override
                public void onWalking(ISportProtocol.WalkingData data,
                                      List<ISportProtocol.GpsData> gpsList,
                                      List<ISportProtocol.SpeedData> speedList,
                                      List<ISportProtocol.HeartRateData> heartRateList,
                                      List<ISportProtocol.AltitudeData> altitudeList) {
                    // The lists are forwarded exactly as received, and Event keeps references to
                    // them, so nothing is copied or filtered on this side.
                    sendEvent(EVENT_NAME, new Event(EventType.Walking, data, gpsList, speedList, heartRateList, altitudeList));
                }

                @Override
                public void onIndoorRunning(ISportProtocol.IndoorRunningData data,
                                            List<ISportProtocol.GpsData> gpsList,
                                            List<ISportProtocol.SpeedData> speedList,
                                            List<ISportProtocol.HeartRateData> heartRateList,
                                            List<ISportProtocol.AltitudeData> altitudeList) {
                    sendEvent(EVENT_NAME, new Event(EventType.IndoorRunning, data, gpsList, speedList, heartRateList, altitudeList));
                }

                @Override
                public void onOutdoorRunning(ISportProtocol.OutdoorRunningData data,
                                             List<ISportProtocol.GpsData> gpsList,
                                             List<ISportProtocol.SpeedData> speedList,
                                             List<ISportProtocol.HeartRateData> heartRateList,
                                             List<ISportProtocol.AltitudeData> altitudeList) {
                    sendEvent(EVENT_NAME, new Event(EventType.OutdoorRunning, data, gpsList, speedList, heartRateList, altitudeList));
                }

                @Override
                public void onSwimming(ISportProtocol.SwimmingData data,
                                       List<ISportProtocol.GpsData> gpsList,
                                       List<ISportProtocol.SpeedData> speedList,
                                       List<ISportProtocol.HeartRateData> heartRateList,
                                       List<ISportProtocol.AltitudeData> altitudeList) {
                    sendEvent(EVENT_NAME, new Event(EventType.Swimming, data, gpsList, speedList, heartRateList, altitudeList));
                }

                @Override
                public void onOpenWaterSwimming(ISportProtocol.OpenWaterSwimmingData data,
                                                List<ISportProtocol.GpsData> gpsList,
                                                List<ISportProtocol.SpeedData> speedList,
                                                List<ISportProtocol.HeartRateData> heartRateList,
                                                List<ISportProtocol.AltitudeData> altitudeList) {
                    sendEvent(EVENT_NAME, new Event(EventType.OpenWaterSwimming, data, gpsList, speedList, heartRateList, altitudeList));
                }

                @Override
                public void onCycling(ISportProtocol.CyclingData data,
                                      List<ISportProtocol.GpsData> gpsList,
                                      List<ISportProtocol.SpeedData> speedList,
                                      List<ISportProtocol.HeartRateData> heartRateList,
                                      List<ISportProtocol.AltitudeData> altitudeList) {
                    sendEvent(EVENT_NAME, new Event(EventType.Cycling, data, gpsList, speedList, heartRateList, altitudeList));
                }

                @Override
                public void onClimbing(ISportProtocol.ClimbingData data,
                                       List<ISportProtocol.GpsData> gpsList,
                                       List<ISportProtocol.SpeedData> speedList,
                                       List<ISportProtocol.HeartRateData> heartRateList,
                                       List<ISportProtocol.AltitudeData> altitudeList) {
                    sendEvent(EVENT_NAME, new Event(EventType.Climbing, data, gpsList, speedList, heartRateList, altitudeList));
                }

                @Override
                public void onCrossCountryRunning(ISportProtocol.CrossCountryRunning running,
                                                  List<ISportProtocol.GpsData> gpsList,
                                                  List<ISportProtocol.SpeedData> speedList,
                                                  List<ISportProtocol.HeartRateData> heartRateList,
                                                  List<ISportProtocol.AltitudeData> altitudeList) {
                    // The parameter is named running instead of data, but the emitted Event has
                    // the same shape as in the other seven callbacks.
                    sendEvent(EVENT_NAME, new Event(EventType.CrossCountryRunning, running, gpsList, speedList, heartRateList, altitudeList));

                }
            });
        } else {
            // protocol is called with null here too, because enableEvent never receives a promise.
            protocol(null).setSportDataListener(null);
        }
    }

    @ReactMethod
    public void requestData() {
        // Nothing is returned to JS, and with no promise available, protocol gets null.
        protocol(null).requestData();
    }


    @Override
    public String getName() {
        return "SportProtocolModule";
    }

    /**
     * Tags each Event with its activity. The constants match the eight listener callbacks one to
     * one, for example onClimbing sends Climbing and onCycling sends Cycling.
     */
    private enum EventType {
        Walking,
        IndoorRunning,
        OutdoorRunning,
        Swimming,
        OpenWaterSwimming,
        Cycling,
        Climbing,
        CrossCountryRunning
    }

    /**
     * Payload of every "SportEvent": the activity tag, the activity-specific summary, and the GPS,
     * speed, heart-rate and altitude sample lists.
     */
    private static class Event {
        public EventType type;
        /**
         * Typed as Object so one class fits all eight summary types, such as WalkingData or
         * CyclingData; the concrete class matches type.
         */
        public Object event;
        public List<ISportProtocol.GpsData> gpsList;
        public List<ISportProtocol.SpeedData> speedList;
        public List<ISportProtocol.HeartRateData> heartRateList;
        public List<ISportProtocol.AltitudeData> altitudeList;

        public Event(EventType type,
                     Object event,
                     List<ISportProtocol.GpsData> gpsList,
                     List<ISportProtocol.SpeedData> speedList,
                     List<ISportProtocol.HeartRateData> heartRateList,
                     List<ISportProtocol.AltitudeData> altitudeList) {
            // Fields are assigned directly, so the Event shares the lists passed in rather than
            // holding copies.
            this.type = type;
            this.event = event;
            this.gpsList = gpsList;
            this.speedList = speedList;
            this.heartRateList = heartRateList;
            this.altitudeList = altitudeList;
        }
    }

    /**
     * Being static final, this constant is initialized with the class, so placing it after the
     * methods that use it changes nothing.
     */
    private static final String EVENT_NAME = "SportEvent";
}
