/*
 * Answers sport data requests with one climbing session of fixed sample values. Registering a
 * non-null listener schedules a single onClimbing call through Delay.oneSecond. That call carries
 * a ClimbingData summary and one-element lists of GPS, speed, heart-rate and altitude samples.
 * requestData does nothing.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ISportProtocol;

import java.util.Collections;
import java.util.Date;

public class SportProtocol implements ISportProtocol {
    @Override
    public void setSportDataListener(OnValueChangeListener onValueChangeListener) {
        // A null listener is ignored and nothing is scheduled; the class holds no state, so no
        // earlier registration is kept either.
        if (onValueChangeListener == null){
            return;
        }
        Delay.oneSecond(() -> {
            // The fields get the values 1 to 9 in order. startTime and endTime are both taken when
            // the task runs, so the session spans about zero time.
            ClimbingData climbingData = new ClimbingData();
            climbingData.averageHeartRate = 1;
            climbingData.averageSpeedAlloc = 2;
            climbingData.calorie = 3;
            climbingData.climbingHeight = 4;
            climbingData.distance = 5;
            climbingData.startTime = new Date();
            climbingData.endTime = new Date();
            climbingData.maxHeartRate = 6;
            climbingData.maxSpeedAlloc = 7;
            climbingData.step = 8;
            climbingData.stepFrequency = 9;

            // Each sample list below has one entry wrapped by Collections.singletonList, which is
            // immutable, so the listener cannot add to it.
            GpsData gpsData = new GpsData();
            gpsData.height = 1;
            gpsData.latitude = 2;
            gpsData.longitude = 3;
            gpsData.speed = 4;
            gpsData.updateTime = new Date();

            SpeedData speedData = new SpeedData();
            speedData.speedAlloc = 1;
            speedData.updateTime = new Date();

            HeartRateData heartRateData = new HeartRateData();
            heartRateData.rate = 1;
            heartRateData.updateTime = new Date();

            AltitudeData altitudeData = new AltitudeData();
            altitudeData.altitude = 1;
            altitudeData.updateTime = new Date();

            onValueChangeListener.onClimbing(climbingData,
                    Collections.singletonList(gpsData),
                    Collections.singletonList(speedData),
                    Collections.singletonList(heartRateData),
                    Collections.singletonList(altitudeData));
        });
    }

    @Override
    public void requestData() {}

}
