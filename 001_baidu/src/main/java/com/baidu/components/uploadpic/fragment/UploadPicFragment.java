/*
 * Runs a page where the user picks up to six photos from the camera or the album page, gives a
 * star rating and a comment, and uploads each photo with that review to the server. Pages and
 * steps share state through the static fields of UploadState: shop id, place type, position,
 * account and device values, the picked paths in picUrls and the compressed copies in picIdSet. An
 * upload goes from goUpload through a network and login check and background compression into
 * startUploadFlow and uploadPicture. uploadPicture fetches shop info once with a ShopAction, then
 * sends one ReviewAction per compressed file. mUploadListener counts the results in the loading
 * dialog and either returns with a success bundle or offers a retry. The retry sends only the
 * files that have not yet succeeded, and every failed step is reported through a PicStatAction.
 */
package com.baidu.components.uploadpic.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.model.CommentCategories;
import com.baidu.baidumaps.poi.model.RecommandListManager;
import com.baidu.baidumaps.poi.widget.CommentRatingBarView;
import com.baidu.components.uploadpic.action.ActionDispatcher;
import com.baidu.components.uploadpic.action.ActionFactory;
import com.baidu.components.uploadpic.api.UploadListener;
import com.baidu.components.uploadpic.api.UploadStatus;
import com.baidu.components.uploadpic.action.PicStatAction;
import com.baidu.components.uploadpic.action.ReviewAction;
import com.baidu.components.uploadpic.action.ShopAction;
import com.baidu.components.uploadpic.action.UploadApiPaths;
import com.baidu.components.uploadpic.model.BaseResult;
import com.baidu.components.uploadpic.model.PicInfo;
import com.baidu.components.uploadpic.model.ShopInfoModel;
import com.baidu.components.uploadpic.util.AppUtil;
import com.baidu.components.uploadpic.util.Logger;
import com.baidu.components.uploadpic.util.StoragePaths;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.uploader.UploadHelper;
import com.baidu.net.HttpTask;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.SapiAccountHelper;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The page has two faces, switched by showChooseMode and showTitlebarMode: a picker with camera
 * and gallery buttons, and the photo wall with the rating bar, comment field and upload button.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class UploadPicFragment extends BaseGPSOffPage implements
		View.OnClickListener {
	/**
	 * Back and upload are looked up with ids from com.baidu.walknavi.R, and onClick switches on
	 * those same ids, so both places must change together.
	 */
	private ImageView mBtnBack;
	private TextView mBtnUpload;// 发起按钮

	/**
	 * Keyed by image view id. SparseArray keeps keys in ascending order, and refreshPhotoWall and
	 * refreshCategories map picUrls index i to valueAt(i), so slot order on screen follows that
	 * key order.
	 */
	private SparseArray<PhotoSlot> mPhotosSlot;
	private AsyncImageView mImgView_1;
	private AsyncImageView mImgView_2;
	private AsyncImageView mImgView_3;
	private AsyncImageView mImgView_4;
	private AsyncImageView mImgView_5;
	private AsyncImageView mImgView_6;
	/**
	 * Both counters stay at -1 until goUpload first runs. None of the onStop branches matches -1,
	 * so a page that never uploaded sends no result event.
	 */
	private int mSuccessCount = -1;
	private int mFailCount = -1;
	private CommentRatingBarView mPopRoomratingbar;
	private TextView mTvRatingbarText;
	/**
	 * 0 means not rated yet; the rating listener never stores 0, because it raises a 0 tap to 1.
	 */
	private int mRatingNum;
	/**
	 * Comment text handed back in the back bundle; onViewCreated puts it into mTvSendCommet.
	 */
	private String mComment;
	/**
	 * Set by takePhoto right before the camera starts, and read in onActivityResult to record the
	 * captured file.
	 */
	private String capturePath;
	/**
	 * True when the picker was opened from an empty slot, so that back returns to the photo wall
	 * instead of leaving the page.
	 */
	private boolean mIsAddPhoto = false;
	/**
	 * Can be preset from the arguments or the back bundle in onCreate, before any view exists;
	 * onCreateView then shows the matching layout.
	 */
	private int mChooseModeOrTitlebarMode = 1;// 0是标题栏显示的模式，1是选图的模式
	private Button mTakephoto;
	private Button mSelectPhotoFromGallery;
	private LinearLayout mRootUploadlayout;
	private LinearLayout mChoosePhotoLayout;
	private LinearLayout mTitbarLayout;
	private TextView mTvSendCommet;
	private final String mNullStr = null;
	private int Photo = 0;
	public String mText = "";
	public String mCommentShowStr = "";
	/**
	 * Set by goLogin; onResume uses it to restart the upload once the user has logged in.
	 */
	private boolean mNeedRetryStart = false;
	private ShopAction mShopInfoAction;
	private ShopInfoModel mShopInfoModel;
	private ReviewAction mUploadAction;
	/**
	 * True only for the retry button, which skips compression and reuses the remaining entries of
	 * picIdSet.
	 */
	private boolean mGoUploadStrait = false;
	/**
	 * The dialog and the text views below it are rebuilt by showLoading, and mUploadListener
	 * writes progress into the latest of them.
	 */
	private AlertDialog mLoadingDialog;
	private TextView mProgressTextView;
	private TextView mUnProgressTextView;
	private TextView mBtnCancleProgress;
	private TextView mBtnUploadAgain;
	private View mDividerView;
	/**
	 * Read by showLoading to decide whether the retry button and its divider start visible.
	 */
	private boolean mNeedShowUploadAgain = false;
	/**
	 * Number of compressed files in this upload round, used as the progress denominator and as the
	 * end test in mUploadListener.
	 */
	private int mThumPathsSize;

	/**
	 * Per slot, the thumbnail view, its frame, its category label and whether a picked photo is
	 * loaded into it.
	 */
	private class PhotoSlot {
		public AsyncImageView imageView;
		public boolean hasPhoto;
		public TextView mTvImageCategory;
		public FrameLayout mImageContainer;

		public PhotoSlot(AsyncImageView imgView, boolean hasPhoto,
				FrameLayout container, TextView textView) {
			this.imageView = imgView;
			this.hasPhoto = hasPhoto;
			this.mTvImageCategory = textView;
			this.mImageContainer = container;
		}
	}

	/**
	 * Takes one of two paths. Coming back from another page, it only reads quit, comment and mode
	 * from the back bundle. On a fresh entry, it sets up UploadState and copies the caller's
	 * arguments into it; missing arguments or an empty shop_id end the page with a toast.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isNavigateBack()) {
			Bundle backBundle = getBackwardArguments();
			if (backBundle != null) {
				if (backBundle.containsKey("quit")) {
					boolean quit = backBundle.getBoolean("quit", false);
					// The back bundle is passed on to the previous page, so a quit request travels
					// further back through the stack.
					if (quit) {
						getTask().goBack(backBundle);
					}
				}
				if (backBundle.containsKey("comment")) {
					mComment = backBundle.getString("comment");
				}
				if (backBundle.containsKey("choosephoto_or_uploadpic")) {
					mChooseModeOrTitlebarMode = backBundle
							.getInt("choosephoto_or_uploadpic");
				}
			}
		} else {
			// Context and upload helper are stored in UploadState before anything else reads it.
			UploadState.context = MapSdk.getContext();
			UploadState.uploadHandler = new UploadHelper(this.getActivity());
			resetRequests();
			Bundle bundle = getArguments();
			if (bundle == null) {
				goBackWithError();
				return;
			}
			// An empty bduss leaves the value already held in UploadState in place.
			String sysBduss = bundle.getString("bduss");
			if (!TextUtils.isEmpty(sysBduss)) {
				UploadState.bduss = sysBduss;
			}
			String poiType = bundle.getString("place_type");
			// placeType is overwritten even when the key is absent, in which case it becomes null.
			UploadState.placeType = poiType;
			String uid = bundle.getString("shop_id");
			if (TextUtils.isEmpty(uid)) {
				goBackWithError();
				return;
			} else {
				UploadState.shopId = uid;

				// Optional keys are copied only when present; a missing key keeps whatever
				// UploadState held from before.
				if (bundle.containsKey("choosephoto_or_uploadpic")) {
					mChooseModeOrTitlebarMode = bundle
							.getInt("choosephoto_or_uploadpic");
				}
				if (bundle.containsKey("position_x")) {
					UploadState.positionX = bundle.getDouble("position_x");
				}
				if (bundle.containsKey("position_y")) {
					UploadState.positionY = bundle.getDouble("position_y");
				}
				if (bundle.containsKey("cuid")) {
					UploadState.cuid = bundle.getString("cuid");
				}
				if (bundle.containsKey("bduid")) {
					UploadState.bduid = bundle.getString("bduid");
				}
				if (bundle.containsKey("sys_device_name")) {
					UploadState.sysDeviceName = bundle.getString("sys_device_name");
				}
				if (bundle.containsKey("sys_device_system")) {
					UploadState.sysDeviceSystem = bundle
							.getString("sys_device_system");
				}
				if (bundle.containsKey("sys_device_version")) {
					UploadState.sysDeviceVersion = bundle.getString("sys_device_version");
				}
				if (bundle.containsKey("sys_product_name")) {
					UploadState.sysProductName = bundle.getString("sys_product_name");
				}
				if (bundle.containsKey("sys_product_version")) {
					UploadState.sysProductVersion = bundle
							.getString("sys_product_version");
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout, registers six photo slots and the rating bar, and then shows the
		// mode chosen in onCreate.
		View rootView = inflater.inflate(
				R.layout.uploadpic_upload_picture_layout, container, false);
		mBtnBack = (ImageView) rootView
				.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
		mBtnBack.setOnClickListener(this);
		mBtnUpload = (TextView) rootView
				.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
		mBtnUpload.setOnClickListener(this);

		mPhotosSlot = new SparseArray<UploadPicFragment.PhotoSlot>();
		mImgView_1 = (AsyncImageView) rootView
				.findViewById(R.id.uploadpic_upload_picture_layout_image_1);
		mImgView_1.setOnClickListener(this);
		FrameLayout imageContainer1 = (FrameLayout) rootView
				.findViewById(R.id.image_container_1);
		TextView tvImageCategory1 = (TextView) rootView
				.findViewById(R.id.tv_image_catogery_1);
		mPhotosSlot.put(R.id.uploadpic_upload_picture_layout_image_1,
				new PhotoSlot(mImgView_1, false, imageContainer1,
						tvImageCategory1));
		mImgView_2 = (AsyncImageView) rootView
				.findViewById(R.id.uploadpic_upload_picture_layout_image_2);
		mImgView_2.setOnClickListener(this);
		FrameLayout imageContainer2 = (FrameLayout) rootView
				.findViewById(R.id.image_container_2);
		TextView tvImageCategory2 = (TextView) rootView
				.findViewById(R.id.tv_image_catogery_2);
		mPhotosSlot.put(R.id.uploadpic_upload_picture_layout_image_2,
				new PhotoSlot(mImgView_2, false, imageContainer2,
						tvImageCategory2));

		mImgView_3 = (AsyncImageView) rootView
				.findViewById(R.id.uploadpic_upload_picture_layout_image_3);
		mImgView_3.setOnClickListener(this);
		FrameLayout imageContainer3 = (FrameLayout) rootView
				.findViewById(R.id.image_container_3);
		TextView tvImageCategory3 = (TextView) rootView
				.findViewById(R.id.tv_image_catogery_3);
		mPhotosSlot.put(R.id.uploadpic_upload_picture_layout_image_3,
				new PhotoSlot(mImgView_3, false, imageContainer3,
						tvImageCategory3));
		mImgView_4 = (AsyncImageView) rootView
				.findViewById(R.id.uploadpic_upload_picture_layout_image_4);
		mImgView_4.setOnClickListener(this);
		FrameLayout imageContainer4 = (FrameLayout) rootView
				.findViewById(R.id.image_container_4);
		TextView tvImageCategory4 = (TextView) rootView
				.findViewById(R.id.tv_image_catogery_4);
		mPhotosSlot.put(R.id.uploadpic_upload_picture_layout_image_4,
				new PhotoSlot(mImgView_4, false, imageContainer4,
						tvImageCategory4));

		mImgView_5 = (AsyncImageView) rootView
				.findViewById(R.id.uploadpic_upload_picture_layout_image_5);
		mImgView_5.setOnClickListener(this);
		FrameLayout imageContainer5 = (FrameLayout) rootView
				.findViewById(R.id.image_container_5);
		TextView tvImageCategory5 = (TextView) rootView
				.findViewById(R.id.tv_image_catogery_5);
		mPhotosSlot.put(R.id.uploadpic_upload_picture_layout_image_5,
				new PhotoSlot(mImgView_5, false, imageContainer5,
						tvImageCategory5));

		mImgView_6 = (AsyncImageView) rootView
				.findViewById(R.id.uploadpic_upload_picture_layout_image_6);
		mImgView_6.setOnClickListener(this);
		FrameLayout imageContainer6 = (FrameLayout) rootView
				.findViewById(R.id.image_container_6);
		TextView tvImageCategory6 = (TextView) rootView
				.findViewById(R.id.tv_image_catogery_6);
		mPhotosSlot.put(R.id.uploadpic_upload_picture_layout_image_6,
				new PhotoSlot(mImgView_6, false, imageContainer6,
						tvImageCategory6));

		mTvRatingbarText = (TextView) rootView
				.findViewById(R.id.tv_ratingbar_text);
		mPopRoomratingbar = (CommentRatingBarView) rootView
				.findViewById(R.id.room_ratingbar);

		// Example: a tap that yields 0 is stored as 1 and written back to the bar, so the label
		// always shows a valid rating text.
		mPopRoomratingbar
				.setRatingListener(new CommentRatingBarView.OnRatingChangeListener() {

					@Override
					public void onRatingChanged(int rating) {
						if (rating == 0) {
							rating = 1;
							mPopRoomratingbar.setRating(rating);// 防止用户点0
						}
						mRatingNum = rating;
						mTvRatingbarText.setVisibility(View.VISIBLE);
						mTvRatingbarText.setText(CommentCategories
								.getRatingText(mRatingNum));
					}
				});
		mTakephoto = (Button) rootView.findViewById(R.id.btn_takephoto);
		mTakephoto.setOnClickListener(this);
		mSelectPhotoFromGallery = (Button) rootView
				.findViewById(R.id.btn_gallery);
		mSelectPhotoFromGallery.setOnClickListener(this);
		mRootUploadlayout = (LinearLayout) rootView
				.findViewById(R.id.uploadpic_linearlayout);
		mChoosePhotoLayout = (LinearLayout) rootView
				.findViewById(R.id.choosephoto_linearlayout);
		mTitbarLayout = (LinearLayout) rootView
				.findViewById(R.id.uploadpic_titlebar_linearlayout);
		// The mode must be applied after all three layouts are found, because both show methods
		// touch every one of them.
		if (mChooseModeOrTitlebarMode == 1) {
			showChooseMode();
		} else {
			showTitlebarMode();
		}
		mTvSendCommet = (TextView) rootView
				.findViewById(R.id.uploadpic_sendcomment_edittext);
		mTvSendCommet.setOnClickListener(this);
		return rootView;
	}
	
    /**
     * Restores the comment text, the photo wall and the rating after the views exist. A rating of
     * 0 hides the label, because no choice has been made yet.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(mComment)) {
            mTvSendCommet.setText(mComment);
        }
        refreshPhotoWall();
        mPopRoomratingbar.setRating(mRatingNum);
        if (mRatingNum != 0) {
            mTvRatingbarText.setVisibility(View.VISIBLE);
            mTvRatingbarText.setText(CommentCategories
                    .getRatingText(mRatingNum));
        } else {
            mTvRatingbarText.setVisibility(View.GONE);
        }
    }

	/**
	 * Shown when the page cannot start: a toast, then leaves without passing a result bundle.
	 */
	private void goBackWithError() {
		Toast.makeText(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT)
				.show();
		getTask().goBack();
	}

	/**
	 * Clearing mIsAddPhoto makes the next back press ask to cancel the upload, rather than
	 * returning from the picker.
	 */
	private void showTitlebarMode() {
		mTitbarLayout.setVisibility(View.VISIBLE);
		mRootUploadlayout.setVisibility(View.VISIBLE);
		mChoosePhotoLayout.setVisibility(View.INVISIBLE);
		mChooseModeOrTitlebarMode = 0;
		mIsAddPhoto = false;
	}

	/**
	 * mIsAddPhoto is left as it is, so the caller decides whether back should return to the photo
	 * wall.
	 */
	private void showChooseMode() {
		mTitbarLayout.setVisibility(View.GONE);
		mChoosePhotoLayout.setVisibility(View.VISIBLE);
		mRootUploadlayout.setVisibility(View.INVISIBLE);
		mChooseModeOrTitlebarMode = 1;
	}

	/**
	 * lastClickTime is static, so the guard is shared by every instance of the page in the
	 * process.
	 */
	public static class ClickGuard {
		private static long lastClickTime;

		/**
		 * A click within 3000 ms after the last accepted one counts as rapid and does not move
		 * lastClickTime. Example: accepted at 10000, a click at 12500 is rapid, and one at 13100
		 * is accepted and becomes the new mark. A zero or negative gap counts as accepted.
		 */
		public static boolean isRapidClick() {
			boolean result = false;
			long curClickTime = System.currentTimeMillis();
			if ((curClickTime - lastClickTime) < 3000
					&& (curClickTime - lastClickTime) > 0) {
				result = true;
			} else {
				lastClickTime = curClickTime;
			}
			return result;
		}
	}

	/**
	 * Closes the dialog, then sends one result event by comparing successes with the number of
	 * picked photos. Example: 3 picked and 2 succeeded gives partSucceed, 0 gives allFail and 3
	 * gives allSucceed.
	 */
	@Override
	public void onStop() {
		super.onStop();
		dismissLoading();
		if (mSuccessCount == 0) {
			StatisticsManager.getInstance().addParam("uploadRes", "allFail");
			StatisticsManager.getInstance().onEvent("UploadRes");
		} else if (mSuccessCount == UploadState.picUrls.size()) {
			StatisticsManager.getInstance().addParam("uploadRes", "allSucceed");
			StatisticsManager.getInstance().onEvent("UploadRes");
		} else if (mSuccessCount > 0
				&& mSuccessCount < UploadState.picUrls.size()) {
			StatisticsManager.getInstance().addParam("uploadRes", "partSucceed");
			StatisticsManager.getInstance().onEvent("UploadRes");
		}
		AppUtil.hideKeyboard(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
			showCancelDialog();
			break;
		case com.baidu.walknavi.R.id.bnav_rg_location_layout:
			// A second tap within three seconds shows a toast and starts nothing.
			if (ClickGuard.isRapidClick()) {
				if (getActivity() != null) {
					MToast.show(getActivity(), "请不要重复上传");
				}
			} else {
				StatisticsManager.getInstance().onEvent(
						"UploadImagePG.confirm");
				// Clearing the flag makes goUpload compress all picked photos again, rather than
				// reusing the last picIdSet.
				mGoUploadStrait = false;
				goUpload();
			}
			break;
		case R.id.btn_takephoto:
			takePhoto();
			break;
		case R.id.btn_gallery:
			openAlbum();
			break;
		// Opens the comment page with the current rating and the trimmed comment, which is omitted
		// when empty; the values come back through the back bundle read in onCreate and onResume.
		case R.id.uploadpic_sendcomment_edittext:
			Bundle bundle = new Bundle();
			bundle.putInt("rating_num", mRatingNum);
			String commentStr = mTvSendCommet
					.getText().toString().trim();
			if (!TextUtils.isEmpty(commentStr)) {
				bundle.putString("comment", commentStr);
			}
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
					SendCommentFragment.class.getName(), bundle);
			break;
		case R.id.uploadpic_upload_picture_layout_image_1:
		case R.id.uploadpic_upload_picture_layout_image_2:
		case R.id.uploadpic_upload_picture_layout_image_3:
		case R.id.uploadpic_upload_picture_layout_image_4:
		case R.id.uploadpic_upload_picture_layout_image_5:
		case R.id.uploadpic_upload_picture_layout_image_6:
			// index is the slot's position in mPhotosSlot. With fewer than six photos, a filled
			// slot opens the editor and an empty one opens the picker for adding. With six, every
			// slot opens the editor.
			int index = mPhotosSlot.indexOfKey(v.getId());
			if (UploadState.picUrls.size() < 6) {
				PhotoSlot photoHolder = mPhotosSlot.get(v.getId());

				if (photoHolder.hasPhoto) {
					openPhotoEditor(index);
				} else {
					mIsAddPhoto = true;
					showChooseMode();
				}
			} else {
				openPhotoEditor(index);
			}
			break;
		}

	}
	
	/**
	 * Passes only the slot position; the editor page finds the photo by that index.
	 */
	public void openPhotoEditor(int index){
        Bundle bundle = new Bundle();
        bundle.putInt("photo_index", index);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                PhotoEditFragment.class.getName(), bundle);
	}

	/**
	 * Confirming clears the recommendation list, leaves the page and resets UploadState;
	 * cancelling only closes the dialog.
	 */
	private void showCancelDialog() {
		BMAlertDialog cancelDlg = new BMAlertDialog.Builder(this.getActivity())
				.setTitle("提示").setMessage("确认要取消上传图片吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						RecommandListManager.getInstance().clearList();
						getTask().goBack();
						UploadState.reset();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}).create();
		cancelDlg.show();
	}

	/**
	 * The camera writes to a new file named with the current milliseconds, and request code 1 is
	 * what onActivityResult checks for.
	 */
	private void takePhoto() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		capturePath = "/mnt/sdcard/mapPlugTemp" + System.currentTimeMillis()
				+ ".jpg";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(capturePath)));
		startActivityForResult(intent, 1);
	}

	private void openAlbum() {
		TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
				AlbumFragment.class.getName());
	}

	/**
	 * Only a successful camera result with request code 1 adds capturePath to picUrls. Any result
	 * then picks the mode: the photo wall if at least one photo exists, otherwise the picker, for
	 * example after the camera is cancelled with no photos.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				UploadState.picUrls.add(capturePath);
			}
		}
		if (UploadState.picUrls != null && UploadState.picUrls.size() > 0) {
			showTitlebarMode();
			refreshPhotoWall();
		} else {
			showChooseMode();
		}
	}

	/**
	 * Always consumes the back key. The photo wall asks to cancel, a picker opened for adding
	 * returns to the wall, and the first picker leaves the page.
	 */
	@Override
	public boolean onBackPressed() {
		if (mChooseModeOrTitlebarMode == 0) {
			showCancelDialog();
		} else {
			if (mIsAddPhoto) {
				showTitlebarMode();
			} else {
				RecommandListManager.getInstance().clearList();
				getTask().goBack();
			}
		}

		return true;
	}

	/**
	 * Shows picUrls.size() + 1 slots: the photos plus one add slot. Example: 2 photos make slots 0
	 * to 2 visible and 3 to 5 invisible. picUrls must hold at most six paths, since valueAt only
	 * goes up to index 5.
	 */
	private void refreshPhotoWall() {
		for (int i = 0; i < 6; i++) {
			if (i <= UploadState.picUrls.size()) {
				mPhotosSlot.valueAt(i).mImageContainer
						.setVisibility(View.VISIBLE);
				mPhotosSlot.valueAt(i).mTvImageCategory
						.setVisibility(View.VISIBLE);
			} else {
				mPhotosSlot.valueAt(i).mImageContainer
						.setVisibility(View.INVISIBLE);
			}
		}

		int idx = 0;
		// Photos fill slots in picUrls order from position 0.
		for (String path : UploadState.picUrls) {
			PhotoSlot slot = mPhotosSlot.valueAt(idx);
			slot.imageView.loadLocalImage(path);
			slot.hasPhoto = true;
			idx++;
		}
		for (int j = 0; j < UploadState.picUrls.size(); j++) {
		}

		// Upload is enabled only when at least one photo was loaded.
		mBtnUpload.setEnabled(idx > 0);
		// The first free slot becomes the add button, without a category label.
		if (idx < 6) {
			mPhotosSlot.valueAt(idx).imageView
					.setImage(R.drawable.uploadpic_addphoto_default);
			mPhotosSlot.valueAt(idx).mTvImageCategory
					.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Makes a smaller copy of one picked photo in the photo cache directory and adds the copy's
	 * path to picIdSet. It returns null and shows a toast when the path is null, the file is
	 * missing, decoding fails or the shape is too long; otherwise it returns the bitmap. goUpload
	 * ignores the return value and uses only picIdSet.
	 */
	private Bitmap compressImage(String path) {
		if (path == null) {
			MToast.show(getActivity(), R.string.load_fail);
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			MToast.show(getActivity(), R.string.load_fail);
			return null;
		}
		// check size;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Size in KB from the bytes the stream reports as available, using integer division.
			int size = in.available() / 1024;
			in.close();

			// calculate sampleSize
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only files of 50 KB or more are sampled and scaled. Example: 800 KB gives 800/50 =
			// 16 and a sample size of 4; 120 KB gives 2, whose root truncates to 1.
			if (size >= 50) {
				int sampleSize = (int) Math.sqrt(size / 50);
				options.inSampleSize = sampleSize;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				MToast.show(getActivity(), R.string.please_modify_picture);
				return null;
			}

			if (size >= 50) {
				bitmap = AppUtil.scaleBitmap(bitmap, 600);
			}
			// Rejects a picture when one side is more than twice the other, for example 600 by
			// 1300.
			if (bitmap == null || bitmap.getWidth() * 2 < bitmap.getHeight()
					|| bitmap.getHeight() * 2 < bitmap.getWidth()) {
				MToast.show(getActivity(), R.string.please_modify_picture);
				return null;
			}
			// The copy keeps the picked file's name, which lets uploadPhoto match it back to its
			// index in picUrls.
			String ret = AppUtil.saveBitmap(bitmap,
					StoragePaths.takePhotoCacheDir, file.getName());
			UploadState.picIdSet.add(ret);
			if (TextUtils.isEmpty(ret)) {
				MToast.show(getActivity(), R.string.load_fail);
				return null;
			}
			return bitmap;
		} catch (Exception e) {
			MToast.show(getActivity(), R.string.load_fail);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Finishes an upload that goLogin put on hold: after the login activity returns, the
		// account's bduss is taken and the upload starts again. This happens only if
		// UploadState.bduss is still empty.
		if (TextUtils.isEmpty(UploadState.bduss) && mNeedRetryStart
				&& SapiAccountHelper.getInstance().isLogin2()) {
			UploadState.bduss = SapiAccountHelper.getInstance().getBduss();
			goUpload();
			mNeedRetryStart = false;
		}
		// Fills the account uid once the user is logged in, when the arguments did not supply it.
		if (TextUtils.isEmpty(UploadState.bduid)
				&& SapiAccountHelper.getInstance().isLogin2()) {
			UploadState.bduid = SapiAccountHelper.getInstance().getUid();
		}
		if (isNavigateBack()) {
			Bundle backBundle = getBackwardArguments();
			if (backBundle != null) {
				// A back bundle with rating_num replaces the current rating and shows its label.
				if (backBundle.containsKey("rating_num")) {
					int ratingNum = backBundle.getInt("rating_num");
					mRatingNum = ratingNum;
					mPopRoomratingbar.setRating(mRatingNum);
					mTvRatingbarText.setVisibility(View.VISIBLE);
					mTvRatingbarText.setText(CommentCategories
							.getRatingText(mRatingNum));
				}
			}
		}
		refreshCategories();
	}

	/**
	 * Writes each photo's type name into the label of slot i; a null name leaves that label as it
	 * is.
	 */
	private void refreshCategories() {
		ArrayList<PicInfo> picList = UploadState.getPicInfoList();
		if (picList != null) {
			int size = picList.size();
			for (int i = 0; i < size; i++) {
				PicInfo model = picList.get(i);
				String category = model.getTypeName();
				if (category != null) {
					PhotoSlot slot = mPhotosSlot.valueAt(i);
					if (slot != null) {
						TextView tv = slot.mTvImageCategory;
						if (tv != null) {
							tv.setText(category);
						}
					}
				}
			}
		}
	}

	/**
	 * Handles one result per uploaded photo. A success removes the photo's path from picIdSet, so
	 * a retry sends only the rest. A failure is reported with its error number, or 99999 when that
	 * number is negative. Once every file has answered, it shows the retry button when any failed,
	 * or otherwise resets UploadState and returns with a success bundle.
	 */
	private UploadListener mUploadListener = new UploadListener() {

		@Override
		public void onResult(BaseResult baseModel, UploadStatus status, HttpTask adapter) {

			Logger.logError("UploadPicFragment", "status =" + status);
			Logger.logError("UploadPicFragment", "adapter=" + adapter);
			// Only ReviewAction results change the counters; any other adapter just refreshes the
			// progress text.
			if (adapter instanceof ReviewAction) {
				ReviewAction action = (ReviewAction) adapter;
				String path = action.getPicPath();
				baseModel.getErrNo();
				Logger.logError("UploadPicFragment", "pathpath=" + path);
				Logger.logError("UploadPicFragment",
						"baseModel.isRightModel()=" + baseModel.isSuccess());
				if (baseModel.isSuccess()) {
					if (path != null) {
						UploadState.picIdSet.remove(path);
					}
					mSuccessCount++;
				} else {
					mFailCount++;
					if (baseModel.getErrNo() < 0) {
						reportFailure("99999",
								UploadApiPaths.reviewApi[1], "");
					} else {
						reportFailure("" + baseModel.getErrNo(),
								UploadApiPaths.reviewApi[1], "");
					}

				}
			}
			Logger.logError("UploadPicFragment", "uploadFailNum=" + mFailCount);
			Logger.logError("UploadPicFragment", "uploadSuccessNum=" + mSuccessCount);
			Logger.logError("UploadPicFragment", "Global.thumPaths.size()="
					+ mThumPathsSize);
			mProgressTextView.setText(mSuccessCount + "/" + mThumPathsSize);
			// Example: 4 files with 3 successes and 1 failure reach the end test at the fourth
			// answer and show the retry button. The retry then sets the total to the 1 path left
			// in picIdSet.
			if (mFailCount + mSuccessCount == mThumPathsSize) {
				if (mFailCount > 0) {
					mDividerView.setVisibility(View.VISIBLE);
					mBtnUploadAgain.setVisibility(View.VISIBLE);
					mProgressTextView
							.setText(R.string.upload_fail);

					mUnProgressTextView.setText(String.format(
							getString(R.string.upload_fail_tips), mSuccessCount,
							mFailCount));

				} else {
					dismissLoading();
					Bundle bundle = new Bundle();
					UploadState.reset();
					bundle.putInt("UploadPicSuccess", 1);
					bundle.putBoolean("upload_pic_success", true);
					bundle.putBoolean("need_refresh", true);
					RecommandListManager.getInstance().clearList();
					getTask().goBack(bundle);
				}
			}
		}

	};

	/**
	 * 检查网络和登录状态后压缩并上传图片
	 */
	private void goUpload() {
		// Counters start from 0 on every attempt, including retries, so progress counts only the
		// current round.
		mSuccessCount = 0;
		mFailCount = 0;
		Logger.logError("UploadPicFragment", "goupload!");
		// Does nothing if the page is not attached, because the dialogs and toasts below need an
		// activity.
		if (!isAdded() || getActivity() == null) {
			return;
		}
		AppUtil.hideKeyboard(getActivity());
		if (!NetworkUtil.isNetworkAvailable(MapSdk.getContext())) {
			MToast.show(MapSdk.getContext(), "网络未连接，检查网络后重试");
			return;
		}
		// Without a login, goLogin marks the upload for onResume, which starts it again after
		// login.
		if (!SapiAccountHelper.getInstance().isLogin2()) {
			goLogin();
		} else if (mGoUploadStrait) {
			mThumPathsSize = UploadState.picIdSet.size();
			mBtnUploadAgain.setVisibility(View.GONE);
			mDividerView.setVisibility(View.GONE);
			mProgressTextView.setText(String.format(
					getString(R.string.upload_count), mSuccessCount,
					mThumPathsSize));
			mUnProgressTextView.setText(getString(R.string.uploading));
			startUploadFlow();
		} else {
			mNeedShowUploadAgain = false;
			// The first dialog shows 0 out of the number of picked photos, before compression
			// settles the real total.
			showLoading(String.format(getString(R.string.upload_count),
					mSuccessCount, UploadState.picUrls.size()),
					getString(R.string.uploading));
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// A fresh set, so copies from an earlier attempt are not sent again.
					UploadState.picIdSet = new HashSet<String>();
					for (String path : UploadState.picUrls) {
						compressImage(path);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the main thread after compression. The total counts the saved
					// copies, so it can be lower than picUrls.size(); for example, 3 picked with
					// one too tall gives 2.
					mThumPathsSize = UploadState.picIdSet.size();
					startUploadFlow();
				}

			}.execute();
		}

	}

	/**
	 * Raises the retry flag before starting the login activity, so onResume knows to continue once
	 * the user returns.
	 */
	private void goLogin() {
		mNeedRetryStart = true;
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Cancels any shop info request still running.
	 */
	private void resetRequests() {
		cancelRequest();
		resetLoading();
	}

	private void resetLoading() {
	}

	/**
	 * Passes errorNo and action on to reportUploadFailure.
	 */
	private void reportFailure(String errorNo, String action, String picId) {
		reportUploadFailure(errorNo, action);
	}

	/**
	 * Reuses the dialog if one exists, but inflates a new content view on every call and points
	 * the progress fields at it. Cancel and back both close the dialog and cancel the shop
	 * request, and the retry button starts goUpload in its retry mode. An empty title or
	 * description hides that line.
	 */
	private void showLoading(String title, String descript) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new AlertDialog(getActivity()) {

			};
		}
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_upload_loading, null);
		mProgressTextView = (TextView) v.findViewById(R.id.tv_title);
		mUnProgressTextView = (TextView) v.findViewById(R.id.tv_content);
		mBtnCancleProgress = (TextView) v.findViewById(R.id.tv_cancel);
		mBtnUploadAgain = (TextView) v.findViewById(R.id.tv_upload);
		mDividerView = v.findViewById(R.id.divier2);

		if (mNeedShowUploadAgain) {
			mDividerView.setVisibility(View.VISIBLE);
			mBtnUploadAgain.setVisibility(View.VISIBLE);
		} else {
			mDividerView.setVisibility(View.GONE);
			mBtnUploadAgain.setVisibility(View.GONE);
		}

		mLoadingDialog.setCancelable(true);
		mLoadingDialog.setView(v);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		if (TextUtils.isEmpty(title)) {
			mProgressTextView.setVisibility(View.GONE);
		} else {
			mProgressTextView.setVisibility(View.VISIBLE);
			mProgressTextView.setText(title);
		}
		if (TextUtils.isEmpty(descript)) {
			mUnProgressTextView.setVisibility(View.GONE);
		} else {
			mUnProgressTextView.setVisibility(View.VISIBLE);
			mUnProgressTextView.setText(descript);
		}

		mBtnCancleProgress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissLoading();
				resetRequests();
			}
		});
		mBtnUploadAgain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mGoUploadStrait = true;
				mNeedShowUploadAgain = false;
				goUpload();
			}
		});

		mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismissLoading();
				resetRequests();
			}
		});
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Dropping the reference makes the next showLoading build a new dialog.
	 */
	private void dismissLoading() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}

	/**
	 * Sends one compressed file as a review upload. It stops with a toast if external storage is
	 * not mounted or the file is gone. Otherwise it builds a ReviewAction with shop, rating,
	 * comment, place, position, account and device values plus the photo's category data. The
	 * listener is set through execute, and the action is handed to ActionDispatcher.dispatch only
	 * at the very end.
	 */
	private void uploadPhoto(String thumPath) {
		Logger.logDebug("tag", "path=" + thumPath);
		try {
			final String status = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(status)) {
				dismissLoading();
				MToast.show(getActivity(), R.string.check_SDcard);
				return;
			}

			File fImg = new File(thumPath);
			if (!fImg.exists()) {
				dismissLoading();
				MToast.show(getActivity(), R.string.load_fail);
				return;
			}
			resetLoading();
			Logger.logError("UploadPicFragment", "goUploadPicture!");
			// mUploadAction is replaced for each file; mUploadListener tells files apart by the
			// action's picture path, not by this field.
			mUploadAction = new ReviewAction();
			mUploadAction.setPoiId(UploadState.shopId);
			mUploadAction.setScore(mRatingNum);
			String commentStr = mTvSendCommet.getText()
					.toString();
			if (!AppUtil.isNullString(commentStr)) {
				mUploadAction.setContent(commentStr);
			}
			mUploadAction.setPoiType(UploadState.placeType);
			// Positions are stored as doubles and narrowed to float here.
			mUploadAction.setPositionX((float) UploadState.positionX);
			mUploadAction.setPositionY((float) UploadState.positionY);
			mUploadAction.setPicPath(fImg.getAbsolutePath());
			mUploadAction.setSysBduss(UploadState.bduss);
			mUploadAction.setBduid(UploadState.bduid);
			mUploadAction.setCuid(UploadState.cuid);
			mUploadAction.setSysDeviceName(UploadState.sysDeviceName);
			mUploadAction.setSysDeviceSystem(UploadState.sysDeviceSystem);
			mUploadAction.setSysDeviceVersion(UploadState.sysDeviceVersion);
			mUploadAction.setSysProductName(UploadState.sysProductName);
			mUploadAction.setSysProductVersion(UploadState.sysProductVersion);
			mUploadAction.execute(mUploadListener);
			mUploadAction.setPicPath(fImg.getAbsolutePath());
			// The photo's category, name and price sit at its place in picUrls; its compressed
			// copy keeps the picked file's name.
			PicInfo model = null;
			for (int i = 0; i < UploadState.picUrls.size() && model == null; i++) {
				if (new File(UploadState.picUrls.get(i)).getName().equals(fImg.getName())) {
					model = UploadState.getPicInfo(i);
				}
			}
			if (model != null) {
				mUploadAction.setPicInfo(model.getTypeCode(),
						model.getPicName(), model.getDishPrice());
			}
			ActionDispatcher.dispatch(mUploadAction);
		} catch (Exception e) {
			dismissLoading();
			MToast.show(getActivity(), R.string.load_fail);
			return;
		}
	}

	/**
	 * The first call requests shop info, cancelling any earlier request, and shopInfoListener then
	 * uploads every file. Once the shop info is known, later calls upload the files straight away.
	 */
	private void uploadPicture() {
		if (mShopInfoModel == null) {
			cancelRequest();
			Logger.logError("UploadPicFragment", "goGetShopInfo!");
			mShopInfoAction = new ShopAction();
			mShopInfoAction.setShopId(UploadState.shopId);
			mShopInfoAction.execute(shopInfoListener);
			ActionDispatcher.dispatch(mShopInfoAction);
		} else {
			Logger.logError("UploadPicFragment", "mThumPathsSize="
					+ mThumPathsSize);
			for (String path : UploadState.picIdSet) {
				uploadPhoto(path);
			}
		}
	}

	private void cancelRequest() {
		if (mShopInfoAction != null) {
			mShopInfoAction.cancel();
		}
	}

	/**
	 * On success it stores the shop info, sets the total from picIdSet and uploads each file. On
	 * any other answer it closes the dialog, reports the shop step failure and shows a toast.
	 * mShopInfoModel then stays null, so the next attempt requests the shop info again.
	 */
	public UploadListener shopInfoListener = new UploadListener() {

		@Override
		public void onResult(BaseResult baseModel, UploadStatus status, HttpTask adapter) {

			if (adapter instanceof ShopAction && baseModel.isSuccess()) {
				mShopInfoModel = (ShopInfoModel) baseModel;
				Logger.logDebug("tag", "shopInfoModel=" + mShopInfoModel);
				mThumPathsSize = UploadState.picIdSet.size();
				for (String path : UploadState.picIdSet) {
					uploadPhoto(path);
				}
			} else {
				dismissLoading();
				if (baseModel.getErrNo() < 0) {
					reportFailure("99999",
							UploadApiPaths.shopApi[1], "");
				} else {
					reportFailure("" + baseModel.getErrNo(),
							UploadApiPaths.shopApi[1], "");
				}
				Toast.makeText(getActivity(), "上传图片失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	public void startUploadFlow() {
		// Login is checked again, because compression ran after the check in goUpload.
		boolean isLogin = SapiAccountHelper.getInstance().isLogin2();
		if (!isLogin) {
			goLogin();
			dismissLoading();
			return;
		}
		if (TextUtils.isEmpty(UploadState.bduid)) {
			UploadState.bduid = SapiAccountHelper.getInstance().getUid();
		}

		uploadPicture();
	}

	/**
	 * 上传图片步骤出错，上报日志
	 * 
	 * @param respCode
	 * @param action
	 */
	private void reportUploadFailure(String respCode, String action) {
		// Builds one failure record: uid 0 when no account uid is known, picId always 0, and grade
		// and class 0 until shop info has been loaded. With shop info, Photo 3 and 4 force class
		// 150 and 153; any other value uses the shop's class.
		PicStatAction stat = (PicStatAction) ActionFactory.create(
				UploadApiPaths.picStatApi[0]);
		if (TextUtils.isEmpty(UploadState.bduid)) {
			stat.setUid("0");
		} else {
			stat.setUid(UploadState.bduid);
		}
		stat.setPicId("0");
		if (mShopInfoModel == null) {
			stat.setClassId("0");
			stat.setGradeId("0");
		} else {
			stat.setGradeId(mShopInfoModel.gradeId);
			if (Photo == 3) {
				stat.setClassId("150");
			} else if (Photo == 4) {
				stat.setClassId("153");
			} else {
				stat.setClassId(mShopInfoModel.classId);
			}
		}
		stat.setErrorNo(respCode);
		// The API path is sent without its slashes.
		action = normalizeApiPath(action);
		stat.setResourcesName(action);
		stat.setStatLogType("mapUploadFailed");
		stat.setListener(UploadState.defaultListener);
		ActionDispatcher.dispatch(stat);
	}

	/**
	 * Drops every v1/ and then every slash. Example: v1/poi/review becomes poi/review and then
	 * poireview.
	 */
	private String normalizeApiPath(String path) {
		return path.replace("v1/", "").replace("/", "");
	}
}
