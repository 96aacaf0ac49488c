package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): the sessions a
 * read found and the data sets of each.
 */
public final class SessionReadResponse {
    private final Map<Session, List<DataSet>> sessions;

    public SessionReadResponse(Map<Session, List<DataSet>> sessions) {
        this.sessions = sessions;
    }

    public List<Session> getSessions() {
        return new ArrayList<>(sessions.keySet());
    }

    public List<DataSet> getDataSet(Session session) {
        List<DataSet> dataSets = sessions.get(session);
        if (dataSets == null) {
            throw new IllegalArgumentException("Session not in this response");
        }
        return dataSets;
    }
}
