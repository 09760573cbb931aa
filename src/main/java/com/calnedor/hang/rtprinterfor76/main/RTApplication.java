/*
 * Application subclass that acts as a static hub: it keeps the application Context for code that
 * has none, the dot-array mode flag and the current link state. Drivers change the state through
 * setConnState, which also posts its label to ConnStateObservable, and screens read it back as a
 * code or a label.
 */
package com.calnedor.hang.rtprinterfor76.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calnedor.hang.rtprinterfor76.R;
import com.calnedor.hang.rtprinterfor76.observable.ConnStateObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the printer connection state shared by the screens and the drivers: 16 not linked, 17
 * Bluetooth, 18 USB, 19 Wi-Fi.
 */
public class RTApplication extends Application {

    /**
     * 2 while the dot-array screens are in use. MainActivity sets it when it opens them.
     */
    public static int mode;

    /**
     * Starts at 16, so a fresh process reads as not linked until a driver reports otherwise.
     */
    private static int connState = 16;
    private static Context context;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null and getConnStateString cannot resolve strings until this has
        // run.
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static int getConnState() {
        return connState;
    }

    /**
     * Called by the drivers. Every change is posted to ConnStateObservable as its label.
     */
    public static void setConnState(int state) {
        // Not compared with the current value, so posting the same state twice notifies observers
        // twice.
        connState = state;
        ConnStateObservable.getInstance().post(getConnStateString());
    }

    public static String getConnStateString() {
        // Any code other than 17, 18 or 19, including 16, maps to the not_connected label.
        switch (connState) {
            case 17:
                return context.getString(R.string.bluetooth_connected);
            case 18:
                return context.getString(R.string.usb_connected);
            case 19:
                return context.getString(R.string.wifi_connected);
            default:
                return context.getString(R.string.not_connected);
        }
    }

    /**
     * Adds and removes should be paired; remove drops only the first equal entry, so an activity
     * added twice needs two removes.
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
