/*
 * One eager shared instance, so drivers and screens meet on the same observer list.
 */
package com.calnedor.hang.rtprinterfor76.observable;

/**
 * Carries the result of a connection attempt, an Integer: 34 linked, 33 failed.
 */
public class ConnResultObservable extends MainThreadObservable {

    private static final ConnResultObservable instance = new ConnResultObservable();

    public static ConnResultObservable getInstance() {
        return instance;
    }
}
