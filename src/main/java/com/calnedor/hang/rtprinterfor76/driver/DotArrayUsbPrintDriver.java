/*
 * USB transport for the dot-array commands. connect() scans the device for a bulk OUT endpoint,
 * opens the device through UsbManager, claims that endpoint's interface and keeps the connection,
 * interface and endpoint for write(), which sends each command as one bulk transfer. It runs on
 * the calling thread and reports success as state 18 plus result 34, or otherwise result 33.
 * stop() releases and closes the connection and resets the state to 16.
 */
package com.calnedor.hang.rtprinterfor76.driver;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.calnedor.hang.rtprinterfor76.main.RTApplication;
import com.calnedor.hang.rtprinterfor76.utils.LogUtils;

public class DotArrayUsbPrintDriver extends DotArrayPrintDriver {

    /**
     * Limit in milliseconds for each transfer; bulkTransfer then returns a negative length, which
     * write() only logs.
     */
    private static final int TIMEOUT_MS = 3000;

    private static DotArrayUsbPrintDriver instance;

    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mEndpoint;

    public static synchronized DotArrayUsbPrintDriver getInstance() {
        if (instance == null) {
            instance = new DotArrayUsbPrintDriver();
        }
        return instance;
    }

    /**
     * Opens the device and claims the interface of its first bulk OUT endpoint. The caller must
     * hold the permission for the device.
     */
    public void connect(UsbDevice usbDevice) {
        UsbInterface usbInterface = null;
        UsbEndpoint endpoint = null;
        // Both loops stop at the first match, so the first bulk OUT endpoint in interface order
        // wins. Example: interface 0 with only an interrupt endpoint and interface 1 with bulk OUT
        // selects interface 1.
        for (int i = 0; i < usbDevice.getInterfaceCount() && endpoint == null; i++) {
            for (int j = 0; j < usbDevice.getInterface(i).getEndpointCount() && endpoint == null; j++) {
                UsbEndpoint candidate = usbDevice.getInterface(i).getEndpoint(j);
                if (candidate.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && candidate.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbInterface = usbDevice.getInterface(i);
                    endpoint = candidate;
                }
            }
        }
        UsbManager usbManager = (UsbManager) RTApplication.getContext().getSystemService(Context.USB_SERVICE);
        // openDevice is skipped when no endpoint matched, so connection stays null and the failure
        // branch runs.
        UsbDeviceConnection connection = endpoint == null ? null : usbManager.openDevice(usbDevice);
        // With force set to true, claimInterface first detaches any kernel driver bound to that
        // interface.
        if (connection != null && connection.claimInterface(usbInterface, true)) {
            // Written only after a successful claim, so a failed attempt leaves the fields as they
            // were.
            mConnection = connection;
            mInterface = usbInterface;
            mEndpoint = endpoint;
            onConnected(18);
        } else {
            if (connection != null) {
                // A device that opened but refused the claim is closed here so its handle is not
                // kept.
                connection.close();
            }
            onConnectFailed("no bulk OUT endpoint, or the device would not open");
        }
    }

    @Override
    protected void write(byte[] data) {
        if (mConnection.bulkTransfer(mEndpoint, data, data.length, TIMEOUT_MS) < 0) {
            LogUtils.d(TAG, "write failed");
        }
    }

    /**
     * Does nothing when there is no link, so repeated calls, as in the test teardown, are
     * harmless.
     */
    public void stop() {
        if (mConnection != null) {
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mConnection = null;
            RTApplication.setConnState(16);
        }
    }
}
