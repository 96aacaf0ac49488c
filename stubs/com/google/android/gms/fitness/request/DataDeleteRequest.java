package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): which types of
 * history to delete over which interval.
 */
public final class DataDeleteRequest {
    private long startMillis;
    private long endMillis;
    private final List<DataType> dataTypes = new ArrayList<>();

    private DataDeleteRequest() {
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataType> getDataTypes() {
        return Collections.unmodifiableList(dataTypes);
    }

    public static final class Builder {
        private final DataDeleteRequest request = new DataDeleteRequest();

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            if (startTime <= 0 || endTime <= startTime) {
                throw new IllegalArgumentException("Invalid time interval");
            }
            request.startMillis = unit.toMillis(startTime);
            request.endMillis = unit.toMillis(endTime);
            return this;
        }

        public Builder addDataType(DataType dataType) {
            request.dataTypes.add(dataType);
            return this;
        }

        /**
         * Only the interval is checked; the library's build also refuses a request that names no
         * data type, data source or session and does not delete all data.
         */
        public DataDeleteRequest build() {
            if (request.endMillis == 0) {
                throw new IllegalStateException("Must specify a valid time interval");
            }
            return request;
        }
    }
}
