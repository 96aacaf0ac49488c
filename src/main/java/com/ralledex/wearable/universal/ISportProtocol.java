/*
 * Delivers stored sport records: requestData asks the watch, and each record then reaches the
 * single OnValueChangeListener through the method for its sport kind. Every call gets the
 * kind-specific summary plus four sample lists (GPS fixes, pace, heart rate and altitude), each
 * entry stamped with its own time.
 */
package com.ralledex.wearable.universal;

import java.util.Date;
import java.util.List;

/**
 * Sport records the watch stores: each comes to the listener with its summary and its samples.
 * requestData asks the watch for the records it holds.
 */
public interface ISportProtocol extends IWearableProtocol {

    /**
     * What every sport summary holds. Calorie is in small calories, distances in metres, paces
     * (speedAlloc) in seconds per kilometre.
     */
    class SportData {
        /**
         * There is no duration field; a session's length is endTime minus startTime, so 30 minutes
         * is 1,800,000 ms between the two Dates.
         */
        public Date startTime;
        public Date endTime;
        /**
         * In small calories, so 250 kcal is 250000.
         */
        public int calorie;
        public int averageHeartRate;
        public int maxHeartRate;
    }

    /**
     * Same fields as IndoorRunningData; the two are told apart only by which listener method
     * receives them.
     */
    class WalkingData extends SportData {
        public int step;
        public int distance;
    }

    class IndoorRunningData extends SportData {
        public int step;
        public int distance;
    }

    class OutdoorRunningData extends SportData {
        public int step;
        public int distance;
        /**
         * Pace in seconds per kilometre: 5:30 per km is 330.
         */
        public int averageSpeedAlloc;
    }

    class SwimmingData extends SportData {
        public int cycle;
        public int swimmingArmCount;
        public int poolDistance;
    }

    /**
     * Unlike SwimmingData it has distance, and it has no poolDistance or cycle.
     */
    class OpenWaterSwimmingData extends SportData {
        public int swimmingArmCount;
        public int distance;
    }

    class CyclingData extends SportData {
        public int distance;
        public int climbingHeight;
        /**
         * A speed rather than a pace, sitting beside maxSpeedAlloc, which is a pace in seconds per
         * kilometre.
         */
        public int avgSpeed;
        public int maxSpeedAlloc;
    }

    class ClimbingData extends SportData {
        public int step;
        public int stepFrequency;
        public int distance;
        public int climbingHeight;
        public int averageSpeedAlloc;
        /**
         * A faster best pace is a smaller number: 4:00 per km is 240, below an average of 300.
         */
        public int maxSpeedAlloc;
    }

    class CrossCountryRunning extends SportData {
        public int step;
        public int distance;
        public int climbingHeight;
        public int averageSpeedAlloc;
        public int maxSpeedAlloc;
    }

    /**
     * Each fix carries its own updateTime, so GPS entries can be lined up with the speed, heart
     * rate and altitude samples by time.
     */
    class GpsData {
        public Date updateTime;
        public double latitude;
        public double longitude;
        public float speed;
        public float height;
    }

    /**
     * speedAlloc is a pace: 6:00 per km is 360.
     */
    class SpeedData {
        public Date updateTime;
        public int speedAlloc;
    }

    /**
     * Distinct from IHeartRateHistoryProtocol.HeartRateData: this one holds rate rather than
     * heartRate, and has no type.
     */
    class HeartRateData {
        public Date updateTime;
        public int rate;
    }

    /**
     * Altitude is a float here, while the summaries' climbingHeight fields are ints.
     */
    class AltitudeData {
        public Date updateTime;
        public float altitude;
    }

    /**
     * One method per sport kind, eight in all, each taking its own SportData subclass; all share
     * the same four sample list types.
     */
    interface OnValueChangeListener {
        void onWalking(WalkingData data, List<GpsData> gpsList, List<SpeedData> speedList,
                       List<HeartRateData> heartRateList, List<AltitudeData> altitudeList);

        void onIndoorRunning(IndoorRunningData data, List<GpsData> gpsList, List<SpeedData> speedList,
                             List<HeartRateData> heartRateList, List<AltitudeData> altitudeList);

        void onOutdoorRunning(OutdoorRunningData data, List<GpsData> gpsList, List<SpeedData> speedList,
                              List<HeartRateData> heartRateList, List<AltitudeData> altitudeList);

        void onSwimming(SwimmingData data, List<GpsData> gpsList, List<SpeedData> speedList,
                        List<HeartRateData> heartRateList, List<AltitudeData> altitudeList);

        void onOpenWaterSwimming(OpenWaterSwimmingData data, List<GpsData> gpsList, List<SpeedData> speedList,
                                 List<HeartRateData> heartRateList, List<AltitudeData> altitudeList);

        void onCycling(CyclingData data, List<GpsData> gpsList, List<SpeedData> speedList,
                       List<HeartRateData> heartRateList, List<AltitudeData> altitudeList);

        void onClimbing(ClimbingData data, List<GpsData> gpsList, List<SpeedData> speedList,
                        List<HeartRateData> heartRateList, List<AltitudeData> altitudeList);

        void onCrossCountryRunning(CrossCountryRunning data, List<GpsData> gpsList, List<SpeedData> speedList,
                                   List<HeartRateData> heartRateList, List<AltitudeData> altitudeList);
    }

    /**
     * Takes one listener for all eight sport kinds.
     */
    void setSportDataListener(OnValueChangeListener listener);

    /**
     * Has no callback of its own; records reach the listener set with setSportDataListener.
     */
    void requestData();
}
