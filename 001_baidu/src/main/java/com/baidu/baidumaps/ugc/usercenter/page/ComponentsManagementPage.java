/*
 * Shows the user's components in an expandable list split into three groups by state, filled in by
 * a background load. onViewCreated builds the list with a fresh adapter, shows a progress dialog
 * and starts ComponentsLoadTask. The task asks the shared fetcher for components off the main
 * thread, then on the main thread regroups them and replaces the adapter's groups field. It then
 * dismisses the dialog and expands every group. The fetcher is obtained in onCreateView, which
 * runs before onViewCreated starts the task that reads it. Tapping a child opens the detail page
 * with that item in the bundle.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.ugc.usercenter.remote.ComponentListFetcher;
import com.baidu.baidumaps.ugc.usercenter.adapter.ComponentListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.ArrayList;
import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ComponentsManagementPage extends BaseGPSOffPage implements
		ExpandableListView.OnChildClickListener {

	private View rootView;
	private ExpandableListView listView;
	private RelativeLayout titleLayout;
	private ImageView backButton;
	private TextView titleText;
	private Activity activity;
	private ComponentListFetcher componentManager;
	private ComponentListAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the adapter constructor and for navigation in onChildClick.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.page_tools_ly, container, false);
		rootView.setClickable(true);

		componentManager = ComponentListFetcher.getInstance();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initList();

		// The dialog is dismissed only in showComponents, after the load finishes.
		MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
		new ComponentsLoadTask().execute();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		ThemeMapPackageInfo item = adapter.getChildItem(
				groupPosition, childPosition);
		if (item != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("component", item);
			TaskManagerFactory.getTaskManager().navigateTo(activity,
					ComponentDetailPage.class.getName(), bundle);
		}

		// The click is reported as handled even when no item is found at that position.
		return true;
	}

	private void initList() {
		this.initTitleBar();

		listView = (ExpandableListView) rootView.findViewById(R.id.el_list);
		listView.setOnChildClickListener(this);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming every group click stops taps from collapsing a group, so groups stay
				// expanded.
				return true;
			}
		});

		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.user_center_footer, null);
		listView.addFooterView(v);

		adapter = new ComponentListAdapter(activity);
		listView.setAdapter(adapter);

		// This expands whatever groups the new adapter starts with; showComponents repeats it once
		// the loaded groups replace them.
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++)
			listView.expandGroup(i);
	}

	private void initTitleBar() {
		titleLayout = (RelativeLayout) rootView.findViewById(R.id.tool_title);
		titleLayout.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setVisibility(
				View.INVISIBLE);

		titleText = (TextView) titleLayout.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
		titleText.setText("组件管理");

		backButton = (ImageView) titleLayout
				.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	/**
	 * Components whose comType is "inner" are skipped; state 0, 1 and 2 go to groups 0, 1 and 2,
	 * and other states are dropped. For example, states [0, 2, 7] with no inner items give [[a],
	 * [], [b]]. A null result gives an empty outer list, so the adapter shows no groups; otherwise
	 * there are always three groups, possibly empty.
	 */
	private ArrayList<ArrayList<ThemeMapPackageInfo>> buildComponentGroups(
			List<ThemeMapPackageInfo> result) {
		ArrayList<ArrayList<ThemeMapPackageInfo>> componentList = new ArrayList<ArrayList<ThemeMapPackageInfo>>();

		if (result != null) {
			ArrayList<ThemeMapPackageInfo> onUseList = new ArrayList<ThemeMapPackageInfo>();
			ArrayList<ThemeMapPackageInfo> offUseList = new ArrayList<ThemeMapPackageInfo>();
			ArrayList<ThemeMapPackageInfo> noDownloadList = new ArrayList<ThemeMapPackageInfo>();

			for (ThemeMapPackageInfo component : result) {
				if ((component.comType != null)
						&& (component.comType.equals("inner"))) {
					continue;
				} else if (component.state == 0)
					onUseList.add(component);
				else if (component.state == 1)
					offUseList.add(component);
				else if (component.state == 2)
					noDownloadList.add(component);
			}

			// 设置组信息：正在使用的组件
			componentList.add(onUseList);

			// 设置组信息：不在使用的组件
			componentList.add(offUseList);

			// 设置组信息: 没有下载的组件
			componentList.add(noDownloadList);
		}

		return componentList;
	}

	@TargetApi(3)
	private class ComponentsLoadTask extends
			AsyncTask<Void, Void, List<ThemeMapPackageInfo>> {

		@Override
		protected List<ThemeMapPackageInfo> doInBackground(Void... params) {
			return loadComponents(params);
		}

		@Override
		protected void onPostExecute(List<ThemeMapPackageInfo> result) {
			showComponents(result);
		}

		protected List<ThemeMapPackageInfo> loadComponents(Void... params) {
			return componentManager.getComponentsWithState();
		}

		protected void showComponents(List<ThemeMapPackageInfo> result) {
			// onPostExecute runs on the main thread, so the groups are replaced before the adapter
			// is told to redraw.
			adapter.groups = buildComponentGroups(result);

			MProgressDialog.dismiss();
			adapter.notifyDataSetChanged();

			// The group count can change with the new groups, so expansion is redone for every
			// index.
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++)
				listView.expandGroup(i);
		}
	}
}
