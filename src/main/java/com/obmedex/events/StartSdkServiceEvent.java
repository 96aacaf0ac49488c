/*
 * Carries an Android Context, set in the constructor and returned unchanged by getContext.
 */
package com.obmedex.events;

import android.content.Context;

public class StartSdkServiceEvent {
    private Context context;

    public StartSdkServiceEvent(Context context){
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
