/*
 * Wraps one Android Intent, fixed at construction and returned by getIntent, as an event payload.
 */
package com.obmedex.events;

import android.content.Intent;

public class BindServiceWithIntentEvent {
    private Intent intent;

    public BindServiceWithIntentEvent (Intent intent){
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
