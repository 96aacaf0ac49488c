/*
 * Fixes the service and characteristic UUIDs so that StringProperty reads this identifier as text,
 * with no constructor arguments.
 */
package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.StringProperty;

/**
 * Device information service, characteristic 2A25.
 */
public class DeviceIdProperty extends StringProperty {

    public DeviceIdProperty() {
        super("0000180A-0000-1000-8000-00805F9B34FB", "00002A25-0000-1000-8000-00805F9B34FB");
    }
}
