/*
 * Settings and test screen for a dot-array printer. A radio group picks Bluetooth, USB or Wi-Fi,
 * and only the picker row for that mode is shown; the chosen device is kept in a field and in the
 * picker's label. The connect button starts the matching driver singleton, and the outcome arrives
 * later through ConnStateObservable and ConnResultObservable, which this activity observes from
 * onCreate until onDestroy. The color, cutter, self-test, beeper and cash-box actions choose their
 * driver from RTApplication.getConnState(), not from currentMode. Each of them calls Begin on that
 * driver, and all but the color action also call SetDefaultSetting before sending their command.
 * After a successful Wi-Fi connection the address is saved to the "setting" preferences, and it is
 * restored into the Wi-Fi label on the next create.
 */
package com.calnedor.hang.rtprinterfor76.setting;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnedor.hang.rtprinterfor76.R;
import com.calnedor.hang.rtprinterfor76.dialog.BasicListDialog;
import com.calnedor.hang.rtprinterfor76.dialog.BluetoothDeviceChooseDialog;
import com.calnedor.hang.rtprinterfor76.dialog.CustomProcessDialog;
import com.calnedor.hang.rtprinterfor76.dialog.DisconnectDialog;
import com.calnedor.hang.rtprinterfor76.dialog.UsbDeviceChooseDialog;
import com.calnedor.hang.rtprinterfor76.dialog.WifiDeviceChooseDialog;
import com.calnedor.hang.rtprinterfor76.driver.DotArrayBluetoothPrintDriver;
import com.calnedor.hang.rtprinterfor76.driver.DotArrayUsbPrintDriver;
import com.calnedor.hang.rtprinterfor76.driver.DotArrayWifiPrintDriver;
import com.calnedor.hang.rtprinterfor76.interfaces.CustomDialogInterface;
import com.calnedor.hang.rtprinterfor76.main.MainActivity;
import com.calnedor.hang.rtprinterfor76.main.RTApplication;
import com.calnedor.hang.rtprinterfor76.observable.ConnResultObservable;
import com.calnedor.hang.rtprinterfor76.observable.ConnStateObservable;
import com.calnedor.hang.rtprinterfor76.receiver.UsbDeviceReceiver;
import com.calnedor.hang.rtprinterfor76.utils.LogUtils;
import com.calnedor.hang.rtprinterfor76.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer so that update() receives the connection state texts and connection result codes posted
 * by the two shared observables.
 */
public class DotArraySettingActivity extends FragmentActivity implements Observer {

    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult acts only on this
     * code.
     */
    private static final int REQUEST_ENABLE_BT = 0xf0;
    /**
     * Preference key under which the last Wi-Fi address that connected is stored; initSetting
     * reads it and update() writes it.
     */
    private final String SP_KEY_HS_WIFI_ADDRESS = "dotArrayWifiAddress";

    private final String TAG = getClass().getSimpleName();
    /**
     * Values for currentMode. notifyModeChanged runs only when the radio selection changes, so
     * until then the visibility of the picker rows is whatever the layout sets.
     */
    private static final int BLUETOOTH_MODE = 1;
    private static final int USB_MODE = 2;
    private static final int WIFI_MODE = 3;

    private Context mContext;
    private SharedPreferences sp;
    /**
     * Picks which picker connect() reads. It is independent of the live connection state that the
     * test actions switch on.
     */
    private int currentMode = BLUETOOTH_MODE;

    private LinearLayout back;
    private TextView tvConnectState;

    private LinearLayout llConnectSpinnerBluetooth,
            llConnectSpinnerUSB,
            llConnectSpinnerWifi,
            llSpinnerPrintColor,
            llSpinnerCutterTest;

    private RadioGroup rgConnectMode;

    private TextView tvConnectSpinnerBluetooth,
            tvConnectSpinnerUSB,
            tvConnectSpinnerWifi,
            tvSpinnerPrintColor,
            tvSpinnerCutterTest;

    /**
     * UsbDevice
     */
    private UsbManager mUsbManager;
    /**
     * Set by the USB chooser and cleared to null when the receiver reports a detach.
     */
    private UsbDevice mUsbDevice;
    private UsbDeviceReceiver mUsbReceiver;
    private IntentFilter usbIntentFilter;
    /**
     * Guards registration so the receiver is registered once and unregistered in onDestroy only if
     * it was registered.
     */
    private boolean mUsbRegistered = false;


    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice mBluetoothDevice;

