/*
 * Names the device kinds WearableFactory can build; their ordinals are saved, so reordering them
 * changes which type a stored choice restores.
 */
package com.ralledex.wearable.bridge;

public enum DeviceType {
    Empty,
    Fake,
    ZeSport,
    ZeRound,
    ZeTime,
    ZeFit4,
    ZeFit4Hr,
    ZeTrack,
    ZeRound3,
    ZeRound3Lite,
    ZeNeo,
    ZeBuds,
    ZeTrackPlus,
    ZeNeoPlus,
    ZeRound4,
    ZeRound4Lite,
    ;
}
