/*
 * One eager shared instance that RTApplication.setConnState posts to and the screens observe for
 * the label.
 */
package com.calnedor.hang.rtprinterfor76.observable;

/**
 * Carries RTApplication.getConnStateString(), a CharSequence, on every state change.
 */
public class ConnStateObservable extends MainThreadObservable {

    private static final ConnStateObservable instance = new ConnStateObservable();

    public static ConnStateObservable getInstance() {
        return instance;
    }
}
