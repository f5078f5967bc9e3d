package com.zallalor.timber;

import android.app.Application;

import io.realm.Realm;

/**
 * Application.onCreate runs once per process, before any activity is created.
 */
public class TimberApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The favourites are kept in Realm, which needs initialising once before any instance is
        // opened.
        Realm.init(this);
    }
}
