/*
 * Shows the signed-in account's username and round portrait, and lets the user replace the
 * portrait or fill in an empty username. Tapping the portrait row opens an image picker. The
 * returned bitmap is scaled and JPEG-compressed on a background thread, then uploaded through the
 * account service with the session's tokens, and callBack reports the outcome. After a successful
 * upload it waits one second and asks UserCenterApi to fetch user info; the reply arrives as a
 * ResultWrapper event on the main thread. The progressDialog field is shared by the upload task
 * and callBack so that each completion path can dismiss it.
 */
package com.baidu.sapi2.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.ugc.usercenter.custom.UserCenterImageView;
import com.baidu.baidumaps.ugc.usercenter.model.ResultWrapper;
import com.baidu.baidumaps.ugc.usercenter.remote.UserCenterApi;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.sapi2.utils.SapiUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class UserProfileActivity extends TitleActivity {
    /**
     * Byte limit for the upload: compressBitmap keeps lowering JPEG quality while its output is
     * longer than this.
     */
    private final static int UPLOAD_IMAGE_MAX_SIZE = 104857;
    private static final int REQUEST_PICK_IMAGE = 1001;
    private static final int REQUEST_FILL_USERNAME = 1002;

    private TextView usernameText;
    private UserCenterImageView portraitImage;
    private ProgressDialog progressDialog;
    /**
     * Target pixel size that scaleBitmap stretches every picked image to, so the source aspect
     * ratio is not kept.
     */
    public static final int UPLOAD_IMAGE_WIDTH = 160;
    public static final int UPLOAD_IMAGE_HEIGHT = 160;
    private UserCenterApi mUserCenterController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be registered before any fetch so that onEventMainThread receives ResultWrapper
        // events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        SapiAccountHelper.getInstance().init();
        setContentView(R.layout.layout_sapi_user_profile);

        // Used in onResume and fillUserCenterData to read the cached image URL from its user info
        // store, and in getUserCenterInfo to start a fetch.
        mUserCenterController = UserCenterApi.getInstance(this);

        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setBtnText(R.string.sapi_back, R.string.sapi_back);
        setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        setTitleText(R.string.sapi_user_profile_title_label);
        View portraitLi = findViewById(R.id.user_profile_portrait_li);
        View usernameLi = findViewById(R.id.user_profile_username_li);
        portraitLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserProfileActivity.this, ImagePickerActivity.class), REQUEST_PICK_IMAGE);
            }
        });
        usernameLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an account without a username is sent to the fill screen; when a username
                // already exists, a toast is shown instead.
                if (TextUtils.isEmpty(SapiAccountManager.getInstance().getSession().username)) {
                    SapiAccountManager.getInstance().fillUsername(UserProfileActivity.this, FillUnameActivity.class, REQUEST_FILL_USERNAME);
                } else {
                    Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_username_filled, Toast.LENGTH_SHORT).show();
                }
            }
        });
        usernameText = (TextView) findViewById(R.id.sapi_username);
        portraitImage = (UserCenterImageView) findViewById(R.id.sapi_portrait);
        portraitImage.setRound(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts empty so that a missing session falls through to the click-to-fill prompt.
        String displayname = "";
        if (SapiAccountManager.getInstance().getSession() != null) {
            displayname = SapiAccountManager.getInstance().getSession().username;
        }
        if (!TextUtils.isEmpty(displayname)) {
            usernameText.setText(displayname);
        } else {
            usernameText.setText(R.string.sapi_user_profile_click_to_fill_username);
        }

        // Reloads the portrait from the store's cached URL each time the screen comes back, for
        // example after the picker or the fill screen closes.
        portraitImage.setImageUrl(mUserCenterController.getUserInfoStore().getImageUrl());
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The null check covers the case where no upload has shown a dialog yet; dismissal is skipped
     * once the activity is finishing.
     */
    private void dismissDialog() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result is handled only when it returned RESULT_OK with an Intent that has
        // extras; the bitmap is read from the "data" extra.
        if (requestCode == REQUEST_PICK_IMAGE && data != null && resultCode == Activity.RESULT_OK) {
            if (data.getExtras() != null) {
                new AsyncTask<Void, Void, byte[]>() {
                    @Override
                    protected void onPreExecute() {
                        // If the activity is finishing, no dialog is shown and progressDialog
                        // keeps whatever it held before.
                        if (!isFinishing()) {
                            progressDialog = ProgressDialog.show(UserProfileActivity.this, null,
                                    getString(R.string.sapi_user_profile_uploading), true);
                        }
                    }

                    @Override
                    protected byte[] doInBackground(Void... params) {
                        // Runs off the main thread. scaleBitmap and compressBitmap each recycle
                        // the bitmap they are given, so the picked bitmap cannot be used after
                        // this.
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        byte[] result = null;
                        if (bitmap != null) {
                            Bitmap scaledBitmap = scaleBitmap(bitmap);
                            result = compressBitmap(scaledBitmap);
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(byte[] result) {
                        // Dismissed before branching so the dialog closes whether or not bytes
                        // were produced; the later dismissDialog calls in callBack then act on an
                        // already dismissed dialog.
                        dismissDialog();
                        if (result != null) {
                            SapiAccount session = SapiAccountManager.getInstance().getSession();
                            // The upload is asynchronous and its result comes back through
                            // callBack, using the session's bduss, ptoken and stoken.
                            SapiAccountManager.getInstance().getAccountService().setPortrait(callBack,
                                    session.bduss, session.ptoken, session.stoken, result, null);
                        } else {
                            Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_failed_pick_portrait, Toast.LENGTH_SHORT).show();
                        }
                    }

                }.execute();
            }
        }

        // The fill screen was started through fillUsername with this request code; on success the
        // toast appends the session's displayname.
        if (requestCode == REQUEST_FILL_USERNAME && resultCode == Activity.RESULT_OK) {
            String toast = getString(R.string.sapi_user_profile_fill_username_success)
                    + SapiAccountManager.getInstance().getSession().displayname;
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * createScaledBitmap can hand back the source instance when no scaling is needed, so the input
     * is recycled only when a new bitmap was made; otherwise the returned bitmap would already be
     * dead.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        Bitmap dstBitmap = Bitmap.createScaledBitmap(bitmap, UPLOAD_IMAGE_WIDTH, UPLOAD_IMAGE_HEIGHT, true);
        if (dstBitmap != bitmap) {
            recycleBitmap(bitmap);
        }
        return dstBitmap;
    }

    /**
     * Starts at quality 100 and halves it while the output is over the limit: 100, 50, 25, 12, 6,
     * 3, 1, 0. If output at quality 0 is still too large, the loop breaks and the oversized bytes
     * are returned. The input bitmap is recycled before returning.
     */
    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > UPLOAD_IMAGE_MAX_SIZE) {
            if (quality > 0) {
                quality /= 2;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            } else {
                break;
            }
        }
        recycleBitmap(bitmap);
        return baos.toByteArray();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Receives the portrait upload result; every branch dismisses the upload dialog.
     */
    private SapiCallBack<SapiResponse> callBack = new SapiCallBack<SapiResponse>() {

        @Override
        public void onSuccess(SapiResponse response) {
            Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_upload_success, Toast.LENGTH_SHORT).show();
            dismissDialog();
            // Posting through portraitImage delays the fetch by 1000 ms; the new portrait URL then
            // comes back through onEventMainThread.
            portraitImage.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getUserCenterInfo();
                }
            }, 1000);
        }

        @Override
        public void onNetworkFailed() {
            dismissDialog();
            Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_upload_no_network, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSystemError(int errorCode) {
            dismissDialog();
            String msg;
            // Three known codes get fixed messages and any other code gets a generic one. In every
            // case the number is appended after a full-width colon, so code 1605001 shows its
            // format message followed by "：1605001".
            switch (errorCode) {
                case 160103:
                    msg = "用户登录状态失效，请重新登录";
                    break;
                case 1605001:
                    msg = "上传头像格式错误";
                    break;
                case 1605002:
                    msg = "系统错误";
                    break;
                default:
                    msg = "未知错误";
                    break;
            }
            msg += "：" + errorCode;
            Toast.makeText(UserProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Checks connectivity first. fetchUserInfo returns nothing here; its result is delivered later
     * as a ResultWrapper event, and an encoding failure shows the same no-network toast.
     */
    private void getUserCenterInfo() {
        if (!SapiUtils.hasActiveNetwork(this)) {
            Toast.makeText(this, R.string.sapi_user_profile_no_network, Toast.LENGTH_SHORT).show();
        } else {
            try {
                mUserCenterController.fetchUserInfo();
            } catch (UnsupportedEncodingException e) {
                Toast.makeText(this, R.string.sapi_user_profile_no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted ResultWrapper, so views can be
     * updated directly.
     */
    public void onEventMainThread(ResultWrapper userCenterInfo) {
        fillUserCenterData(userCenterInfo);
    }

    private void fillUserCenterData(ResultWrapper userCenterInfo) {
        // Code 0 counts as success. Any other code, or a null wrapper, falls back to the session
        // displayname (default empty) and an empty portrait URL.
        if (userCenterInfo != null && userCenterInfo.code == 0) {
            final SapiAccount session = SapiAccountManager.getInstance().getSession();
            // Even on success, the nickname is shown only when the session has a username;
            // otherwise the fill prompt stays, so the row still reads as the way to fill one.
            if (TextUtils.isEmpty(session.username)) {
                usernameText.setText(R.string.sapi_user_profile_click_to_fill_username);
            } else {
                usernameText.setText(userCenterInfo.status.nickName);
            }
            // Passes both the store's cached URL and the freshly fetched headImageUrl.
            portraitImage.setImageUrlWithCache(mUserCenterController.getUserInfoStore().getImageUrl(), userCenterInfo.status.headImageUrl);
        } else {
            usernameText.setText(SapiAccountManager.getInstance().getSession("displayname", ""));
            portraitImage.setImageUrl("");
        }
        // Closes the shared MProgressDialog whichever branch ran.
        MProgressDialog.dismiss();
    }
}
