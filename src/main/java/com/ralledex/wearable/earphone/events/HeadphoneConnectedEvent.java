/*
 * Fieldless marker event; its type alone tells receivers what happened.
 */
package com.ralledex.wearable.earphone.events;

public class HeadphoneConnectedEvent {
    public HeadphoneConnectedEvent() {
    }
}
