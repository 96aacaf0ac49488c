/*
 * Lets the bracelet act as a camera shutter for the app. Setting a listener saves it, registers
 * for EventBus events and queues an operation whose execute sends the show-photo command to the
 * bracelet. Each TakePhotoEvent then calls the saved listener with null. responseTakePhoto only
 * reports success and sends nothing to the device.
 */
package com.obmedex.zetrack.universal;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.event.TakePhotoEvent;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import org.greenrobot.eventbus.Subscribe;

public class ZeTakePhotoProtocol extends ZeBaseProtocol implements ITakePhotoProtocol {

    private NotifyCallback<Void> notifyCallback;
    private SetResultCallback setResultCallback;

    @Override
    public void setTakePhotoListener(NotifyCallback<Void> resultCallback) {
        // A null listener is ignored: the previous listener stays in place and nothing is queued.
        if (resultCallback != null) {
            this.notifyCallback = resultCallback;
            registerEventBusIfNeeded();
            BleOperation bleOperation = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, resultCallback);
            BleOperationManager.getInstance().addTask(bleOperation);
        }
    }

    @Override
    public void responseTakePhoto(boolean isSuccess, SetResultCallback resultCallback) {
        // isSuccess is not used; the callback always gets success.
        resultCallback.onSuccess();
    }

    @Override
    public void execute(BleOperation bleOperation) {
        // The completion event is emitted only in this branch.
        if (!bleOperation.isBleCallbackSupported()) {
            ZhBraceletService bleService = getZhBraceletService();
            if (bleService != null) {
                getZhBraceletService().sendShowPhoto();
            }
            emitCompleteEventWithDelay(bleOperation);
        }
    }

    @Subscribe
    public void onTakePhotoEvent(TakePhotoEvent event) {
        if (notifyCallback != null) {
            notifyCallback.onNotify(null);
        }
    }

}
