/*
 * Shows an editable share screen built from the Bundle stored under EXTRA_WEIBO_DATA, with a
 * title, the text, a remaining-character counter and an optional preview image. The share button
 * joins the typed text with the optional URL and passes it, with an optional image path and a
 * ShareCallback, to the SDK object's a method. ShareCallback turns each outcome into a message
 * code on the static handler. ShareHandler then shows a toast, closes the progress dialog, and
 * either sets a result carrying EXTRA_EXIT_CODE and finishes or keeps the page open. onCreate must
 * fill args and create the handler before initViews, which reads every extra from args.
 */
package com.baidu.mapframework.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.R;
import com.weibo.sdk.android.f;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 新浪发送微博的Activity
 */
public class SinaWeiboTask extends BaseGPSOffTask {

    public static final String ACTIVITY_TAG = "WeiboActivity";
    /**
     * 标题
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TYPE = "type";

    /**
     * 分享图片Uri
     */
    public static final String EXTRA_IMG = "img";
    /**
     * Holds encoded image bytes that are decoded only for the on-screen preview; the image path
     * handed to the SDK comes from EXTRA_IMG instead.
     */
    public static final String EXTRA_BITMAP = "bitmap";
    public static final String EXTRA_WEIBO_DATA = "weibo_data";
    /**
     * Key of the int in the result Intent, set to one of the ShareResult values.
     */
    public static final String EXTRA_EXIT_CODE = "exit_code";
    /**
     * 当此值为true时，分享失败后不会关闭页面
     */
    public static final String EXTRA_STAY_MARK = "stay_mark";

    /**
     * One budget shared by the typed text and the URL: with a 20-character URL, the LengthFilter
     * allows 130 typed characters, and 30 typed characters show 150 - 30 - 20 = 100 remaining.
     */
    public static final int MAX_LENGTH = 150;

    private Button shareButton;
    private Button backButton;
    private TextView remainView;
    private EditText contentEdit;
    private ImageView imageView;

