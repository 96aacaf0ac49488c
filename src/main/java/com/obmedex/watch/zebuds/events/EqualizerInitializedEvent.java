/*
 * Marker event with no fields; only its type carries meaning to a receiver.
 */
package com.obmedex.watch.zebuds.events;

public class EqualizerInitializedEvent {
    public EqualizerInitializedEvent () {

    }
}
