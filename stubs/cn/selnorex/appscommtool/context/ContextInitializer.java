package cn.selnorex.appscommtool.context;

import android.content.Context;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: keeps the application context.
 */
public enum ContextInitializer {
    INSTANCE;

    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
