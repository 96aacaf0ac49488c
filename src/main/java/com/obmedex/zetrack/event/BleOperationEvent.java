/*
 * Carries one BleOperation through the EventBus; the operation is fixed at construction.
 */
package com.obmedex.zetrack.event;

import com.obmedex.zetrack.ble.BleOperation;

public class BleOperationEvent {

    private BleOperation bleOperation;

    public BleOperationEvent(BleOperation bleOperation) {
        this.bleOperation = bleOperation;
    }

    public BleOperation getBleOperation() {
        return bleOperation;
    }
}
