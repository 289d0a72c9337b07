/*
 * Collects a new shop listing (name, category, address, optional phone, contact, location note and
 * one facade photo) and submits it through PoiUploadClient. Edits to the name and address fields,
 * returned category results and reverse-geocode callbacks all run refreshSubmitState, which
 * enables the title bar's send button only when name, address and category are filled. Photos from
 * the gallery or camera arrive in onActivityResult, are scaled, written to a temp JPEG and flagged
 * by hasPhoto. On submit that photo is uploaded first and its returned url is passed into
 * submitPoi. Map point selection plus reverse geocoding fill the address field, with results
 * delivered to update() while the page is resumed.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapKey;
import com.baidu.baidumaps.ugc.usercenter.params.RequestParamBuilder;
import com.baidu.baidumaps.ugc.usercenter.remote.ComponentListener;
import com.baidu.baidumaps.ugc.usercenter.remote.ComponentResponseHandler;
import com.baidu.baidumaps.ugc.usercenter.remote.PoiUploadClient;
import com.baidu.components.street.controller.StreetscapeController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own listener for clicks, touches, title bar buttons, the final submit response
 * (through the submitter handler) and search-model notifications, so all those callbacks share the
 * fields below.
 */
public class AddPoiPage extends BaseGPSOffPage implements View.OnClickListener,
        View.OnTouchListener, ComponentListener, TitleBar.TitleBarClickListener,
        Observer {
    private TitleBar titleBar;
    private EditText shopNameEdit;
    private RelativeLayout categoryContainer;
    private TextView categoryText;
    private EditText addrEdit;
    private Button addrSelectionButton;
    private EditText telEdit;
    private EditText addrDescEdit;
    private EditText contactEdit;

    private LinearLayout choosePicLayout;
    private BMAlertDialog alertDialog;

    private RelativeLayout photoLayout;
    private ImageView photoImage;
    private ImageView uploadPicImage;
    private ImageView deletePicImage;

    private TextView uploadPicTitle;
    private TextView uploadPicTip;

    /**
     * Intent returned by the point-selection screen (request code 3); its "ptx"/"pty" extras are
     * reused for the "point" parameter at submit time and for retrying the reverse geocode after a
     * failure. Null until a point is picked.
     */
    private Intent selectedPointIntent;

    /**
     * Obtained in onViewCreated and set to null in onDestroyView, so uploads and submissions rely
     * on the view still being alive.
     */
    private PoiUploadClient poiManager;
    /**
     * Routes the addPoi response back to this page's onSuccess/onFailure; the photo upload uses a
     * separate handler instead.
     */
    private ComponentResponseHandler submitter;

    /**
     * True while a saved temp photo is shown; it decides between uploadPhoto and
     * submitWithoutPhoto in submit and gates the chooser and delete actions in onClick.
     */
    private boolean hasPhoto = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.baidu.navisdk.R.layout.nsdk_layout_cruise_qa, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        poiManager = PoiUploadClient.getInstance();

        // On returning from another page, the category chosen there comes back as backward
        // arguments under "category_name_key", and an earlier photo is redrawn from the temp file.
        if (isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null) {
                categoryText.setText(bundle.getString("category_name_key"));
                refreshSubmitState();
            }
            loadTempPhoto();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed here so a progress dialog from a pending submit or geocode does not outlive
        // the view.
        MProgressDialog.dismiss();
        // 关闭可能存在的对话框
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        poiManager = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Registration is paired with unRegSearchModel in onPause, so update() only receives
        // search results while the page is in the foreground.
        super.onResume();
        /**
         * 注册数据模型，如果有使用到model层，则注册
         */
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void onPause() {
        /**
         * 取消数据模型，如果有使用到model层，则取消
         */

        SearchResolver.getInstance().unRegSearchModel(this);
        super.onPause();
    }

    private void loadTempPhoto() {
        // Only acts when this instance already holds a photo; the bitmap is decoded from the same
        // temp path that savePhotoToTemp writes, and showPhoto ignores a null result if the file
        // cannot be decoded.
        if (hasPhoto) {
            uploadPicImage.setVisibility(View.GONE);
            photoImage.setVisibility(View.VISIBLE);

            Bitmap bitmap = BitmapFactory.decodeFile(SysOSAPIv2.getInstance()
                    .getOutputDirPath()
                    + "/"
                    + "upload_temp_image.jpg");
            showPhoto(bitmap);
        }
    }

    private void initViews(View rootView) {
        titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
        // The send button starts disabled; refreshSubmitState turns it on once the required fields
        // are filled.
        titleBar.setTitle("添加商户");
        titleBar.setRightText(getString(R.string.shop_info_send));
        titleBar.setRightVisible(true);
        titleBar.setRightEnabled(false);
        titleBar.setClickListener(this);

        uploadPicImage = (ImageView) rootView.findViewById(R.id.iv_upload_pic);

        photoImage = (ImageView) rootView.findViewById(R.id.iv_photo);
        deletePicImage = (ImageView) rootView.findViewById(R.id.iv_delete_pic);
        deletePicImage.setOnClickListener(this);

        choosePicLayout = (LinearLayout) rootView.findViewById(R.id.ll_choose_pic);
        // Touches on the chooser overlay itself close it (see onTouch), while its three items are
        // handled as clicks below.
        choosePicLayout.setOnTouchListener(this);
        uploadPicTitle = (TextView) rootView.findViewById(R.id.tv_upload_pic_title);
        uploadPicTip = (TextView) rootView.findViewById(R.id.tv_upload_pic_tip);

        rootView.findViewById(R.id.item_gallery).setOnClickListener(this);
        rootView.findViewById(R.id.item_camera).setOnClickListener(this);
        rootView.findViewById(R.id.item_cancel).setOnClickListener(this);

        contactEdit = (EditText) rootView.findViewById(R.id.shop_contact_content);

        shopNameEdit = (EditText) rootView.findViewById(R.id.shop_name_content);
        categoryContainer = (RelativeLayout) rootView.findViewById(R.id.shop_category_container);
        categoryText = (TextView) rootView.findViewById(R.id.shop_category_content);
        addrEdit = (EditText) rootView.findViewById(R.id.shop_addr_content);
        addrSelectionButton = (Button) rootView.findViewById(R.id.shop_addr_selection);
        telEdit = (EditText) rootView.findViewById(R.id.shop_tel_content);
        addrDescEdit = (EditText) rootView.findViewById(R.id.shop_addr_desc_content);

        categoryContainer.setOnClickListener(this);
        addrSelectionButton.setOnClickListener(this);

        submitter = new ComponentResponseHandler(this);

        // Only the name and address fields are watched; the category is a TextView set from other
        // screens, so those paths call refreshSubmitState themselves.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

        };
        shopNameEdit.addTextChangedListener(watcher);
        addrEdit.addTextChangedListener(watcher);

        photoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_photo);
        photoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first on every click, whichever view was tapped.
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.shop_category_container:
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        AddPoiCategoryPage.class.getName());
                break;
            case R.id.shop_addr_selection:
                // When an address is already typed, the user must confirm replacing it before the
                // map picker opens; otherwise the picker opens directly.
                if (!TextUtils.isEmpty(addrEdit.getText())) {
                    DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openSelectPoint();
                        }
                    };
                    showConfirmDialog(
                            getString(R.string.shop_replace_addr),
                            getString(R.string.dlg_ok),
                            getString(R.string.shop_dialog_neg_btn_msg),
                            okButtonListener);
                } else {
                    openSelectPoint();
                }
                break;
            case R.id.rl_photo:
                // Tapping the photo area opens the chooser only when no photo is held; an existing
                // photo has to be removed first through the delete icon.
                if (!hasPhoto) {
                    showPicChooser();
                }
                break;

            case R.id.iv_delete_pic:
                if (hasPhoto) {
                    confirmDeletePhoto();
                }
                break;

            case R.id.item_gallery:
                openGallery();
                break;

            case R.id.item_camera:
                openCamera();
                break;

            case R.id.item_cancel:
                hidePicChooser();
                break;

            default:
                break;
        }
    }

    private void refreshSubmitState() {
        // 店名、地址、分类不能是空
        String shopName = shopNameEdit.getText().toString();
        String addr = addrEdit.getText().toString();
        String category = categoryText.getText().toString();
        // Example: name "Cafe" and an address but an empty category keep the button disabled; once
        // the category is set and this runs again, it is enabled.
        if (!TextUtils.isEmpty(shopName) && !TextUtils.isEmpty(addr)
                && !TextUtils.isEmpty(category)) {
            titleBar.setRightEnabled(true);
        } else {
            titleBar.setRightEnabled(false);
        }
    }

    /**
     * Uploads the temp JPEG with the current longitude and latitude as "x" and "y". Only a success
     * carrying a non-empty url continues to submitPoi; an empty url, a failure response or a
     * refused request all show the retry dialog. Nothing is sent if the temp file is absent.
     */
    private void uploadPhoto() {
        File file = new File(SysOSAPIv2.getInstance().getOutputDirPath(),
                "upload_temp_image.jpg");
        if (file.exists()) {
            ComponentResponseHandler uploadPicHandler = new ComponentResponseHandler(
                    new ComponentListener() {

                        @Override
                        public void onSuccess(ThemeMapKey result) {
                            if (!TextUtils.isEmpty(result.url)) {
                                submitPoi(result.url);
                            } else {
                                showSubmitFailedDialog();
                            }
                        }

                        @Override
                        public void onFailure(ThemeMapKey result) {
                            showSubmitFailedDialog();
                        }

                    });
            HashMap<String, String> data = new HashMap<>();
            // The location is read at upload time, not when the photo was taken.
            LocationManager.LocData currentLoc = LocationManager.getInstance().getCurLocation(null);
            data.put("x", String.valueOf(currentLoc.longitude));
            data.put("y", String.valueOf(currentLoc.latitude));
            data.put("desc", "Facade photo");

            // A false return means the request was not started, and is handled the same as a
            // failed response.
            if (!poiManager.uploadPicture(getActivity(), data,
                    uploadPicHandler, file)) {
                showSubmitFailedDialog();
            }
        }
    }

    private void showPicChooser() {
        if (!isPicChooserShown()) {
            choosePicLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePicChooser() {
        if (isPicChooserShown()) {
            choosePicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The null check keeps this usable before initViews has run.
     */
    private boolean isPicChooserShown() {
        return choosePicLayout != null
                && choosePicLayout.getVisibility() == View.VISIBLE;
    }

    private void confirmDeletePhoto() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();

                // Restores the empty-photo state that showPhoto replaced: upload icon back, delete
                // icon and preview hidden, labels reset.
                uploadPicImage.setVisibility(View.VISIBLE);
                deletePicImage.setVisibility(View.GONE);
                photoImage.setVisibility(View.GONE);
                uploadPicTitle.setText(R.string.shop_no_photo_label);
                uploadPicTip.setText(R.string.shop_no_photo_hint);

                // Cleared so a later submit takes the no-photo path; the temp file on disk is left
                // as it is.
                hasPhoto = false;
            }
        };
        showConfirmDialog("确认要删除门面照片吗？",
                getString(R.string.dlg_ok),
                getString(R.string.dlg_cancel),
                okButtonListener);
    }

    private void confirmDiscard() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                goBack();
            }
        };
        showConfirmDialog("尚未提交，确认放弃吗？",
                getString(R.string.dlg_ok),
                getString(R.string.dlg_cancel),
                okButtonListener);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the photo chooser if it is open; otherwise it asks before leaving.
        // Returning true means the page always consumes the back press itself.
        if (isPicChooserShown()) {
            hidePicChooser();
        } else {
            confirmDiscard();
        }

        return true;
    }

    private void openCamera() {
        hidePicChooser();
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // The camera app writes the full image to this fixed path, which case 1 of
        // onActivityResult reads back and setPhoto deletes afterwards.
        intent.putExtra("output",
                Uri.fromFile(new File("/mnt/sdcard/add_poi_camera_temp.jpg")));
        startActivityForResult(intent, 1);
    }

    private void openGallery() {
        hidePicChooser();
        // Only API 19 uses ACTION_PICK on the external images table; every other version uses
        // ACTION_GET_CONTENT with an image type. Both report back under request code 0.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.ll_choose_pic) {
            hidePicChooser();
        }
        // Returning false leaves the event unconsumed so normal handling still runs.
        return false;
    }

    @Override
    public void onLeftClick(View v) {
        hideKeyboard(v);
        confirmDiscard();
    }

    @Override
    public void onRightClick(View v) {
        submit();
    }

    /**
     * Flow: network check, progress dialog, then either a photo upload followed by submitPoi with
     * its url, or submitPoi with an empty id. The progress dialog is closed by onSuccess or by
     * showSubmitFailedDialog, whose retry calls this method again. Without network only a toast is
     * shown.
     */
    public void submit() {
        ControlLogStatistics.getInstance().addLog("PoiUploadPG.submit");
        if (checkNetwork()) {
            MProgressDialog.show(getActivity(), null, "正在提交，请稍等");
            if (hasPhoto) {
                uploadPhoto();
            } else {
                submitWithoutPhoto();
            }
        }
    }

    private void submitWithoutPhoto() {
        submitPoi("");
    }

    /**
     * Name, tag and right_add are always sent; description, right_tel, tel and pic only when
     * non-empty, so the empty picId from submitWithoutPhoto leaves out "pic".
     */
    private void submitPoi(String picId) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("right_add", addrEdit.getText().toString());
        params.put("name", shopNameEdit.getText().toString());
        params.put("tag", categoryText.getText().toString());

        String poiAddDesc = addrDescEdit.getText().toString();
        String poiTel = telEdit.getText().toString();
        String poiContact = contactEdit.getText().toString();

        if (!TextUtils.isEmpty(poiAddDesc)) {
            params.put("description", poiAddDesc);
        }
        if (!TextUtils.isEmpty(poiTel)) {
            params.put("right_tel", poiTel);
        }
        if (!TextUtils.isEmpty(poiContact)) {
            params.put("tel", poiContact);
        }
        if (!TextUtils.isEmpty(picId)) {
            params.put("pic", picId);
        }

        LocationManager.LocData currentLoc = LocationManager.getInstance().getCurLocation(null);
        // Longitude first, then latitude; for example 116.4 and 39.9 give "116.4,39.9".
        String currentLocStr = String.valueOf(currentLoc.longitude)
                + "," + String.valueOf(currentLoc.latitude);
        if (!TextUtils.isEmpty(currentLocStr)) {
            params.put("user_point", currentLocStr);
        }

        // Missing extras fall back to 0; a pick with ptx 12958000 and pty 4825000 yields
        // "12958000,4825000". Without a picked point no "point" key is sent.
        if (selectedPointIntent != null) {
            int x = selectedPointIntent.getIntExtra("ptx", 0);
            int y = selectedPointIntent.getIntExtra("pty", 0);
            String selectedPoint = String.valueOf(x) + "," + String.valueOf(y);
            params.put("point", selectedPoint);
        }

        // The response comes back to this page's onSuccess/onFailure through submitter.
        poiManager.addPoi(params, submitter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;

        // Codes 0 (gallery), 1 (camera) and 3 (map point) match the startActivityForResult calls
        // in this page; code 2 carries a category name. Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0: // 图库
                    if (data != null && data.getData() != null) {
                        Uri imageUri = data.getData();
                        try {
                            // If decoding throws, a toast is shown and bitmap stays null, which
                            // setPhoto ignores.
                            bitmap = MediaStore.Images.Media.getBitmap(MapSdk.getContext()
                                    .getContentResolver(), imageUri);
                        } catch (Exception e) {
                            MToast.show(MapSdk.getContext(), "获取图片异常，请重试。");
                        }
                        setPhoto(bitmap);
                    }

                    break;

                case 1: // 拍照
                    bitmap = BitmapFactory
                            .decodeFile("/mnt/sdcard/add_poi_camera_temp.jpg");
                    setPhoto(bitmap);
                    break;

                case 2:
                    if (data != null && data.getExtras() != null) {
                        categoryText.setText(data
                                .getStringExtra("category_name_key"));
                        refreshSubmitState();
                    }
                    break;

                case 3:
                    if (data != null) {
                        // Stored before geocoding so submitPoi and the retry in update() read the
                        // same point.
                        selectedPointIntent = data;
                        reverseGeocode(data);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void setPhoto(Bitmap bitmap) {
        // The scaled copy is saved first and only shown when saving succeeded, because
        // savePhotoToTemp clears hasPhoto on a write error.
        if (bitmap != null) {
            // 格式转换
            Bitmap realBitMap = RequestParamBuilder.scaleBitmap(bitmap);

            // 保存数据
            savePhotoToTemp(realBitMap);

            // 页面展示
            if (hasPhoto) {
                showPhoto(realBitMap);
            }

            // 删除源文件
            File tempFile = new File("/mnt/sdcard/add_poi_camera_temp.jpg");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    private void showPhoto(Bitmap bitmap) {
        if (bitmap != null) {
            // Shows the image as the view's background, reveals the delete icon, switches the
            // labels to the photo-present texts and marks hasPhoto.
            Drawable drawable = new BitmapDrawable(bitmap);

            photoImage.setBackgroundDrawable(drawable);
            photoImage.setVisibility(View.VISIBLE);
            deletePicImage.setVisibility(View.VISIBLE);
            uploadPicTitle.setText(R.string.shop_photo_label);
            uploadPicTip.setText(R.string.shop_photo_hint);

            hasPhoto = true;
        }
    }

    private void savePhotoToTemp(Bitmap bitmap) {
        if (bitmap != null) {
            // 保存数据
            File tempFile = new File(SysOSAPIv2.getInstance()
                    .getOutputDirPath(), "upload_temp_image.jpg");
            // Any previous photo is overwritten, so at most one temp photo exists at a time.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            try {
                tempFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(tempFile);
                // Quality 100 writes the scaled bitmap with the least JPEG loss.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                // On a write error no photo is kept.
                hasPhoto = false;
                MToast.show(MapSdk.getContext(), "获取图片异常，请重试。");
                return;
            }

            // 保存状态
            hasPhoto = true;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // must hide progress dialog when request finished
        MProgressDialog.dismiss();
        // The payload is cast to Integer and used as the result type; the progress dialog is
        // dismissed before it so it closes on success and failure alike.
        int type = (Integer) data;
        if (observable instanceof SearchModel) {
            // Type 11 is read back as an AddrResult; an empty address falls back to a default
            // text, and a null result shows a toast instead.
            if (type == 11) {
                AddrResult addr = (AddrResult) SearchResolver.getInstance()
                        .querySearchResult(11, 1);
                if (addr != null) {
                    if (TextUtils.isEmpty(addr.address)) {
                        addrEdit.setText(getString(R.string.shop_addr_default_text));
                    } else {
                        addrEdit.setText(addr.address);
                    }
                } else {
                    MToast.show(MapSdk.getContext(), getString(R.string.shop_select_point_failed_msg));
                }
            } else if (type == 0) {
                DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (selectedPointIntent != null) {
                            reverseGeocode(selectedPointIntent);
                        }
                    }
                };
                showConfirmDialog(
                        getString(R.string.shop_load_failed_msg),
                        getString(R.string.shop_dialog_refresh_btn_msg),
                        getString(R.string.shop_dialog_neg_btn_msg),
                        okButtonListener);
            }
        }
        // Runs for every notification, so an address filled here can enable the send button.
        refreshSubmitState();
    }

    private void openSelectPoint() {
        Intent mapIntent = new Intent(getActivity(), SelectPointTask.class);
        // Picker type 2 under request code 3; the picked point returns in onActivityResult.
        mapIntent.putExtra("pt_sel_type", 2);
        startActivityForResult(mapIntent, 3);
    }

    private void reverseGeocode(Intent data) {
        // Builds the query from the picked point; "extf" is only added when panorama data is
        // available. The progress dialog shown here is dismissed in update().
        Point point = new Point(data.getIntExtra("ptx", 0), data.getIntExtra("pty", 0));
        Bundle extParams = new Bundle();
        extParams.putInt("bt", 2);
        if (StreetscapeController.getInstance().isPanoramaAvailable()) {
            extParams.putInt("extf", 1);
        }
        MProgressDialog.show(getActivity(), getString(R.string.shop_progress_loading_msg), null);
        SearchManager.getInstance().reverseGeocodeSearch(new ReverseGeocodeSearchWrapper(point, extParams));
    }

    private void showConfirmDialog(String dialogMsg, String positiveBtnMsg,
                                   String negativeBtnMsg,
                                   DialogInterface.OnClickListener positiveClickListener) {
        FragmentActivity activity = getActivity();
        // Nothing is shown when the page is detached or its activity is finishing, so the positive
        // action simply never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Only one dialog is kept: a previous one is dismissed before the new one replaces it, and
        // onDestroyView dismisses the last.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        // The negative button has no listener, so it only closes the dialog.
        alertDialog = new BMAlertDialog.Builder(activity)
                .setTitle(getString(R.string.shop_dialog_title))
                .setMessage(dialogMsg)
                .setPositiveButton(positiveBtnMsg, positiveClickListener)
                .setNegativeButton(negativeBtnMsg, null).create();

        alertDialog.show();
    }

    private void showSubmitFailedDialog() {
        // Closes the submit progress dialog before offering a retry; confirming restarts the whole
        // submit, including the photo upload when a photo is held.
        MProgressDialog.dismiss();

        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                submit();
            }
        };
        showConfirmDialog(
                "信息提交失败，是否重试?",
                getString(R.string.dlg_ok),
                getString(R.string.dlg_cancel),
                okButtonListener);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the page attached to an activity, since getActivity() is dereferenced.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    public void onSuccess(ThemeMapKey result) {
        MProgressDialog.dismiss();
        MToast.show(MapSdk.getContext(), "提交成功");

        // Leaves the page after a successful submit; the form is not cleared.
        goBack();
    }

    @Override
    public void onFailure(ThemeMapKey result) {
        showSubmitFailedDialog();
    }

    /**
     * Shows a toast and returns false when no network is available, so submit stops before showing
     * the progress dialog.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
            MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
            return false;
        } else {
            return true;
        }
    }


}
