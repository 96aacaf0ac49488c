package com.google.android.gms.fitness.data;

import java.util.List;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): aggregated
 * data sets of one time bucket. The stand-in does not aggregate, so reads return none.
 */
public final class Bucket {
    private final List<DataSet> dataSets;

    public Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
