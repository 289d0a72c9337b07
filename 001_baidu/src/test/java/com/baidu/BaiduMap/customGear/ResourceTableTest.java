package com.baidu.BaiduMap.customGear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.model.UserModel;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.ui.BindFirstActivity;
import com.baidu.android.pay.view.ConfirmDialog2;
import com.baidu.baidumaps.route.RouteIconIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The one resource table that aapt builds, read as the app reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTableTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void walknaviNamesKeepTheirValuesAndLoad() {
        assertEquals(com.baidu.walknavi.R.drawable.wn_car, com.baidu.navisdk.R.drawable.wn_car);
        assertEquals(com.baidu.walknavi.R.string.nsdk_string_rg_recalc, R.string.nsdk_string_rg_recalc);
        assertTrue(res.getDrawable(com.baidu.walknavi.R.drawable.wn_car, null) instanceof BitmapDrawable);
        assertFalse(res.getString(com.baidu.walknavi.R.string.nsdk_string_rg_recalc).isEmpty());
    }

    @Test
    public void drawablesTheCodeNamesByNumberLoad() {
        // the walk and bus route rows' icons and the monitor's notification icon (NotificationHelper)
        int[][] numbers = {RouteIconIds.singleIconIds, RouteIconIds.stepIconIds, RouteIconIds.busIconIds, {2130838561}};
        for (int[] ids : numbers) {
            for (int id : ids) {
                assertTrue(id == 0 || res.getDrawable(id, null) instanceof BitmapDrawable);
            }
        }
    }

    @Test
    public void formatStringsTakeTheirArguments() {
        assertTrue(res.getString(R.string.upload_count, "3", "5").contains("5"));
    }

    @Test
    public void styleNamesReadAsBooleansHoldThem() {
        // WelcomeScreen and the *Defaults classes read these R.style names with getBoolean().
        assertFalse(res.getBoolean(R.style.ListView_defListEx));
        assertTrue(res.getBoolean(R.style.Text_RoadName));
        assertFalse(res.getBoolean(com.baidu.walknavi.R.style.BNDialog));
    }

    @Test
    public void asyncImageViewAttributesSitAtTheIndicesTheCodeReads() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.placeHolder, "@drawable/icon")
                .addAttribute(R.attr.compressed, "true")
                .build();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        assertEquals(R.drawable.icon, a.getResourceId(5, -1));
        assertTrue(a.getBoolean(3, false));
        a.recycle();
    }

    @Test
    public void walletScreensFindTheirLayoutsAndViewsByName() {
        // The bind screen loads both its layouts by name; its tip images call onTipClick.
        PayDataManager.getInstance().setPayInfo(new PayInfo());
        PayDataManager.getInstance().setUserInfo(new UserModel());
        BindFirstActivity bind = Robolectric.buildActivity(BindFirstActivity.class,
                new Intent().putExtra("bind_base_from", 1)).setup().get();
        TextView title = (TextView) bind.findViewById(ResourceUtil.getId(bind, "ebpay_title_text"));
        assertEquals(ResourceUtil.getString(bind, "ebpay_add_bankcard"), title.getText().toString());
        bind.findViewById(ResourceUtil.getId(bind, "date_tip_img")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
