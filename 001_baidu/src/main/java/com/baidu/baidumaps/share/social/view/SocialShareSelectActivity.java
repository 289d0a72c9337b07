/*
 * Runs a share picker screen: it reads a list of share items, an id and a show mode from the
 * launching intent. In grid mode it maps each item's position to a ShareAction and runs that
 * action when the item is tapped. In DIRECT mode it runs the first item's action at once, after
 * first downloading the item's image when one is given by an http URL. Every path ends in
 * finishWithState, which posts exactly one ShareEvent per screen carrying the id and a state (0
 * success, 1 cancel, 2 failure), then closes the activity. The fields finished, paused and
 * resultOnResume coordinate that single result across lifecycle callbacks and asynchronous
 * platform replies.
 */
package com.baidu.baidumaps.share.social.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidumaps.share.social.ShareListener;
import com.baidu.baidumaps.share.social.SocialShareConstants;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineImgShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinImgShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;
import com.baidu.baidumaps.share.social.sina.SinaShareHandler;
import com.baidu.baidumaps.share.social.weixin.WeixinShareManager;
import com.baidu.baidumaps.share.social.util.ShareHelper;
import com.baidu.baidumaps.share.social.util.SmsShareHelper;
import com.baidu.mapframework.app.fpstack.BaseGPSOffTask;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享列表页面
 */
public class SocialShareSelectActivity extends BaseGPSOffTask {

    /**
     * Id taken from the intent (0 if absent) and echoed in every ShareEvent so that the receiver
     * can match the result to its request.
     */
    private long shareId = 0;
    /**
     * Created in onCreate and released in onDestroy; activity results are routed to it while it
     * reports being busy.
     */
    SinaShareHandler sinaShare = null;
    private ArrayList<SocialShareItem> shareItems = new ArrayList<>();
    /**
     * Set by the first finishWithState call, so later cancels, errors, resumes or onDestroy post
     * no second event.
     */
    private boolean finished = false;
    /**
     * When true, coming back to this screen after leaving it counts as a cancel; the Sina action
     * clears it because that flow returns here with its own result.
     */
    private boolean resultOnResume = true;
    private boolean paused = false;

