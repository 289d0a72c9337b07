package com.baidu.android.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.DirectPayPostInfo;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.request.PayController;
import com.baidu.android.pay.standin.PayServerStandIn;
import com.baidu.android.pay.view.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A password payment against the payment server's stand-in, which takes it and never marks it
 * paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayFlowTest {

    /** A pay screen with no layout of its own. */
    public static class PayScreen extends BasePayActivity {
    }

    private PayServerStandIn server;

    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = PayServerStandIn.start();
        BaiduPay.getInstance().doPay(RuntimeEnvironment.getApplication(), "token-1", new PayCallBack() {
            @Override
            public void onPayResult(int stateCode, String payDesc) {
                results.add(payDesc);
            }
        }, null);
        PayInfo info = new PayInfo();
        info.mOrderNo = "42";
        info.mPrice = "1000";
        PayDataManager.getInstance().setPayInfo(info);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unpaidPaymentEndsAsAcceptedNotPaid() throws Exception {
        final PayScreen screen = Robolectric.buildActivity(PayScreen.class).setup().get();
        DirectPayPostInfo order = new DirectPayPostInfo();
        order.order_no = "42";
        order.sp_no = "7";
        final List<Integer> replies = new ArrayList<Integer>();
        new PayController(screen).pay("1000", "6222020200112233445", "2", "13812345678", "Zhang San", "123456", "",
                "", "ICBC", order, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        replies.add(msg.what);
                        screen.handlePayAccept(msg);
                    }
                });
        waitFor(() -> !replies.isEmpty());
        assertEquals(-57344, (int) replies.get(0));
        assertTrue(server.getLastRequest().startsWith("/_u/cashdesk/wireless_pay?order_no=42&sp_no=7"));

        // The state is asked for every 3 s for 20 s; the stand-in keeps answering "not paid".
        for (int i = 0; i < 8; i++) {
            final String asked = server.getLastRequest();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor(() -> !screen.isCancelled);
            assertTrue(asked, server.getLastRequest().contains("get_easypay_trans_state_android"));
        }
        Dialog accepted = ShadowDialog.getLatestDialog();
        assertTrue(accepted instanceof ConfirmDialog && accepted.isShowing());
        assertTrue(results.isEmpty());

        lastButton(accepted.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("statecode={1};order_no={42};notify={};", results.get(0));
        assertTrue(screen.isFinishing());
    }

    /** The positive button: the last button of the dialog. */
    private static Button lastButton(View view) {
        Button found = view instanceof Button ? (Button) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button child = lastButton(((ViewGroup) view).getChildAt(i));
                found = child != null ? child : found;
            }
        }
        return found;
    }
}
