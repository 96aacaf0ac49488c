/*
 * Mutable holder that groups a service's ComponentName, its IBinder and an Intent, each with a
 * plain getter and setter, and each null until its setter runs. Instances travel inside
 * BindAudioSessionServiceEvent, BindServiceWithEntityEvent and ServiceConnectedEvent.
 */
package com.obmedex.events.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

public class ServiceEntity {

    private ComponentName componentName;
    private IBinder binder;
    private Intent intent;

    public ComponentName getComponentName() {
        return componentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    public IBinder getBinder() {
        return binder;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
