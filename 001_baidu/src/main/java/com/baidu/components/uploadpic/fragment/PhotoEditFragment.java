/*
 * Lets the user page through the photos queued for upload, then rotate, delete, categorise, rename
 * and price each one before returning the edits. UploadState.picUrls drives the pager, and the
 * static photoInfos list holds one PicInfo per URL at the same index, with currentIndex pointing
 * at the photo on screen. Radio, price and name edits write into photoInfos.get(currentIndex), and
 * paging first saves the typed price for the old index. On confirm or delete-last, exitPage copies
 * photoInfos into UploadState's list; on any exit photoInfos is cleared so the next visit rebuilds
 * it.
 */
package com.baidu.components.uploadpic.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.baidumaps.poi.model.CommentCategories;
import com.baidu.baidumaps.poi.page.AddRecommandPage;
import com.baidu.components.uploadpic.model.PicInfo;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.navisdk.util.common.Utils;
import com.baidu.walknavi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 照片编辑页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PhotoEditFragment extends BaseGPSOffPage {

	protected static final String TAG = PhotoEditFragment.class.getSimpleName();

	private View rootView;
	private PhotoPagerAdapter pagerAdapter;
	private ImageView backButton;
	private TextView confirmButton;
	private ViewPager photoPager;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	
	private LinearLayout inputContainer;
	private LinearLayout inputTop;
	private LinearLayout inputBottom;
	private TextView picNameView;
	private EditText priceEdit;
	private RadioGroup categoryGroup;
	private RadioButton firstRadio, secondRadio, thirdRadio, fourthRadio;
	
	/**
	 * Name shown for the current photo, refreshed by showPhotoInfoDelayed and passed to the
	 * recommendation page when the dish category is selected.
	 */
	private String picName;
	/**
	 * Maps each radio view id to its button; valueAt walks entries in ascending id order, and that
	 * same order pairs buttons with categories by index.
	 */
	private SparseArray<RadioButton> radioButtons;
	private Button deleteButton;
	private Button rotateButton;
	private BMAlertDialog dialog;

	/**
	 * Passed back by exitPage(true); nothing in this class puts values into it.
	 */
	private Bundle resultBundle = new Bundle();;
	private ArrayList<CommentCategories.CommentCategory> categories;
	/**
	 * Static so the index survives while the rename pages are on top and this page's views are
	 * rebuilt on return.
	 */
	private static int currentIndex;
	
	/**
	 * Static and parallel to UploadState.picUrls: entry i describes picture i, and deletions
	 * remove the same index from both.
	 */
	private static ArrayList<PicInfo> photoInfos = new ArrayList<PicInfo> ();
	
	/**
	 * Set only for the "cater" place type when the first category is not "其他"; selecting this
	 * category switches the page into dish mode with a price field.
	 */
	private String initialCategory;
	/**
	 * Text of the checked radio; it is empty after paging until refreshPhotoInfo re-checks a
	 * button.
	 */
	private String selectedCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated once and reused until onDestroyView clears it.
		if (rootView == null) {
			rootView = inflater.inflate(com.baidu.BaiduMap.customGear.R.layout.fragment_photo_edit, container, false);
		}

		return rootView;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		rootView = null;
		Utils.hideInputMethod(getActivity());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		// A fresh visit takes the index from the arguments; returning from a rename page keeps the
		// static currentIndex instead.
		if (!isNavigateBack()) {
			Bundle bundle = getArguments();
			if (bundle != null) {
				currentIndex = bundle.getInt("photo_index");
			}
		}

		// Views must exist before restoreBackArguments, because updatePicName writes into
		// picNameView.
		initViews();

		if (isNavigateBack()) {
			restoreBackArguments();
		}
		
	}
	
	/**
	 * 获取从重命名页面返回时保存的图片名称
	 */
	private void restoreBackArguments(){
		
		Bundle bundle = getBackwardArguments();
		if (bundle != null) {
			String picName = "";
			// The recommendation page returns its result under "checked_recommand_name", the plain
			// rename page under "photo_name"; the first key takes priority.
			if (bundle.containsKey("checked_recommand_name")) {
				picName = bundle.getString("checked_recommand_name");
			} else if (bundle.containsKey("photo_name")){
				picName = bundle.getString("photo_name");
			}
			
			if (picName != null) {
				photoInfos.get(currentIndex).setPicName(picName);
				updatePicName(picName);
			}
			
		}
		
	}

	@Override
	public boolean onBackPressed() {
		exitPage(false);
		return true;
	}

	/**
	 * 初始化控件
	 */
	private void initViews(){

		backButton = (ImageView) rootView.findViewById(R.id.bnav_rg_btn_speed_set);
		backButton.setOnClickListener(clickListener);

		confirmButton = (TextView) rootView.findViewById(R.id.bnav_rg_location_layout);
		confirmButton.setText(getActivity().getString(com.baidu.BaiduMap.customGear.R.string.dlg_ok));
		confirmButton.setOnClickListener(clickListener);

		TextView titleTextView = (TextView) rootView.findViewById(R.id.bnav_rg_btn_location);
		titleTextView.setText(getString(com.baidu.BaiduMap.customGear.R.string.edit_photo));
		
		pagerAdapter = new PhotoPagerAdapter(getChildFragmentManager(), UploadState.picUrls.size());
		photoPager = (ViewPager) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.vp_image_pager);
		photoPager.setAdapter(pagerAdapter);
		photoPager.setOnPageChangeListener(pageListener);
		// Keeps up to five pages on each side alive, so their fragments stay in fragmentCache for
		// rotatePhoto.
		photoPager.setOffscreenPageLimit(5);

		deleteButton = (Button) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_delete_photo);
		deleteButton.setOnClickListener(clickListener);
		
		rotateButton = (Button) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.btn_rotate_photo);
		rotateButton.setOnClickListener(clickListener);
		
		inputContainer = (LinearLayout) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.lv_input_container);
		inputTop = (LinearLayout) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.lv_input_top);
		inputBottom = (LinearLayout) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.lv_input_bottom);
		picNameView = (TextView) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.tv_pic_name);
		picNameView.setOnClickListener(clickListener);
		priceEdit = (EditText) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.et_price);
		priceEdit.setOnEditorActionListener(editorListener);
		
		if (slideInAnimation == null) {
			slideInAnimation = AnimationUtils.loadAnimation(getActivity(), com.baidu.BaiduMap.customGear.R.anim.slide_in_bottom);
		}
		if (slideOutAnimation == null) {
			slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), com.baidu.BaiduMap.customGear.R.anim.slide_out_bottom);
		}
		
		initCategories();
		
		refreshPhotoInfo();
		// Pages to the photo chosen by the caller; on a fresh visit the index came from
		// "photo_index".
		photoPager.setCurrentItem(currentIndex);
	}
	
	private void initCategories(){
		categories = (ArrayList<CommentCategories.CommentCategory>) CommentCategories.getPicCategories(UploadState.placeType);
		// With no categories the group is hidden and radioButtons stays null, so refreshPhotoInfo
		// returns early because categories is empty.
		if (categories == null || categories.size() == 0) {
			categoryGroup = (RadioGroup) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.rg_category);
			categoryGroup.setVisibility(View.GONE);
			return;
		}
		
		categoryGroup = (RadioGroup) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.rg_category);
		categoryGroup.setOnCheckedChangeListener(checkListener);
		radioButtons = new SparseArray<RadioButton>();	
		firstRadio = (RadioButton) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.rb_first);
		
		secondRadio = (RadioButton) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.rb_second);
		secondRadio.setVisibility(View.VISIBLE);	
		
		thirdRadio = (RadioButton) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.rb_third);
		thirdRadio.setVisibility(View.VISIBLE);	
		
		fourthRadio = (RadioButton) rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.rb_fourth);
		fourthRadio.setVisibility(View.VISIBLE);		
		
		radioButtons.put(com.baidu.BaiduMap.customGear.R.id.rb_first, firstRadio);
		radioButtons.put(com.baidu.BaiduMap.customGear.R.id.rb_second, secondRadio);
		radioButtons.put(com.baidu.BaiduMap.customGear.R.id.rb_third, thirdRadio);
		radioButtons.put(com.baidu.BaiduMap.customGear.R.id.rb_fourth, fourthRadio);
		
		// 初始化菜品分类
		if ("cater".equals(UploadState.placeType)){
			String catername = categories.get(0).getDesc();
			if (catername != null && !"其他".equals(catername)) {				
				initialCategory = catername;
			}
		}
		
		// 将已有的图片信息复制到全局的照片信息数组
		if (photoInfos.size() == 0){
			for ( PicInfo model:UploadState.getPicInfoList()){
				photoInfos.add(new PicInfo(model.getTypeName(),model.getTypeCode(),
						model.getPicName(),model.getDishPrice()));
			}
		}
		int modelsize = photoInfos.size();
		if (modelsize == 0 ) {
			for(int i = 0; i < UploadState.picUrls.size();i++){
				PicInfo  info = new PicInfo();
				photoInfos.add(info);
			}			
		} else if (modelsize < UploadState.picUrls.size()){
			int ext = UploadState.picUrls.size() - modelsize;
			for(int i = 0; i < ext; i++){
				PicInfo info = new PicInfo();
				photoInfos.add(info);
			}
		}
		
		if (categories != null) {
			int size = categories.size();
			int i = 0;
			// Labels button j with category j; i ends on the last labelled index, so with 2
			// categories i becomes 2 after the increment and buttons 2 and 3 are hidden.
			for (int j = 0 ; j < size; j++){
				i =j;
				String type = categories.get(j).getDesc();
				radioButtons.valueAt(j).setText(type);
			}
			i++;
			if (i < radioButtons.size()){
				for (int j = i; j < radioButtons.size(); j++){
					radioButtons.valueAt(j).setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	/**
	 * 根据图片id，刷新当前照片的信息
	 */
	private void refreshPhotoInfo(){
		if (categories == null || photoInfos == null || photoInfos.size() == 0) {
			return;
		}
		
		// Returns early without a category list, a photo list or a valid index; otherwise it
		// checks the radio whose text matches the saved type name and fills the name and price.
		int size = categories.size();

		PicInfo model = null;
		if (currentIndex >= 0 && currentIndex <photoInfos.size()) {
			model = photoInfos.get(currentIndex);
		}
		
		if (model == null) {
			return;
		}
		
		String typeName = photoInfos.get(currentIndex).getTypeName();
		String picName = photoInfos.get(currentIndex).getPicName();
		int price = photoInfos.get(currentIndex).getDishPrice();
		if (typeName != null) {
			for (int i = 0; i < size; i++){
				String type = categories.get(i).getDesc();
				// Checking a radio here fires checkListener, which stores the type again and
				// schedules the input panel to slide in.
				if (typeName.equals(type)) {
					radioButtons.valueAt(i).setChecked(true);
				}
			}
		}
		
		updatePicName(picName);
		
		// -1 marks a photo with no price, so the field is emptied rather than showing "-1".
		if (price != -1) {
			priceEdit.setText(new StringBuilder(String.valueOf(price)).toString());
		} else {
			priceEdit.setText("");
		}
		
	}
	
	private void updatePicName(String name){
		if (name == null){
			name = "";
		}
		
		String picName;
		// Dish mode is on only when the selected category equals initialCategory; it picks the
		// dish name format instead of the picture name format.
		if (initialCategory != null  && selectedCategory != null 
				&& initialCategory.equals(selectedCategory)) {
			picName = String.format(getActivity().getString(com.baidu.BaiduMap.customGear.R.string.dish_name_format), name);
		} else {
			picName = String.format(getActivity().getString(com.baidu.BaiduMap.customGear.R.string.pic_name_format), name);
		}
		picNameView.setText(picName);
	}
	
	/**
	 * 通过选择的菜品的index取得对应的菜品的分类码
	 */
	private int getCategoryCode(int index){
		// 19 is returned when there is no category list or the index is out of range.
		int code = 19;
		ArrayList<CommentCategories.CommentCategory> cateList = 
				(ArrayList<CommentCategories.CommentCategory>) CommentCategories.getPicCategories(UploadState.placeType);
		if (cateList == null || cateList.size() == 0) {
			return code;
		}
		if (index >= 0 && index < cateList.size()){
			CommentCategories.CommentCategory category = cateList.get(index);
			if (category != null) {
				code = category.getCode();
			}
		}
		return code;
	}
	
	private void showDeleteConfirm(){
		DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
					deletePhoto();
			}
		};
		DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
			}
		};
		// Dismisses any earlier dialog first so that at most one confirmation is tracked in the
		// dialog field.
		dismissDialog();
		dialog = new BMAlertDialog.Builder(getActivity()).setTitle("提示").
				setMessage("确定删除该照片？").setPositiveButton("确定", okButtonListener).
				setNegativeButton("取消", cancelButtonListener).create();
		if (dialog != null) {
			dialog.show();
		}
	}
	
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	private void navigateToEditName() {
			
		// In dish mode it opens the recommendation page with the field picName; otherwise it opens
		// the plain rename page with the stored name and current category, and
		// restoreBackArguments reads back whichever key that page returns.
		if (initialCategory != null && selectedCategory != null 
				&& initialCategory.equals(selectedCategory)){
			Bundle bundle = new Bundle();
			bundle.putString("checked_recommand_name",picName);
			bundle.putInt("page_flag", 1001);
			bundle.putString("uid", UploadState.shopId);
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(), AddRecommandPage.class.getName(),bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("sub_type_name", selectedCategory);		
			String picName = photoInfos.get(currentIndex).getPicName();
			bundle.putString("photo_name", picName);
			TaskManagerFactory.getTaskManager().navigateTo(getActivity(), EditPhotoNamePage.class.getName(),bundle);
		}
		
	}

	private void deletePhoto() {
		// With more than one photo the three parallel lists shrink at currentIndex and the pager
		// rebuilds every page, because getItemPosition returns POSITION_NONE. Deleting the last
		// photo leaves an empty list and exits with the result.
		if (UploadState.picUrls.size() > 1) {
			UploadState.picUrls.remove(currentIndex);
			photoInfos.remove(currentIndex);
			UploadState.removePicInfo(currentIndex);

			pagerAdapter.notifyDataSetChanged();
			refreshPhotoInfo();
		} else {
			UploadState.picUrls.remove(currentIndex);
			photoInfos.remove(currentIndex);
			UploadState.removePicInfo(currentIndex);
			exitPage(true);
		}

	}
	
	private void rotatePhoto(){
		
		// Only a page the adapter has instantiated and not yet destroyed can be rotated; otherwise
		// nothing happens.
		ImageDisplayFragment fragment = (ImageDisplayFragment) pagerAdapter.getCachedFragment(currentIndex);
		if (fragment != null ) {
			fragment.rotate();
		}
		
	}

	private void exitPage(boolean isWithResult) {

		// With a result, the edited infos replace UploadState's list before the static list is
		// cleared; without one, the edits are simply dropped.
		if (isWithResult) {
			UploadState.getPicInfoList().clear();
			UploadState.getPicInfoList().addAll(photoInfos);
			photoInfos.clear();
			goBack(resultBundle);
			
		} else {
			photoInfos.clear();
			goBack();
		}

	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bnav_rg_btn_speed_set:
				exitPage(false);
				break;
				
			case R.id.bnav_rg_location_layout:
				
				// In dish mode the price still in the text field is saved before leaving, but only
				// when it is all digits.
				if (initialCategory != null  && selectedCategory != null 
						&& initialCategory.equals(selectedCategory)){
					String priceString = priceEdit.getText().toString();
					if (priceString != null && !"".equals(priceString)) {
						if (TextUtils.isDigitsOnly(priceString)) {
							photoInfos.get(currentIndex).setDishPrice(Integer.valueOf(priceString));
						}
					}
				}

				exitPage(true);
				break;

			case com.baidu.BaiduMap.customGear.R.id.btn_delete_photo:
				
				showDeleteConfirm();
				break;
				
			case com.baidu.BaiduMap.customGear.R.id.btn_rotate_photo:
				
				rotatePhoto();
				break;
				
			case com.baidu.BaiduMap.customGear.R.id.tv_pic_name:
				
				navigateToEditName();
				break;

			default:
				break;
			}

		}
	};
	
	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// Reads the group's checked id rather than checkedId; after clearCheck this is -1,
			// matches no case, and nothing is changed.
			int id = group.getCheckedRadioButtonId();
			switch (id) {
			case com.baidu.BaiduMap.customGear.R.id.rb_first:
			case com.baidu.BaiduMap.customGear.R.id.rb_second:
			case com.baidu.BaiduMap.customGear.R.id.rb_third:
			case com.baidu.BaiduMap.customGear.R.id.rb_fourth:				
				// This position in the id-sorted SparseArray is the same index used to label the
				// button, so getCategoryCode returns that category's code.
				int index = radioButtons.indexOfKey(id);
				
				selectedCategory = radioButtons.get(id).getText().toString();
				if (currentIndex < photoInfos.size()) {
					PicInfo model = photoInfos.get(currentIndex);

					if (model != null) {
						model.setTypeName(selectedCategory);
						model.setTypeCode(getCategoryCode(index));
						
						// 若是更改了分类，将菜品价格置成无效值
						if (initialCategory != null && selectedCategory != null 
								&& !initialCategory.equals(selectedCategory)) {
							model.setDishPrice(-1);
						}
					}
				}
				showPhotoInfoDelayed(selectedCategory);
				break;
			}
			
		}
		
	};
	
	private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean done = false; 
			// Only the Done action stores the price and hides the keyboard; returning true
			// consumes it, while other actions are left to the default handling.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
		        String dishPrice = v.getText().toString();
		        if (dishPrice != null && !"".equals(dishPrice) && TextUtils.isDigitsOnly(dishPrice)) {
					photoInfos.get(currentIndex).setDishPrice(Integer.valueOf(dishPrice));
				}
		        done = true;
		        Utils.hideInputMethod(getActivity());
			}
			return done;  
		}
	};
	
	
	private void showPhotoInfoDelayed(final String type){
		// The 200 ms delay lets the page change or radio change settle before the panel is shown;
		// the price row appears only in dish mode.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The page may have been left in the meantime.
				if (getActivity() == null) {
					return;
				}
				if (initialCategory != null  && type != null 
						&& initialCategory.equals(type)){
					inputTop.setVisibility(View.VISIBLE);
					inputBottom.setVisibility(View.VISIBLE);
				} else {
					inputTop.setVisibility(View.VISIBLE);
					inputBottom.setVisibility(View.GONE);
				}
				
				int price = -1;
				// Stores the name in the field so navigateToEditName can send it to the
				// recommendation page.
				picName = null;
				PicInfo model = null;
				if (currentIndex >= 0 && currentIndex < photoInfos.size()) {
					model = photoInfos.get(currentIndex);
				}
				if (model != null) {
					picName = model.getPicName();
					price = model.getDishPrice();
				}
				updatePicName(picName);
				if (price != -1) {
					priceEdit.setText(new StringBuilder(String.valueOf(price)).toString());
				}
				inputContainer.setVisibility(View.VISIBLE);
				inputContainer.startAnimation(slideInAnimation);
			}
		}, 200);
	}
	
	private void hidePriceInput() {
		// Hides the panel after the same 200 ms delay used for showing it, starting the slide-out
		// animation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				inputContainer.setVisibility(View.GONE);
				inputContainer.startAnimation(slideOutAnimation);
			}
		}, 200);
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			// Clearing the check first means no category stays selected while the new page loads.
			categoryGroup.clearCheck();
			
			if (initialCategory != null  && selectedCategory != null 
					&& initialCategory.equals(selectedCategory)){
				// The typed price belongs to the page being left, so it is saved before
				// currentIndex moves to the new position.
				String priceString = priceEdit.getText().toString();
				if (priceString != null && !"".equals(priceString)) {
					if (TextUtils.isDigitsOnly(priceString) 
							&& currentIndex >= 0 && currentIndex < photoInfos.size()) {
						PicInfo model = photoInfos.get(currentIndex);
						if (model != null) {
							model.setDishPrice(Integer.valueOf(priceString));
						}
					}
				}
			}
			
			currentIndex = position;
			
			// Resetting the selection leaves dish mode until refreshPhotoInfo re-checks the new
			// photo's saved category.
			selectedCategory = "";
			priceEdit.setText("");
			
			hidePriceInput();
			refreshPhotoInfo();
		}

	};

	private class PhotoPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Stored by the constructor; getCount reads the live picUrls size instead.
		 */
		private final int pageCount;
		/**
		 * Position-to-fragment map that lets rotatePhoto reach the fragment showing the current
		 * page.
		 */
		private HashMap<Integer, Fragment> fragmentCache;

		public PhotoPagerAdapter(FragmentManager fm, int pageCount) {
			super(fm);
			this.pageCount = pageCount;
			this.fragmentCache = new HashMap<Integer, Fragment>();
		}

		@Override
		public int getCount() {
			return UploadState.picUrls.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = ImageDisplayFragment.newInstance(UploadState.picUrls.get(position));
			fragmentCache.put(position, fragment);
			return fragment;
		}

		public Fragment getCachedFragment(int position) {
			return fragmentCache.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The superclass may hand back a fragment already created for this position, possibly
			// showing a URL that has since shifted because of a deletion, so the image is
			// refreshed from picUrls each time.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentCache.put(position, fragment);
			ImageDisplayFragment displayFragment = (ImageDisplayFragment) fragment;
			displayFragment.updateImage(UploadState.picUrls.get(position));
			return fragment;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fragmentCache.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

}
