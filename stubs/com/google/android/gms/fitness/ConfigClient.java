package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): turning the
 * platform off for the app, which forgets what the store kept by {@link Fitness} holds.
 */
public final class ConfigClient {
    private final GoogleSignInAccount account;

    ConfigClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> disableFit() {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("No signed-in account"));
        }
        synchronized (Fitness.SESSIONS) {
            Fitness.SESSIONS.clear();
        }
        synchronized (Fitness.HISTORY) {
            Fitness.HISTORY.clear();
        }
        return Tasks.forResult(null);
    }
}
