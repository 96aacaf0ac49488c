package com.obmedex.healthdataintegrationlibrary.events;

/**
 * Result of one activity upload to the activity web service.
 */
public class StravaUploadEvent {
    private final String message;
    private final boolean success;

    public StravaUploadEvent(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
