package com.baidu.android.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.android.pay.data.BindFastInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.ui.PwdCheckActivity;
import com.baidu.android.pay.util.codec.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordUtilTest {

    @Before
    public void noPaymentInProgress() {
        PayDataManager.getInstance().reset();
    }

    @Test
    public void passwordGoesHashedAndSeededSoNoTwoChecksSendTheSame() {
        String seed = PasswordUtil.getSeed();
        assertTrue(seed.matches("[0-9a-f]{16}"));
        assertEquals(MD5.toMD5(MD5.toMD5("123456") + seed), PasswordUtil.handlePwd("123456", seed));
        assertNotEquals(PasswordUtil.handlePwd("123456", seed), PasswordUtil.handlePwd("123456", PasswordUtil.getSeed()));
        assertNotEquals(PasswordUtil.handlePwd("123456", seed), PasswordUtil.handlePwd("123457", seed));
    }

    @Test
    public void checkOutsideAPaymentRunsAsBindingAndEndsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> ends = new ArrayList<String>();
        PasswordUtil.getPassWordInstance().checkPwd(activity, new PasswordUtil.PwdListener() {
            @Override
            public void onSucceed() {
                ends.add("succeed");
            }

            @Override
            public void onFail() {
                ends.add("fail");
            }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PwdCheckActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("pwd_from", 0));
        assertEquals(1, ((BindFastInfo) started.getSerializableExtra("deliver_bind_info")).getmBindFrom());

        PasswordUtil.getPassWordInstance().checkPwdFail("back");
        PasswordUtil.getPassWordInstance().checkPwdSucceed();
        assertEquals("[fail]", ends.toString());
    }
}
