package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): the data types
 * and access an app asks for, as a sign-in options extension whose scopes the served sign-in
 * library grants and checks.
 */
public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final Set<String> scopeUris = new LinkedHashSet<>();

    private FitnessOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return GoogleSignInOptionsExtension.FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> scopes = new ArrayList<>();
        for (String uri : scopeUris) {
            scopes.add(new Scope(uri));
        }
        return scopes;
    }

    public static final class Builder {
        private final FitnessOptions options = new FitnessOptions();

        public Builder addDataType(DataType dataType, int access) {
            options.scopeUris.add(dataType.scopeUri(access == ACCESS_WRITE));
            return this;
        }

        public FitnessOptions build() {
            return options;
        }
    }
}
