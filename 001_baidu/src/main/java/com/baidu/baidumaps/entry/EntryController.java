/*
 * Receives intents from outside apps and routes them to the right page once the map has
 * initialized. handleIntent stores the intent and subscribes to EventBus; the MapInitEvent then
 * builds the handler chain, shows a progress dialog and registers for search results. Handlers
 * report back through this controller's interface: setPage adds parsers that receive search
 * results, setLaunchMode chooses how the task stack is prepared, and onRedirect or openFallback
 * ends the flow. Each ending path, and the back key on the progress dialog, calls release, which
 * undoes what initParsers and handleIntent set up.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryUtils.LaunchMode;
import com.baidu.baidumaps.entry.b.BaseAction;
import com.baidu.baidumaps.entry.a.CloudResourceIntentHandler;
import com.baidu.baidumaps.entry.a.GeoIntentHandler;
import com.baidu.baidumaps.entry.a.JMapIntentHandler;
import com.baidu.baidumaps.entry.a.NavShortcutIntentHandler;
import com.baidu.baidumaps.entry.a.OpenApiIntentHandler;
import com.baidu.baidumaps.entry.a.PostalAddressIntentHandler;
import com.baidu.baidumaps.entry.a.PushIntentHandler;
import com.baidu.baidumaps.entry.a.SchemeLaunchIntentHandler;
import com.baidu.baidumaps.entry.a.ShortcutKeyIntentHandler;
import com.baidu.baidumaps.entry.parse.BaseParser2;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.util.chain.HandlerChain;

import de.greenrobot.event.EventBus;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This is the entry of all 3rd apps.
 */
public class EntryController implements OpenApiController, Observer {
    public static final String TAG = EntryController.class.getSimpleName();

    /**
     * Null before initParsers and again after release, which isHandled reads as "done".
     */
    private ConcurrentLinkedQueue<BaseParser2> parsers;

    private HandlerChain<Intent> intentHolder;

    /**
     * Chosen by handlers, and applied only when onRedirect calls applyMode.
     */
    private LaunchMode mode;

    private Intent intent;

    private ProgressDialog progressDialog;

    private Activity activity;

    private LocationWaiter locationWaiter;

    public EntryController(Activity activity) {
        this.activity = activity;
    }

    public void handleIntent(Intent intent) {
        // A null intent goes straight to the map with the generic parse-error toast.
        if (intent == null) {
            abort();
        } else {
            this.intent = intent;
            // Sticky registration delivers an already posted MapInitEvent at once, so handling
            // starts whether the map initialized before or after this call.
            EventBus.getDefault().registerSticky(this);
        }
    }

    public void onEventMainThread(MapInitEvent mapInitEvent) {
        // Unsubscribing first keeps a later MapInitEvent from starting the chain again.
        EventBus.getDefault().unregister(this);
        try {
            initParsers();
            // No handler took the intent: the map opens with no toast, since the message is empty.
            if (!intentHolder.handle(intent)) {
                openFallback("");
            }
        } catch (Exception e) {
            openFallback("");
        }
    }

