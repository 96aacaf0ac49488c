/*
 * Fieldless marker event; receivers react to its type alone.
 */
package com.ralledex.wearable.earphone.events;

public class ReconnectSocketEvent {
    public ReconnectSocketEvent() {
    }
}
