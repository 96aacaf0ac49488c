package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): which types of
 * history to read over which range.
 */
public final class DataReadRequest {
    private long startMillis;
    private long endMillis;
    private final List<DataType> dataTypes = new ArrayList<>();

    private DataReadRequest() {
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
        private final DataReadRequest request = new DataReadRequest();

        public Builder read(DataType dataType) {
            request.dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            request.startMillis = unit.toMillis(start);
            request.endMillis = unit.toMillis(end);
            return this;
        }

        /**
         * Only end after start is checked; the library also refuses a start of zero or less, or no
         * data type or source.
         */
        public DataReadRequest build() {
            if (request.endMillis <= request.startMillis) {
                throw new IllegalStateException("Invalid time range");
            }
            return request;
        }
    }
}
