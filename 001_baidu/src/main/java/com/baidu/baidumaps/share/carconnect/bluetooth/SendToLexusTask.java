/*
 * Shows a place and sends it over Bluetooth to a paired device. onStart either reports a disabled
 * adapter or calls findCachedDevice, which puts the last confirmed address first and walks the
 * devices through connectTo; each attempt builds a BluetoothController on a new thread after 800
 * ms. The controller posts codes to the main-thread handler, which drives the state field: a sent
 * handshake arms a 2.5 s timeout, a timeout or failure retries the device once and then moves on,
 * and a confirmation marks the link connected and saves the address. Only then does Send queue the
 * place and show the outcome in a dialog.
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.navisdk.R;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.List;
import java.util.Set;

/**
 * 通过蓝牙发送POI到车载导航仪
 *
 * @see BluetoothController
 */
public class SendToLexusTask extends BaseGPSOffTask implements
        View.OnClickListener {

    private Button sendButton = null;
    private Button backButton = null;
    private TextView poiNameView = null;
    private TextView poiAddressView = null;
    private TextView stateOneView = null;
    private TextView stateTwoView = null;
    private EditText illustrationEdit = null;

    private ProgressDialog connectDialog = null;
    private ProgressDialog sendDialog = null;

    private ShareMessage poiInfo = null;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept so cancelSend can remove the delayed send before it runs.
     */
    private Runnable connectRunnable; // 发送Runnable
    /**
     * Set while a controller creation is waiting; disconnectController removes it so no controller
     * appears after the screen stops.
     */
    private Runnable pendingConnect; // 延迟创建控制器的Runnable
    private List<BluetoothDevice> devices; // 配对的蓝牙设备
    /**
     * Index of the next device tryNextDevice will take; retryDevice reuses deviceIndex - 1, the
     * device just tried.
     */
    private int deviceIndex; // 当前蓝牙设备索引

    private BluetoothController controller; // 蓝牙连接控制器
    // 每个蓝牙设备默认注册监听的次数
    private static final int DEFAULT_RECONNECT_COUNT = 1;
    /**
     * Reset to 0 for each new device; with DEFAULT_RECONNECT_COUNT at 1, each device gets at most
     * two attempts.
     */
    private int retryCount; // 当前蓝牙设备重新注册监听的次数

    /**
     * The initial 100 matches none of the named states, so the send button ignores clicks until a
     * check has run.
     */
    private int state = 100; // 状态
    private static final int STATE_BT_DISABLED = 101; // 蓝牙未打开
    private static final int STATE_BT_DISCONNECTED = 102; // 蓝牙连接已断开
    private static final int STATE_BT_CONNECTING = 103; // 尝试设定蓝牙监听
    private static final int STATE_BT_WAITTING = 104; // 设定蓝牙监听成功、尝试建立连接
    private static final int STATE_BT_CONNECTED = 105; // 蓝牙连接上

    private static final int TIME_SEND_TIMEOUT = 2500; // 监听ack

    private boolean launched;

    /**
     * Created with the activity on the UI thread, so codes posted from the controller, reader and
     * sender threads are handled where the views may be touched.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    tryNextDevice();
                    break;
                case 201: // 蓝牙已连接
                    setState(STATE_BT_CONNECTING);
                    break;
                case 202: { // 注册监听已发送
                    setState(STATE_BT_WAITTING);
                    // 2.5秒内没接收到确认表示注册监听失败
                    handler.removeMessages(203);
                    Message timeout = obtainMessage(203);
                    handler.sendMessageDelayed(timeout, TIME_SEND_TIMEOUT);
                }
                break;
                case 203: // 确认超时
                case 205: // 连接失败或确认不匹配
                    // Example: the first failure sees retryCount 0 and retries the same device;
                    // the second sees 1 and moves on. Both paths connect only while state is
                    // WAITTING, so codes arriving after 204 start nothing.
                    if (retryCount < DEFAULT_RECONNECT_COUNT) {
                        retryDevice(); // 重新监听蓝牙设备发过来的数据
                    } else {
                        tryNextDevice(); // 开始下一个设备尝试监听
                    }
                    break;
                case 204: { // 确认成功
                    BtLogger.info("confirm ok. stop");
                    setState(STATE_BT_CONNECTED);
                    stateOneView.setText("手机已与导航仪建立蓝牙连接");
                    stateTwoView.setText("");
                    sendButton.setText("发送");
                    dismissConnecting();
                    // The address set by notifyConfirmed is saved so findCachedDevice tries this
                    // device first next time.
                    String newMac = msg.obj.toString();
                    SharedPreferences pref = getPreferences(MODE_PRIVATE);
                    BluetoothUtils.saveMac(pref, newMac);
                    break;
                }
                case 206: { // 所有设备都已尝试
                    BtLogger.info("tried all bluetooth devices. stop");
                    setState(STATE_BT_DISCONNECTED);
                    stateOneView.setText("手机尚未与导航仪建立蓝牙连接");
                    stateTwoView.setText("");
                    sendButton.setText("开启蓝牙并创建连接");
                    dismissConnecting();
                }
                break;
                case 207: // POI发送成功
                    illustrationEdit.setText("");
                    showSendSuccess();
                    break;
                case 208: // POI发送失败
                    // DISCONNECTED makes the next tap on the send button open Bluetooth settings.
                    setState(STATE_BT_DISCONNECTED);
                    showSendFailure();
                    break;
                case 209: // 蓝牙未打开或连接出错
                    setState(STATE_BT_DISABLED);
                    stateOneView.setText("手机尚未与导航仪建立蓝牙连接");
                    stateTwoView.setText("");
                    sendButton.setText("开启蓝牙并创建连接");
                    // retryCount is 0 when onStart posted this code for a disabled adapter, so the
                    // status dialog closes; after a retry the dialog stays open until 204 or 206.
                    if (retryCount == 0) {
                        dismissConnecting();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdk_layout_cruise_menu_port);

        Intent startIntent = getIntent();
        if (null == startIntent) {
            goBack();
            return;
        }

        Bundle poibundle = startIntent
                .getBundleExtra("com.baidu.BaiduMap.POI_BUNDLE");
        if (null == poibundle) {
            goBack();
            return;
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter nothing can be sent, so the screen closes as it does when the extras
        // are missing.
        if (bluetoothAdapter == null) {
            goBack();
            return;
        }

        loadPoi(poibundle);
        initViews();
    }

    private void loadPoi(Bundle poibundle) {
        poiInfo = new ShareMessage();
        poiInfo.setPlaceName(poibundle.getString("poi_name"));
        poiInfo.setPlaceAddress(poibundle.getString("poi_addr"));
        poiInfo.setPlacePhone(poibundle.getString("tel"));

        // 坐标转换
        int longitudeValue = poibundle.getInt("poiX");
        int latitudeValue = poibundle.getInt("poiY");
        Point point = new Point(longitudeValue, latitudeValue);
        Bundle bundle = AppTools.CoordinateConvert(point);

        Double longitude = bundle.getDouble("x") * 921600;
        Double latitude = bundle.getDouble("y") * 921600;
        String longitudeStr = String.valueOf(longitude.longValue());
        String latitudeStr = String.valueOf(latitude.longValue());
        String longitudeCoded = CoordinateEncoder.encode(Long
                .parseLong(longitudeStr));
        String latitudeCoded = CoordinateEncoder.encode(Long
                .parseLong(latitudeStr));

        poiInfo.setLongitude(longitudeCoded);
        poiInfo.setLatitude(latitudeCoded);
        poiInfo.setSender("示例导航"); // 发送人

    }

    private void initViews() {
        poiNameView = (TextView) findViewById(com.baidu.BaiduMap.customGear.R.id.tv_poiname);
        poiAddressView = (TextView) findViewById(com.baidu.BaiduMap.customGear.R.id.tv_poiaddress);

        poiNameView.setText(poiInfo.getPlaceName());
        poiAddressView.setText(poiInfo.getPlaceAddress());

        stateOneView = (TextView) findViewById(com.baidu.BaiduMap.customGear.R.id.tv_state_one);
        stateTwoView = (TextView) findViewById(com.baidu.BaiduMap.customGear.R.id.tv_state_two);

        illustrationEdit = (EditText) findViewById(com.baidu.BaiduMap.customGear.R.id.et_illustration);

        sendButton = (Button) findViewById(com.baidu.BaiduMap.customGear.R.id.btn_send);
        stateOneView.setText("将使用蓝牙为你发送");
        stateTwoView.setText("请确认手机已与导航仪建立连接");
        sendButton.setText("发送");
        backButton = (Button) findViewById(com.baidu.BaiduMap.customGear.R.id.title_btn_left);

        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        findViewById(com.baidu.BaiduMap.customGear.R.id.title_btn_right).setVisibility(View.INVISIBLE);

        TextView titleLabel = (TextView) findViewById(com.baidu.BaiduMap.customGear.R.id.title);
        titleLabel.setText(com.baidu.BaiduMap.customGear.R.string.share_sendtocar);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The connection and any pending creation are torn down whenever the screen leaves view;
        // onStart builds them again.
        disconnectController();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a pending confirmation timeout so it cannot fire after destruction.
        handler.removeMessages(203);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The first start shows the icon with the status message; later starts, such as after
        // returning from the settings screen, show the refresh message.
        showConnecting(!launched);

        if (!bluetoothAdapter.isEnabled()) {
            // Resetting retryCount makes the 209 handler dismiss the status dialog when this
            // delayed message arrives.
            retryCount = 0;
            Message msg = handler.obtainMessage(209);
            handler.sendMessageDelayed(msg, 500L);
        } else {
            findCachedDevice(); // 开始监听蓝牙设备发过来的数据
        }

        if (!launched) {
            launched = true;
        }
    }

    @Override
    public void onClick(View v) {

        int rid = v.getId();
        switch (rid) {
            case com.baidu.BaiduMap.customGear.R.id.title_btn_left:
                goBack();
                break;
            case com.baidu.BaiduMap.customGear.R.id.btn_send:
                // One button does two jobs: in the disabled or disconnected state it opens
                // settings, and when connected it sends; in the connecting or waiting states
                // clicks do nothing.
                if (STATE_BT_DISABLED == state || STATE_BT_DISCONNECTED == state) {
                    openBluetoothSettings();
                } else if (STATE_BT_CONNECTED == state) {
                    sendPoi();
                }
                break;

        }

    }

    private void openBluetoothSettings() {
        // 跳转到系统设置界面打开蓝牙
        Intent intent = new Intent(
                Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    private void sendPoi() {
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                // The state is set directly, so the next click opens settings instead of sending.
                state = STATE_BT_DISABLED;
                sendButton.setText("开启蓝牙并创建连接");
            } else {
                poiInfo.setDescription(illustrationEdit.getText().toString()
                        .trim());

                // The send runs 1500 ms later; if the controller was dropped in the meantime, for
                // example by onStop, the send is cancelled and its dialog closed.
                handler.postDelayed(connectRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            controller.sendPlacemark(poiInfo);
                        } else {
                            cancelSend();
                        }
                    }
                }, 1500L);
                showSending();
            }
        }
    }

    /**
     * Does nothing if no send was ever scheduled; otherwise it removes the runnable (no effect if
     * it already ran) and closes the sending dialog.
     */
    private void cancelSend() {
        if (connectRunnable != null) {
            handler.removeCallbacks(connectRunnable);
            if (sendDialog != null) {
                sendDialog.dismiss();
            }
        }
    }

    private void resetConnection() {
        // Reached from Back on the status dialog; state leaves WAITTING, so later failure codes
        // start no new attempt.
        setState(STATE_BT_DISABLED);
        stateOneView.setText("手机尚未与导航仪建立蓝牙连接");
        stateTwoView.setText("");
        sendButton.setText("开启蓝牙并创建连接");
        handler.removeMessages(203);
        disconnectController();
    }

    private void setState(int newState) {
        state = newState;
    }

    /**
     * Returns true only when a controller existed and was closed.
     */
    private boolean disconnectController() {
        boolean ok = false;

        if (pendingConnect != null) {
            handler.removeCallbacks(pendingConnect);
            pendingConnect = null;
        }
        if (controller != null) {
            controller.close();
            controller = null;
            ok = true;
        }
        return ok;
    }

    /**
     * 在配对设备中寻找audio_video_handfree设备
     */
    private void findCachedDevice() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                .getBondedDevices();

        // 第一步过滤hff设备
        devices = BluetoothUtils.filterHeadsets(pairedDevices);

        // A null or empty list posts 206 after 1 s, which shows the disconnected state.
        if (devices == null || devices.size() == 0) {
            BtLogger.warn("not AUDIO_VIDEO_HANDSFREE bluetooth device");
            Message msg = handler.obtainMessage(206);
            handler.sendMessageDelayed(msg, 1000L);
            return;
        }

        // 首选最近使用成功的设备
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // The return value for a null argument is used as the remembered address.
        String mac = BluetoothUtils.saveMac(prefs, null);
        BluetoothDevice cache = null;
        for (int i = 0; i < devices.size(); ++i) {
            BluetoothDevice bd = devices.get(i);
            if (bd.getAddress().equals(mac)) {
                cache = bd;
                BtLogger.info("found cached bluetooth device " + mac);
                break;
            }
        }
        // Moving the match to index 0 makes it the first device tried; for example, [A, B, C] with
        // B remembered becomes [B, A, C].
        if (cache != null) {
            devices.remove(cache);
            devices.add(0, cache);
        }
        // WAITTING must be set first, because tryNextDevice connects only in that state.
        setState(STATE_BT_WAITTING);
        deviceIndex = 0;
        tryNextDevice();
    }

    /**
     * 尝试监听下一个蓝牙设备发过来的数据
     */
    private void tryNextDevice() {
        // Example with two devices: the first two calls see index 0 and 1 and connect; the third
        // sees 2, which equals the size, and posts 206. An index past the size does nothing.
        retryCount = 0;
        int index = deviceIndex;
        deviceIndex++;
        if (state == STATE_BT_WAITTING && index < devices.size()) {
            BluetoothDevice bd = devices.get(index);
            connectTo(bd);

            int size = devices.size();
            String mac = devices.get(index).getAddress();
            BtLogger.info("size " + size + " try begin.  state " + state
                    + " mac " + mac);
        }
        if (index == devices.size()) {
            // 再也没有device可以尝试了
            handler.sendEmptyMessage(206);
        }
    }

    /**
     * 重新尝试监听
     */
    private void retryDevice() {
        // Reuses the device tryNextDevice last took; with deviceIndex at 3, index 2 is retried.
        int index = deviceIndex - 1;
        if (state == STATE_BT_WAITTING && index < devices.size()) {

            retryCount++;
            connectTo(devices.get(index));

            int size = devices.size();
            String mac = devices.get(index).getAddress();
            BtLogger.info("size " + size + " retry " + (retryCount + 1) + " state "
                    + state + " mac " + mac);
        }
    }

    /**
     * 尝试监听设定的蓝牙设备
     */
    private void connectTo(final BluetoothDevice device) {
        // The previous controller is closed before a new one is scheduled; creation goes through
        // the handler after 800 ms so disconnectController can still cancel it.
        if (controller != null) {
            controller.close();
        }
        handler.postDelayed(pendingConnect = new Runnable() {

            @Override
            public void run() {
                pendingConnect = null;
                controller = new BluetoothController(device, handler);
                // A separate thread is used because the controller's run() blocks in
                // socket.connect().
                Thread t = new Thread(controller, "BtDataControllerThread");
                t.start();
            }

        }, 800L);

    }

    /**
     * 蓝牙车机正在连接中
     */
    private void showConnecting(boolean firstTime) {
        connectDialog = new ProgressDialog(this);

        if (firstTime) {
            connectDialog.setMessage("正在获取蓝牙连接状态...");
            connectDialog.setIndeterminateDrawable(getResources().getDrawable(
                    com.baidu.BaiduMap.customGear.R.drawable.sendtocar_icon_bluetooth));
        } else {
            connectDialog.setMessage("正在刷新状态...");
            connectDialog.setIndeterminateDrawable(null);
        }

        connectDialog.setCanceledOnTouchOutside(false);
        connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back while connecting dismisses the dialog and abandons the connection through
                // resetConnection.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    resetConnection();
                    return true;
                }
                return false;
            }
        });
        connectDialog.show();

    }

    private void dismissConnecting() {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
    }

    /**
     * 蓝牙车机正在发送
     */
    private void showSending() {
        sendDialog = ProgressDialog
                .show(this, null, "正在发送中...", true);
        // If this dialog is cancelled, the delayed send is removed.
        sendDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelSend();
            }
        });
    }

    /**
     * 蓝牙车机发送成功显示框
     */
    private void showSendSuccess() {
        if (sendDialog != null) {
            sendDialog.dismiss();
        }
        // The dialog cannot be cancelled, and confirming it closes the screen.
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(this)
                .setIcon(com.baidu.BaiduMap.customGear.R.drawable.sendtocar_send_success)
                .setTitle("成功发送到您的汽车")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                goBack();
                            }
                        }).setCancelable(false);
        builder.show();
    }

    /**
     * 蓝牙车机发送失败显示框
     */
    private void showSendFailure() {
        if (sendDialog != null) {
            sendDialog.dismiss();
        }
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(this)
                .setIcon(com.baidu.BaiduMap.customGear.R.drawable.sendtocar_send_failture)
                .setTitle("发送失败")
                .setMessage("请检查手机与导航仪的连接")
                .setPositiveButton("重试",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Retry only resets the texts; state is already DISCONNECTED from
                                // 208, so the next tap opens settings.
                                stateOneView.setText("手机尚未与导航仪建立蓝牙连接");
                                stateTwoView.setText("");
                                sendButton.setText("开启蓝牙并创建连接");
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Cancel clears the description and leaves the screen in the
                                // failed state.
                                illustrationEdit.setText("");
                            }
                        }).setCancelable(false);
        builder.show();
    }
}
