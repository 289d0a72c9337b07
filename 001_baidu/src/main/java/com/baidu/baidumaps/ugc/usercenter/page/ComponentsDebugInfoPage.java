/*
 * Debug screen that prints the local components from ComponentManager and the remote list from
 * ComponentListFetcher as green monospace text on black. onViewCreated reads the local list at
 * once and starts LoadComponentsTask, whose background step fetches the remote list. onPostExecute
 * stores that list and sends message 1, and the handler then rebuilds the whole text. onDestroy
 * cancels the task.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;
import com.baidu.baidumaps.ugc.usercenter.remote.ComponentListFetcher;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

import java.util.List;

public class ComponentsDebugInfoPage extends BaseGPSOffPage {

	LinearLayout  rootLayout;
	TextView infoText;
	ScrollView scrollView;

	List<ThemeMapPackageInfo>	remoteComponents;
	List<ComModel> models;

	/**
	 * Built along with the page, so messages run on the looper of the thread that creates the
	 * page.
	 */
	Handler handler = new DebugInfoHandler();
	LoadComponentsTask	loadTask = new LoadComponentsTask();

	private class DebugInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showComponentInfo();
				break;
			}
		}
	}

	/**
	 * Rebuilds the text from scratch each time; a null list is skipped but its header still
	 * prints.
	 */
	private void showComponentInfo() {
	   String msg = "!! wow o_O !! 按 [返回] 键可退出该页面\n\n" ;
	   msg += "### shell@android:/ $ echo $LOCAL_COMPS_INFO \n" ;

	   if (models != null) {
			for (ComModel m : models) {
				msg += ">> category:" + m.comCategory + " | id:" + m.id + "\n";
				msg += ">> ver:" + m.version + "\n\n";
			}
	   }

		msg+= "***************\n";
		msg+= "\n### shell@android:/ $ echo $REMOTE_COMPS_INFO\n";
		if (remoteComponents != null) {
			for (ThemeMapPackageInfo remoteComp : remoteComponents) {
				msg += ">> category:" + remoteComp.category + " | id:" + remoteComp.id + "\n";
				msg += ">> ver:" + remoteComp.remoteVersion + "\n\n";
			}
		}

		infoText.setText(msg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								   Bundle savedInstanceState) {
		// Views are kept across view recreation; the getParent checks below stop a child that
		// already has a parent from being added again, which addView would reject with an
		// exception.
		if(rootLayout == null)
			rootLayout = new LinearLayout(getActivity());

		if(infoText == null)
			infoText  =new TextView(getActivity());

		if(scrollView == null)
			scrollView = new ScrollView(getActivity());

		rootLayout.setBackgroundColor(getResources().getColor(android.R.color.black));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoText.setGravity(Gravity.LEFT);

		rootLayout.setPadding(15, 0, 15, 0);
		infoText.setTextColor(getResources().getColor(android.R.color.holo_green_light));
		infoText.setTypeface(Typeface.MONOSPACE);

		if (infoText.getParent() == null)
			scrollView.addView(infoText);
		if (scrollView.getParent() == null)
			rootLayout.addView(scrollView);
		return  rootLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		models = ComponentManager.getComponentManager().getAllLocalComponents();

		// An AsyncTask executes only once, so a task that is running or has finished is replaced
		// before execute.
		if (loadTask.getStatus() != AsyncTask.Status.PENDING)
			loadTask = new LoadComponentsTask();
		loadTask.execute(new Void[0]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask does not call onPostExecute, so no message reaches the handler
		// afterwards.
		loadTask.cancel(true);
	}

	private class LoadComponentsTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] params) {

			// The raw execute call passes the Void[] from onViewCreated as the params array
			// itself, so the cast holds.
			return loadRemoteComponents((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onRemoteLoaded((List)result);
		}

		protected List<ThemeMapPackageInfo> loadRemoteComponents(Void... params) {
			ComponentListFetcher	fetcher = ComponentListFetcher.getInstance();

			return  fetcher.getComponentsWithState();
		}

		protected void onRemoteLoaded( List<ThemeMapPackageInfo> result) {
			remoteComponents = result;
			handler.sendEmptyMessage(1);
		}
	}
};
