package com.baidu.sapi2.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.ui.activity.multiaccount.AccountMgrActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sign-in screens with no sign-in service: nobody is signed in and signing in is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {

    @Before
    public void init() {
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLoginScreenStaysOpenWithTheNoticeWhenSignInIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        assertFalse(SapiAccountHelper.getInstance().isLogin2());
        ViewGroup page = (ViewGroup) login.findViewById(R.id.sapi_webview).getParent();
        TextView notice = (TextView) page.getChildAt(page.getChildCount() - 1);
        assertEquals(login.getString(R.string.sapi_network_fail), notice.getText().toString());
        assertEquals(View.VISIBLE, notice.getVisibility());
    }

    @Test
    public void theAccountListHoldsNobody() {
        AccountMgrActivity accounts = Robolectric.buildActivity(AccountMgrActivity.class).setup().get();
        ListView list = (ListView) accounts.findViewById(R.id.account_list);
        assertEquals(1, list.getCount());
    }

    @Test
    public void aCodeSignInEndsRefused() {
        final int[] error = {0};
        boolean sent = SapiAccountHelper.getInstance().loginByDynamicPwd(new SapiCallBack<SapiAccountResponse>() {
            public void onSuccess(SapiAccountResponse response) {
                error[0] = 1;
            }

            public void onNetworkFailed() {
                error[0] = 2;
            }

            public void onSystemError(int errorCode) {
                error[0] = errorCode;
            }
        }, "13800000000", "123456");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sent);
        assertTrue(error[0] > 2);
        assertEquals("", SapiAccountHelper.getInstance().getBduss());
    }
}
