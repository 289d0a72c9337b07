/*
 * Page for the person being monitored: it shows a QR code built from the registry session id, a
 * grid of the monitors supplied by PupilDataManager, and buttons for help, message box, login and
 * back. The grid adapter's mode drives all interaction: 0 is the plain grid, 1 is multi-select for
 * sending a help request, and 2 shows a delete mark after a long press. onClick, the two item
 * listeners and onBackPressed move between these modes, and each return to mode 0 resets
 * selectedIds and the help button label. Network replies come back through onResult, login
 * outcomes through handleResponse, and list updates through onMonitors while the page is started.
 */
package com.baidu.components.monitor.page;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.MonitorRegistry;
import com.baidu.components.monitor.adapter.MonitoredGridAdapter;
import com.baidu.components.monitor.data.callback.MonitorListCallback;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.model.Monitor;
import com.baidu.components.monitor.view.WatingDialog;
import com.baidu.mapframework.api.ComAPIManager;
import com.baidu.mapframework.api.ComSettingsApi;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 被监护页面，被监护人的入口页面
 */
public class MonitoredPage extends MonitorBasePage implements View.OnClickListener,
        MonitorListCallback, ResultListener, ComResponseHandler<Object> {

    /**
     * Inflated in onCreateView; initViews looks every widget up from it, so it must be set before
     * onViewCreated runs.
     */
    private View rootView;

    /**
     * 是否从引导页进入。为true时，点击返回需要连续调用两次getTask().goBack；为false时，调用一次getTask().goBack即可
     */
    private boolean fromGuide = false;

    private ImageView qrCodeImage;

    private Button backButton;

    private TextView noMonitorText;
    /**
     * 监护人头像列表展示gridView
     */
    private GridView gridView;
    private MonitoredGridAdapter gridAdapter;
    private Button sendHelpButton;

    private WatingDialog loadingDialog;

    /**
     * Side lengths in pixels of the QR bitmap; the pixel buffer in createQrBitmap is 800 * 800 =
     * 640,000 ints.
     */
    public final int qrWidth = 800;
    public final int qrHeight = 800;

    private List<String> selectedIds = new ArrayList<>();   //  选中的监护人id列表
    private List<Monitor> monitors = new ArrayList<>();  //  监护人列表
    /**
     * This is the list object handed to the adapter; refreshDisplayedMonitors refills it in place
     * so the adapter keeps reading the same instance.
     */
    private List<Monitor> displayedMonitors = new ArrayList<>();    //  用于展示界面的监护人列表
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Index into monitors recorded on long press; the removal request and the delete result toast
     * both read monitors at this index, and it is reset to -1 when the delete mark is hidden.
     */
    private int selectedPosition;  //  长按选中的item position
    private Button msgBoxButton;
    private Button loginButton;
    /**
     * Fetched once when the page is constructed; used both to start login and to check login state
     * in handleResponse.
     */
    private ComSettingsApi settingsApi = ComAPIManager.getComAPIManager().getSettingsAPI();

    /**
     * A missing argument bundle or absent "isFromGuide" key leaves fromGuide false, so back
     * navigation pops one step instead of two.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getBoolean("isFromGuide")) {
            fromGuide = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = APIProxy.res().inflate(R.layout.monitored_page, null);
        // Created here so the dialog exists before any click or item tap can show it.
        loadingDialog = new WatingDialog(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("Monitored", "view:" + view);
        Log.d("Monitored", "mView:" + rootView);
        // initViews must run first: initListeners attaches to gridView, and showMonitors calls
        // notifyDataSetChanged on gridAdapter, both created there.
        initViews();
        initListeners();

        // 设置数据
        showMonitors(PupilDataManager.getInstance().getMonitorList());
        // Cleared on entry; both back paths set it to true again when leaving the page.
        MonitorEntity.initialized = false;
    }

    /**
     * Registration here is paired with removal in onStop, so onMonitors only touches the views
     * while the page is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 监听监护人列表变化
        PupilDataManager.getInstance().addMonitorListListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消监听监护人列表变化
        PupilDataManager.getInstance().removeMonitorListListener(this);
    }

    /**
     * Looks up the widgets, wires click listeners, renders the QR code and builds the adapter in
     * mode 0; a null or empty session id yields a null bitmap for the image.
     */
    private void initViews() {
        backButton = (Button) rootView.findViewById(R.id.monitored_page_back);
        loginButton = (Button) rootView.findViewById(R.id.login_btn);
        noMonitorText = (TextView) rootView.findViewById(R.id.monitored_page_tvNoMonitor);
        gridView = (GridView) rootView.findViewById(R.id.monitor_grid);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.qrcode_img);
        sendHelpButton = (Button) rootView.findViewById(R.id.sendhelp_btn);
        msgBoxButton = (Button) rootView.findViewById(R.id.monitored_page_msgbox);
        sendHelpButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(MonitoredPage.this);
        // 设置二维码数据
        qrCodeImage
                .setImageBitmap(createQrBitmap(MonitorRegistry.getInstance().getSessionId()));
        // 消息记录
        msgBoxButton.setOnClickListener(this);

        // 更新数据
        refreshDisplayedMonitors();
        // The adapter receives the same list objects, so later changes to displayedMonitors and
        // selectedIds show after notifyDataSetChanged.
        gridAdapter = new MonitoredGridAdapter(getActivity(), displayedMonitors, selectedIds);
        gridAdapter.setMode(0);
        gridView.setAdapter(gridAdapter);
    }

    private void initListeners() {
        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("GZQ", "itemClick:" + position);
                if (position > monitors.size()) {
                    return;
                }
                // In mode 1 the checkmark's visibility on the tapped cell is the toggle state: a
                // hidden mark is shown and that monitor's id added; a shown mark is hidden and the
                // id removed.
                if (gridAdapter.getMode() == 1) {//  多选的情况
                    ImageView checkmark = (ImageView) view.findViewById(R.id.monitor_check_mark);
                    if (checkmark.getVisibility() == View.GONE) {
                        checkmark.setVisibility(View.VISIBLE);
                        selectedIds.add(monitors.get(position).getId());
                    } else {
                        checkmark.setVisibility(View.GONE);
                        selectedIds.remove(monitors.get(position).getId());
                    }
                } else if (gridAdapter.getMode() == 2) { // 点击删除的情况
                    // The removal reply arrives in onResult because this page is passed as the
                    // ResultListener.
                    if (selectedPosition == position) { //  只有删除标志的item可以响应点击事件
                        loadingDialog.show();
                        //  向主控发送删除
                        MonitorPlatformClient.getInstance()
                                .removeMonitor(monitors.get(selectedPosition).getId(),
                                        MonitoredPage.this);
                    }
                }
            }
        };

        itemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long presses past the last monitor are consumed without change; with 3 monitors,
                // position 3 is ignored.
                if (position > monitors.size() - 1) {
                    Log.d("LocationMonitor", "return true");
                    return true;
                }
                ImageView deleteMark = (ImageView) view.findViewById(R.id.monitor_delete);
                // The delete mark's visibility decides the branch: hidden records the position and
                // enters mode 2; shown returns to mode 0, clears the selection and sets the
                // position to -1.
                if (deleteMark.getVisibility() == View.GONE) {  //  显示删除标志
                    selectedPosition = position;
                    gridAdapter.setLongClickedPosition(selectedPosition);
                    gridAdapter.notifyDataSetChanged();
                    //  显示删除标志时，"向关注我的人求助"按钮应当被"取消"代替
                    sendHelpButton.setText("取消");
                    gridAdapter.setMode(2);
                } else {    //  不显示删除标志
                    gridAdapter.setMode(0);
                    selectedIds.clear();
                    selectedPosition = -1;
                    deleteMark.setVisibility(View.GONE);
                    sendHelpButton.setText("向关注我的人求助");
                }
                // Returning true consumes the long press, so the grid does not also deliver an
                // item click for it.
                return true;
            }

        };
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.monitored_page_back:
                // Coming from the guide means two pages sit behind this one, so two goBack calls
                // are made; the same logic appears in onBackPressed.
                if (fromGuide) {
                    getTask().goBack(null);
                    getTask().goBack(null);
                } else {
                    getTask().goBack(null);
                }
                MonitorEntity.initialized = true;
                break;
            case R.id.monitored_page_msgbox:
                Bundle args = new Bundle();
                // Passes a "start" value of "monitorepage" to MessageBoxPage, opened under this
                // component's id.
                args.putString("start", "monitorepage");
                String taskName = MessageBoxPage.class.getName();
                MonitorEntity.navigateTo(MonitorEntity.comId, taskName, null, args);
                break;
            case R.id.login_btn:
                // This page is the response handler, so the login outcome is delivered to
                // handleResponse.
                settingsApi.goToLogin(this);
                break;
            case R.id.sendhelp_btn:

                // The button cycles modes: 0 enters multi-select and relabels it "发送"; 1 sends and
                // returns to 0; 2 cancels the delete mark and returns to 0.
                if (gridAdapter.getMode() == 0) {//  普通情况下，一键求助被按下，进入多选模式
                    gridAdapter.setMode(1);
                    gridAdapter.notifyDataSetChanged();//刷新界面
                    selectedIds.clear();//清除上次留下来的所有选择
                    // With long press off, a long press cannot switch the grid into delete mode
                    // while selecting.
                    gridView.setOnItemLongClickListener(null);//多选模式下将取消gridview长按监听
                    sendHelpButton.setText("发送");
                } else if (gridAdapter.getMode() == 1) {
                    //  多选模式下点击"发送"：向选中的人发送求助，并恢复普通模式
                    if (selectedIds.size() == 0) {  //  没有选人的情况
                        Toast.makeText(getActivity(), "请点击选择要发送求助的人", Toast.LENGTH_SHORT).show();
                    } else {    //  选好关注我的人后发送求助通知
                        // Builds a comma-separated id string with a trailing comma; ids "a" and
                        // "b" give "a,b,".
                        String jsonArrayString = "";
                        for (int i = 0; i < selectedIds.size(); i++) {
                            jsonArrayString += (selectedIds.get(i) + ",");
                        }

                        // Dismissed in onResult whatever the reply.
                        loadingDialog.show();
                        //  发送 求助msg 到主控
                        MonitorPlatformClient.getInstance()
                                .reportLocation(MonitorRegistry.getInstance().getLongitude(),
                                        MonitorRegistry.getInstance().getLatitude(),
                                        jsonArrayString, this);

                        // The grid returns to mode 0 at once, without waiting for the reply; the
                        // type 34 reply is only logged.
                        sendHelpButton.setText("向关注我的人求助");
                        gridAdapter.setMode(0);
                        gridAdapter.notifyDataSetChanged();
                        //因为多选模式中，setOnItemLongClickListener被设置为null，所以恢复时，需要再次设置
                        gridView.setOnItemLongClickListener(itemLongClickListener);

                    }
                } else if (gridAdapter.getMode() == 2) {
                    //  显示删除标志时，点击取消
                    gridAdapter.setMode(0);
                    selectedIds.clear();
                    gridAdapter.notifyDataSetChanged();
                    // Reattaches both listeners so normal tapping and long pressing work again
                    // after delete mode.
                    gridView.setOnItemClickListener(itemClickListener);
                    gridView.setOnItemLongClickListener(itemLongClickListener);
                    sendHelpButton.setText("向关注我的人求助");
                }
                break;
            default:
                break;
        }

    }

    /**
     * 按返回键的时候调用
     * @return true 代表响应了该事件；false 表示没有响应
     */
    public boolean onBackPressed() {

        // Always returns true, so the caller treats back as handled in every case, whether it only
        // left a mode or actually navigated.
        if (gridAdapter.getMode() == 1
                || gridAdapter.getMode() == 2) {//当正处于勾选或删除模式时，点击返回应该返回普通模式
            gridAdapter.setMode(0);
            selectedIds.clear();//清空已被选中的id
            gridAdapter.notifyDataSetChanged();//刷新界面
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setOnItemLongClickListener(itemLongClickListener);
            sendHelpButton.setText("向关注我的人求助");//将发送改为求助
        } else {
            if (fromGuide) {
                getTask().goBack(null);
                getTask().goBack(null);
            } else {
                getTask().goBack(null);
            }
            MonitorEntity.initialized = true;
        }
        return true;
    }

    /**
     * Runs after the login flow; if the user is logged in it logs into the master and, on success,
     * starts polling and opens MonitorMainPage with isFirstLogin, passing isFromGuide on. A failed
     * login does nothing, and the return value is always null.
     */
    @Override
    public Object handleResponse(ComResponse response) {
        //  已登录时，登录主控成功后跳转到主页
        if (settingsApi.isLogin()) {
            MonitorRegistry.getInstance().loginMaster(new MonitorRegistry.Listener() {
                @Override
                public void onSuccess() {
                    Bundle args = new Bundle();
                    args.putBoolean("isFirstLogin", true);
                    if (fromGuide) {
                        args.putBoolean("isFromGuide", true);
                    }
                    // Polling is started before navigating, so the main page opens with data
                    // already being fetched.
                    PupilDataManager.getInstance().startPolling();
                    // 开始跳转到 MainPage
                    MonitorEntity.navigateTo(getComId(), MonitorMainPage.class.getName(),
                            null,
                            args);
                }
                @Override
                public void onFailure() { // 登录失败
                }
            });
        }
        return null;
    }

    /**
     * 用监护人列表刷新用于展示UI的列表
     */
    private List<Monitor> refreshDisplayedMonitors() {
        // Clears and copies in place rather than replacing the list, because the adapter holds
        // this exact instance; the return value is that same list.
        displayedMonitors.clear();
        displayedMonitors.addAll(monitors);
        return displayedMonitors;
    }

    /**
     * 二维码生成的方法
     * @param url
     */
    private Bitmap createQrBitmap(String url) {
        // Returns null when the url is null or empty, or when encoding throws WriterException.
        Bitmap bitmap = null;
        try {
            int[] pixels;
            QRCodeWriter writer = new QRCodeWriter();
            if (url != null && (!"".equals(url)) && url.length() >= 1) {
                BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, qrWidth,
                        qrHeight);
                System.out.println("w:" + matrix.getWidth() + "h:" + matrix.getHeight());
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                // The UTF-8 character-set hint makes non-ASCII text encode as UTF-8 bytes.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix bitMatrix = new QRCodeWriter()
                        .encode(url, BarcodeFormat.QR_CODE, qrWidth,
                                qrHeight, hints);

                // Row-major buffer indexed y * width + x, so x = 5, y = 2 maps to 2 * 800 + 5 =
                // 1605; set modules become opaque black and the rest opaque white.
                pixels = new int[qrWidth * qrHeight];
                for (int y = 0; y < qrHeight; y++) {
                    for (int x = 0; x < qrWidth; x++) {
                        if (bitMatrix.get(x, y)) {
                            pixels[y * qrWidth + x] = 0xff000000;
                        } else {
                            pixels[y * qrWidth + x] = 0xffffffff;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
                        Bitmap.Config.ARGB_8888);
                // A stride of qrWidth matches the row-major layout of the pixel buffer.
                bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    @Override
    public void onResult(RequestResult requestResult) {
        // Dismissed first so the loading dialog closes on every reply, including network errors.
        loadingDialog.dismiss();
        // Error code -1 is shown as a network failure and stops further handling, so neither
        // result handler sees it.
        if (requestResult.getErrorCode() == -1) {
            Toast.makeText(getActivity(), "网络连接异常，请重试", Toast.LENGTH_LONG).show();
            return;
        }
        switch (requestResult.getResultType()) {
            // Type 26 replies go to the delete handler and type 34 to the help handler; any other
            // type is ignored.
            case 26:
                handleDeleteResult(requestResult);
                break;
            case 34:
                handleSendHelpResult(requestResult);
            default:
                break;
        }
    }

    /**
     * 一键求助的结果处理，即服务器返回是不是正常发送的
     * @param requestResult
     */
    private void handleSendHelpResult(RequestResult requestResult) {
        if (requestResult.getErrorCode() == 0) {
            Log.d("LocationMonitor", "发送求助成功");
        } else {
            Log.d("LocationMonitor", "发送求助失败，errorCode = " + requestResult.getErrorCode());
        }
    }

    /**
     * 删除结果处理，根据errorCode提示删除成功或失败
     * @param requestResult
     */
    private void handleDeleteResult(RequestResult requestResult) {
        Log.d("LocationMonitor", "删除主控结果 : type = " + requestResult + ", errorCode = "
                + requestResult.getErrorCode());
        // Error code 0 means success: the toast names the monitor at selectedPosition, the grid
        // returns to mode 0, and PupilDataManager is told the list was loaded. The nickname is
        // read before that refresh, while the removed monitor is still in the list.
        if (requestResult.getErrorCode() == 0) {   //  errorCode=0 表示删除成功
            Toast.makeText(MonitorEntity.baseActivity,
                    "删除 " + monitors.get(selectedPosition)
                            .getNick() + " 成功", Toast.LENGTH_SHORT).show();
            gridAdapter.setMode(0);
            selectedIds.clear();
            // 触发监护信息刷新操作
            PupilDataManager.getInstance().onMonitorListLoaded();

        } else {
            // 删除失败的 toast
            Toast.makeText(MonitorEntity.baseActivity,
                    "删除 " + monitors.get(selectedPosition)
                            .getNick() + " 失败，请重试"
                    , Toast.LENGTH_SHORT).show();
        }
        // The label is restored on both success and failure, but on failure the adapter mode is
        // left unchanged.
        sendHelpButton.setText("向关注我的人求助");
    }

    /**
     * monitors is cleared first, so null or empty input leaves it empty; in that case the
     * no-monitor text replaces the grid and help button, and displayedMonitors is left as it was.
     */
    private void showMonitors(List<Monitor> monitorslist) {
        //  第一次获取的list可能为空
        monitors.clear();
        if (monitorslist == null || monitorslist.size() == 0) {
            //  显示没有监护人
            noMonitorText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            sendHelpButton.setVisibility(View.GONE);

        } else {
            monitors.addAll(monitorslist);
            //  更新
            noMonitorText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            sendHelpButton.setVisibility(View.VISIBLE);
            refreshDisplayedMonitors();
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMonitors(List<Monitor> monitoredlist) {
        // Called by PupilDataManager while this page is registered between onStart and onStop.
        showMonitors(monitoredlist);
    }


}
