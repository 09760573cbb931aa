/*
 * Base of the three transport drivers: it builds fixed command byte arrays and hands each one to
 * the subclass's write(), and it turns connect outcomes into shared state and result posts. Each
 * public command is a single write with no buffering, so the commands go out in call order as far
 * as the transport keeps it.
 */
package com.calnedor.hang.rtprinterfor76.driver;

import com.calnedor.hang.rtprinterfor76.main.RTApplication;
import com.calnedor.hang.rtprinterfor76.observable.ConnResultObservable;
import com.calnedor.hang.rtprinterfor76.utils.LogUtils;

import java.io.Closeable;
import java.io.IOException;

/**
 * The ESC/POS commands of the dot-array printers, the same bytes on every transport. Each driver
 * writes them over its own link.
 */
public abstract class DotArrayPrintDriver {

    /**
     * Taken from the runtime class, so log lines name the concrete driver.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * All three implementations log failures instead of throwing, so the command methods never
     * learn whether the bytes arrived.
     */
    protected abstract void write(byte[] data);

    /**
     * A link is made: the state is set first, then result 34 is posted.
     */
    protected void onConnected(int state) {
        RTApplication.setConnState(state);
        ConnResultObservable.getInstance().post(34);
    }

    protected void onConnectFailed(String reason) {
        LogUtils.d(TAG, "connect failed: " + reason);
        ConnResultObservable.getInstance().post(33);
    }

    /**
     * A failed close is only logged, so teardown carries on.
     */
    protected void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtils.d(TAG, "close failed: " + e);
        }
    }

    public void Begin() {
        write(new byte[]{0x1B, 0x40});
    }

    public void SetDefaultSetting() {
        write(new byte[]{0x1B, 0x32, 0x1B, 0x21, 0x00});
    }

    /**
     * n goes out unchanged as the last byte; choosing the second colour entry sends 1.
     */
    public void SetPrintColor(byte n) {
        write(new byte[]{0x1B, 0x72, n});
    }

    public void CutPaper() {
        write(new byte[]{0x1D, 0x56, 0x00});
    }

    public void PartialCutPaper() {
        write(new byte[]{0x1D, 0x56, 0x01});
    }

    public void SelftestPrint() {
        write(new byte[]{0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02});
    }

    /**
     * Both bytes are sent raw; the beeper test sends n 1 and t 3.
     */
    public void Beep(byte n, byte t) {
        write(new byte[]{0x1B, 0x42, n, t});
    }

    /**
     * All three are sent as given; the cash drawer test sends 0, 5, 0.
     */
    public void OpenDrawer(byte m, byte t1, byte t2) {
        write(new byte[]{0x1B, 0x70, m, t1, t2});
    }
}
