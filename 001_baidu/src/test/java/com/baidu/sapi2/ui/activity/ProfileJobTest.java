package com.baidu.sapi2.ui.activity;

import static com.baidu.baidumaps.Steps.find;
import static com.baidu.baidumaps.Steps.idle;
import static com.baidu.baidumaps.Steps.next;
import static com.baidu.baidumaps.Steps.startMap;
import static com.baidu.baidumaps.Steps.started;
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.Steps;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterWebViewPage;
import com.baidu.baidumaps.ugc.usercenter.standin.UserCenterServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * My orders' SMS sign-in with a phone number and the code sent to it, which opens that number's
 * orders, then the profile: the number's account has no user name until the user fills one in, and
 * a portrait picked is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    public void aPhoneSignedInFromOrdersGetsANameAndAPortrait() throws Exception {
        UserCenterServerStandIn.start();
        MapsActivity maps = startMap();
        tap(maps, "to_personal");
        tapShown(find(top(maps).getView(), "my_order"));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(maps);
        Activity sms = next(SmsLoginActivity.class);
        View page = sms.getWindow().getDecorView();
        ViewGroup form = (ViewGroup) find(page, "sapi_webview");
        TextView message = (TextView) form.getChildAt(form.getChildCount() - 1);
        ((TextView) withHint(page, "Phone number")).setText("13800000000");
        tapOn(withText(page, "Log in"));
        assertFalse(sms.isFinishing());
        assertEquals("Fill in the phone number and the code", message.getText().toString());
        tapOn(withText(page, "Get code"));
        String sent = "Code sent to 13800000000: ";
        assertTrue(message.getText().toString().startsWith(sent));
        assertEquals(message.getText().toString(), ShadowToast.getTextOfLatestToast());
        ((TextView) withHint(page, "SMS code")).setText(message.getText().toString().substring(sent.length()));
        tapOn(withText(page, "Log in"));
        assertTrue(sms.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(maps);
        // the check page goes on to the orders of the number signed in
        waitFor(() -> top(maps) instanceof UserCenterWebViewPage);
        assertTrue(top(maps).getPageArguments().getString("webview_url").endsWith("/orders?phone=13800000000"));
        // loading, with no error state beside it
        assertEquals("Onloading", text(top(maps).getView(), "ugc_loading_textview"));
        assertFalse(find(top(maps).getView(), "msg_center_err").isShown());
        assertFalse(find(top(maps).getView(), "reload").isShown());
        maps.onBackPressed();
        idle(2);

        assertEquals(View.VISIBLE, find(top(maps).getView(), "user_info_user_head_icon").getVisibility());
        tapShown(find(top(maps).getView(), "user_info_user_head_icon"));
        ActivityController<UserProfileActivity> opened = Robolectric.buildActivity(UserProfileActivity.class,
                started(UserProfileActivity.class)).setup();
        UserProfileActivity profile = opened.get();
        assertEquals(profile.getString(R.string.sapi_user_profile_click_to_fill_username),
                text(profile.getWindow().getDecorView(), "sapi_username"));

        // the name, filled in once
        tapOn(withText(profile.getWindow().getDecorView(), profile.getString(R.string.sapi_user_profile_click_to_fill_username)));
        Intent fill = shadowOf(profile).getNextStartedActivityForResult().intent;
        opened.pause();
        FillUnameActivity filling = Robolectric.buildActivity(FillUnameActivity.class, fill).setup().get();
        assertEquals("13800000000", text(filling.getWindow().getDecorView(), "login_account"));
        // a space typed inside the name is dropped, and typing goes on where it was
        EditText name = (EditText) filling.findViewById(R.id.username);
        name.setText("frnk");
        name.setSelection(2);
        name.getText().insert(2, " ");
        name.getText().insert(name.getSelectionEnd(), "a");
        assertEquals("frank", name.getText().toString());
        // a finger on the done words reaches the done button that holds them; the request it sends
        // is still out while the tap's own click alone has run
        Steps.press(filling.findViewById(R.id.done_text));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(((AnimationDrawable) filling.findViewById(R.id.loading).getBackground()).isRunning());
        idle();
        assertTrue(filling.isFinishing());
        shadowOf(profile).receiveResult(fill, shadowOf(filling).getResultCode(), shadowOf(filling).getResultIntent());
        opened.resume();
        assertEquals(profile.getString(R.string.sapi_user_profile_fill_username_success) + "frank",
                ShadowToast.getTextOfLatestToast());
        assertEquals("frank", text(profile.getWindow().getDecorView(), "sapi_username"));

        // a portrait picked from the gallery
        tapOn(withText(profile.getWindow().getDecorView(), "User profile portrait li"));
        Intent pickPortrait = shadowOf(profile).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickPortrait).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(picker.isFinishing());
        shadowOf(profile).receiveResult(pickPortrait, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String uploaded = profile.getString(R.string.sapi_user_profile_upload_success);
        waitFor(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));

        // a full-size camera photo picked goes back within one binder transaction and is uploaded
        tapOn(withText(profile.getWindow().getDecorView(), "User profile portrait li"));
        Intent pickPhoto = shadowOf(profile).getNextStartedActivityForResult().intent;
        ImagePickerActivity photoPicker = Robolectric.buildActivity(ImagePickerActivity.class, pickPhoto).setup().get();
        Intent photoGallery = shadowOf(photoPicker).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/2");
        png.reset();
        Bitmap.createBitmap(4032, 3024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(photoPicker).receiveResult(photoGallery, Activity.RESULT_OK, new Intent().setData(photo));
        Parcel result = Parcel.obtain();
        shadowOf(photoPicker).getResultIntent().writeToParcel(result, 0);
        assertTrue(result.dataSize() < 1024 * 1024);
        result.recycle();
        ShadowToast.reset();
        shadowOf(profile).receiveResult(pickPhoto, shadowOf(photoPicker).getResultCode(), shadowOf(photoPicker).getResultIntent());
        waitFor(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));
    }
}
