package cn.selnorex.appscommtool.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: readings grouped around one
 * angle, with their running mean.
 */
public class ValueCluster {
    public double value;
    public double sum;
    public int count;
    public List<PointerReading> members = new ArrayList<>();

    public ValueCluster(double value, PointerReading reading) {
        this.value = value;
        this.sum = value;
        this.count = 1;
        members.add(reading);
    }
}
