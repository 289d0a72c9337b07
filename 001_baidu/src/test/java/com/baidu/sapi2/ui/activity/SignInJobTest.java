package com.baidu.sapi2.ui.activity;

import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.started;
import static com.baidu.baidumaps.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.wallet.BaiduWalletMainEntry;
import com.baidu.wallet.bankcard.MyBankCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in screens as the app opens them, with nobody signed in and every sign-in refused:
 * the user centre's sign-in, my orders' SMS sign-in and the wallet's bank cards' sign-in. Each
 * screen stays open with its notice, and the page that sent the user there stays signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    @Test
    public void everySignInTheAppOpensIsRefusedAndNothingOpensAfterIt() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class).setup();
        idle(2);
        top(maps).findViewById(R.id.to_personal).performClick();
        idle();

        top(maps).findViewById(R.id.user_center_login).performClick();
        refusedThenBack(maps, LoginActivity.class);
        top(maps).findViewById(R.id.my_order).performClick();
        refusedThenBack(maps, SmsLoginActivity.class);
        assertEquals(UserCenterPage.class, maps.get().getPageStack().peek().getClass());
        assertEquals(View.VISIBLE, top(maps).findViewById(R.id.user_center_login).getVisibility());

        top(maps).findViewById(R.id.my_wallet).performClick();
        idle();
        Activity home = next(BaiduWalletMainEntry.class);
        withText(home.getWindow().getDecorView(), "My bank cards").performClick();
        idle();
        Activity cards = next(MyBankCardActivity.class);
        cards.findViewById(R.id.bd_wallet_login).performClick();
        Intent login = started(LoginActivity.class);
        assertFalse(login.getBooleanExtra(LoginActivity.IS_THIRD_LOGIN_ENABLE, true));
        notice(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
        idle();
        assertEquals(cards.getString(R.string.bd_wallet_login_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(cards.getString(R.string.bd_wallet_login_tip),
                ((TextView) ((ViewGroup) cards.findViewById(R.id.bd_wallet_my_bank_layout)).getChildAt(0)).getText());
    }

    /** The sign-in screen the page opened refuses; the user goes back to the page. */
    private static void refusedThenBack(ActivityController<MapsActivity> maps, Class<? extends Activity> type) {
        idle();
        maps.pause();
        Activity signIn = next(type);
        notice(signIn);
        signIn.finish();
        maps.resume();
        idle();
    }

    private static void notice(Activity signIn) {
        assertFalse(signIn.isFinishing());
        ViewGroup page = (ViewGroup) signIn.findViewById(R.id.sapi_webview).getParent();
        View notice = page.getChildAt(page.getChildCount() - 1);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(signIn.getString(R.string.sapi_network_fail), ((TextView) notice).getText().toString());
    }

    private static View top(ActivityController<MapsActivity> maps) {
        return ((BasePage) maps.get().getPageStack().peek()).getView();
    }
}