    @Override
    public boolean isHandled() {
        return parsers == null;
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            // A non-Integer payload throws, and the catch below falls back to the map.
            int result = (Integer) data;

            // Zero marks a failed search; SearchResolver's error text is shown as the toast.
            if (result == 0) {
                SearchResolver sr = SearchResolver.getInstance();
                openFallback(sr.getSearchErrorInfo(sr.getSearchResultError()));
            } else {
                // If release has already nulled the queue, this loop throws and the catch falls
                // back to the map.
                for (BaseParser2 parser : parsers) {
                    parser.onSearchResult(result);
                }
            }
        } catch (Exception e) {
            openFallback("");
        }
    }

    @Override
    public void setPage(BaseParser2 page) {
        // Parsers arriving after release are ignored.
        if (page != null && parsers != null) {
            parsers.add(page);
        }
    }

    @Override
    public void onRedirect(BaseAction redirector) {
        // The back key can no longer trigger the cancel path while the redirect runs.
        if (progressDialog != null) {
            progressDialog.setOnKeyListener(null);
        }
        // handle resource lifecycle.
        EventBus.getDefault().postSticky(new ThirdEntryEvent());
        release();
        applyMode();
    }

    @Override
    public void openFallback(String errorMsg) {
        // A null message shows the generic parse-error toast, an empty one shows nothing, and any
        // other text is shown as given.
        if (errorMsg == null) {
            Toast.makeText(activity, R.string.parse_error, Toast.LENGTH_SHORT).show();
        } else if (!errorMsg.equals("")) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        }

        setLaunchMode(LaunchMode.MAP_MODE);
        release();
        navigateToMap();
    }

    public void abort() {
        openFallback(null);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setLaunchMode(LaunchMode mode) {
        this.mode = mode;
    }

    /**
     * A missing mode counts as MAP_MODE. MAP_MODE always resets the root record to the map page,
     * CLEAN_MODE clears the task stack, and NORMAL_MAP_MODE adds the map root only when the
     * history is empty.
     */
    private void applyMode() {
        if (mode == null) {
            mode = LaunchMode.MAP_MODE;
        }

        switch (mode) {
            case MAP_MODE:
                HistoryRecord record =
                    new HistoryRecord(MapsActivity.class.getName(), MapFramePage.class.getName());
                record.taskSignature = HistoryRecord.genSignature(activity);
                TaskManagerFactory.getTaskManager().resetRootRecord(record);
                break;
            case CLEAN_MODE:
                TaskManagerFactory.getTaskManager().clear();
                break;
            case NORMAL_MAP_MODE:
                TaskManager tm = TaskManagerFactory.getTaskManager();
                if (tm.getHistoryRecords().size() == 0) {
                    HistoryRecord rootRecord = new HistoryRecord(MapsActivity.class.getName(),MapFramePage.class.getName());
                    rootRecord.taskSignature = HistoryRecord.genSignature(activity);
                    TaskManagerFactory.getTaskManager().resetRootRecord(rootRecord);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog and registers the intent handlers in order.
     */
    private void initParsers() {
        // The dialog is shown before the chain runs, so handlers work behind it.
        showProgress();

        parsers = new ConcurrentLinkedQueue<BaseParser2>();
        intentHolder = new HandlerChain<Intent>();

        intentHolder.addHandler(new JMapIntentHandler(this));
        intentHolder.addHandler(new PushIntentHandler(this));
        intentHolder.addHandler(new OpenApiIntentHandler(this));
        intentHolder.addHandler(new NavShortcutIntentHandler(this));
        intentHolder.addHandler(new ShortcutKeyIntentHandler(this));
        intentHolder.addHandler(new GeoIntentHandler(this));
        intentHolder.addHandler(new PostalAddressIntentHandler(this));
        intentHolder.addHandler(new SchemeLaunchIntentHandler(this));
        intentHolder.addHandler(new CloudResourceIntentHandler(this));

        // Search results now arrive in update until release unregisters this controller.
        SearchResolver.getInstance().regSearchModel(this);
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        // Back can fire onKey more than once; this flag makes the cancel path run only once.
        private boolean keyHandled = false;

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog.isShowing() && !keyHandled) {
                keyHandled = true;
                // Cancel pending search tasks
                progressDialog.setOnCancelListener(null);
                dismissProgress();
                SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
                release();
                navigateToMap();
            }
            // Every key is consumed while the dialog has focus.
            return true;
        }
    };

    private void release() {
        intentHolder = null;
        if (parsers != null) {
            parsers.clear();
            parsers = null;
        }

        if (locationWaiter != null) {
            locationWaiter.removeAllListeners();
            locationWaiter = null;
        }

        SearchResolver.getInstance().unRegSearchModel(this);
        EventBus.getDefault().unregister(this);

        dismissProgress();
    }

    private void navigateToMap() {
        TaskManagerFactory.getTaskManager().navigateTo(activity, MapFramePage.class.getName());
    }

    private void showProgress() {
        // Cancelling an open dialog first keeps two from stacking.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        // With a finishing activity no dialog is shown; progressDialog keeps the earlier instance,
        // if any.
        if (activity.isFinishing()) {
            return;
        }
        String message = getActivity().getString(R.string.onloading);
        progressDialog = ProgressDialog.show(getActivity(), null, message, true);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Cancel can throw if the dialog's window is already gone; the error is swallowed.
            try {
                progressDialog.cancel();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

}
