package com.baidu.android.pay.ui;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
import static com.baidu.baidumaps.Steps.waitFor;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.android.pay.standin.PayServerStandIn;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.wallet.BaiduWalletMainEntry;
import com.baidu.wallet.ui.ChargeActivity;
import com.baidu.wallet.ui.TransRecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Paying as the app reaches it: user centre, my wallet, top up; the cash desk offers the payer's
 * cards. The credit card's SMS pay starts with a password check, which the payment server's
 * stand-in refuses; the debit card's password pay is taken and never marked paid, and the records
 * list nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpPayJobTest {

    @Test
    public void aTopUpPaidWithThePasswordIsTakenButLeftUnpaid() throws Exception {
        PayServerStandIn server = PayServerStandIn.start();
        try {
            Activity home = openWallet();
            tapOn(withText(home.getWindow().getDecorView(), "Top up"));

            Activity charge = next(ChargeActivity.class);
            ViewGroup form = (ViewGroup) ((ViewGroup) charge.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText("138 1234 5678");
            // an amount too large to count in fen is taken as none: nothing is asked
            ((EditText) form.getChildAt(1)).setText("100000000000000000");
            String asked = server.getLastRequest();
            tapOn(form.getChildAt(2));
            assertEquals(asked, server.getLastRequest());
            ((EditText) form.getChildAt(1)).setText("10");
            tapOn(form.getChildAt(2));
            waitFor(() -> server.getLastRequest().startsWith("/android/0/pay/0/common_charge/0?mobile=13812345678"
                    + "&charge_amount=1000"));
            final Activity welcome = next(WelcomeActivity.class);
            waitFor(() -> welcome.isFinishing());
            final PwdPayActivity pay = next(PwdPayActivity.class);
            assertEquals("10.00元", ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString());

            // the credit card needs an SMS code: the password is checked first, and refused
            tapOn(pay.findViewById(R.id.bank_bg_layout));
            tapOn(withText(pay.findViewById(R.id.tip_list_layout), "****5678"));
            ((EditText) pay.pwdInput.getChildAt(0)).setText("123456");
            click(pay, "btn_pay");
            waitFor(() -> pay.errorArea.getVisibility() == View.VISIBLE);
            assertEquals("password refused", ((TextView) pay.findViewById(R.id.error_tip)).getText().toString());
            assertTrue(server.getLastRequest().startsWith("/_u/wireless/mobile_password_verify"));
            assertEquals("", pay.pwdInput.getPwd());
            assertFalse(pay.isFinishing());

            // the debit card pays with the password alone: taken, then never marked paid
            tapOn(pay.findViewById(R.id.bank_bg_layout));
            tapOn(withText(pay.findViewById(R.id.tip_list_layout), "****3445"));
            ((EditText) pay.pwdInput.getChildAt(0)).setText("123456");
            click(pay, "btn_pay");
            // taken: its timer asks at once for the state of the order paid
            waitFor(() -> server.getLastRequest().contains("get_easypay_trans_state_android&order_no=charge1&"));
            for (int i = 0; i < 8; i++) {
                idle(3);
                waitFor(() -> !pay.isCancelled);
            }
            assertTrue(server.getLastRequest().contains("get_easypay_trans_state_android"));
            Dialog accepted = ShadowDialog.getLatestDialog();
            assertTrue(accepted.isShowing());
            tapOn(withText(accepted.getWindow().getDecorView(), pay.getString(R.string.ebpay_confirm)));
            assertTrue(pay.isFinishing());
            assertFalse(charge.isFinishing());

            // nothing was paid, so the records list nothing
            tapOn(withText(home.getWindow().getDecorView(), "Transaction records"));
            // as on a device, the list is laid out before the server's answer comes
            ActivityController<TransRecordsActivity> opened = Robolectric.buildActivity(TransRecordsActivity.class,
                    started(TransRecordsActivity.class)).create();
            final Activity records = opened.get();
            View list = records.findViewById(android.R.id.content);
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 470);
            opened.start().resume().visible();
            waitFor(() -> server.getLastRequest().startsWith("/_u/wireless/trans_records?page=0")
                    && ((TextView) records.findViewById(R.id.bd_wallet_loadmore_text)).getText().toString()
                    .equals(records.getString(R.string.bd_wallet_no_more)));
            assertEquals(1, ((ListView) records.findViewById(R.id.bd_wallet_trans_records)).getCount());
        } finally {
            server.stop();
        }
    }

    /** The map, its personal centre button, then my wallet: the wallet's home screen. */
    static Activity openWallet() {
        MapsActivity maps = startMap();
        click(maps, "to_personal");
        // the personal centre's list dragged till my wallet shows
        tapShown(find(maps.getWindow().getDecorView(), "my_wallet"));
        return next(BaiduWalletMainEntry.class);
    }
}
