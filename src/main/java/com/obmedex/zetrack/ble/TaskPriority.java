/*
 * Priority levels; BleOperationManager moves Urgent operations ahead of Normal ones.
 */
package com.obmedex.zetrack.ble;

public enum TaskPriority {
    Urgent,
    Normal
}
