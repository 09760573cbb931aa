/*
 * post may be called from any thread; the handler moves setChanged and notifyObservers onto the
 * main looper, so observers run there in post order.
 */
package com.calnedor.hang.rtprinterfor76.observable;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * An Observable whose observers always hear on the main thread, since they touch views while the
 * drivers report from worker threads.
 */
public abstract class MainThreadObservable extends Observable {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void post(final Object data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // setChanged must come right before notifyObservers, which otherwise skips every
                // observer.
                setChanged();
                notifyObservers(data);
            }
        });
    }
}
