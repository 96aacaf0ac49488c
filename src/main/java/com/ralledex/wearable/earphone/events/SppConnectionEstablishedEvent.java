/*
 * Fieldless marker event; its class is the whole message to receivers.
 */
package com.ralledex.wearable.earphone.events;

public class SppConnectionEstablishedEvent {

    public SppConnectionEstablishedEvent() {
    }

}
