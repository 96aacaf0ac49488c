package com.ralledex.wearable.universal;

import java.util.List;

/**
 * The values a setting accepts: either from min to max in steps of interval, or one of the listed
 * values.
 */
public class RangeConfig {
    public int min;
    public int max;
    public int interval;
    public List<Integer> values;

    public RangeConfig(int min, int max, int interval) {
        this.min = min;
        this.max = max;
        this.interval = interval;
    }

    public RangeConfig(List<Integer> values) {
        this.values = values;
    }
}
