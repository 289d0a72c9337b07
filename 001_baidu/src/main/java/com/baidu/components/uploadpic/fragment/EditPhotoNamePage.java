/*
 * Lets the user name a photo, either by typing or by tapping a suggested tag, and returns the
 * choice to the previous page as "photo_name". The suggestions are the details of the picture
 * category for UploadState.placeType whose desc matches the "sub_type_name" argument. Tapping a
 * tag returns at once, while typed text returns on the confirm button.
 */
package com.baidu.components.uploadpic.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.adapter.AddRecommandGridAdapter;
import com.baidu.baidumaps.poi.model.CommentCategories;
import com.baidu.baidumaps.poi.model.RecommandHolder;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.navisdk.util.common.Utils;

import java.util.ArrayList;

/**
 * 选择或修改图片名称页面
 */
@RegisterPage(taskName = ("com.baidu.baidumaps.MapsActivity"))
public class EditPhotoNamePage extends BaseGPSOffPage implements View.OnClickListener,
        AdapterView.OnItemClickListener {

	private View rootView;
	private EditText nameInput;
	private ImageView addButton;
	private AddRecommandGridAdapter recommendAdapter;

	private GridView recommendGrid;
	private ArrayList<RecommandHolder> recommendList = new ArrayList<RecommandHolder>();

	// 选择的二级标签名称
	private String subTypeName;
	// 当前页面图片名称
	private String photoName;

	// 选择的一级标签对应的CategoryData信息
	private CommentCategories.CommentCategory selectedCategory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reuses the view already built while rootView is still set, first detaching it from its
		// old parent so it can be attached again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.poi_add_recommand_page, container, false);
		} else {
			if (rootView.getParent() != null) {
				((ViewGroup)rootView.getParent()).removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both arguments may be absent: a null photo_name leaves the input empty, and a null
		// sub_type_name leaves the tag grid empty.
		Bundle bundle = getArguments();
		if (bundle != null) {
			subTypeName = bundle.getString("sub_type_name");
			photoName = bundle.getString("photo_name");
		}
		Log.e("EditPhotoNamePage", "==mSubTypeName=" + subTypeName);
		initViews();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// 页面标题
		TextView title = (TextView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        title.setText(getString(R.string.edit_photo));
		// 返回
		ImageView backButton = (ImageView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
		backButton.setOnClickListener(this);
		// 确认
		TextView rightBtn = (TextView)rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
		rightBtn.setText(getActivity().getString(R.string.dlg_ok));
		rightBtn.setOnClickListener(this);

		// 推荐标签
		recommendGrid = (GridView)rootView.findViewById(R.id.gridview);
		recommendAdapter = new AddRecommandGridAdapter(getActivity(), recommendList);
		recommendGrid.setAdapter(recommendAdapter);
		recommendGrid.setOnItemClickListener(this);

		nameInput = (EditText)rootView.findViewById(R.id.edit_input);

		addButton = (ImageView)rootView.findViewById(R.id.iv_add_btn);
		// The add button is hidden, so this page offers only typed text or existing tags.
		addButton.setVisibility(View.GONE);

		// 加载标签数据
		loadRecommendTags();

		// Prefills the input with the current name so confirming without edits returns it
		// unchanged.
		if (photoName != null) {
			nameInput.setText(photoName);
		}
	}

	/**
	 * 加载推荐补充标签数据
	 */
	private void loadRecommendTags() {
		recommendList.clear();
		if (UploadState.placeType != null && subTypeName != null) {
			// Tags come from the first category for UploadState.placeType (the "place_type"
			// argument) whose desc equals subTypeName. If there is no match, the grid stays empty.
			ArrayList<CommentCategories.CommentCategory> cateList = (ArrayList) CommentCategories.getPicCategories(UploadState.placeType);

			for (CommentCategories.CommentCategory category : cateList) {
				if (subTypeName.equals(category.getDesc())) {
					selectedCategory = category;
					break;
				}
			}
			if (selectedCategory != null) {
				// Each detail string of the matched category becomes one tag in the grid, in the
				// same order.
				for (String subTag : selectedCategory.getDetails()) {
					recommendList.add(new RecommandHolder(subTag));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
			// 页面返回时
			{
				getTask().goBack();
				break;
			}
			case com.baidu.walknavi.R.id.bnav_rg_location_layout:
			// 页面提交结果
			{
				// Hides the soft keyboard before leaving, so it does not stay over the previous
				// page.
				Utils.hideInputMethod(getActivity());

				// Passing true takes the name from the text field, and the position argument is
				// then ignored.
				Bundle bundle = buildResultBundle(true, -1);
				Log.e("tag", "back bundle==" + bundle);
				if (bundle != null) {
					// The same bundle is both stored as backward arguments and passed to goBack.
					setBackwardArguments(bundle);
				}
				getTask().goBack(bundle);
				break;
			}
		}
	}

	/**
	 * 封装提交数据
	 *
	 * @param isInput 是否为输入的图片名称
	 * @param position postion为推荐标签的位置
	 */
	private Bundle buildResultBundle(boolean isInput, int position) {
		Bundle bundle = new Bundle();
		String name = "";
		if (isInput) {
			name = nameInput.getText().toString();
		} else {
			// The position indexes the adapter's items, which are built from recommendList by
			// loadRecommendTags.
			name = ((RecommandHolder) recommendAdapter.getItem(position)).getName();
		}
		bundle.putString("photo_name", name);
		return bundle;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing rootView makes the next onCreateView inflate a fresh layout.
		rootView = null;
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The check state flips and the grid redraws, but the page leaves straight away with the
		// tapped tag's name as photo_name.
		recommendList.get(position).setChecked(!recommendList.get(position).isChecked());
		recommendAdapter.notifyDataSetChanged();
		Bundle bundle = buildResultBundle(false, position);
		if (bundle != null) {
			setBackwardArguments(bundle);
		}
		getTask().goBack(bundle);
	}
}
