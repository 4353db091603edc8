package com.alsara.rocks.application;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.paperdb.Paper;

/**
 * The app's Application, named in the manifest. Paper is set up here so every screen can read
 * and write its stored values.
 */
public class MyApplication extends Application {

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
    }

    /**
     * The app's one Volley queue, made on first use, so a screen that loads again starts no new
     * worker threads. Screens tag their requests with themselves and cancel them when they go.
     */
    public static RequestQueue getRequestQueue(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        if (application.requestQueue == null) {
            application.requestQueue = Volley.newRequestQueue(application);
        }
        return application.requestQueue;
    }
}
