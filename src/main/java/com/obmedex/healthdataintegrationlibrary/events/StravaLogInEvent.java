package com.obmedex.healthdataintegrationlibrary.events;

/**
 * Result of exchanging the authorization code; a failed login carries no token.
 */
public class StravaLogInEvent {
    private final String token;
    private final boolean success;

    public StravaLogInEvent(String token, boolean success) {
        this.token = token;
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public boolean isSuccess() {
        return success;
    }
}
