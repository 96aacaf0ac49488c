package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central). The platform
 * itself is replaced by an in-memory store in this process: sessions and history data written
 * through the clients are kept, and reads and deletes act on them. A call is refused unless the
 * account given holds the scope of every data type it touches (granted through the served sign-in
 * library); disableFit forgets everything.
 */
public final class Fitness {
    static final Map<Session, List<DataSet>> SESSIONS = new LinkedHashMap<>();
    static final List<DataPoint> HISTORY = new ArrayList<>();

    private Fitness() {
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient(account);
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(account);
    }

    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient(account);
    }

    /**
     * A failed task when the account may not access every one of the types (writing needs the
     * write scope, reading either scope), else null.
     */
    static <T> Task<T> refusal(GoogleSignInAccount account, boolean write, List<DataType> dataTypes) {
        boolean granted = account != null;
        for (DataType dataType : dataTypes) {
            if (!granted) {
                break;
            }
            Scope writeScope = new Scope(dataType.scopeUri(true));
            granted = GoogleSignIn.hasPermissions(account, writeScope)
                    || (!write && GoogleSignIn.hasPermissions(account, new Scope(dataType.scopeUri(false))));
        }
        if (granted) {
            return null;
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Fitness permission not granted")));
    }

    static boolean overlaps(DataPoint point, long startMillis, long endMillis) {
        return point.getStartTime(TimeUnit.MILLISECONDS) <= endMillis && point.getEndTime(TimeUnit.MILLISECONDS) >= startMillis;
    }
}
