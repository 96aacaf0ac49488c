package com.obmedex.healthdataintegrationlibrary.events;

/**
 * Result of one insert or delete on the fitness platform.
 */
public class GoogleUploadEvent {
    private final String message;
    private final boolean success;

    public GoogleUploadEvent(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
