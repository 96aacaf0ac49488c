/*
 * Maps a Locale to the bracelet's language code and queues a BLE task for it. execute sends the
 * stored code when it runs. When the task has no BLE callback support, execute also reports
 * success to the callback and emits completion itself.
 */
package com.obmedex.zetrack.universal;

import com.melrenia.zhbraceletsdk.service.BleConstant;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Locale;

public class ZeLanguageProtocol extends ZeBaseProtocol implements ILanguageProtocol {

    /**
     * Shared by setLanguage and execute; execute sends whatever value the field holds when the
     * task runs.
     */
    private int languageCode = 0;

    @Override
    public void setLanguage(Locale locale, SetResultCallback callback) {

        // When this helper returns true, nothing is queued and the stored code is left unchanged.
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }

        // Only the language subtag is used, so both zh-CN and zh-TW map to values_zh_rCN, and any
        // unlisted language falls back to English.
        switch (locale.getLanguage()) {
            case "en":
                languageCode = BleConstant.values_en;
                break;
            case "zh":
                languageCode = BleConstant.values_zh_rCN;
                break;
            case "ja":
                languageCode = BleConstant.values_ja;
                break;
            case "fr":
                languageCode = BleConstant.values_fr;
                break;
            case "de":
                languageCode = BleConstant.values_de;
                break;
            case "it":
                languageCode = BleConstant.values_it;
                break;
            case "es":
                languageCode = BleConstant.values_es;
                break;
            case "ru":
                languageCode = BleConstant.values_ru;
                break;
            case "pt":
                languageCode = BleConstant.values_pt;
                break;
            case "ko":
                languageCode = BleConstant.values_ko;
                break;
            case "pl":
                languageCode = BleConstant.values_pl;
                break;
            default:
                languageCode = BleConstant.values_en;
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

        // When the task supports BLE callbacks, this method neither calls the callback nor emits
        // completion.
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
