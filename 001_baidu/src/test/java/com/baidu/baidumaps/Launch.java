package com.baidu.baidumaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.pay.standin.PayServerStandIn;
import com.baidu.baidumaps.game.standin.GameServerStandIn;
import com.baidu.baidumaps.openmap.standin.OpenMapServerStandIn;
import com.baidu.baidumaps.poi.movie.standin.MovieServerStandIn;
import com.baidu.baidumaps.promote.standin.PromoteServerStandIn;
import com.baidu.baidumaps.ugc.usercenter.standin.ComponentServerStandIn;
import com.baidu.baidumaps.ugc.usercenter.standin.PlaceServerStandIn;
import com.baidu.baidumaps.ugc.usercenter.standin.UserCenterServerStandIn;
import com.baidu.components.radar.standin.RadarServerStandIn;
import com.baidu.components.uploadpic.standin.UploadServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as the launcher does: WelcomeScreen from ACTION_MAIN, on to the activity it
 * opens, printing what each screen holds. The first launch asks for the service agreement and
 * shows the guide; the next launch goes straight to the map. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private static int screens;

    /**
     * WelcomeScreen from the launcher; the dialogs it shows are printed and accepted, and the
     * activity it goes on to is started.
     */
    @Test
    public void start() throws IOException {
        // storage as on a device with room to spare (1 GB free)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        // the device's own id, as every device has one
        Steps.deviceId();
        // the app on screen is the device's running task, begun from the launcher's activity
        Steps.runningTask(WelcomeScreen.class);
        // the wallet's payment server: its stand-in on this machine, for the session's wallet screens
        PayServerStandIn.start();
        // the open map server: its stand-in on this machine, for the open maps of the more tools page
        OpenMapServerStandIn.start();
        // the radar's server: its stand-in on this machine, for the radar screen
        RadarServerStandIn.start();
        // the place, upload and component update servers, the treasure game's and the promotions'
        PlaceServerStandIn.start();
        UploadServerStandIn.start();
        ComponentServerStandIn.start();
        GameServerStandIn.start();
        PromoteServerStandIn.start();
        UserCenterServerStandIn.start();
        // the movie server, for the nearby page's movies
        MovieServerStandIn.start();
        System.out.println("== first launch");
        Activity guide = launch();
        print(guide);
        System.out.println("-- the guide's OK button, tapped as a finger");
        Steps.click(guide, "guide_button_ok");
        print(startNext());
        System.out.println("== next launch");
        print(launch());
    }

    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Activity welcome = Robolectric.buildActivity(WelcomeScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(welcome);
        Dialog shown = null;
        for (Dialog dialog = ShadowDialog.getLatestDialog(); dialog != null && dialog != shown
                && dialog.isShowing() && isOf(dialog.getContext(), welcome);
                dialog = ShadowDialog.getLatestDialog()) {
            shown = dialog;
            View decor = dialog.getWindow().getDecorView();
            System.out.println("dialog: " + describe(decor));
            Steps.click(decor, "positiveButton");
        }
        Activity next = startNext();
        return next != null ? next : welcome;
    }

    private static boolean isOf(android.content.Context context, Activity activity) {
        while (context instanceof android.content.ContextWrapper && context != activity) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static Activity startNext() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && started.getComponent() == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (started == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, started).setup().get();
            // two seconds on the clock, as the user sees it: the map home lays its own page out after 500 ms
            Steps.idle(2);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println(activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : "")
                + ": " + describe(decor));
        screenshot(decor, ++screens + "-" + activity.getClass().getSimpleName());
    }

    /**
     * Draws the screen to target/launch/NAME.png.
     */
    private static void screenshot(View decor, String name) {
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/launch/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("screenshot: " + file.getPath());
        } catch (IOException e) {
            System.out.println("no screenshot: " + e);
        }
    }

    private static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, 0, sb);
        return sb.toString();
    }

    private static void describe(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append('\n');
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                sb.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
