/*
 * Wi-Fi transport for the dot-array commands over a plain TCP socket. WIFISocket connects
 * synchronously within the connect timeout, then posts state 19 and result 34, or result 33 on
 * failure. Writes and the final close are queued on one worker thread, so they never run on the
 * caller's thread and keep their order.
 */
package com.calnedor.hang.rtprinterfor76.driver;

import com.calnedor.hang.rtprinterfor76.main.RTApplication;
import com.calnedor.hang.rtprinterfor76.utils.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DotArrayWifiPrintDriver extends DotArrayPrintDriver {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static DotArrayWifiPrintDriver instance;

    /**
     * Android refuses socket I/O on the main thread, where the commands are called, so they are
     * written here, in order.
     */
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();
    /**
     * volatile because WIFISocket runs off the main thread while write() and stop() read the field
     * on the caller's thread.
     */
    private volatile Socket mSocket;

    public static synchronized DotArrayWifiPrintDriver getInstance() {
        if (instance == null) {
            instance = new DotArrayWifiPrintDriver();
        }
        return instance;
    }

    /**
     * Links to host:port. Blocks, so it must not run on the main thread. The result arrives
     * through ConnResultObservable.
     */
    public void WIFISocket(String host, int port) {
        // Created unconnected so that the connect with a timeout can be used; on failure it is
        // closed so a half-open socket does not remain.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            // Stored only after connect succeeds, so a failed attempt leaves mSocket unchanged.
            mSocket = socket;
            onConnected(19);
        } catch (IOException e) {
            close(socket);
            onConnectFailed(e.toString());
        }
    }

    @Override
    protected void write(final byte[] data) {
        // Captured now, so a stop() that clears mSocket before this task runs does not change
        // which socket the queued bytes go to.
        final Socket socket = mSocket;
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.getOutputStream().write(data);
                } catch (IOException e) {
                    LogUtils.d(TAG, "write failed: " + e);
                }
            }
        });
    }

    public void stop() {
        final Socket socket = mSocket;
        if (socket != null) {
            // Cleared at once so the state and the next connect see no link, while the close
            // itself waits its turn on the writer thread.
            mSocket = null;
            RTApplication.setConnState(16);
            // Closed after the writes already queued.
            mWriter.execute(new Runnable() {
                @Override
                public void run() {
                    close(socket);
                }
            });
        }
    }
}
