/*
 * Fieldless marker event; receivers act on its type without any data.
 */
package com.ralledex.wearable.earphone.events;

public class UpdateBrokenEvent {
    public UpdateBrokenEvent() {
    }
}
