/*
 * Passes fixed service and characteristic UUIDs to StringProperty, so the firmware revision is
 * read as trimmed text.
 */
package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.StringProperty;

/**
 * Device information service, characteristic 2A26.
 */
public class FirmwareRevisonProperty extends StringProperty {

    public FirmwareRevisonProperty() {
        super("0000180A-0000-1000-8000-00805F9B34FB", "00002A26-0000-1000-8000-00805F9B34FB");
    }
}
