/*
 * Entry page of the photo upload flow: on a fresh start it resets UploadState and fills it from
 * the arguments, then offers camera and gallery buttons. Both buttons open UploadPicFragment with
 * the same identifiers plus a TAKE_PHOTO flag of 1 or 0, and send a usage statistic. When a later
 * page returns with "quit" set, this page passes the same bundle on back so the whole module
 * closes.
 */
package com.baidu.components.uploadpic.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.components.uploadpic.action.ActionDispatcher;
import com.baidu.components.uploadpic.action.ActionFactory;
import com.baidu.components.uploadpic.action.PicStatAction;
import com.baidu.components.uploadpic.action.UploadApiPaths;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.uploader.UploadHelper;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/**
 * 选图片层
 */
@RegisterPage(taskName = ("com.baidu.baidumaps.MapsActivity"))
public class ChoosePhotoFragment extends BaseGPSOffPage implements View.OnClickListener {

    private View rootView;
    private ImageView backButton;
    private TextView titleView;
    private TextView hintView;
    private Button takePhotoButton;
    private Button galleryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning from a later page must not reset UploadState, because it holds the upload in
        // progress.
        if (isNavigateBack()) {
            Bundle bundle = getBackwardArguments();
            if (bundle != null) {
                boolean quitModule = bundle.getBoolean("quit", false);
                if (quitModule) {
                    getTask().goBack(bundle);
                }
            }
        }else {
            // The reset comes first so that nothing from an earlier upload carries over; the
            // activity and a new UploadHelper are then stored for later pages to use.
            UploadState.reset();
            UploadState.context = this.getActivity();
            UploadState.uploadHandler = new UploadHelper(this.getActivity());

            Bundle arguments = this.getArguments();
            if (arguments == null) {
                this.onLoadFail();
            } else {
                // bduss is optional, and an empty value keeps whatever the reset left. place_type
                // and shop_id are required: a missing one shows a load failure and leaves the
                // page.
                String tempBDUSS = arguments.getString("bduss");
                if (!TextUtils.isEmpty(tempBDUSS)) {
                    UploadState.bduss = tempBDUSS;
                }

                String tempPlaceType = arguments.getString("place_type");
                if (TextUtils.isEmpty(tempPlaceType)) {
                    this.onLoadFail();
                } else {
                    UploadState.placeType = tempPlaceType;

                    String tempShopId = arguments.getString("shop_id");
                    if (TextUtils.isEmpty(tempShopId)) {
                        this.onLoadFail();
                    } else {
                        UploadState.shopId = tempShopId;
                    }
                }
            }
        }
    }

    /**
     * Called from onCreate, so the page goes back before its view is used.
     */
    private void onLoadFail() {
        Toast.makeText(this.getActivity(), R.string.load_fail, Toast.LENGTH_SHORT).show();
        getTask().goBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_choosephoto, container, false);
        backButton = (ImageView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        backButton.setOnClickListener(this);
        titleView = (TextView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        titleView.setText(R.string.upload_photo);
        hintView = (TextView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        hintView.setVisibility(View.INVISIBLE);
        takePhotoButton = (Button) rootView.findViewById(R.id.btn_takephoto);
        takePhotoButton.setOnClickListener(this);
        galleryButton = (Button) rootView.findViewById(R.id.btn_gallery);
        galleryButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Any exception from navigation or from the statistic call shows the load failure toast
        // instead of propagating.
        try {
            // 点击拍照按钮
            if (v == takePhotoButton) {
                openCamera();

            }
            // 点击选择相册按钮
            else if (v == galleryButton) {
                openGallery();
            }
            //点击返回按钮
            else if (v == backButton) {
                getTask().goBack();
            }
        }catch (Exception e){
            Toast.makeText(this.getActivity(), R.string.load_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开相机层
     */
    private void openCamera() {
        Bundle bd = new Bundle();
        bd.putString("bduss", UploadState.bduss);
        bd.putString("place_type", UploadState.placeType);
        bd.putString("shop_id", UploadState.shopId);
        // UploadPicFragment receives 1 here for the camera and 0 from openGallery; the three
        // identifiers are copied from UploadState.
        bd.putInt("TAKE_PHOTO", 1);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UploadPicFragment.class.getName(), bd);

        //点击相机统计
        PicStatAction userHabitAction = (PicStatAction) ActionFactory.create(
                UploadApiPaths.picStatApi[0]);
        // The statistic action is created from the first picStatApi entry and dispatched with
        // UploadState.defaultListener; only the log type differs from openGallery.
        userHabitAction.setClassId("0");
        userHabitAction.setStatLogType("mapTakePhotoPV");
        userHabitAction.setListener(UploadState.defaultListener);
        ActionDispatcher.dispatch(userHabitAction);
    }

    /**
     * 打开选择相册层
     */
    private void openGallery() {
        Bundle bd = new Bundle();
        bd.putString("bduss", UploadState.bduss);
        bd.putString("place_type", UploadState.placeType);
        bd.putString("shop_id", UploadState.shopId);
        bd.putInt("TAKE_PHOTO", 0);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), UploadPicFragment.class.getName(), bd);

        //点击相册统计
        PicStatAction userHabitAction = (PicStatAction) ActionFactory.create(
                UploadApiPaths.picStatApi[0]);
        userHabitAction.setClassId("0");
        userHabitAction.setStatLogType("mapClickAlbumButton");
        userHabitAction.setListener(UploadState.defaultListener);
        ActionDispatcher.dispatch(userHabitAction);
    }
}
