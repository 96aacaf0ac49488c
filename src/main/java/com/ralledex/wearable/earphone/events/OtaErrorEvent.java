/*
 * Event wrapping one ErrorType; only the constructor sets it, and a getter exposes it.
 */
package com.ralledex.wearable.earphone.events;

import com.ralledex.wearable.earphone.ErrorType;

public class OtaErrorEvent {
    private ErrorType errorType;

    public OtaErrorEvent(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
