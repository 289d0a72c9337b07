package com.baidu.wallet.bankcard;

import static com.baidu.baidumaps.Steps.click;
import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.tapOn;
import static com.baidu.baidumaps.Steps.tapShown;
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

import com.baidu.BaiduMap.customGear.R;
import com.baidu.android.pay.standin.PayServerStandIn;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.wallet.BaiduWalletMainEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My bank cards, signed out at first: the wallet's sign-in, then the payer's cards listed. */
@RunWith(RobolectricTestRunner.class)
public class BankCardsJobTest {

    @Test
    public void signingInFromMyBankCardsListsThePayersCards() throws Exception {
        PayServerStandIn server = PayServerStandIn.start();
        try {
            MapsActivity maps = startMap();
            click(maps, "to_personal");
            // the personal centre's list dragged till my wallet shows
            tapShown(find(maps.getWindow().getDecorView(), "my_wallet"));
            Activity home = next(BaiduWalletMainEntry.class);
            tapOn(withText(home.getWindow().getDecorView(), "My bank cards"));
            MyBankCardActivity cards = next(MyBankCardActivity.class);
            ViewGroup list = (ViewGroup) cards.findViewById(R.id.bd_wallet_my_bank_layout);
            assertEquals(cards.getString(R.string.bd_wallet_login_tip), ((TextView) list.getChildAt(0)).getText());

            tapOn(cards.findViewById(R.id.bd_wallet_login));
            LoginActivity login = next(LoginActivity.class);
            View page = login.getWindow().getDecorView();
            ((TextView) withHint(page, "Account")).setText("erin");
            ((TextView) withHint(page, "Password")).setText("secret");
            tapOn(withText(page, "Log in"));
            waitFor(() -> list.getChildCount() == 2);
            assertEquals("ICBC " + cards.getString(R.string.ebpay_pay_mode_debit) + " ****3445",
                    ((TextView) list.getChildAt(0)).getText().toString());
            assertEquals(View.GONE, cards.findViewById(R.id.bd_wallet_login).getVisibility());
            assertFalse(cards.isFinishing());
            // the title bar's back zone closes the cards
            tapOn(withText(cards.getWindow().getDecorView(), "<"));
            assertTrue(cards.isFinishing());
        } finally {
            server.stop();
        }
    }
}
