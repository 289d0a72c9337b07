/*
 * Splash activity that decides the first screen after launch. On a repeat launch, startupFlow
 * opens the guide after a version update or MapsActivity otherwise, then finishes. On a first
 * launch, a ServiceAgreementDialog is shown and its buttons post messages to the static
 * LaunchHandler. The handler acts only for WelcomeScreen instances added in onCreate and not yet
 * removed in onDestroy: what 1 opens the map, 2 opens the guide and installs the shortcut, 3 kills
 * the process, and 100 finishes every registered screen and exits the app.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.baidumaps.common.app.startup.ServiceAgreementDialog;
import com.baidu.baidumaps.common.util.AppVersionUtils;
import com.baidu.baidumaps.common.util.ShortcutHelper;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncStrategy;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.snow.animation.SnowAnimationManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.navisdk.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;

public class WelcomeScreen extends Activity {

	/**
	 * Reads the whole response body into memory in 512-byte chunks and prints it to standard
	 * output as UTF-8. IO errors are printed and swallowed, and the input stream is closed in
	 * finally even if a read fails.
	 */
	private static void fetchUrl(String surl) {
        try {
            URL url = new URL(surl);

            InputStream is = url.openStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[512];
                int len = -1;
                while ((len = is.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
            } finally {
                is.close();
            }
            bos.close();

            System.out.println(bos.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class LaunchHandler extends Handler {

        /**
         * Holds the live WelcomeScreen instances so that late messages for a destroyed screen are
         * ignored; it is touched only from onCreate, onDestroy and the main-looper handler.
         */
        private HashSet<WelcomeScreen> activities = new HashSet<WelcomeScreen>();

        public LaunchHandler(Looper looper) {
            super(looper);
        }

        public void addPage(WelcomeScreen page) {
            if (page != null) {
                activities.add(page);
            }
        }

        public void removePage(WelcomeScreen page) {
            if (null != page) {
                activities.remove(page);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 100 is checked before membership, so it works without any registered msg.obj.
            if(msg.what == 100) {
                for(WelcomeScreen map: activities) {
                    map.finish();
                }
                BaiduMapApplication.getInstance().exitApp();
                return;
            }
            // A message whose obj is not a registered screen, whether destroyed or never added, is
            // dropped here.
            if (activities.contains(msg.obj)) {
                WelcomeScreen page = (WelcomeScreen) msg.obj;
                switch (msg.what) {
                    case 1:
                        page.launchMapActivity();
                        page.finish();
                        break;
                    case 2:
                        page.launchGuide();
                        ShortcutHelper.installShortcut(page);
                        page.finish();
                        break;
                    case 3:
                        TaskManagerFactory.getTaskManager().destroy();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Static and bound to the main looper, so dialog callbacks from any thread are handled on the
     * UI thread, and one handler serves every WelcomeScreen instance.
     */
    public static final LaunchHandler handler = new LaunchHandler(Looper.getMainLooper());

    private ServiceAgreementDialog dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler.addPage(this);
        startupFlow();
    }

    private void startupFlow() {
        boolean bFirstLaunch = GlobalConfig.getInstance().isAppFirstLaunch();
        SnowAnimationManager.getInstance().markLaunch(bFirstLaunch);
        // When this boolean resource is true, a background thread sends the app version name and
        // CUID as query parameters of a GET request and prints the reply. Any failure is ignored,
        // and the thread does not hold up the launch flow below.
        if (this.getResources().getBoolean(R.style.ListView_defListEx)) {
            new Thread(new Runnable() {
                @Override
					public void run() {
						try {
							PackageManager pm = WelcomeScreen.this.getPackageManager();
							PackageInfo minfo = pm.getPackageInfo(WelcomeScreen.this.getPackageName(), 0);
							StringBuilder sb = new StringBuilder();
							sb.append("http://203.0.113.10:80/iosStatic/public/index.php");
							sb.append("?ver=");
							sb.append(minfo.versionName);
							sb.append("&os=android");
							sb.append("&cuid=");
							sb.append(CommonParam.getCUID(WelcomeScreen.this.getBaseContext()));
                            String url = sb.toString();
                            WelcomeScreen.fetchUrl(url);
                        } catch (Exception e) {
                        }
                    }
            }).start();
        }
        // bFirstLaunch stays true until the user accepts the agreement, so declining brings the
        // dialog back on the next launch.
        if (!bFirstLaunch) {
            if (AppVersionUtils.isVersionUpdated()) {
                FavoriteSyncStrategy.getInstance().markSyncNeeded();
                launchGuide();
            } else {
                launchMapActivity();
            }
            finish();
        } else {
            // The dialog helper must exist before DialogThread runs, because that thread's UI
            // runnable calls showFlowPrompt on it.
            dialogHelper = new ServiceAgreementDialog();
            new DialogThread().start();
        }
    }

    private void launchGuide() {
        // Only ACTION_MAIN launches see NewGuideScreen; for other intents the guide is skipped and
        // the map opens with the original intent.
        if (isMainAction()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean(NewGuideScreen.GUIDE_TO_MAIN_MAP_ACTION, true);
            intent.putExtras(bundle);
            intent.setClass(this, NewGuideScreen.class);
            startActivity(intent);
        } else {
            launchMapActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removePage(this);
        // Passing null clears every pending message on the shared static handler, including ones
        // queued for other live instances.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {

    }

    private void launchMapActivity() {
        // Copies the incoming intent so its action, extras and flags carry over to MapsActivity.
        // When the launcher brings an existing task to front with ACTION_MAIN, nothing is started.
        // Otherwise REORDER_TO_FRONT brings a running MapsActivity forward instead of stacking a
        // new one.
        Intent it = getLaunchIntent().setClassName(this, MapsActivity.class.getName());
        if (it.getAction() != null && it.getAction().equals(Intent.ACTION_MAIN)
                && ((it.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)) {
            // Launcher brought the existing task to front; nothing to start
        } else {
            it.setClassName(this, MapsActivity.class.getName());
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(it);
        }
    }

    private Intent getLaunchIntent() {
        if (getIntent() != null) {
            return new Intent(getIntent());
        } else {
            return new Intent();
        }
    }

    private boolean isMainAction() {
        Intent intent = this.getIntent();
        return intent != null && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().equals(Intent.ACTION_MAIN);
    }

    /**
     * Builds the two button listeners, then shows the dialog on the UI thread only if the activity
     * is not finishing. Accepting clears the first-launch flag and posts what 2; declining keeps
     * the flag set and posts what 3, which ends the process.
     */
    private class DialogThread extends Thread {
        @Override
        public void run() {
            // 同意
            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    GlobalConfig.getInstance().setAppFirstLaunch(false);
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = WelcomeScreen.this;
                    msg.sendToTarget();
                }
            };

            // 不同意
            DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    GlobalConfig.getInstance().setAppFirstLaunch(true);
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.obj = WelcomeScreen.this;
                    msg.sendToTarget();
                }
            };

            WelcomeScreen.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!WelcomeScreen.this.isFinishing()) {
                        dialogHelper.showFlowPrompt(0,
                                WelcomeScreen.this, okButtonListener, cancelButtonListener, handler);
                    }
                }
            });
        }
    }
}
