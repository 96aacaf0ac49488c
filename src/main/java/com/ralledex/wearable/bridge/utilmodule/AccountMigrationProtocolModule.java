/*
 * Forwards AccountMigrationEvent posts from the global EventBus to JavaScript as a bridge event
 * named by EVENT, but only once JavaScript has switched forwarding on with enableEvent(true). The
 * subscription made in the constructor follows the host and context lifecycle. onHostResume
 * subscribes again after a destroy, while onHostDestroy and onCatalystInstanceDestroy drop it.
 */
package com.ralledex.wearable.bridge.utilmodule;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactEvent;
import com.ralledex.wearable.bridge.event.AccountMigrationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountMigrationProtocolModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    private static final String EVENT = "AccountMigrationEvent";
    /**
     * Starts false, so events posted before JavaScript calls enableEvent are dropped, not queued.
     */
    private boolean isEnableEvent;

    public AccountMigrationProtocolModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        // Subscribed from construction; onHostDestroy and the context's destruction unregister it.
        EventBus.getDefault().register(this);
        reactApplicationContext.addLifecycleEventListener(this);
    }

    @ReactMethod
    public void enableEvent(boolean isEnableEvent) {
        this.isEnableEvent = isEnableEvent;
    }

    /**
     * Runs on the main thread. When forwarding is off the event is consumed silently, and when it
     * is on only the event name is sent, with nothing taken from the event itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountMigrationEvent(final AccountMigrationEvent event) {
        if (isEnableEvent) {
            ReactEvent.sendEvent(getReactApplicationContext(), EVENT);
        }
    }

    @Override
    public void onHostResume() {
        // EventBus rejects registering the same subscriber twice, so the check skips registration
        // when the host resumes without a destroy in between, as on first start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A reload destroys the context without onHostDestroy, so the subscription ends here too.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getName() {
        return "AccountMigrationProtocolModule";
    }
}
