package com.obmedex.healthdataintegrationlibrary.events;

/**
 * Result of revoking the activity web service's token.
 */
public class StravaLogOutEvent {
    private final String message;
    private final boolean success;

    public StravaLogOutEvent(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
