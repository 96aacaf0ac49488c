package com.ralledex.wearable.universal;

/**
 * Marker of every protocol a wearable manager hands out through getProtocol.
 */
public interface IWearableProtocol {
}
