/*
 * Progress and error-code pair passed to OTAResultCallback.otaSuccess. Its fields are
 * package-private, and there is no no-arg constructor.
 */
package com.solrorex.bowsdk.entity.mybottle;

public class MyBottleOtaProgress {

    float progress;

    int errorCode;

    public float getProgress() {
        return progress;
    }

    /**
     * This setter takes an int that is widened to float, so only the constructor can store a
     * fractional progress value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public MyBottleOtaProgress(float progress, int errorCode) {
        this.progress = progress;
        this.errorCode = errorCode;
    }
}
