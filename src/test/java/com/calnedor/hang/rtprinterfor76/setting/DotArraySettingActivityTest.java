/*
 * Robolectric tests that drive the dot-array settings screen end to end through its views, dialogs
 * and the three drivers: Bluetooth through shadowed adapters and sockets, USB through a shadowed
 * UsbManager, and Wi-Fi through a real loopback ServerSocket. Each test opens the screen by way of
 * MainActivity, clicks views, idles the main looper so posted observer calls run, and then checks
 * the state label, toasts and the bytes each command sends. The drivers are process-wide
 * singletons and the observables keep their observers, so tearDown stops every driver and clears
 * both observer lists after each test.
 */
package com.calnedor.hang.rtprinterfor76.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnedor.hang.rtprinterfor76.R;
import com.calnedor.hang.rtprinterfor76.driver.DotArrayBluetoothPrintDriver;
import com.calnedor.hang.rtprinterfor76.driver.DotArrayUsbPrintDriver;
import com.calnedor.hang.rtprinterfor76.driver.DotArrayWifiPrintDriver;
import com.calnedor.hang.rtprinterfor76.main.MainActivity;
import com.calnedor.hang.rtprinterfor76.main.RTApplication;
import com.calnedor.hang.rtprinterfor76.observable.ConnResultObservable;
import com.calnedor.hang.rtprinterfor76.observable.ConnStateObservable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DotArraySettingActivityTest {

    /**
     * The same UUID the driver uses; connectBluetooth asks the device for a socket with it to
     * reach where the driver's writes land.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @After
    public void tearDown() {
        // stop() does nothing on drivers that never linked, so all three can be stopped
        // unconditionally.
        DotArrayBluetoothPrintDriver.getInstance().stop();
        DotArrayUsbPrintDriver.getInstance().stop();
        DotArrayWifiPrintDriver.getInstance().stop();
        ConnStateObservable.getInstance().deleteObservers();
        ConnResultObservable.getInstance().deleteObservers();
    }

    @Test
    public void startOpensScreenNotConnectedAndBackReturnsToMain() {
        // Reset first so the assertion below shows that opening through MainActivity sets mode to
        // 2.
        RTApplication.mode = 0;
        DotArraySettingActivity screen = openScreen();
        assertEquals(2, RTApplication.mode);
        assertEquals(text(R.string.not_connected), state(screen));
        assertVisibleRow(screen, R.id.ll_dot_array_setting_connect_spinner_bluetooth);

        // Back starts MainActivity with the slide animations instead of only finishing.
        click(screen, R.id.back);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.in_from_right, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.out_to_left, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void connectionModeShowsExactlyOneRow() {
        DotArraySettingActivity screen = openScreen();
        // Each radio button leaves only its own device row visible; the other two are GONE, not
        // merely INVISIBLE.
        click(screen, R.id.rb_dot_array_setting_usb);
        assertVisibleRow(screen, R.id.ll_dot_array_setting_connect_spinner_usb);
        click(screen, R.id.rb_dot_array_setting_wifi);
        assertVisibleRow(screen, R.id.ll_dot_array_setting_connect_spinner_wifi);
        click(screen, R.id.rb_dot_array_setting_bluetooth);
        assertVisibleRow(screen, R.id.ll_dot_array_setting_connect_spinner_bluetooth);
    }

    @Test
    public void bluetoothEnablesRadioListsPairedPrintersAndConnects() throws Exception {
        DotArraySettingActivity screen = openScreen();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // One named device and one without a name, so both label rules of
        // BluetoothDeviceChooseDialog are exercised.
        BluetoothDevice named = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(named).setName("RP80");
        BluetoothDevice unnamed = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(named, unnamed)));

        // With the radio off, tapping the row first asks for it to be enabled; the device list
        // appears only after an OK result.
        click(screen, R.id.ll_dot_array_setting_connect_spinner_bluetooth);
        Intent enable = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);
        idle();

        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The bonded set has no fixed order, so the unnamed device's row is located before the
        // labels are checked.
        int unnamedPosition = list.getAdapter().getItem(0) == unnamed ? 0 : 1;
        assertEquals("66:77:88:99:AA:BB", label(list, unnamedPosition));
        assertEquals("RP80", label(list, 1 - unnamedPosition));
        // After the choice, the row shows the same address label as the list did.
        chooseItem(unnamedPosition);
        assertEquals("66:77:88:99:AA:BB", row(screen, R.id.ll_dot_array_setting_connect_spinner_bluetooth));

        // Connect ends with the success toast, a hidden connecting ProgressDialog and the
        // Bluetooth state label.
        click(screen, R.id.tv_setting_dot_array_connect);
        assertEquals(text(R.string.success_connect), awaitToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text(R.string.bluetooth_connected), state(screen));
    }

    @Test
    public void usbAsksPermissionConnectsOnGrantAndUnplugClearsRow() throws Exception {
        DotArraySettingActivity screen = openScreen();
        // Attached without permission, so connecting has to wait for the permission broadcast.
        UsbDevice device = attachUsbPrinter(false);
        chooseUsbPrinter(screen);
        assertEquals(text(R.string.print_device) + 1, row(screen, R.id.ll_dot_array_setting_connect_spinner_usb));

        // No toast yet: the click only leads to a permission request, not to a connection.
        click(screen, R.id.tv_setting_dot_array_connect);
        assertNull(ShadowToast.getLatestToast());
        // The system's answer to requestPermission.
        screen.sendBroadcast(new Intent("com.hang.usb.action.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        assertEquals(text(R.string.success_connect), awaitToast());
        assertEquals(text(R.string.usb_connected), state(screen));

        // Unplugging the linked device drops the link and empties the USB row.
        screen.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        assertEquals(text(R.string.not_connected), state(screen));
        assertEquals("", row(screen, R.id.ll_dot_array_setting_connect_spinner_usb));
    }

    @Test
    public void wifiConnectsAndSavesAddressForNextScreen() throws Exception {
        // The printer side is a real ServerSocket on a free loopback port; try-with-resources
        // closes it even when an assertion fails.
        try (ServerSocket server = printerServer()) {
            String address = "127.0.0.1:" + server.getLocalPort();
            DotArraySettingActivity screen = openScreen();
            connectWifi(screen, address);
            // The accepted socket is closed at once, since only the link itself is checked.
            server.accept().close();
            assertEquals(text(R.string.success_connect), awaitToast());
            assertEquals(text(R.string.wifi_connected), state(screen));

            // A second screen instance shows the saved address both in the row and in the
            // pre-filled dialog field.
            DotArraySettingActivity next = openScreen();
            assertEquals(address, row(next, R.id.ll_dot_array_setting_connect_spinner_wifi));
            click(next, R.id.ll_dot_array_setting_connect_spinner_wifi);
            assertEquals(address, wifiField().getText().toString());
        }
    }

    @Test
    public void connectWhileLinkedDropsOldLinkThenConnects() throws Exception {
        try (ServerSocket server = printerServer()) {
            DotArraySettingActivity screen = openScreen();
            connectWifi(screen, "127.0.0.1:" + server.getLocalPort());
            // Kept open so its far end can be checked after the relink.
            Socket first = server.accept();
            assertEquals(text(R.string.success_connect), awaitToast());

            // Connect while linked opens the disconnect confirmation; OK drops the old link and
            // connects again.
            click(screen, R.id.tv_setting_dot_array_connect);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Socket second = server.accept();
            assertEquals(text(R.string.success_connect), awaitToast());
            // read() returning -1 within five seconds shows the old socket was closed by the
            // driver rather than left open.
            first.setSoTimeout(5000);
            assertEquals(-1, first.getInputStream().read());
            assertEquals(text(R.string.wifi_connected), state(screen));
            second.close();
        }
    }

    @Test
    public void setSendsChosenPrintColour() throws Exception {
        DotArraySettingActivity screen = openScreen();
        InputStream printer = connectBluetooth(screen);
        click(screen, R.id.ll_dot_array_setting_spinner_choose_print_color);
        assertEquals(text(R.string.choose_print_color), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The second entry is colour byte 01; Set writes Begin's bytes and then SetPrintColor's.
        chooseItem(1);
        click(screen, R.id.tv_setting_dot_array_set);
        assertSent("1B 40 1B 72 01", printer);
        assertEquals(text(R.string.success_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cutterTestSendsChosenCut() throws Exception {
        DotArraySettingActivity screen = openScreen();
        attachUsbPrinter(true);
        chooseUsbPrinter(screen);
        click(screen, R.id.tv_setting_dot_array_connect);
        assertEquals(text(R.string.success_connect), awaitToast());
        // The driver's private connection is read by reflection to reach the shadow's record of
        // outgoing bulk data.
        UsbDeviceConnection connection = ReflectionHelpers.getField(DotArrayUsbPrintDriver.getInstance(), "mConnection");
        InputStream printer = shadowOf(connection).getOutgoingDataStream();

        click(screen, R.id.ll_dot_array_setting_spinner_cutter_test);
        // Entry 0 sends PartialCutPaper's bytes and entry 1 CutPaper's, each after Begin and
        // SetDefaultSetting.
        chooseItem(0);
        click(screen, R.id.tv_setting_dot_array_cutter_test);
        assertSent("1B 40 1B 32 1B 21 00 1D 56 01", printer);
        click(screen, R.id.ll_dot_array_setting_spinner_cutter_test);
        chooseItem(1);
        click(screen, R.id.tv_setting_dot_array_cutter_test);
        assertSent("1B 40 1B 32 1B 21 00 1D 56 00", printer);
    }

    @Test
    public void selfTestBeeperAndCashDrawerSendTheirCommands() throws Exception {
        try (ServerSocket server = printerServer()) {
            DotArraySettingActivity screen = openScreen();
            connectWifi(screen, "127.0.0.1:" + server.getLocalPort());
            // assertSent polls this stream, since Wi-Fi writes arrive from the driver's worker
            // thread.
            InputStream printer = server.accept().getInputStream();
            assertEquals(text(R.string.success_connect), awaitToast());

            click(screen, R.id.tv_dot_array_setting_print_self_test_page);
            assertSent("1B 40 1B 32 1B 21 00 1D 28 41 02 00 00 02", printer);
            click(screen, R.id.tv_dot_array_setting_beeper_test);
            // Beep goes out with 01 03 and the drawer with 00 05 00, each after Begin and
            // SetDefaultSetting.
            assertSent("1B 40 1B 32 1B 21 00 1B 42 01 03", printer);
            click(screen, R.id.tv_dot_array_setting_cash_box_test);
            assertSent("1B 40 1B 32 1B 21 00 1B 70 00 05 00", printer);
        }
    }

    @Test
    public void tipsForNoAdapterEmptyRowsNoCutterModeAndNoLink() {
        DotArraySettingActivity screen = openScreen();
        // Bluetooth support is switched off before the row tap, which then shows only a tip.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertToast(screen, R.id.ll_dot_array_setting_connect_spinner_bluetooth, R.string.device_does_not_support_bluetooth);
        assertToast(screen, R.id.tv_setting_dot_array_connect, R.string.tip_choose_bluetooth_device);
        click(screen, R.id.rb_dot_array_setting_usb);
        assertToast(screen, R.id.tv_setting_dot_array_connect, R.string.tip_choose_usb_device);
        click(screen, R.id.rb_dot_array_setting_wifi);
        assertToast(screen, R.id.tv_setting_dot_array_connect, R.string.tip_choose_wifi_device);

        // The cutter test checks the mode before the link: with no mode it asks for one, and with
        // a mode but no link it asks to connect.
        assertToast(screen, R.id.tv_setting_dot_array_cutter_test, R.string.tip_choose_cutter_mode);
        click(screen, R.id.ll_dot_array_setting_spinner_cutter_test);
        chooseItem(0);
        assertToast(screen, R.id.tv_setting_dot_array_cutter_test, R.string.tip_connect);
        assertToast(screen, R.id.tv_setting_dot_array_set, R.string.tip_connect);
        assertToast(screen, R.id.tv_dot_array_setting_print_self_test_page, R.string.tip_connect);
        assertToast(screen, R.id.tv_dot_array_setting_beeper_test, R.string.tip_connect);
        assertToast(screen, R.id.tv_dot_array_setting_cash_box_test, R.string.tip_connect);
    }

    @Test
    public void refusedWifiAddressFailsAndIsNotSaved() throws Exception {
        // Closing the server frees its port, so a connection to it is refused.
        ServerSocket closed = printerServer();
        closed.close();
        DotArraySettingActivity screen = openScreen();
        connectWifi(screen, "127.0.0.1:" + closed.getLocalPort());
        assertEquals(text(R.string.fail_connect), awaitToast());
        // An address without a port fails as well.
        connectWifi(screen, "127.0.0.1");
        assertEquals(text(R.string.fail_connect), awaitToast());
        assertEquals(text(R.string.not_connected), state(screen));
        // A fresh screen shows an empty Wi-Fi row, so neither failed address was saved.
        assertEquals("", row(openScreen(), R.id.ll_dot_array_setting_connect_spinner_wifi));
    }

    @Test
    public void updatesAreIgnoredWhileModeIsNot2() {
        DotArraySettingActivity screen = openScreen();
        // Changed after opening, so the screen's observers are registered yet must drop both
        // posts.
        RTApplication.mode = 1;
        ConnStateObservable.getInstance().post(text(R.string.wifi_connected));
        ConnResultObservable.getInstance().post(34);
        idle();
        assertEquals(text(R.string.not_connected), state(screen));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unpluggingUsbLeavesBluetoothLinkAlone() throws Exception {
        DotArraySettingActivity screen = openScreen();
        connectBluetooth(screen);
        // A permitted USB device is chosen but never connected; its detach must leave the
        // Bluetooth link alone.
        UsbDevice device = attachUsbPrinter(true);
        chooseUsbPrinter(screen);
        screen.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        assertEquals(text(R.string.bluetooth_connected), state(screen));
    }

    /**
     * Opens the screen as the app does: through MainActivity's entry.
     */
    private static DotArraySettingActivity openScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_main_dot_array_setting).performClick();
        // Built from the intent MainActivity actually started, so any extras it carries reach the
        // screen.
        return Robolectric.buildActivity(DotArraySettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * A paired, named printer with the radio on, chosen and linked. Returns what reaches it.
     */
    private static InputStream connectBluetooth(Activity screen) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device)));
        click(screen, R.id.ll_dot_array_setting_connect_spinner_bluetooth);
        chooseItem(0);
        click(screen, R.id.tv_setting_dot_array_connect);
        assertEquals(text(R.string.success_connect), awaitToast());
        // Asks the device again for a socket on the driver's UUID and returns that socket's output
        // sink, where the test reads the driver's writes.
        return shadowOf(device.createRfcommSocketToServiceRecord(SPP_UUID)).getOutputStreamSink();
    }

    /**
     * Registers with the shadow UsbManager a device with one printer-class interface holding a
     * single bulk OUT endpoint, the shape that DotArrayUsbPrintDriver.connect searches for;
     * permission decides whether connecting has to wait for a grant first.
     */
    private static UsbDevice attachUsbPrinter(boolean permission) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 1);
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "m", "p", "1",
                new UsbConfiguration[]{configuration}, "s", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "s";
                    }
                });
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
        return device;
    }

    /**
     * Picks row 0, which is the attached printer when exactly one device is registered.
     */
    private static void chooseUsbPrinter(Activity screen) {
        click(screen, R.id.rb_dot_array_setting_usb);
        click(screen, R.id.ll_dot_array_setting_connect_spinner_usb);
        chooseItem(0);
    }

    /**
     * Switches to Wi-Fi, types the address into the row's field and presses Connect.
     */
    private static void connectWifi(Activity screen, String address) {
        click(screen, R.id.rb_dot_array_setting_wifi);
        click(screen, R.id.ll_dot_array_setting_connect_spinner_wifi);
        wifiField().setText(address);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the dialog's dismissal and the row update settle before Connect is pressed.
        idle();
        click(screen, R.id.tv_setting_dot_array_connect);
    }

    /**
     * setView puts the EditText in the AlertDialog's custom-view container, where it is the first
     * child.
     */
    private static EditText wifiField() {
        return (EditText) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    /**
     * Port 0 picks a free port, a backlog of 1 serves one pending client, and the five-second
     * accept timeout keeps a missing connection from hanging the test.
     */
    private static ServerSocket printerServer() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        return server;
    }

    /**
     * Asserts that exactly these bytes, in hex, reached the printer since the last look.
     */
    private static void assertSent(String hex, InputStream printer) throws Exception {
        // Example: "1B 40" splits into 2 tokens, so the loop waits until two bytes are available.
        int length = hex.split(" ").length;
        // Up to 500 polls of 10 ms, about five seconds, since writes may arrive from a worker
        // thread.
        for (int i = 0; i < 500 && printer.available() < length; i++) {
            Thread.sleep(10);
        }
        StringBuilder sent = new StringBuilder();
        // Drains everything available, so a later call sees only newer bytes and any extra byte
        // makes the comparison fail.
        for (byte b : printer.readNBytes(printer.available())) {
            // Each byte becomes a space and two upper-case hex digits; the leading space is
            // trimmed below.
            sent.append(String.format(" %02X", b));
        }
        assertEquals(hex, sent.toString().trim());
    }

    private static void assertToast(Activity screen, int viewId, int textId) {
        click(screen, viewId);
        assertEquals(text(textId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the toast that a driver's result leads to, and returns its text.
     */
    private static String awaitToast() throws InterruptedException {
        // Each pass idles the main looper so that results posted from driver threads are delivered
        // and turned into a toast.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Reset so the next awaitToast cannot return this same toast.
        ShadowToast.reset();
        return toast;
    }

    private static void assertVisibleRow(Activity screen, int visibleId) {
        for (int id : new int[]{R.id.ll_dot_array_setting_connect_spinner_bluetooth,
                R.id.ll_dot_array_setting_connect_spinner_usb, R.id.ll_dot_array_setting_connect_spinner_wifi}) {
            assertEquals(id == visibleId ? View.VISIBLE : View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    /**
     * Goes through the list view's item-click listener, the same path BasicListDialog wires, then
     * idles for any follow-up posts.
     */
    private static void chooseItem(int position) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(null, position, position);
        idle();
    }

    private static String label(ListView list, int position) {
        // Asks the adapter for a fresh row view, so the text is what getLabel produced for that
        // position.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including MainThreadObservable posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(Activity screen, int rowId) {
        // Each device row keeps its chosen device label in a child TextView with the id text.
        return ((TextView) screen.findViewById(rowId).findViewById(R.id.text)).getText().toString();
    }

    private static String state(Activity screen) {
        // The tests compare this label with the strings that getConnStateString yields.
        return ((TextView) screen.findViewById(R.id.connect_state)).getText().toString();
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
