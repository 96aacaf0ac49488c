/*
 * Backlight settings travel as a level and duration pair. The option lists come back directly
 * rather than through a callback, and setBacklight takes its values from them. Reads and change
 * notifications carry a Backlight.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.List;

/**
 * Backlight level and duration, chosen from the options the device offers.
 */
public interface IBacklightProtocol extends IWearableProtocol {
    class Backlight {
        public int level;
        public int duration;
    }

    void getBacklight(GetResultCallback<Backlight> callback);

    List<Integer> getLevelOptions();

    List<Integer> getDurationOptions();

    void setBacklight(int level, int duration, SetResultCallback callback);

    void setBacklightListener(NotifyCallback<Backlight> callback);
}
