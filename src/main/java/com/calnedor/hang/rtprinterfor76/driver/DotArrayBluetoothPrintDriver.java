/*
 * Bluetooth transport for the dot-array commands. A single shared instance opens an RFCOMM socket
 * on a background thread, keeps its output stream for write() and drops both in stop(). Success
 * sets state 17 and posts result 34 through the base class, and any IOException while creating or
 * connecting the socket posts 33. connect() does not close an earlier socket itself, so a previous
 * link must be dropped first through start() or stop().
 */
package com.calnedor.hang.rtprinterfor76.driver;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.calnedor.hang.rtprinterfor76.main.RTApplication;
import com.calnedor.hang.rtprinterfor76.utils.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class DotArrayBluetoothPrintDriver extends DotArrayPrintDriver {

    /**
     * The serial-port service that the printers offer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static DotArrayBluetoothPrintDriver instance;

    /**
     * volatile because the connect thread writes these while the main thread reads them in write()
     * and stop().
     */
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOutputStream;

    public static synchronized DotArrayBluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new DotArrayBluetoothPrintDriver();
        }
        return instance;
    }

    /**
     * Drops any link this driver holds or is making, so that connect() starts afresh.
     */
    public void start() {
        stop();
    }

    /**
     * Links on a worker thread. The result arrives through ConnResultObservable.
     */
    public void connect(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A local copy, since stop() may clear mSocket from the main thread meanwhile.
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Published before the blocking connect, so stop() can close the socket and
                    // abort an attempt still in progress.
                    mSocket = socket;
                    socket.connect();
                    // Set only after connect succeeds; stop() treats a non-null stream as the sign
                    // that a link existed.
                    mOutputStream = socket.getOutputStream();
                    onConnected(17);
                } catch (IOException e) {
                    onConnectFailed(e.toString());
                }
            }
        }).start();
    }

    @Override
    protected void write(byte[] data) {
        try {
            mOutputStream.write(data);
        } catch (IOException e) {
            LogUtils.d(TAG, "write failed: " + e);
        }
    }

    /**
     * Synchronized so concurrent stop() calls cannot both close the socket. The state drops to 16
     * only when a stream was held, so stopping an attempt that never linked posts no state change.
     */
    public synchronized void stop() {
        if (mSocket != null) {
            close(mSocket);
            mSocket = null;
        }
        if (mOutputStream != null) {
            mOutputStream = null;
            RTApplication.setConnState(16);
        }
    }
}
