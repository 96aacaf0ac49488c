/*
 * Fieldless marker event whose type alone signals the condition.
 */
package com.ralledex.wearable.earphone.events;

public class SocketCreationFailEvent {
    public SocketCreationFailEvent() {
    }
}
