/*
 * Bridges watch indications to the step, sleep, heart-rate and SMS-reply callbacks through one
 * lazily created instance. The constructor registers with the shared WatchIndicationProperty.
 * After that, onWatchDataResponse turns each incoming payload into the interface's data type and
 * hands it to the matching callback, but only if one has been set. The history getters return
 * empty lists, because history arrives only through these live notifications. Challenge requests
 * always fail as unsupported.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.R;
import com.ralledex.ble.zesport.WatchIndicationProperty;
import com.ralledex.ble.zesport.WearableManager;
import com.ralledex.ble.zesport.listener.WatchListener;
import com.ralledex.ble.zesport.payload.HeartRateHistoryPayload;
import com.ralledex.ble.zesport.payload.MessageReplyPayload;
import com.ralledex.ble.zesport.payload.SleepStatePayload;
import com.ralledex.ble.zesport.payload.StepHistoryPayload;
import com.ralledex.wearable.universal.IChallengeProtocol;
import com.ralledex.wearable.universal.IHeartRateHistoryProtocol;
import com.ralledex.wearable.universal.ISleepHistoryProtocol;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.IStepHistoryProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryProtocol implements IStepHistoryProtocol, ISleepHistoryProtocol,
        IHeartRateHistoryProtocol, ISmsReplyProtocol, IChallengeProtocol, WatchListener {
    private static HistoryProtocol historyProtocol;
    /**
     * Context from the first getInstance call only; later calls reuse the instance and ignore
     * their context. It is used to read the canned SMS texts.
     */
    private Context mcontext;
    private NotifyCallback<List<StepData>> stepListener;
    private NotifyCallback<List<SleepData>> sleepListener;
    private NotifyCallback<List<HeartRateData>> heartListener;
    private NotifyCallback<ISmsReplyProtocol.SmsReply> smsListener;
    /**
     * Shared indication source, created when the class loads and used by both register methods.
     */
    private static WatchIndicationProperty property = WatchIndicationProperty.getInstance();

    public static HistoryProtocol getInstance(Context context) {
        if (historyProtocol == null) {
            historyProtocol = new HistoryProtocol(context);
        }
        return historyProtocol;
    }

    private HistoryProtocol(Context context) {
        mcontext = context;
        registerLisnter();
    }

    /**
     * Adds this object as a listener; the private constructor already calls it once.
     */
    public void registerLisnter() {
        property.addListener(this);
    }

    /**
     * Stops payload delivery; the callbacks that were set stay in place.
     */
    public void unRegisterLisnter() {
        property.removeListener(this);
    }

    @Override
    public void onWatchDataResponse(IPayload payload) {
        if(payload instanceof StepHistoryPayload) {
            if(stepListener != null) {
                StepHistoryPayload stepPayload = (StepHistoryPayload) payload;
                StepData stepData = new StepData();
                // The time is in seconds; 1000L makes the product a long, so 1,700,000,000 s
                // becomes 1,700,000,000,000 ms without int overflow.
                stepData.date = new Date(stepPayload.updateTime*1000L);
                stepData.duration = stepPayload.sportTime;
                stepData.step = stepPayload.hourStep;
                // Each step payload becomes a one-element list.
                List<StepData> list = new ArrayList<>();
                list.add(stepData);
                stepListener.onNotify(list);
            }
        } else if(payload instanceof SleepStatePayload) {
            if(sleepListener != null) {
                SleepStatePayload sleepPayload = (SleepStatePayload) payload;
                SleepData sleepData = new SleepData();
                sleepData.date = sleepPayload.date;
                SleepState sleepState;
                switch (sleepPayload.action) {
                    case WAKEUP:
                        sleepState = SleepState.AWAKE;
                        break;
                    case LIGHTSLEEP:
                        sleepState = SleepState.LIGHT_SLEEP;
                        break;
                    case DEEPSLEEP:
                        sleepState = SleepState.DEEP_SLEEP;
                        break;
                    case START:
                        sleepState = SleepState.START;
                        break;
                    case OVER:
                        sleepState = SleepState.END;
                        break;
                    default:
                        // Any action without its own case is treated as END, the same as OVER.
                        sleepState = SleepState.END;
                        break;
                }
                sleepData.state = sleepState;
                List<SleepData> list = new ArrayList<>();
                list.add(sleepData);
                sleepListener.onNotify(list);
            }
        } else if (payload instanceof HeartRateHistoryPayload) {
            if(heartListener != null) {
                List<HeartRateData> heartRateDatas = new ArrayList<>();
                HeartRateHistoryPayload heartRatePayload = (HeartRateHistoryPayload) payload;
                HeartRateData heartRateData;
                // Each point becomes one entry, marked AUTO, so a payload with 5 points yields a
                // list of 5.
                for (HeartRateHistoryPayload.HeartPoint point : heartRatePayload.points) {
                    heartRateData = new HeartRateData();
                    heartRateData.date = point.date;
                    heartRateData.heartRate = point.rate;
                    heartRateData.type = HeartRateType.AUTO;
                    heartRateDatas.add(heartRateData);
                }
                heartListener.onNotify(heartRateDatas);
            }
        } else if(payload instanceof MessageReplyPayload) {
            if(smsListener != null) {
                MessageReplyPayload smsPayload = (MessageReplyPayload) payload;
                SmsReply smsReply = new SmsReply();
                // A message number outside the resource array throws inside this try. The error is
                // printed and no reply is sent.
                try {
                    smsReply.message = getMsgContent(smsPayload.megNo);
                    smsReply.number = smsPayload.number;
                    smsListener.onNotify(smsReply);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Message numbers are 1-based: msgno 1 returns the first default_sms entry, and 0 throws.
     */
    private String getMsgContent(int msgno) {
        String[] msgs = mcontext.getResources().getStringArray(R.array.default_sms);
        return msgs[msgno - 1];
    }

    @Override
    public void getStepHistory(GetResultCallback<List<StepData>> callback) {
        // 历史数据通过实时数据获取
        callback.onSuccess(new ArrayList<StepData>());
    }

    @Override
    public void getSleepHistory(GetResultCallback<List<SleepData>> callback) {
        // 历史数据通过实时数据获取
        callback.onSuccess(new ArrayList<SleepData>());
    }

    @Override
    public void getHeartRateHistory(GetResultCallback<List<HeartRateData>> callback) {
        // 历史数据通过实时数据获取
        callback.onSuccess(new ArrayList<HeartRateData>());
    }

    @Override
    public void setStepHistoryListener(NotifyCallback<List<StepData>> callback) {
        stepListener = callback;
    }

    @Override
    public void setHeartRateHistoryListener(NotifyCallback<List<HeartRateData>> callback) {
        heartListener = callback;
    }

    @Override
    public void setSleepHistoryListener(NotifyCallback<List<SleepData>> callback) {
        sleepListener = callback;
    }

    @Override
    public void setSmsReplyListener(NotifyCallback<ISmsReplyProtocol.SmsReply> callback) {
        smsListener = callback;
    }

    @Override
    public void responseReplyResult(boolean result, SetResultCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void getChallenge(GetResultCallback<IChallengeProtocol.Challenge> callback) {
        // Both challenge calls fail with code -1 and NOSUPPORT.
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setChallenge(IChallengeProtocol.Challenge challenge, SetResultCallback callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setChallengeResultListener(final NotifyCallback<IChallengeProtocol.Challenge> callback) {

    }
}