    /**
     * These codes are sent by ShareCallback and switched on in ShareHandler; MSG_REPEAT is
     * reported as a failure but with its own toast.
     */
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
    private static final int MSG_REPEAT = 2;
    /**
     * Static and replaced on each onCreate; ShareCallback reads it only when an outcome arrives.
     */
    private static Handler handler;
    private ProgressDialog progressDialog;
    private Bundle args;
    /**
     * Read from args at the end of initViews; when true, a failed or repeated share leaves the
     * page open.
     */
    private boolean stayMark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdk_layout_cruise_newerguide);
        // initViews expects this bundle to be non-null and to contain an EXTRA_CONTENT string,
        // because it calls length() on that string.
        args = getIntent().getBundleExtra(EXTRA_WEIBO_DATA);
        handler = new ShareHandler(this);
        initViews();
    }

    public void showProgress() {
        // Closing any earlier dialog first means repeated taps never leave an older dialog showing
        // without a reference to it.
        dismissProgress();
        progressDialog = ProgressDialog.show(this, null, "正在分享");
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            // Clearing the reference makes later calls no-ops until showProgress runs again.
            progressDialog = null;
        }
    }

    private void initViews() {
        findViewById(com.baidu.BaiduMap.customGear.R.id.title_btn_right).setVisibility(View.INVISIBLE);
        TextView title = ((TextView) findViewById(com.baidu.BaiduMap.customGear.R.id.title));

        // The EXTRA_TITLE text is set first; types 1, 2, 3 and 5 then replace it with a fixed
        // string, while type 4 and any unlisted type keep it.
        if (args.getString(EXTRA_TITLE) != null) {
            title.setText(args.getString(EXTRA_TITLE));
        }

        // 标题
        switch (args.getInt(EXTRA_TYPE)) {
            case 1:
                // route
                title.setText(com.baidu.BaiduMap.customGear.R.string.share_route);
                break;
            case 2:
                // poi
                title.setText(com.baidu.BaiduMap.customGear.R.string.share_poi);
                break;
            case 3:
                // my loc
                title.setText(com.baidu.BaiduMap.customGear.R.string.share_myloc);
                break;
            case 4:
                if (args.getString(EXTRA_TITLE) != null) {
                    title.setText(args.getString(EXTRA_TITLE));
                }
                break;
            case 5:
                // street
                title.setText(com.baidu.BaiduMap.customGear.R.string.share_street);
                break;
        }

        // 设置剩余字符数
        remainView = (TextView) findViewById(com.baidu.BaiduMap.customGear.R.id.remain);
        // The starting counter uses the same formula as afterTextChanged, so it matches before any
        // edit is made.
        if (args.getString(EXTRA_URL) != null) {
            remainView.setText(String.valueOf(MAX_LENGTH
                    - args.getString(EXTRA_CONTENT).length()
                    - args.getString(EXTRA_URL).length()));
        } else {
            remainView.setText(String.valueOf(MAX_LENGTH
                    - args.getString(EXTRA_CONTENT).length()));
        }

        // 分享内容
        contentEdit = (EditText) findViewById(com.baidu.BaiduMap.customGear.R.id.share_edit);
        contentEdit.setText(args.getString(EXTRA_CONTENT));
        contentEdit.setFocusable(true);
        // Puts the cursor after the prefilled text.
        contentEdit.setSelection(args.getString(EXTRA_CONTENT).length());

        if (args.getString(EXTRA_URL) != null) {
            /* 设置字数限制 */
            InputFilter[] filters = {
                new InputFilter.LengthFilter(MAX_LENGTH
                        - args.getString(EXTRA_URL).length())
            };
            findViewById(com.baidu.BaiduMap.customGear.R.id.remain).requestFocus();
            // The filter limits only the typed text, leaving room for the URL appended on send;
            // without a URL no filter is set.
            contentEdit.setFilters(filters);
        }

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (args.getString(EXTRA_URL) != null) {
                    remainView.setText(String.valueOf(MAX_LENGTH
                            - contentEdit.getText().length()
                            - args.getString(EXTRA_URL).length()));
                } else {
                    remainView.setText(String.valueOf(MAX_LENGTH
                            - contentEdit.getText().length()));
                }
            }
        });

        // 分享按钮
        shareButton = (Button) findViewById(com.baidu.BaiduMap.customGear.R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog stays up until ShareHandler receives one of the message codes and
                // dismisses it.
                showProgress();
                com.weibo.sdk.android.a.b api = new com.weibo.sdk.android.a.b(
                        com.weibo.sdk.android.a.a_2.b(SinaWeiboTask.this));
                String contentSend;
                if (args.getString(EXTRA_URL) == null) {
                    contentSend = contentEdit.getText().toString();
                } else {
                    // The URL follows the text with no separator, which matches the counter's
                    // budget of text length plus URL length.
                    contentSend = new StringBuilder().append(contentEdit.getText().toString())
                            .append(args.getString(EXTRA_URL)).toString();
                }
                if (args.getString(EXTRA_IMG) != null) {
                    // 以file:/开头时直接使用本地路径，否则按图片名取完整路径
                    if (args.getString(EXTRA_IMG).startsWith("file:/")) {
                        api.a(contentSend, args.getString(EXTRA_IMG).replace("file:/",
                                ""), "", "", new ShareCallback());
                    } else {
                        api.a(contentSend,
                                BitmapProviderTask.getFullPathImageName(args.getString(EXTRA_IMG)), "",
                                "", new ShareCallback());
                    }
                } else {
                    // Without an image, the four-argument overload is called with no path.
                    api.a(contentSend, "", "", new ShareCallback());
                }
            }
        });

        backButton = (Button) findViewById(com.baidu.BaiduMap.customGear.R.id.title_btn_left);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SinaWeiboTask.this.finish();
            }
        });

        // 图片
        imageView = (ImageView) findViewById(com.baidu.BaiduMap.customGear.R.id.img);
        // When no bytes are given, the preview is made INVISIBLE, so it still takes up its space
        // in the layout.
        if (args.getByteArray(EXTRA_BITMAP) != null) {
            byte[] byteData = args.getByteArray(EXTRA_BITMAP);
            Bitmap bmp = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);

            imageView.setImageBitmap(bmp);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        // 分享后是否停留
        stayMark = args.getBoolean(EXTRA_STAY_MARK, false);
    }

    /**
     * Each outcome only sends a message code, so the toast and the finish run on the handler's
     * looper, which is the main one because onCreate built it.
     */
    private class ShareCallback implements com.weibo.sdk.android.net.c {
        @Override
        public void a(String arg0) {
            handler.sendEmptyMessage(MSG_SUCCESS);
        }

        @Override
        public void a(f e) {
            // An error whose a() value is 400 becomes MSG_REPEAT; any other value becomes
            // MSG_FAILURE.
            if (e.a() == 400) {
                handler.sendEmptyMessage(MSG_REPEAT);
            } else {
                handler.sendEmptyMessage(MSG_FAILURE);
            }
        }

        /**
         * An IOException is reported the same way as a general failure.
         */
        public void a(IOException e) {
            handler.sendEmptyMessage(MSG_FAILURE);
        }
    }

    private static class ShareHandler extends Handler {
        /**
         * A weak reference lets a pending message outlive the activity; once it is collected,
         * handleMessage does nothing.
         */
        private WeakReference<SinaWeiboTask> activityRef;

        public ShareHandler(SinaWeiboTask activity) {
            activityRef = new WeakReference<SinaWeiboTask>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // The intent stays empty for an unknown code, but it is still returned if the page
            // closes.
            Intent intent = new Intent();
            if (activityRef.get() != null) {
                switch (msg.what) {
                    case MSG_SUCCESS:
                        MToast.show(
                                activityRef.get(),
                                activityRef.get().getResources().getString(
                                        com.baidu.BaiduMap.customGear.R.string.share_success));
                        intent.putExtra(EXTRA_EXIT_CODE, ShareResult.SUCCESS);
                        break;
                    case MSG_FAILURE:
                        MToast.show(activityRef.get(), activityRef.get()
                                .getResources().getString(com.baidu.BaiduMap.customGear.R.string.share_fail));
                        intent.putExtra(EXTRA_EXIT_CODE, ShareResult.FAILURE);
                        break;
                    case MSG_REPEAT:
                        MToast.show(
                                activityRef.get(),
                                activityRef.get().getResources().getString(
                                        com.baidu.BaiduMap.customGear.R.string.share_repeat));
                        intent.putExtra(EXTRA_EXIT_CODE, ShareResult.FAILURE);
                        break;

                    default:
                        break;
                }

                activityRef.get().dismissProgress();

                // 消息为MSG_SUCCESS或未设置停留时返回结果并关闭
                if (msg.what == MSG_SUCCESS || !activityRef.get().stayMark) {
                    activityRef.get().setResult(RESULT_OK, intent);
                    activityRef.get().finish();
                }
            }
        }

    }

    /**
     * MSG_REPEAT maps to FAILURE, so callers see two exit codes only.
     */
    public static class ShareResult {
        public static final int SUCCESS = 0;
        public static final int FAILURE = 1;
    }

    /**
     * Finishes without setting a result, like the title back button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
