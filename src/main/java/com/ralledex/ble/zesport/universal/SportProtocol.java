/*
 * Delivers sport records read from the watch to one ISportProtocol listener, grouped per workout.
 * A refresh of the sport length property comes from requestData or from a SyncSportPayload
 * indication. It fires the property callback, which reads that many records when the length is
 * positive, and the records arrive in onReadSportData. Each record's payloads are split into GPS,
 * heart-rate, pace and altitude samples, and its last payload picks the listener method that gets
 * the summary. After each batch sendDelete is called on the length property. One lazily created
 * instance registers itself with the shared data property, its own length property and the watch
 * indication property when it is built.
 */
package com.ralledex.ble.zesport.universal;

import androidx.databinding.Observable;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.SportDataProperty;
import com.ralledex.ble.zesport.SportLengthProperty;
import com.ralledex.ble.zesport.WatchIndicationProperty;
import com.ralledex.ble.zesport.listener.SportListener;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.AltitudePayload;
import com.ralledex.ble.zesport.payload.CrossRunPayload;
import com.ralledex.ble.zesport.payload.GpsPayload;
import com.ralledex.ble.zesport.payload.IndoorRunPayload;
import com.ralledex.ble.zesport.payload.MountaineeringPayload;
import com.ralledex.ble.zesport.payload.OpenWaterPayload;
import com.ralledex.ble.zesport.payload.OutdoorRunPayload;
import com.ralledex.ble.zesport.payload.PacePayload;
import com.ralledex.ble.zesport.payload.RidingPayload;
import com.ralledex.ble.zesport.payload.SportHeartRatePayload;
import com.ralledex.ble.zesport.payload.SwimPayload;
import com.ralledex.ble.zesport.payload.SyncSportPayload;
import com.ralledex.ble.zesport.payload.WalkingPayload;
import com.ralledex.wearable.universal.ISportProtocol;

import java.util.ArrayList;
import java.util.List;

public class SportProtocol implements ISportProtocol, SportListener, WatchListener {

    /**
     * Set by the first getInstance call and never cleared by this class, so every caller shares
     * the same registrations and listener.
     */
    private static SportProtocol sportProtocol;

    /**
     * Shared data property fetched at class load; because this instance is registered as its
     * listener, the records that readSportData fetches come back through onReadSportData.
     */
    private static SportDataProperty property = SportDataProperty.getInstance();

    /**
     * Target of every decoded record; while it is null, onReadSportData returns at once and sends
     * no delete.
     */
    private ISportProtocol.OnValueChangeListener listener;

