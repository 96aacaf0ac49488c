/*
 * Called by AwakenProperty on the main looper for find-phone and altitude pushes.
 */
package com.ralledex.ble.zesport.listener;

import com.ralledex.ble.zesport.payload.FindPhonePayload;

public interface AwakenListener {
    void onAwakenResponse(FindPhonePayload payload);

    void onAltitudeIndication();
}
