package com.obmedex.zetrack.universal;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Locale;

/**
 * Maps a Locale's language to the bracelet's numeric language code and sends it through the BLE
 * task queue.
 */
public class ZeLanguageProtocol extends ZeBaseProtocol implements ILanguageProtocol {

    /**
     * Read only when the queued task executes. A later setLanguage call before then changes what
     * an earlier task sends.
     */
    private int languageCode = 0;

    @Override
    public void setLanguage(Locale locale, SetResultCallback callback) {

        // When this reports disconnection, no task is queued.
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }

        // "en" and every unlisted language map to 0.
        switch (locale.getLanguage()) {
            case "en":
                languageCode = 0;
                break;
            case "zh":
                languageCode = 1;
                break;
            case "ja":
                languageCode = 3;
                break;
            case "fr":
                languageCode = 4;
                break;
            case "de":
                languageCode = 5;
                break;
            case "it":
                languageCode = 6;
                break;
            case "es":
                languageCode = 7;
                break;
            case "ru":
                languageCode = 8;
                break;
            case "pt":
                languageCode = 9;
                break;
            case "ko":
                languageCode = 11;
                break;
            case "pl":
                languageCode = 12;
                break;
            default:
                languageCode = 0;
                break;
        }

        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, callback);
        BleOperationManager.getInstance().addTask(task);
    }

    @Override
    public void execute(BleOperation task) {
        if (getZhBraceletService() != null) {
            getZhBraceletService().setLanguagen(languageCode);
        }

        // When the BLE callback is supported, neither success nor completion is reported here.
        if (!task.isBleCallbackSupported()) {
            Object callback = task.getCallback();
            if (!isCallbackNull(callback)) {
                if (callback instanceof SetResultCallback) {
                    ((SetResultCallback) callback).onSuccess();
                }
            }
            emitCompleteEventWithDelay(task);
        }
    }
}