    /**
     * One progress dialog, created on first use and reused; update() dismisses it when any
     * connection result arrives.
     */
    private CustomProcessDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_dot_array);
        LogUtils.v(TAG, "onCreate");
        mContext = this;
        // Both observables are shared instances, so these registrations are undone in onDestroy.
        ConnStateObservable.getInstance().addObserver(this);
        ConnResultObservable.getInstance().addObserver(this);
        RTApplication.addActivity(this);
        // initView must run first, because setListener and initSetting use the views it looks up.
        initView();
        setListener();
        initSetting();
    }

    private void initView() {

        back = (LinearLayout) findViewById(R.id.back);
        tvConnectState = (TextView) findViewById(R.id.connect_state);

        llConnectSpinnerBluetooth = (LinearLayout) findViewById(R.id.ll_dot_array_setting_connect_spinner_bluetooth);
        llConnectSpinnerUSB = (LinearLayout) findViewById(R.id.ll_dot_array_setting_connect_spinner_usb);
        llConnectSpinnerWifi = (LinearLayout) findViewById(R.id.ll_dot_array_setting_connect_spinner_wifi);
        llSpinnerPrintColor = (LinearLayout) findViewById(R.id.ll_dot_array_setting_spinner_choose_print_color);
        llSpinnerCutterTest = (LinearLayout) findViewById(R.id.ll_dot_array_setting_spinner_cutter_test);

        // Every picker row contains its own child with id text, so each lookup is scoped to its
        // row instead of the whole layout.
        tvConnectSpinnerBluetooth = (TextView) llConnectSpinnerBluetooth.findViewById(R.id.text);
        tvConnectSpinnerUSB = (TextView) llConnectSpinnerUSB.findViewById(R.id.text);
        tvConnectSpinnerWifi = (TextView) llConnectSpinnerWifi.findViewById(R.id.text);
        tvSpinnerPrintColor = (TextView) llSpinnerPrintColor.findViewById(R.id.text);
        tvSpinnerCutterTest = (TextView) llSpinnerCutterTest.findViewById(R.id.text);

        tvConnectSpinnerBluetooth.setHint(R.string.choose_bluetooth_device);
        tvConnectSpinnerUSB.setHint(R.string.choose_usb_device);
        tvConnectSpinnerWifi.setHint(R.string.choose_wifi_device);
        tvSpinnerCutterTest.setHint(R.string.choose_cutter_mode);

        rgConnectMode = (RadioGroup) findViewById(R.id.rg_dot_array_setting_connect_mode);

    }

    private void initSetting() {
        sp = getSharedPreferences("setting", MODE_PRIVATE);
        // Restores the saved Wi-Fi address. The default is empty, so with nothing saved connect()
        // shows the choose-device tip.
        tvConnectSpinnerWifi.setText(sp.getString(SP_KEY_HS_WIFI_ADDRESS, ""));

        // The color label starts as black, which setPrintColor maps to byte 0x00.
        tvSpinnerPrintColor.setText(R.string.black);

    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rgConnectMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the id of the radio button just selected. Each mode case stores the
                // mode and then updates the visible picker.
                switch (checkedId) {
                    case R.id.rb_dot_array_setting_bluetooth:
                        currentMode = BLUETOOTH_MODE;
                        notifyModeChanged();
                        break;
                    case R.id.rb_dot_array_setting_usb:
                        currentMode = USB_MODE;
                        notifyModeChanged();
                        break;
                    case R.id.rb_dot_array_setting_wifi:
                        currentMode = WIFI_MODE;
                        notifyModeChanged();
                        break;
                    default:
                        break;
                }
            }
        });

        llConnectSpinnerBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is fetched again on each click. A null adapter means the device has
                // no Bluetooth.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Ensures Bluetooth is available on the device and it is enabled.
                if (mBluetoothAdapter == null) {
                    ToastUtil.show(mContext, R.string.device_does_not_support_bluetooth);
                }
                // If BT is not on, request that it be enabled.
                else if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The answer comes back in onActivityResult, which opens the device chooser
                    // only when the user enabled Bluetooth.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
                // Otherwise, let the user choose a device
                else {
                    showBluetoothDeviceChooseDialog();
                }
            }
        });

        llConnectSpinnerUSB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUSBDeviceChooseDialog();
            }
        });

        llConnectSpinnerWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWifiDeviceChooseDialog();
            }
        });

        llSpinnerPrintColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrintColorChooseDialog();
            }
        });

        llSpinnerCutterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCutterModeChooseDialog();
            }
        });
    }

    private void notifyModeChanged() {
        switch (currentMode) {
            case BLUETOOTH_MODE:
                llConnectSpinnerBluetooth.setVisibility(View.VISIBLE);
                llConnectSpinnerUSB.setVisibility(View.GONE);
                llConnectSpinnerWifi.setVisibility(View.GONE);
                break;
            case USB_MODE:
                llConnectSpinnerBluetooth.setVisibility(View.GONE);
                llConnectSpinnerUSB.setVisibility(View.VISIBLE);
                llConnectSpinnerWifi.setVisibility(View.GONE);
                break;
            case WIFI_MODE:
                llConnectSpinnerBluetooth.setVisibility(View.GONE);
                llConnectSpinnerUSB.setVisibility(View.GONE);
                llConnectSpinnerWifi.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showBluetoothDeviceChooseDialog() {
        BluetoothDeviceChooseDialog bluetoothDeviceChooseDialog = new BluetoothDeviceChooseDialog();
        bluetoothDeviceChooseDialog.setOnDeviceItemClickListener(new BluetoothDeviceChooseDialog.onDeviceItemClickListener() {
            @Override
            public void onDeviceItemClick(BluetoothDevice device) {
                // A device with an empty name is shown by its address, so the label is never left
                // empty after a pick; connect() treats an empty label as "no device chosen".
                if (TextUtils.isEmpty(device.getName())) {
                    tvConnectSpinnerBluetooth.setText(device.getAddress());
                } else {
                    tvConnectSpinnerBluetooth.setText(device.getName());
                }
                mBluetoothDevice = device;
            }
        });
        bluetoothDeviceChooseDialog.show(getFragmentManager(), null);
    }

    private void showUSBDeviceChooseDialog() {

        // The receiver is registered the first time the USB chooser opens. This happens before any
        // USB device can be picked, so it is in place for the permission reply and for detach
        // events.
        if (!mUsbRegistered) {
            /**
             * 监听USB设备插拔
             */
            registerUsbReceiver();
            mUsbRegistered = true;
        }

        final UsbDeviceChooseDialog usbDeviceChooseDialog = new UsbDeviceChooseDialog();
        usbDeviceChooseDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is built from the list position, not the device: position 0 gives the
                // print_device text followed by 1.
                mUsbDevice = (UsbDevice) parent.getAdapter().getItem(position);
                tvConnectSpinnerUSB.setText(getString(R.string.print_device) + (position + 1));
                usbDeviceChooseDialog.dismiss();
            }
        });
        usbDeviceChooseDialog.show(getFragmentManager(), null);
    }

    private void registerUsbReceiver() {

        if (mUsbReceiver == null) {
            mUsbReceiver = new UsbDeviceReceiver(new UsbDeviceReceiver.CallBack() {
                @Override
                public void onPermissionGranted(UsbDevice usbDevice) {
                    // Continues the connection that connect() began with a permission request:
                    // once access is granted it shows progress and connects to the granted device.
                    showProgressDialog();
                    connectUsb(usbDevice);
                }

                @Override
                public void onDeviceAttached(UsbDevice usbDevice) {

                }

                @Override
                public void onDeviceDetached(UsbDevice usbDevice) {
                    // On detach the USB driver is stopped and the selection cleared. With an empty
                    // label, connect() asks the user to choose a device again.
                    DotArrayUsbPrintDriver.getInstance().stop();
                    mUsbDevice = null;
                    tvConnectSpinnerUSB.setText(null);
                }
            });

        }

        // The filter covers detach and the custom permission action. That action string must stay
        // identical to the one in the PendingIntent built in connect(), or permission replies
        // never reach the receiver.
        if (usbIntentFilter == null) {
            usbIntentFilter = new IntentFilter();
            usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            usbIntentFilter.addAction("com.hang.usb.action.USB_PERMISSION");
        }
        registerReceiver(mUsbReceiver, usbIntentFilter);
        mUsbRegistered = true;
    }

    private void showWifiDeviceChooseDialog() {
        WifiDeviceChooseDialog wifiDeviceChooseDialog = new WifiDeviceChooseDialog();
        Bundle args = new Bundle();
        // Passes the current label so the dialog can start from it. connectWifi later expects that
        // text in host:port form.
        args.putString("address", tvConnectSpinnerWifi.getText().toString());
        wifiDeviceChooseDialog.setArguments(args);
        wifiDeviceChooseDialog.setOnClickListener(new CustomDialogInterface.onPositiveClickListener() {
            @Override
            public void onDialogPositiveClick(String text) {
                // The entered text only becomes the label here; it is saved to preferences only
                // after a successful Wi-Fi connection.
                tvConnectSpinnerWifi.setText(text);
            }
        });
        wifiDeviceChooseDialog.show(getFragmentManager(), null);
    }

    private void showPrintColorChooseDialog() {
        final BasicListDialog printColorChooseDialog = new BasicListDialog();
        // Shown as a list in the order black, red; the picked string itself becomes the label.
        ArrayList<String> contentList = new ArrayList<>();
        contentList.add(getString(R.string.black));
        contentList.add(getString(R.string.red));

        Bundle args = new Bundle();
        args.putString("title", getString(R.string.choose_print_color));
        args.putStringArrayList("list", contentList);
        printColorChooseDialog.setArguments(args);
        printColorChooseDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label keeps the chosen display string, and setPrintColor compares it with
                // the black resource string to derive the color byte.
                tvSpinnerPrintColor.setText(parent.getAdapter().getItem(position).toString());
                printColorChooseDialog.dismiss();
            }
        });
        printColorChooseDialog.show(getFragmentManager(), null);
    }

    private void showCutterModeChooseDialog() {
        final BasicListDialog cutterModeChooseDialog = new BasicListDialog();
        ArrayList<String> contentList = new ArrayList<>();
        contentList.add(getString(R.string.half_cut));
        contentList.add(getString(R.string.cut_all));

        Bundle args = new Bundle();
        args.putString("title", getString(R.string.choose_cutter_mode));
        args.putStringArrayList("list", contentList);
        cutterModeChooseDialog.setArguments(args);
        cutterModeChooseDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cutterTest compares this label with the half_cut string to choose partial or
                // full cut.
                tvSpinnerCutterTest.setText(parent.getAdapter().getItem(position).toString());
                cutterModeChooseDialog.dismiss();
            }
        });
        cutterModeChooseDialog.show(getFragmentManager(), null);
    }

    /**
     * Dispatches the action buttons by view id.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_setting_dot_array_connect:
                // Any state other than 16 counts as an existing link. The user is asked to
                // confirm, and then the current driver is stopped before connecting in the
                // selected mode.
                if (RTApplication.getConnState() != 16) {
                    DisconnectDialog disconnectDialog = new DisconnectDialog();
                    disconnectDialog.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            disconnect();
                            connect();
                        }
                    });
                    disconnectDialog.show(getFragmentManager(), null);
                } else {
                    connect();
                }
                break;
            case R.id.tv_setting_dot_array_set:
                // State 16 is treated as not connected, so the color is only sent over a live
                // link.
                if (RTApplication.getConnState() == 16) {
                    ToastUtil.show(mContext, R.string.tip_connect);
                } else {
                    setPrintColor();
                }
                break;
            case R.id.tv_setting_dot_array_cutter_test:
                // Only checks that a cutter mode was picked; cutterTest itself shows the connect
                // tip for state 16.
                if (TextUtils.isEmpty(tvSpinnerCutterTest.getText().toString())) {
                    ToastUtil.show(mContext, R.string.tip_choose_cutter_mode);
                } else {
                    cutterTest();
                }
                break;
            case R.id.tv_dot_array_setting_print_self_test_page:
                printSelfTestPage();
                break;
            case R.id.tv_dot_array_setting_beeper_test:
                beeperTest();
                break;
            case R.id.tv_dot_array_setting_cash_box_test:
                cashBoxTest();
                break;
            default:
                break;
        }
    }

    private void disconnect() {

        // The connection state selects which driver to stop. Any other value, including 16, stops
        // nothing.
        switch (RTApplication.getConnState()) {

            case 17:
                DotArrayBluetoothPrintDriver.getInstance().stop();
                break;
            case 18:
                DotArrayUsbPrintDriver.getInstance().stop();
                break;
            case 19:
                DotArrayWifiPrintDriver.getInstance().stop();
                break;
        }
    }

    private void connect() {
        switch (currentMode) {
            case BLUETOOTH_MODE:
                // Each mode treats an empty picker label as "nothing chosen" and shows a tip
                // instead of connecting.
                if (TextUtils.isEmpty(tvConnectSpinnerBluetooth.getText().toString())) {
                    ToastUtil.show(mContext, R.string.tip_choose_bluetooth_device);
                } else {
                    showProgressDialog();
                    connectBluetooth();
                }
                break;
            case USB_MODE:
                if (TextUtils.isEmpty(tvConnectSpinnerUSB.getText().toString())) {
                    ToastUtil.show(mContext, R.string.tip_choose_usb_device);
                } else {

                    if (mUsbManager == null) {
                        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
                    }

                    // With permission already held the connection starts at once. Otherwise the
                    // system prompt's reply is broadcast to the receiver, whose
                    // onPermissionGranted performs the same progress-and-connect steps.
                    if (mUsbManager.hasPermission(mUsbDevice)) {
                        showProgressDialog();
                        connectUsb(mUsbDevice);
                    } else {
                        // Request code 0 and flags 0; the intent carries the action string the
                        // receiver's filter matches.
                        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent("com.hang.usb.action.USB_PERMISSION"), 0);
                        mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
                    }
                }
                break;
            case WIFI_MODE:
                if (TextUtils.isEmpty(tvConnectSpinnerWifi.getText().toString())) {
                    ToastUtil.show(mContext, R.string.tip_choose_wifi_device);
                } else {
                    showProgressDialog();
                    connectWifi();
                }
                break;
            default:
                break;
        }
    }

    private void connectBluetooth() {
        // The Bluetooth driver is started before connect is called on it.
        DotArrayBluetoothPrintDriver dotArrayBluetoothPrintDriver = DotArrayBluetoothPrintDriver.getInstance();
        dotArrayBluetoothPrintDriver.start();
        dotArrayBluetoothPrintDriver.connect(mBluetoothDevice);
    }

    private void connectUsb(UsbDevice usbDevice) {
        DotArrayUsbPrintDriver dotArrayUsbPrintDriver = DotArrayUsbPrintDriver.getInstance();
        dotArrayUsbPrintDriver.connect(usbDevice);
    }

    private void connectWifi() {
        // The socket is opened on a new thread because Android does not allow network I/O on the
        // main thread; the result is reported later through ConnResultObservable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DotArrayWifiPrintDriver dotArrayWifiPrintDriver = DotArrayWifiPrintDriver.getInstance();
                // Splits on colon: "printer:9100" gives host "printer" and port 9100.
                String address[] = tvConnectSpinnerWifi.getText().toString().trim().split(":");
                try {
                    // With no colon, index 1 throws ArrayIndexOutOfBoundsException; "printer:abc"
                    // makes Integer.valueOf throw NumberFormatException, which is an
                    // IllegalArgumentException.
                    dotArrayWifiPrintDriver.WIFISocket(address[0], Integer.valueOf(address[1]));
                } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                    // No port, or no valid one, fails like a refused link.
                    ConnResultObservable.getInstance().post(33);
                }
            }
        }).start();
    }

    private void setPrintColor() {
        // Compares the label with the black string: black gives 0x00 and any other text, such as
        // red, gives 0x01.
        byte printColor = tvSpinnerPrintColor.getText().equals(getString(R.string.black)) ? (byte) 0x00 : (byte) 0x01;
        // Sends to the driver of the live link; onClick has already turned state 16 away.
        switch (RTApplication.getConnState()) {
            case 17:
                DotArrayBluetoothPrintDriver dotArrayBluetoothPrintDriver = DotArrayBluetoothPrintDriver.getInstance();
                dotArrayBluetoothPrintDriver.Begin();
                dotArrayBluetoothPrintDriver.SetPrintColor(printColor);
                break;
            case 18:
                DotArrayUsbPrintDriver dotArrayUsbPrintDriver = DotArrayUsbPrintDriver.getInstance();
                dotArrayUsbPrintDriver.Begin();
                dotArrayUsbPrintDriver.SetPrintColor(printColor);
                break;
            case 19:
                DotArrayWifiPrintDriver dotArrayWifiPrintDriver = DotArrayWifiPrintDriver.getInstance();
                dotArrayWifiPrintDriver.Begin();
                dotArrayWifiPrintDriver.SetPrintColor(printColor);
                break;
        }

        // The toast follows the switch for any connection state.
        ToastUtil.show(mContext, R.string.success_set);
    }

    private void cutterTest() {
        switch (RTApplication.getConnState()) {
            case 16:
                ToastUtil.show(mContext, R.string.tip_connect);
                break;
            case 17:
                DotArrayBluetoothPrintDriver dotArrayBluetoothPrintDriver = DotArrayBluetoothPrintDriver.getInstance();
                dotArrayBluetoothPrintDriver.Begin();
                dotArrayBluetoothPrintDriver.SetDefaultSetting();
                // Same half/full choice as in the other branches, sent to the Bluetooth driver.
                if (tvSpinnerCutterTest.getText().equals(getString(R.string.half_cut))) {
                    dotArrayBluetoothPrintDriver.PartialCutPaper();
                } else {
                    dotArrayBluetoothPrintDriver.CutPaper();
                }
                break;
            case 18:
                DotArrayUsbPrintDriver dotArrayUsbPrintDriver = DotArrayUsbPrintDriver.getInstance();
                dotArrayUsbPrintDriver.Begin();
                dotArrayUsbPrintDriver.SetDefaultSetting();
                if (tvSpinnerCutterTest.getText().equals(getString(R.string.half_cut))) {
                    dotArrayUsbPrintDriver.PartialCutPaper();
                } else {
                    dotArrayUsbPrintDriver.CutPaper();
                }
                break;
            case 19:
                DotArrayWifiPrintDriver dotArrayWifiPrintDriver = DotArrayWifiPrintDriver.getInstance();
                dotArrayWifiPrintDriver.Begin();
                dotArrayWifiPrintDriver.SetDefaultSetting();
                if (tvSpinnerCutterTest.getText().equals(getString(R.string.half_cut))) {
                    LogUtils.v(TAG, "PartialCutPaper");
                    dotArrayWifiPrintDriver.PartialCutPaper();
                } else {
                    LogUtils.v(TAG, "CutPaper");
                    dotArrayWifiPrintDriver.CutPaper();
                }
                break;
        }
    }

    /**
     * Same pattern as cutterTest: state 16 shows the connect tip, and states 17, 18 and 19 send
     * Begin, SetDefaultSetting and the self-test print to the matching driver.
     */
    private void printSelfTestPage() {
        switch (RTApplication.getConnState()) {
            case 16:
                ToastUtil.show(mContext, R.string.tip_connect);
                break;
            case 17:
                DotArrayBluetoothPrintDriver dotArrayBluetoothPrintDriver = DotArrayBluetoothPrintDriver.getInstance();
                dotArrayBluetoothPrintDriver.Begin();
                dotArrayBluetoothPrintDriver.SetDefaultSetting();
                dotArrayBluetoothPrintDriver.SelftestPrint();
                break;
            case 18:
                DotArrayUsbPrintDriver dotArrayUsbPrintDriver = DotArrayUsbPrintDriver.getInstance();
                dotArrayUsbPrintDriver.Begin();
                dotArrayUsbPrintDriver.SetDefaultSetting();
                dotArrayUsbPrintDriver.SelftestPrint();
                break;
            case 19:
                DotArrayWifiPrintDriver dotArrayWifiPrintDriver = DotArrayWifiPrintDriver.getInstance();
                dotArrayWifiPrintDriver.Begin();
                dotArrayWifiPrintDriver.SetDefaultSetting();
                dotArrayWifiPrintDriver.SelftestPrint();
                break;
        }
    }

    /**
     * Sends the same Beep bytes to whichever driver matches the live state.
     */
    private void beeperTest() {
        switch (RTApplication.getConnState()) {
            case 16:
                ToastUtil.show(mContext, R.string.tip_connect);
                break;
            case 17:
                DotArrayBluetoothPrintDriver dotArrayBluetoothPrintDriver = DotArrayBluetoothPrintDriver.getInstance();
                dotArrayBluetoothPrintDriver.Begin();
                dotArrayBluetoothPrintDriver.SetDefaultSetting();
                dotArrayBluetoothPrintDriver.Beep((byte) 1, (byte) 3);
                break;
            case 18:
                DotArrayUsbPrintDriver dotArrayUsbPrintDriver = DotArrayUsbPrintDriver.getInstance();
                dotArrayUsbPrintDriver.Begin();
                dotArrayUsbPrintDriver.SetDefaultSetting();
                dotArrayUsbPrintDriver.Beep((byte) 1, (byte) 3);
                break;
            case 19:
                DotArrayWifiPrintDriver dotArrayWifiPrintDriver = DotArrayWifiPrintDriver.getInstance();
                dotArrayWifiPrintDriver.Begin();
                dotArrayWifiPrintDriver.SetDefaultSetting();
                dotArrayWifiPrintDriver.Beep((byte) 1, (byte) 3);
                break;
        }
    }

    /**
     * Sends the same OpenDrawer bytes to whichever driver matches the live state.
     */
    private void cashBoxTest() {
        switch (RTApplication.getConnState()) {
            case 16:
                ToastUtil.show(mContext, R.string.tip_connect);
                break;
            case 17:
                DotArrayBluetoothPrintDriver dotArrayBluetoothPrintDriver = DotArrayBluetoothPrintDriver.getInstance();
                dotArrayBluetoothPrintDriver.Begin();
                dotArrayBluetoothPrintDriver.SetDefaultSetting();
                dotArrayBluetoothPrintDriver.OpenDrawer((byte) 0x00, (byte) 5, (byte) 0);
                break;
            case 18:
                DotArrayUsbPrintDriver dotArrayUsbPrintDriver = DotArrayUsbPrintDriver.getInstance();
                dotArrayUsbPrintDriver.Begin();
                dotArrayUsbPrintDriver.SetDefaultSetting();
                dotArrayUsbPrintDriver.OpenDrawer((byte) 0x00, (byte) 5, (byte) 0);
                break;
            case 19:
                DotArrayWifiPrintDriver dotArrayWifiPrintDriver = DotArrayWifiPrintDriver.getInstance();
                dotArrayWifiPrintDriver.Begin();
                dotArrayWifiPrintDriver.SetDefaultSetting();
                dotArrayWifiPrintDriver.OpenDrawer((byte) 0x00, (byte) 5, (byte) 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled. If the user declines, nothing opens and
        // the user must tap the picker again.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                showBluetoothDeviceChooseDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the state label on each resume, because update() changes it only while
        // RTApplication.mode equals 2.
        tvConnectState.setText(RTApplication.getConnStateString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        // Removes this activity from the shared observables so they stop calling update() on it
        // after it is destroyed.
        ConnStateObservable.getInstance().deleteObserver(this);
        ConnResultObservable.getInstance().deleteObserver(this);
        // Unregistering a receiver that was never registered throws IllegalArgumentException on
        // Android, hence the flag check.
        if (mUsbRegistered) {
            unregisterReceiver(mUsbReceiver);
            mUsbRegistered = false;
        }
        RTApplication.removeActivity(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // All notifications are ignored unless RTApplication.mode equals 2.
        if (RTApplication.mode == 2) {
            if (observable == ConnStateObservable.getInstance()) {
                // ConnStateObservable delivers a CharSequence to display; ConnResultObservable
                // delivers an Integer code.
                tvConnectState.setText((CharSequence) data);
            } else if (observable == ConnResultObservable.getInstance()) {
                // Any result code closes the progress dialog first, so a failure does not leave it
                // showing.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // 33 shows the connect-failed toast and 34 the connect-succeeded toast;
                // connectWifi also posts 33 when the address cannot be parsed.
                switch ((Integer) data) {
                    case 33:
                        ToastUtil.show(mContext, getString(R.string.fail_connect));
                        break;
                    case 34:
                        ToastUtil.show(mContext, getString(R.string.success_connect));
                        // The address is saved only when the live state is 19, the state the Wi-Fi
                        // branches use, so the next onCreate pre-fills the last address that
                        // connected.
                        if (RTApplication.getConnState() == 19) {
                            sp.edit().putString(SP_KEY_HS_WIFI_ADDRESS,
                                    tvConnectSpinnerWifi.getText().toString()).apply();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void showProgressDialog() {
        // Reusing one dialog instance lets update() reach it later through mDialog to dismiss it.
        if (mDialog == null) {
            mDialog = new CustomProcessDialog();
        }
        mDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity with a slide animation; super.onBackPressed is not called.
        Intent intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }
}
