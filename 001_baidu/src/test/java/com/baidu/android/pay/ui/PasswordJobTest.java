package com.baidu.android.pay.ui;

import static com.baidu.android.pay.ui.TopUpPayJobTest.openWallet;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.android.pay.standin.PayServerStandIn;
import com.baidu.wallet.ui.SecurityCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay password as the app reaches it: user centre, my wallet, security center. Changing it
 * starts with a check of the old one, which the payment server's stand-in refuses; resetting it
 * proves a card (number, holder, phone, SMS code) and sets a new one twice, and the stand-in
 * refuses the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest {

    @Test
    public void theOldPasswordAndTheResetsSmsCodeAreRefused() throws Exception {
        PayServerStandIn server = PayServerStandIn.start();
        try {
            tapOn(withText(openWallet().getWindow().getDecorView(), "Security center"));
            final Activity security = next(SecurityCenterActivity.class);
            final View change = withText(security.getWindow().getDecorView(),
                    security.getString(R.string.ebpay_modified_pwd));
            waitFor(() -> change.isEnabled());

            tapOn(change);
            final PwdCheckActivity check = next(PwdCheckActivity.class);
            ((EditText) check.pwdInputBox.getChildAt(0)).setText("123456");
            waitFor(() -> check.errorTip.getVisibility() == View.VISIBLE);
            assertEquals("password refused", check.errorTip.getText().toString());
            assertTrue(server.getLastRequest().startsWith("/_u/wireless/mobile_password_check"));
            assertEquals("", check.getPwd());
            assertFalse(check.isFinishing());
            check.onBackPressed();

            // reset: the card is proved, a new password typed twice, and the SMS code refused
            tapOn(withText(security.getWindow().getDecorView(), security.getString(R.string.ebpay_title_find_pwd)));
            BindFirstActivity first = next(BindFirstActivity.class);
            first.cardNoInput.setText("6222 0202 0011 2233 445");
            submit(first);
            BindSecondActivity second = next(BindSecondActivity.class);
            assertEquals("/_u/wireless/card_info/", server.getLastRequest().substring(0, 23));
            second.trueNameInput.setText("张三");
            second.idCardInput.setText("110101199003074477");
            second.mobilePhoneInput.setText("13812345678");
            tapShown(second.protocolCheckBox);
            submit(second);
            BindThirdActivity third = next(BindThirdActivity.class);
            third.messageVcodeInput.setText("123456");
            submit(third);
            PwdSetActivity set = next(PwdSetActivity.class);
            ((EditText) set.pwdInputBox.getChildAt(0)).setText("654321");
            PwdConfirmActivity confirm = next(PwdConfirmActivity.class);
            ((EditText) confirm.pwdInputBox.getChildAt(0)).setText("654321");
            assertTrue(confirm.doneButton.isEnabled());
            tapOn(confirm.doneButton);
            waitFor(() -> confirm.isFinishing());
            assertTrue(server.getLastRequest().startsWith("/_u/wireless/reset_pass"));
            assertEquals("wrong SMS code", ShadowToast.getTextOfLatestToast());
            assertFalse(security.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The bind step's next button, once its request is answered. */
    private static void submit(final BindBaseActivity step) throws Exception {
        assertTrue(step.nextButton.isEnabled());
        tapShown(step.nextButton);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
