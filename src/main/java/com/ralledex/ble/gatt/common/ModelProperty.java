/*
 * Fixes both UUIDs so that StringProperty reads the model text, with read enabled by its
 * constructor.
 */
package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.StringProperty;

/**
 * Device information service, characteristic 2A24.
 */
public class ModelProperty extends StringProperty {

    public ModelProperty() {
        super("0000180A-0000-1000-8000-00805F9B34FB", "00002A24-0000-1000-8000-00805F9B34FB");
    }
}
