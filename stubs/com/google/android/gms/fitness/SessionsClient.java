package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): sessions in the
 * store kept by {@link Fitness}.
 */
public final class SessionsClient {
    private final GoogleSignInAccount account;

    SessionsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Sessions are stored keyed by the Session object itself, and Session here has no equals, so a
     * later read matches only those same objects; the returned task is already complete, unlike
     * the library's.
     */
    public Task<Void> insertSession(SessionInsertRequest request) {
        List<DataType> types = new ArrayList<>();
        types.add(DataType.TYPE_ACTIVITY_SEGMENT);
        for (DataSet dataSet : request.getDataSets()) {
            types.add(dataSet.getDataType());
        }
        Task<Void> refused = Fitness.refusal(account, true, types);
        if (refused != null) {
            return refused;
        }
        synchronized (Fitness.SESSIONS) {
            Fitness.SESSIONS.put(request.getSession(), new ArrayList<>(request.getDataSets()));
        }
        return Tasks.forResult(null);
    }

    /** Sessions overlapping the interval (and of the name, if one is given), with their data sets of the types asked for. */
    public Task<SessionReadResponse> readSession(SessionReadRequest request) {
        Task<SessionReadResponse> refused = Fitness.refusal(account, false, request.getDataTypes());
        if (refused != null) {
            return refused;
        }
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        Map<Session, List<DataSet>> found = new LinkedHashMap<>();
        synchronized (Fitness.SESSIONS) {
            for (Map.Entry<Session, List<DataSet>> entry : Fitness.SESSIONS.entrySet()) {
                Session session = entry.getKey();
                if (session.getStartTime(TimeUnit.MILLISECONDS) > end || session.getEndTime(TimeUnit.MILLISECONDS) < start) {
                    continue;
                }
                if (request.getSessionName() != null && !request.getSessionName().equals(session.getName())) {
                    continue;
                }
                List<DataSet> dataSets = new ArrayList<>();
                for (DataSet dataSet : entry.getValue()) {
                    if (request.getDataTypes().contains(dataSet.getDataType())) {
                        dataSets.add(dataSet);
                    }
                }
                found.put(session, dataSets);
            }
        }
        return Tasks.forResult(new SessionReadResponse(found));
    }
}
