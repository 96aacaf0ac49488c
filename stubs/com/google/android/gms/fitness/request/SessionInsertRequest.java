package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): a session and
 * the data sets recorded in it; every point must lie within the session.
 */
public final class SessionInsertRequest {
    private Session session;
    private final List<DataSet> dataSets = new ArrayList<>();

    private SessionInsertRequest() {
    }

    public Session getSession() {
        return session;
    }

    public List<DataSet> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }

    public static final class Builder {
        private final SessionInsertRequest request = new SessionInsertRequest();

        public Builder setSession(Session session) {
            request.session = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            // Unlike the library, this stub accepts a null set or a second set of the same data
            // source.
            request.dataSets.add(dataSet);
            return this;
        }

        public SessionInsertRequest build() {
            if (request.session == null) {
                throw new IllegalStateException("Must specify a valid session");
            }
            // The library also refuses a session with no end time; this stub does not check.
            long start = request.session.getStartTime(TimeUnit.MILLISECONDS);
            long end = request.session.getEndTime(TimeUnit.MILLISECONDS);
            for (DataSet dataSet : request.dataSets) {
                for (DataPoint point : dataSet.getDataPoints()) {
                    if (point.getStartTime(TimeUnit.MILLISECONDS) < start || point.getEndTime(TimeUnit.MILLISECONDS) > end) {
                        throw new IllegalArgumentException("Data point outside the session's interval");
                    }
                }
            }
            return request;
        }
    }
}
