/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * reach it; getInstance returns null until onCreate has run.
 */
package com.ixsalin.iptv.android;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;
    private Object dataobject;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Keeps an object for the app's screens.
     */
    public void setDataobject(Object dataobject) {
        this.dataobject = dataobject;
    }
}
