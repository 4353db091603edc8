package com.alsara.rocks.application;

import android.app.Application;

import io.paperdb.Paper;

/**
 * The app's Application, named in the manifest. Paper is set up here so every screen can read
 * and write its stored values.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
    }
}
