/*
 * Shows a user's profile, taken from the serialized "pupil" argument, with a name, a title and a
 * portrait, and lets the portrait be changed. The choice is stored in MonitorStore as an int keyed
 * by the pupil id and used as an index into portraitResIds. A negative stored value shows the
 * default photo. Tapping the portrait row opens a dialog with a Gallery of all portraits. On
 * confirm, the last selected position is written to both the image and the store.
 */
package com.baidu.components.monitor.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.ResourceIds;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.model.Pupil;
import com.baidu.components.monitor.widget.MonitorAlertDialog;

/**
 * 资料头像与昵称
 */
public class HeadAndNickPage extends MonitorBasePage implements View.OnClickListener {

	/**
	 * Stored preference values are positions in this array, so reordering or removing entries
	 * changes which picture existing choices show. It has six entries, indexes 0 to 5.
	 */
	public static final int[] portraitResIds = { R.drawable.monitor_default_photo, R.drawable.personal_icon,
		R.drawable.monitor_default_photo1, R.drawable.monitor_default_photo2,
		R.drawable.monitor_default_photo3, R.drawable.monitor_default_photo4 };
	
	private View rootView;
	private ImageView portraitView;// 头像
	private RelativeLayout portraitLayout;
	private TextView usernameView;// 昵称
	private Pupil pupil;
	private Button backButton;
	private TextView titleView;
	private Gallery gallery;
	/**
	 * Gallery position last reported by onItemSelected. The confirm button reads it.
	 */
	private int selectedIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
		if (bundle != null) {
			pupil = (Pupil) bundle.getSerializable("pupil");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = APIProxy.res().inflate(R.layout.personal_user_profile, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		bindData();
	}

	private void initViews() {
		portraitLayout = (RelativeLayout) rootView.findViewById(R.id.user_profile_portrait_li);
		portraitView = (ImageView) rootView.findViewById(R.id.sapi_portrait);
		backButton = (Button) rootView.findViewById(R.id.monitored_page_back);
		backButton.setOnClickListener(this);
		// pupil must have been set from the arguments. A stored index of 0 or above picks that
		// portrait; for example, 2 shows monitor_default_photo1.
		if (MonitorStore.getInstance(getActivity()).getPrefInt(pupil.getId()) >= 0) {
			portraitView.setImageResource(portraitResIds[MonitorStore.getInstance(getActivity()).getPrefInt(pupil.getId())]);
		} else {
			portraitView.setImageResource(R.drawable.monitor_default_photo);
		}
		usernameView = (TextView) rootView.findViewById(R.id.sapi_username);
		titleView = (TextView) rootView.findViewById(R.id.monitored_page_title);
		portraitLayout.setOnClickListener(this);
	}

	private void bindData() {
		usernameView.setText(pupil.getNick());
		titleView.setText(pupil.getNick()+"的资料");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monitored_page_back:
			getTask().goBack(null);
			break;
		case R.id.user_profile_portrait_li:
			// A new gallery and adapter are built on every tap, and each starts with position 1
			// preselected.
			gallery = (Gallery) APIProxy.res().inflate(R.layout.horizontal_image_view);
			PortraitAdapter adapter = new PortraitAdapter(getActivity());
			gallery.setAdapter(adapter);
			gallery.setSelection(1);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					selectedIndex = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			final MonitorAlertDialog.Builder dialog = new MonitorAlertDialog.Builder(getActivity());
			dialog.setTitle("请选择图像");
			dialog.setCustomView(gallery);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dlg, int which) {
					portraitView.setImageResource(portraitResIds[selectedIndex]);
					// Any existing value is removed before the new index is written under the same
					// pupil id.
					if(MonitorStore.getInstance(getActivity()).getPrefInt(pupil.getId())!=-1){
						MonitorStore.getInstance(getActivity()).removePref(pupil.getId());
					}
					MonitorStore.getInstance(APIProxy.res().getBaseActivity()).setPrefInt(pupil.getId(), selectedIndex);
					dlg.dismiss();
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
			break;
		}
	}

	class PortraitAdapter extends BaseAdapter {

		private int backgroundRes;

		public PortraitAdapter(Context context) {
			TypedArray typedArray = context
					.obtainStyledAttributes(ResourceIds.Styleable.windowAttrs);
			// Resolves the first attribute of windowAttrs to a resource id, or 0 if it is not set.
			// The result becomes each thumbnail's background.
			backgroundRes = typedArray.getResourceId(0, 0);
		}

		@Override
		public int getCount() {
			return portraitResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return portraitResIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call creates a new ImageView and ignores convertView. Each view is sized 300
			// by 360 pixels and stretched with FIT_XY.
			ImageView imageView = new ImageView(HeadAndNickPage.this.getActivity());
			imageView.setImageResource(portraitResIds[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Gallery.LayoutParams lp = new Gallery.LayoutParams(300, 360);
			imageView.setLayoutParams(lp);
			imageView.setBackgroundResource(backgroundRes);
			return imageView;
		}
	}
}
