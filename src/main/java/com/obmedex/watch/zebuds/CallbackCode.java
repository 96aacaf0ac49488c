package com.obmedex.watch.zebuds;

/**
 * Codes that identify callback results. 500 marks a battery status reply.
 */
public class CallbackCode {
    /**
     * Returns the current ZeBuds's battery status.
     */
    public static final int GET_BATTERY = 500;


}
