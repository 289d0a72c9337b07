package com.baidu.sapi2.ui.activity;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.signIn;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tap;
import static com.baidu.baidumaps.Steps.text;
import static com.baidu.baidumaps.Steps.top;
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
import com.baidu.baidumaps.ugc.usercenter.page.MyOrderAccountCheckPage;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in pages as the app opens them: the personal centre's sign-in with an account and a
 * password, my orders' SMS sign-in with a phone number and the code sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @Test
    public void theAccountTypedIsSignedInAndOrdersSignInAPhoneNumberWithTheCodeSentToIt() {
        MapsActivity maps = startMap();
        signIn(maps, "alice");
        tap(maps, "to_personal");
        assertEquals("alice", text(top(maps).getView(), "user_info_name"));
        assertEquals(View.GONE, find(top(maps).getView(), "user_center_login").getVisibility());
        SapiAccountManager.getInstance().logout();
        tap(maps, "user_center_close");
        tap(maps, "to_personal");
        tap(maps, "my_order");
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(maps);
        Activity sms = next(SmsLoginActivity.class);
        View page = sms.getWindow().getDecorView();
        ViewGroup form = (ViewGroup) find(page, "sapi_webview");
        TextView message = (TextView) form.getChildAt(form.getChildCount() - 1);
        ((TextView) withHint(page, "Phone number")).setText("13800000000");
        withText(page, "Log in").performClick();
        idle();
        assertFalse(sms.isFinishing());
        assertEquals("Fill in the phone number and the code", message.getText().toString());

        withText(page, "Get code").performClick();
        idle();
        String sent = "Code sent to 13800000000: ";
        assertTrue(message.getText().toString().startsWith(sent));
        assertEquals(message.getText().toString(), ShadowToast.getTextOfLatestToast());
        ((TextView) withHint(page, "SMS code")).setText(message.getText().toString().substring(sent.length()));
        withText(page, "Log in").performClick();
        idle();
        assertTrue(sms.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(maps);
        idle(2);
        assertEquals(MyOrderAccountCheckPage.class, top(maps).getClass());
    }
}
