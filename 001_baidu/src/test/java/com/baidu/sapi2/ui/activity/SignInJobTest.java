package com.baidu.sapi2.ui.activity;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withHint;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal centre's sign-in: an empty password is refused on the page, the account typed with
 * a password is signed in and shown, and signing out in the settings ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @Test
    public void theAccountTypedIsSignedInShownAndSignedOut() {
        MapsActivity maps = startMap();
        tap(maps, "to_personal");
        // the personal centre's list dragged till its log-in button shows
        tapShown(find(top(maps).getView(), "user_center_login"));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(maps);
        Activity login = next(LoginActivity.class);
        View page = login.getWindow().getDecorView();
        ((TextView) withHint(page, "Account")).setText("alice");
        tapOn(withText(page, "Log in"));
        assertFalse(login.isFinishing());
        ViewGroup form = (ViewGroup) find(page, "sapi_webview");
        assertEquals("Fill in the account and the password",
                ((TextView) form.getChildAt(form.getChildCount() - 1)).getText().toString());

        ((TextView) withHint(page, "Password")).setText("secret");
        tapOn(withText(page, "Log in"));
        assertTrue(login.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(maps);
        idle();
        assertEquals("alice", text(top(maps).getView(), "user_info_name"));
        assertEquals(View.GONE, find(top(maps).getView(), "user_center_login").getVisibility());
        assertEquals("alice", SapiAccountManager.getInstance().getLoginAccounts().get(0).displayname);

        tap(maps, "go_to_setting");
        // the settings dragged, where they scroll, till the log-out button shows
        tapShown(find(top(maps).getView(), "btn_logout"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "positiveButton");
        waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, find(top(maps).getView(), "set_logout_layout").getVisibility());
        maps.onBackPressed();
        idle(1);
        assertEquals(View.VISIBLE, find(top(maps).getView(), "user_center_login").getVisibility());
        assertEquals(1, SapiAccountManager.getInstance().getLoginAccounts().size());
    }
}