    /**
     * Keyed by grid position, which equals the item's index in shareItems; positions whose item
     * type buildActions does not recognise get no entry, so tapping them does nothing.
     */
    private Map<Integer, ShareAction> actions = new HashMap<>();
    /**
     * Handler bound to the thread that builds the activity; onResume posts to it, so the cancel
     * runs after onResume has returned instead of inside it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishWithState(1);
        }
    };
    private ProgressDialog progressDialog = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Sina handler only receives results while it reports itself busy, so results from
        // other sources are not passed to it.
        super.onActivityResult(requestCode, resultCode, data);
        if (sinaShare.isBusy()) {
            sinaShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        // The show mode extra holds a ShowMode ordinal and defaults to GRID; an empty or missing
        // item list ends the screen as a failure (state 2).
        shareId = intent.getLongExtra("intent_share_id_key", 0);
        actions.clear();
        shareItems.clear();
        resultOnResume = true;
        paused = false;
        finished = false;
        sinaShare = new SinaShareHandler(this);

        // 获取分享列表
        shareItems = intent.getParcelableArrayListExtra("intent_share_list_key");
        if (shareItems != null && shareItems.size() != 0) {
            SocialShareConstants.ShowMode showMode = SocialShareConstants.ShowMode.values()[intent
                    .getIntExtra("intent_share_show_mode", SocialShareConstants.ShowMode.GRID.ordinal())];
            // DIRECT mode never sets a content view; the translucent theme keeps the screen
            // invisible while the first item's share runs.
            if (showMode == SocialShareConstants.ShowMode.DIRECT) {
                // DIRECT 模式
                setTheme(R.style.BaiduMapTheme_Translucent);

                // 直接使用第一个分享选项，跳转到对应的分享平台
                prepareItem(shareItems.get(0));
            } else {
                // 其他模式：显示分享选项列表
                buildActions();
                // buildActions runs before the adapter is set, so every tappable position already
                // has its action.
                setContentView(R.layout.fragment_social_shareselect);

                GridView mGridview = (GridView) findViewById(R.id.gv_list);
                mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                final ShareSelectAdapter adapter = new ShareSelectAdapter(this, shareItems);
                mGridview.setAdapter(adapter);
                mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            final View view, final int position, long id) {
                        SocialShareItem item = (SocialShareItem) adapter.getItem(position);
                        if (item != null) {
                            // The item is fetched only to skip null entries; the work is done by
                            // the action stored under the same position.
                            ShareAction listener = actions.get(position);
                            if (listener != null) {
                                listener.perform();
                            }
                        }
                    }

                });

                // 取消按钮和点击外部区域都按取消结束
                findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithState(1);
                    }
                });
                findViewById(R.id.ll_space).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithState(1);
                    }
                });
            }
        } else {
            finishWithState(2);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 暂停后返回本页面且不等待新浪分享结果时，按取消结束
        if (resultOnResume && paused) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a pending bitmapReady callback from doing anything, because that
        // callback requires the dialog to still be showing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (sinaShare != null) {
            sinaShare.release();
            sinaShare = null;
        }

        WeixinShareManager.getInstance().clearListeners();

        if (shareItems != null) {
            shareItems.clear();
        }

        actions.clear();

        // Leaving without any result, for example through the back key, still reports a cancel, so
        // the caller always gets one event.
        if (!finished) {
            finishWithState(1);
        }
    }

    private void buildActions() {
        // Each known item type is wired to its platform; both Weixin URL and image items share one
        // registration, and so do both timeline types.
        for (int i = 0; i < shareItems.size(); i++) {
            SocialShareItem item = shareItems.get(i);
            if (item instanceof SinaShareItem) {
                registerSinaAction(i, (SinaShareItem) item);
            } else if (item instanceof WeixinUrlShareItem
                    || item instanceof WeixinImgShareItem) {
                registerWeixinAction(i, (WeixinShareBaseItem) item);
            } else if (item instanceof TimelineUrlShareItem
                    || item instanceof TimelineImgShareItem) {
                registerTimelineAction(i, (WeixinShareBaseItem) item);
            } else if (item instanceof SmsShareItem) {
                registerSmsAction(i, (SmsShareItem) item);
            } else if (item instanceof IntentShareItem) {
                registerIntentAction(i, (IntentShareItem) item);
            }
        }
    }

    /**
     * Used only in DIRECT mode, where the item at index 0 is shared straight away.
     */
    private void prepareItem(final SocialShareItem item) {
        // 如果只有一个分享选项，直接调用分享接口
        BitmapParam bitmapParam = item.getBitmapParam();

        // A download happens only for a URL source that starts with "http:/"; any other bitmap
        // source is passed through unchanged.
        if (bitmapParam != null && bitmapParam.getSourceType() == BitmapParam.SourceType.URL
                && bitmapParam.getSource().startsWith("http:/")) {
            int w, h;
            // A zero width or height means "use the default size": 150×150 px for Weixin or
            // timeline URL items, otherwise 302×118 dp converted to pixels. For example, a 2.0
            // density screen gives 604×236 px.
            if (bitmapParam.getWidth() == 0 || bitmapParam.getHeight() == 0) {
                if (item instanceof WeixinUrlShareItem
                        || item instanceof TimelineUrlShareItem) {
                    w = h = 150;
                } else {
                    w = BitmapProviderTask.dipToPx(SocialShareSelectActivity.this, 302);
                    h = BitmapProviderTask.dipToPx(SocialShareSelectActivity.this, 118);
                }
            } else {
                w = bitmapParam.getWidth();
                h = bitmapParam.getHeight();
            }

            loadBitmap(new BitmapProviderTask.BitmapReadyListener() {
                @Override
                public void bitmapReady(Bitmap bitmap) {
                    // If the dialog was cancelled (which already finished with state 1) or
                    // dismissed in onDestroy, the downloaded bitmap is ignored and no share
                    // starts.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;

                        if (bitmap != null) {
                            // A failed download (null bitmap) replaces the URL parameter with an
                            // empty BitmapParam, so the share still goes ahead without an image
                            // instead of retrying the URL.
                            item.setBitmapParam(BitmapParam.fromBitmap(bitmap));
                        } else {
                            item.setBitmapParam(new BitmapParam());
                        }
                        // Actions are built only after the item holds its final bitmap, because
                        // the share uses the item's current BitmapParam.
                        buildActions();
                        actions.get(0).perform();
                    }
                }
            }, bitmapParam.getSource(), w, h);
        } else {
            buildActions();
            actions.get(0).perform();
        }
    }

    private void loadBitmap(BitmapProviderTask.BitmapReadyListener listener, String imageUrl, int w, int h) {
        // The dialog is indeterminate and cancelable. Cancelling it ends the screen as a cancel,
        // while the download task keeps running and its result is then ignored.
        progressDialog = ProgressDialog.show(
                SocialShareSelectActivity.this, null, "准备分享", true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishWithState(1);
            }
        });

        BitmapProviderTask task = new BitmapProviderTask(listener, w, h);
        // Compression is turned off for the downloaded image before the task starts.
        task.setCompressed(false);
        task.execute(imageUrl);
    }

    private interface ShareAction {
        void perform();
    }

    /**
     * Shares the item through ShareHelper; a true return is reported as success at once, since no
     * later callback exists for this route.
     */
    private void registerIntentAction(final int position, final IntentShareItem item) {
        actions.put(position, new ShareAction() {
            @Override
            public void perform() {
                if (item != null) {
                    if (ShareHelper.shareItem(item, SocialShareSelectActivity.this)) {
                        finishWithState(0);
                    } else {
                        MToast.show(SocialShareSelectActivity.this, "抱歉，分享失败");
                        finishWithState(2);
                    }
                }
            }
        });
    }

    /**
     * Same pattern as the intent action, but sent through SmsShareHelper; a false return shows a
     * toast and finishes as a failure.
     */
    private void registerSmsAction(final int position, final SmsShareItem item) {
        actions.put(position, new ShareAction() {
            @Override
            public void perform() {
                if (item != null) {
                    if (SmsShareHelper.shareBySms(item, SocialShareSelectActivity.this)) {
                        finishWithState(0);
                    } else {
                        MToast.show(SocialShareSelectActivity.this, "抱歉，分享失败");
                        finishWithState(2);
                    }
                }
            }
        });
    }

    private void registerSinaAction(final int position, final SinaShareItem item) {
        actions.put(position, new ShareAction() {
            @Override
            public void perform() {
                // This must be cleared before authorizing. Otherwise returning from the Sina
                // screen would trigger the resume-cancel in onResume before the authorization or
                // share result arrives.
                resultOnResume = false;
                // Two steps: authorize first, and share only after authorization completes. An
                // error or cancel at either step maps to state 2 or 1.
                sinaShare.authorize(new ShareListener() {
                    @Override
                    public void onComplete(JSONObject response) {
                        sinaShare.share(item, new ShareListener() {
                            @Override
                            public void onComplete(JSONObject response) {
                                finishWithState(0);
                            }

                            @Override
                            public void onError(int errorCode, JSONObject errorMsg) {
                                finishWithState(2);
                            }

                            @Override
                            public void onCancel() {
                                finishWithState(1);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, JSONObject errorMsg) {
                        finishWithState(2);
                    }

                    @Override
                    public void onCancel() {
                        finishWithState(1);
                    }
                });
            }
        });
    }

    private void registerWeixinAction(final int position, final WeixinShareBaseItem item) {
        actions.put(position, new ShareAction() {
            // Per-action flag: once Weixin has been launched, repeated taps are ignored, and the
            // result arrives through shareListener.
            boolean launched = false;

            @Override
            public void perform() {
                // The availability check runs on every call, even after launch, so a missing
                // Weixin always ends as a failure with a toast.
                if (!WeixinShareManager.getInstance().isApiAvailable()) {
                    MToast.show(SocialShareSelectActivity.this, "请您先安装微信！");
                    finishWithState(2);
                } else if (!launched) {
                    launched = true;
                    // Stays false for an item that is neither a URL nor an image type, which is
                    // then reported as a launch failure.
                    boolean result = false;

                    if (item instanceof WeixinUrlShareItem) {
                        result = WeixinShareManager.getInstance().shareToSession(
                                item, WeixinShareBaseItem.ShareType.WEB_URL, shareListener);
                    } else if (item instanceof WeixinImgShareItem) {
                        result = WeixinShareManager.getInstance().shareToSession(
                                item, WeixinShareBaseItem.ShareType.IMAGE, shareListener);
                    }
                    if (!result) {
                        MToast.show(SocialShareSelectActivity.this, "微信启动失败...");
                        finishWithState(2);
                    }
                }
            }
        });
    }

    private void registerTimelineAction(final int position, final WeixinShareBaseItem item) {
        actions.put(position, new ShareAction() {
            boolean launched = false;

            @Override
            public void perform() {
                // Mirrors the Weixin session action but posts to the timeline through
                // shareToTimeline, with its own launched flag.
                if (!WeixinShareManager.getInstance().isApiAvailable()) {
                    MToast.show(SocialShareSelectActivity.this, "请您先安装微信！");
                    finishWithState(2);
                } else if (!launched) {
                    launched = true;
                    boolean result = false;

                    if (item instanceof TimelineUrlShareItem) {
                        result = WeixinShareManager.getInstance().shareToTimeline(
                                item, WeixinShareBaseItem.ShareType.WEB_URL, shareListener);
                    } else if (item instanceof TimelineImgShareItem) {
                        result = WeixinShareManager.getInstance().shareToTimeline(
                                item, WeixinShareBaseItem.ShareType.IMAGE, shareListener);
                    }
                    if (!result) {
                        MToast.show(SocialShareSelectActivity.this, "微信启动失败...");
                        finishWithState(2);
                    }
                }
            }
        });
    }

    /**
     * Shared by both Weixin actions; WeixinShareManager calls it back with the outcome, and
     * onDestroy clears that manager's listeners.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onComplete(JSONObject response) {
            finishWithState(0);
        }

        @Override
        public void onError(int errorCode, JSONObject errorMsg) {
            finishWithState(2);
        }

        @Override
        public void onCancel() {
            finishWithState(1);
        }
    };

    // state: 0 成功，1 取消，2 失败
    private void finishWithState(int state) {
        // Only the first call has any effect; a state outside 0–2 posts no event but still closes
        // the screen.
        if (!finished) {
            finished = true;

            switch (state) {
                case 0:
                    EventBus.getDefault().post(new ShareEvent(shareId, 0));
                    break;
                case 1:
                    EventBus.getDefault().post(new ShareEvent(shareId, 1));
                    break;
                case 2:
                    EventBus.getDefault().post(new ShareEvent(shareId, 2));
                    break;
            }

            finish();
            // Zero animations, matching the transition used in onCreate, so the picker opens and
            // closes without any visible animation.
            overridePendingTransition(0, 0);
        }
    }

}
