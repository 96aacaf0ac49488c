package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): history data
 * points in the store kept by {@link Fitness}.
 */
public final class HistoryClient {
    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * The task returned here, as from the other methods of this client, is already complete when
     * the method returns, unlike the library's, whose tasks finish after a call to Google Play
     * services; the points go into a list held in memory by Fitness.
     */
    public Task<Void> insertData(DataSet dataSet) {
        Task<Void> refused = Fitness.refusal(account, true, Collections.singletonList(dataSet.getDataType()));
        if (refused != null) {
            return refused;
        }
        synchronized (Fitness.HISTORY) {
            Fitness.HISTORY.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    /** Removes the points of the request's types that overlap its interval. */
    public Task<Void> deleteData(DataDeleteRequest request) {
        Task<Void> refused = Fitness.refusal(account, true, request.getDataTypes());
        if (refused != null) {
            return refused;
        }
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        synchronized (Fitness.HISTORY) {
            for (Iterator<DataPoint> it = Fitness.HISTORY.iterator(); it.hasNext(); ) {
                DataPoint point = it.next();
                if (request.getDataTypes().contains(point.getDataType()) && Fitness.overlaps(point, start, end)) {
                    it.remove();
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** Raw points of the request's types that overlap its range, one data set per data source. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        Task<DataReadResponse> refused = Fitness.refusal(account, false, request.getDataTypes());
        if (refused != null) {
            return refused;
        }
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        Map<String, DataSet> bySource = new LinkedHashMap<>();
        synchronized (Fitness.HISTORY) {
            for (DataPoint point : Fitness.HISTORY) {
                if (!request.getDataTypes().contains(point.getDataType()) || !Fitness.overlaps(point, start, end)) {
                    continue;
                }
                String key = point.getDataSource().getStreamIdentifier();
                DataSet dataSet = bySource.get(key);
                if (dataSet == null) {
                    dataSet = DataSet.create(point.getDataSource());
                    bySource.put(key, dataSet);
                }
                dataSet.add(point);
            }
        }
        return Tasks.forResult(new DataReadResponse(new ArrayList<>(bySource.values()), new ArrayList<Bucket>()));
    }
}
