package com.ralledex.wearable.universal;

/**
 * How the watch alerts. JavaScript sees the ordinal.
 */
public enum RemindMode {
    RING,
    VIBRATION,
    RING_VIBRATION,
    DOUBLE_RING,
    DOUBLE_VIBRATION,
    MUTE
}
