/*
 * Reads and writes the second city as one value pairing a display name with a java.util.TimeZone;
 * both calls answer through callbacks.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.TimeZone;

/**
 * The second time zone shown on the watch.
 */
public interface ISecondCityProtocol extends IWearableProtocol {
    class SecondCity {
        public String city;
        public TimeZone timeZone;
    }

    void getSecondCity(GetResultCallback<SecondCity> callback);

    void setSecondCity(SecondCity secondCity, SetResultCallback callback);
}
