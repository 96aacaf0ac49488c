/*
 * Shared string constants: preference keys, a file name and sport type labels.
 */
package com.obmedex.healthdataintegrationlibrary.util;

public class Constants {
    public static final String APP_NAME = "appname";

    public static final String LAST_UNIVERSAL_ZETIME_DATA = "lastUniversalZetimeData";

    public static final String ZESPORT2_FILENAME = "zesport2data.tcx";

    /**
     * Sport type labels kept as plain text with spaces and capitals, so a comparison by equals
     * needs the exact spelling.
     */
    public static final String SPORTTYPE_TRAIL = "Trail Running";
    public static final String SPORTTYPE_INDOOR = "Indoor Running";
    public static final String SPORTTYPE_RUNNING = "Running";
    public static final String SPORTTYPE_WALKING = "Walking";
    public static final String SPORTTYPE_HIKING = "Hiking";
    public static final String SPORTTYPE_BIKING = "Biking";
    public static final String SPORTTYPE_SWIMMING = "Swimming";

    /**
     * Key names for stored serialised objects; renaming one leaves data saved under the old key
     * unreachable by the new name.
     */
    public static final String SERIALIZED_LAST_EXERCISE = "serializedLastEx";
    public static final String SERIALIZED_LAST_ZESPORTDATALIST = "lastZeSportDataList";
    public static final String SERIALIZED_LAST_ACTIVITY_ITEM = "serializedLastActivityItem";

    public static final String HEALTH_DATA = "healthdata";
    public static final String STRAVA_TOKEN = "stravaToken";

    public static final String ZETIME_ACTIVITY_WALK = "ZeTime Walk";

}
