/*
 * Fetches today's step totals from the bracelet. getRealStep keeps the callback, registers for
 * events and queues an operation. execute only triggers a time sync on the service. The answer
 * comes back as a RealStepEvent carrying per-day MotionInfo entries, and onRealStepEvent picks
 * today's entry, answers the callback and completes the operation.
 */
package com.obmedex.zetrack.universal;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.event.RealStepEvent;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ZeRealStepProtocol extends ZeBaseProtocol implements IRealStepProtocol {
    /**
     * Only the most recent request's callback and operation are kept, and the event handler
     * answers that one.
     */
    private GetResultCallback<RealStep> callback;
    private BleOperation getRealStep;

    @Override
    public void getRealStep(GetResultCallback<RealStep> callback) {
       if(emitBleDisconnectedForGetResult(callback)) {
           return;
       }
        this.callback = callback;
        registerEventBusIfNeeded();
        getRealStep = new BleOperation(this,true,TaskPriority.Normal,OperationType.Unspecified,callback);
        BleOperationManager.getInstance().addTask(getRealStep);

    }

    @Override
    public void setRealStepListener(NotifyCallback<RealStep> listener) {

    }

    // The step result is delivered through onRealStepEvent
    @Override
    public void execute(BleOperation bleOperation) {
        if(getZhBraceletService() != null) {
            getZhBraceletService().syncTime();
        }
    }

    @Subscribe
    public void onRealStepEvent (RealStepEvent realStepEvent) {
        Date date = Calendar.getInstance().getTime();
        // Today's date is formatted as "yyyy-MM-dd" in the default time zone, then compared as a
        // string with each entry's motion date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String strDateFormat = simpleDateFormat.format(date);

        List<MotionInfo> motionInfo = realStepEvent.getMotionInfo();

        RealStep realStep = new RealStep();

        // If several entries match today, the last one wins. If none match, the RealStep is sent
        // as constructed.
        for(MotionInfo motionInfo1 :motionInfo) {
            if(motionInfo1.getMotionDate().equals(strDateFormat)) {
                realStep.step = motionInfo1.getMotionStep();
                // Calorie and distance are multiplied by 1000 and truncated, so 1.2345 becomes
                // 1234.
                realStep.calorie = (int)(motionInfo1.getMotionCalorie()*1000);
                realStep.duration = 0;
                realStep.distance = (int)(motionInfo1.getMotionDistance()*1000);
            }
        }
        callback.onSuccess(realStep);
        emitCompleteEventWithoutDelay(getRealStep);
    }


}
