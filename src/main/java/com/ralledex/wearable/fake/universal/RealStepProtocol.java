/*
 * Produces live step figures. Four counters start at 1, and while a listener is registered each
 * loop run adds one to all four before sending the shared RealStep object.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IRealStepProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;

import java.util.concurrent.ScheduledFuture;

public class RealStepProtocol implements IRealStepProtocol {

    private RealStep realStep = new RealStep();
    private ScheduledFuture scheduledFuture;

    public RealStepProtocol() {
        realStep.step = 1;
        realStep.calorie = 1;
        realStep.distance = 1;
        realStep.duration = 1;
    }

    @Override
    public void getRealStep(GetResultCallback<RealStep> callback) {
        // Returns the counters as they stand; they grow only while a listener loop runs.
        Delay.oneSecond(() -> callback.onSuccess(realStep));
    }

    @Override
    public void setRealStepListener(NotifyCallback<RealStep> callback) {
        // Cancelling first keeps two loops from incrementing the counters together; passing null
        // just stops counting.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }

        if (callback == null) {
            return;
        }

        scheduledFuture = Delay.loopOneSecond(() -> {
            realStep.step++;
            realStep.calorie++;
            realStep.distance++;
            realStep.duration++;

            callback.onNotify(realStep);
        });
    }
}