    /**
     * Runs on any change of the length property, whatever propertyId is, and reads the current
     * length again instead of trusting the event.
     */
    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            int sportLength = sportLengthProperty.getIntValue();
            // A length of zero or below means there is nothing stored, so no read is started and
            // onReadSportData is not reached from here.
            if (sportLength > 0) {
                property.readSportData(sportLength);
            }
        }
    };

    /**
     * Owned by this instance and created in the constructor: refresh asks for the record count,
     * and sendDelete is called after a batch has been handed out.
     */
    private SportLengthProperty sportLengthProperty;

    private WatchIndicationProperty watchIndicationProperty;


    public static SportProtocol getInstance() {
        if (sportProtocol == null) {
            sportProtocol = new SportProtocol();
        }
        return sportProtocol;
    }

    /**
     * Registration happens right here, so callbacks can arrive before setSportDataListener is
     * called; records read then are dropped by the null check in onReadSportData.
     */
    private SportProtocol() {
        sportLengthProperty = new SportLengthProperty();
        watchIndicationProperty = WatchIndicationProperty.getInstance();
        registerListener();
    }

    public void registerListener() {
        property.addListener(this);
        sportLengthProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        watchIndicationProperty.addListener(this);
    }

    /**
     * The watchIndicationProperty registration stays in place, so onWatchDataResponse still
     * refreshes the length. With the callback removed, that refresh no longer leads to a read.
     */
    public void unregisterListener() {
        property.removeListener(this);
        sportLengthProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
    }

    @Override
    public void setSportDataListener(ISportProtocol.OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestData() {
        // Only starts the chain: the read itself begins when the refreshed length reaches
        // propertyChangedCallback and is above zero.
        sportLengthProperty.refresh();
    }

    @Override
    public void onReadSportData(List<List<IPayload>> payloads) {
        if (listener == null) {
            return;
        }
        for (List<IPayload> payloads1 : payloads) {
            // The summary's runtime type alone chooses the callback in onSportCallback; the sample
            // loop below still visits it as well.
            IPayload payload = payloads1.get(payloads1.size() - 1);
            // Fresh lists for each record keep the samples of one workout from leaking into the
            // next record's callback.
            List<ISportProtocol.GpsData> gpsList = new ArrayList<>();
            List<ISportProtocol.HeartRateData> heartRateList = new ArrayList<>();
            List<ISportProtocol.SpeedData> speedList = new ArrayList<>();
            List<ISportProtocol.AltitudeData> altitudeList = new ArrayList<>();
            // Payloads that match none of the four sample types, including the summary types, add
            // nothing to any list.
            for (IPayload plyload : payloads1) {
                if (plyload instanceof GpsPayload) {
                    GpsPayload gpsPayload = (GpsPayload) plyload;
                    ISportProtocol.GpsData gpsData = new ISportProtocol.GpsData();
                    gpsData.updateTime = gpsPayload.date;
                    gpsData.latitude = gpsPayload.latitude;
                    gpsData.longitude = gpsPayload.longitude;
                    gpsData.speed = gpsPayload.speed;
                    gpsData.height = gpsPayload.height;
                    gpsList.add(gpsData);
                } else if (plyload instanceof SportHeartRatePayload) {
                    SportHeartRatePayload gpsRate = (SportHeartRatePayload) plyload;
                    ISportProtocol.HeartRateData data = new ISportProtocol.HeartRateData();
                    data.updateTime = gpsRate.date;
                    data.rate = gpsRate.rate;
                    heartRateList.add(data);
                } else if (plyload instanceof PacePayload) {
                    PacePayload pacePayload = (PacePayload) plyload;
                    ISportProtocol.SpeedData speedData = new ISportProtocol.SpeedData();
                    speedData.updateTime = pacePayload.date;
                    speedData.speedAlloc = pacePayload.pace;
                    speedList.add(speedData);
                } else if (plyload instanceof AltitudePayload) {
                    AltitudePayload altitudePayload = (AltitudePayload) plyload;
                    ISportProtocol.AltitudeData altitudeData = new ISportProtocol.AltitudeData();
                    altitudeData.altitude = altitudePayload.altitude;
                    altitudeData.updateTime = altitudePayload.date;
                    altitudeList.add(altitudeData);

                }
            }

            if (listener != null) {
                onSportCallback(listener, payload, gpsList, heartRateList, speedList, altitudeList);
            }
        }

        // Sent once per batch, after the loop, even when the list is empty or a record's type
        // matched no callback. Without a listener the batch is left on the watch.
        sportLengthProperty.sendDelete();
    }


    /**
     * Dispatches on the summary's runtime type, and only the first matching branch runs. A type
     * with no branch gets no callback, but the batch delete still follows in onReadSportData.
     * Every callback receives the lists in the order gps, speed, heart rate, altitude, which
     * differs from this method's parameter order.
     */
    private void onSportCallback(OnValueChangeListener listener, IPayload payload, List<GpsData> gpsList, List<HeartRateData> heartRateList, List<SpeedData> speedList, List<AltitudeData> altitudeList) {
        if (payload instanceof WalkingPayload) {
            WalkingPayload walkingPayload = (WalkingPayload) payload;
            WalkingData data = new WalkingData();
            data.startTime = walkingPayload.startDate;
            data.endTime = walkingPayload.endDate;
            data.step = walkingPayload.steps;
            data.distance = walkingPayload.mileage;
            // The calorie value is scaled by 1000 in every branch, e.g. a payload calorie of 25 is
            // reported as 25000.
            data.calorie = walkingPayload.calorie * 1000;
            data.averageHeartRate = walkingPayload.verageRate;
            data.maxHeartRate = walkingPayload.maxRate;
            listener.onWalking(data, gpsList, speedList, heartRateList, altitudeList);
        } else if (payload instanceof IndoorRunPayload) {
            IndoorRunPayload indoorRunPayload = (IndoorRunPayload) payload;
            IndoorRunningData data = new IndoorRunningData();
            data.startTime = indoorRunPayload.startDate;
            data.endTime = indoorRunPayload.endDate;
            data.step = indoorRunPayload.steps;
            data.distance = indoorRunPayload.mileage;
            data.calorie = indoorRunPayload.calorie * 1000;
            data.averageHeartRate = indoorRunPayload.verageRate;
            data.maxHeartRate = indoorRunPayload.maxRate;
            listener.onIndoorRunning(data, gpsList, speedList, heartRateList, altitudeList);
        } else if (payload instanceof OutdoorRunPayload) {
            OutdoorRunPayload outdoorRunPayload = (OutdoorRunPayload) payload;
            OutdoorRunningData data = new OutdoorRunningData();
            data.startTime = outdoorRunPayload.startDate;
            data.endTime = outdoorRunPayload.endDate;
            data.step = outdoorRunPayload.steps;
            data.distance = outdoorRunPayload.mileage;
            data.calorie = outdoorRunPayload.calorie * 1000;
            data.averageHeartRate = outdoorRunPayload.verageRate;
            data.maxHeartRate = outdoorRunPayload.maxRate;
            // The running average pace goes from verageSpeed to averageSpeedAlloc; the walking and
            // indoor branches have no such field.
            data.averageSpeedAlloc = outdoorRunPayload.verageSpeed;
            listener.onOutdoorRunning(data, gpsList, speedList, heartRateList, altitudeList);
        } else if (payload instanceof SwimPayload) {
            SwimPayload swimPayload = (SwimPayload) payload;
            SwimmingData data = new SwimmingData();
            data.startTime = swimPayload.startDate;
            data.endTime = swimPayload.endDate;
            // The pool swim maps trip to cycle and swimLength to poolDistance, and unlike open
            // water it reports no distance field.
            data.cycle = swimPayload.trip;
            data.swimmingArmCount = swimPayload.swingArm;
            data.calorie = swimPayload.calorie * 1000;
            data.poolDistance = swimPayload.swimLength;
            data.averageHeartRate = swimPayload.verageRate;
            data.maxHeartRate = swimPayload.maxRate;
            listener.onSwimming(data, gpsList, speedList, heartRateList, altitudeList);
        } else if (payload instanceof OpenWaterPayload) {
            OpenWaterPayload openWaterPayload = (OpenWaterPayload) payload;
            OpenWaterSwimmingData data = new OpenWaterSwimmingData();
            data.startTime = openWaterPayload.startDate;
            data.endTime = openWaterPayload.endDate;
            data.swimmingArmCount = openWaterPayload.swingArm;
            data.distance = openWaterPayload.distance;
            data.calorie = openWaterPayload.calorie * 1000;
            data.averageHeartRate = openWaterPayload.verageRate;
            data.maxHeartRate = openWaterPayload.maxRate;
            listener.onOpenWaterSwimming(data, gpsList, speedList, heartRateList, altitudeList);
        } else if (payload instanceof RidingPayload) {
            RidingPayload ridingPayload = (RidingPayload) payload;
            CyclingData data = new CyclingData();
            data.startTime = ridingPayload.startDate;
            data.endTime = ridingPayload.endDate;
            data.distance = ridingPayload.mileage;
            data.calorie = ridingPayload.calorie * 1000;
            data.climbingHeight = ridingPayload.height;
            // Cycling keeps avgSpeed as a plain speed, but its maxSpeed goes to the maxSpeedAlloc
            // field.
            data.avgSpeed = ridingPayload.avgSpeed;
            data.maxSpeedAlloc = ridingPayload.maxSpeed;
            data.averageHeartRate = ridingPayload.verageRate;
            data.maxHeartRate = ridingPayload.maxRate;
            listener.onCycling(data, gpsList, speedList, heartRateList, altitudeList);
        } else if (payload instanceof MountaineeringPayload) {
            MountaineeringPayload mountaineeringPayload = (MountaineeringPayload) payload;
            ClimbingData data = new ClimbingData();
            data.startTime = mountaineeringPayload.startDate;
            data.endTime = mountaineeringPayload.endDate;
            data.step = mountaineeringPayload.step;
            data.distance = mountaineeringPayload.mileage;
            data.calorie = mountaineeringPayload.calorie * 1000;
            data.climbingHeight = mountaineeringPayload.climbingHeight;
            data.averageSpeedAlloc = mountaineeringPayload.verageSpeed;
            data.maxSpeedAlloc = mountaineeringPayload.maxSpeed;
            data.averageHeartRate = mountaineeringPayload.verageRate;
            data.maxHeartRate = mountaineeringPayload.maxRate;
            listener.onClimbing(data, gpsList, speedList, heartRateList, altitudeList);
        } else if (payload instanceof CrossRunPayload) {
            CrossRunPayload crossRunPayload = (CrossRunPayload) payload;
            CrossCountryRunning data = new CrossCountryRunning();
            data.startTime = crossRunPayload.startDate;
            data.endTime = crossRunPayload.endDate;
            data.step = crossRunPayload.step;
            data.distance = crossRunPayload.mileage;
            data.calorie = crossRunPayload.calorie * 1000;
            data.climbingHeight = crossRunPayload.climbingHeight;
            data.averageSpeedAlloc = crossRunPayload.verageSpeed;
            data.maxSpeedAlloc = crossRunPayload.maxSpeed;
            data.averageHeartRate = crossRunPayload.verageRate;
            data.maxHeartRate = crossRunPayload.maxRate;
            listener.onCrossCountryRunning(data, gpsList, speedList, heartRateList, altitudeList);
        }
    }

    @Override
    public void onWatchDataResponse(IPayload payload) {
        if (payload instanceof SyncSportPayload) {
            sportLengthProperty.refresh();
        }
    }

    @Override
    public void onReadNoneData() {

    }
}
