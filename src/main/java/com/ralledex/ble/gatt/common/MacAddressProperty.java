package com.ralledex.ble.gatt.common;

import com.ralledex.ble.gatt.AbsProperty;

/**
 * Device information service, characteristic 2A23: the six address bytes, lowest first.
 */
public class MacAddressProperty extends AbsProperty<MacAddressPayload> {

    public MacAddressProperty() {
        super("0000180A-0000-1000-8000-00805F9B34FB", "00002A23-0000-1000-8000-00805F9B34FB");
        worker.enableRead();
    }

    @Override
    protected MacAddressPayload newData() {
        return new MacAddressPayload();
    }
}
