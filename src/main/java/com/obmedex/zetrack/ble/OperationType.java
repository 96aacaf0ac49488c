/*
 * Single-value enum for operations with no specific type.
 */
package com.obmedex.zetrack.ble;

public enum OperationType {
    Unspecified;

    OperationType() {
    }
}
