/*
 * Lets the user write a text comment and set a star rating, then returns both to the previous
 * page. On a fresh visit it takes the rating and an optional prefilled comment from the arguments
 * and prepares the shared upload state. The keyboard opens as soon as the view exists, and the
 * confirm button follows whether the text box is empty. Coming back with "quit" set, the page
 * passes that bundle further back at once.
 */
package com.baidu.components.uploadpic.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.components.uploadpic.util.AppUtil;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.uploader.UploadHelper;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.platform.comapi.statistics.StatisticsManager;

/**
 * 发表点评内容
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class SendCommentFragment extends BaseGPSOffPage implements
		View.OnClickListener {

	private EditText commentEdit;
	private RatingBar ratingBar;
	private int ratingNum;

	private String initialComment;

	private ImageView backButton;
	private TextView confirmButton;
	private TextView titleView;
	private Handler handler = new Handler();

	private View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A returning page may ask the whole module to close; the same bundle is forwarded so
		// earlier pages see "quit" too.
		if (isNavigateBack()) {
			Bundle bundle = getBackwardArguments();
			if (bundle != null) {
				boolean quitModule = bundle.getBoolean("quit", false);
				if (quitModule) {
					getTask().goBack(bundle);
				}
			}
		} else {
			// Sets the shared context and upload helper that the rest of the upload flow reads
			// from UploadState.
			UploadState.context = getActivity();
			UploadState.uploadHandler = new UploadHelper(getActivity());
			
			Bundle arguments = getArguments();
			// Without arguments the page shows a load-failure toast and leaves.
			if (arguments == null){
				exitOnLoadFailure();
			} else {
				if (arguments.containsKey("rating_num")) {
					ratingNum = arguments.getInt("rating_num", 0);
				}
				if (arguments.containsKey("comment")) {
					initialComment = arguments.getString("comment");
				}
			}
			

		}

	}

	private void exitOnLoadFailure() {

		Toast.makeText(getActivity(), R.string.load_fail,
				Toast.LENGTH_SHORT).show();
		getTask().goBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
			rootView = inflater.inflate(R.layout.uploadpic_send_comment_layout,
					container, false);
			backButton = (ImageView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
			backButton.setOnClickListener(this);
			titleView = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
			confirmButton = (TextView) rootView
					.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
			confirmButton.setOnClickListener(this);
			ratingBar = (RatingBar) rootView.findViewById(R.id.room_ratingbar);
			// The whole-number rating from the arguments becomes the initial star count; it stays
			// 0 when the key is missing.
			ratingBar.setRating(ratingNum);
			commentEdit = (EditText) rootView
					.findViewById(R.id.uploadpic_sendcomment_edittext);
			
			// A prefilled comment enables confirm at once, since the watcher only runs on later
			// edits.
			if (!TextUtils.isEmpty(initialComment)) {
				commentEdit.setText(initialComment);
				confirmButton.setEnabled(true);
			}

			TextWatcher commentTextWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Uses the untrimmed text, so typing only spaces enables confirm even though
					// the trimmed comment is empty.
					String content = commentEdit.getEditableText().toString();
					if (TextUtils.isEmpty(content)) {
						confirmButton.setEnabled(false);
					} else {
						confirmButton.setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			commentEdit.addTextChangedListener(commentTextWatcher);
		return rootView;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
					commentEdit.requestFocus();
					final Activity context = getActivity();
							// SHOW_FORCED opens the keyboard for whatever view has focus after
							// commentEdit requests it.
							InputMethodManager imm = (InputMethodManager) context.getSystemService(
									Context.INPUT_METHOD_SERVICE);
							// 第二个参数设置为InputMethodManager.SHOW_FORCED表示强制显示
				        	imm.showSoftInput(context.getCurrentFocus(),
				        			InputMethodManager.SHOW_FORCED);
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case com.baidu.walknavi.R.id.bnav_rg_location_layout:
			StatisticsManager.getInstance().addLog("UGCCommentEditPG.confirm");
			Bundle bundle = new Bundle();
			String comment = commentEdit.getText().toString().trim();
			// An empty trimmed comment leaves the "comment" key out, so "   " returns only the
			// rating and flag.
			if (!TextUtils.isEmpty(comment)) {
				bundle.putString("comment", comment);
			}

			// The float rating is truncated, so 3.5 stars is returned as 3.
			int rating = (int) ratingBar.getRating();
			bundle.putInt("rating_num", rating);
			bundle.putInt("choosephoto_or_uploadpic", 0);
			goBack(bundle);
			break;
		case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
			// The back button returns only the flag, with no comment or rating.
			Bundle bundle2 = new Bundle();
			bundle2.putInt("choosephoto_or_uploadpic", 0);
			goBack(bundle2);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The keyboard opened in onViewCreated is hidden whenever the page stops.
		AppUtil.hideKeyboard(getActivity());
	}

}
