/*
 * Passes fixed service and characteristic UUIDs to StringProperty, so the manufacturer name is
 * read as trimmed text.
 */
package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.StringProperty;

/**
 * Device information service, characteristic 2A29.
 */
public class ManufacturerProperty extends StringProperty {

    public ManufacturerProperty() {
        super("0000180A-0000-1000-8000-00805F9B34FB", "00002A29-0000-1000-8000-00805F9B34FB");
    }
}
