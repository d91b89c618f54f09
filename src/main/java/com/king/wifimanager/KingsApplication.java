package com.king.wifimanager;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Starts FastSave before any screen reads its flags.
 */
public class KingsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
