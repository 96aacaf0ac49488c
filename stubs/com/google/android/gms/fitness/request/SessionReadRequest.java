package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): sessions to
 * read over an interval, optionally by name, with the data types to return for them.
 */
public final class SessionReadRequest {
    private long startMillis;
    private long endMillis;
    private String sessionName;
    private final List<DataType> dataTypes = new ArrayList<>();

    private SessionReadRequest() {
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public String getSessionName() {
        return sessionName;
    }

    public List<DataType> getDataTypes() {
        return Collections.unmodifiableList(dataTypes);
    }

    public static final class Builder {
        private final SessionReadRequest request = new SessionReadRequest();

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            request.startMillis = unit.toMillis(startTime);
            request.endMillis = unit.toMillis(endTime);
            return this;
        }

        public Builder read(DataType dataType) {
            request.dataTypes.add(dataType);
            return this;
        }

        public Builder setSessionName(String sessionName) {
            request.sessionName = sessionName;
            return this;
        }

        /**
         * Only end after start is checked; the library also refuses a start time of zero or less.
         */
        public SessionReadRequest build() {
            if (request.endMillis <= request.startMillis) {
                throw new IllegalStateException("Invalid time interval");
            }
            return request;
        }
    }
}
