/*
 * Enumerates update stages, which OtaUpdateEvent pairs with a data size.
 */
package com.ralledex.wearable.earphone;

public enum  OtaStatus {
    Init,
    UpdateMCUCode,
    UpdateDSPCode,
    UpdateDSP2Code,
    UpdateAudioData,
    UpdateCUSTDefault,
    UpdateDSPParameter,
    Finalizing,
    Done;
}
