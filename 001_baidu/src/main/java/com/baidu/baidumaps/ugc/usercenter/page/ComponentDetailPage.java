/*
 * Shows one component held by the ComponentController singleton and lets the user enable, disable,
 * download and install, or update it. restoreState fills the component from the page arguments,
 * and the page goes back when there are none or restoring fails. Install and download callbacks
 * only post numbered messages to a Handler made in onViewCreated, whose handleMessage applies
 * progress, completion, install start or an error toast on that thread. The comments on
 * setComponentState mark state 0 as enabled and 1 as disabled, and state 2 leads to install;
 * updateStateUi and resetUi redraw the controls from the state.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.ugc.usercenter.model.ThemeMapPackageInfo;
import com.baidu.baidumaps.ugc.usercenter.remote.ComponentController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.commonlib.imageutils.core.DisplayImageOptions;
import com.baidu.mapframework.commonlib.imageutils.core.ImageLoader;
import com.baidu.mapframework.commonlib.imageutils.core.ImageLoaderFactory;
import com.baidu.mapframework.commonlib.imageutils.core.SimpleImageLoadingListener;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class ComponentDetailPage extends BaseGPSOffPage {
	/**
	 * Set in onAttach and used as the context for toasts, the image loader and restoreState.
	 */
	private Activity				hostActivity;
	private View					rootView;
	private RelativeLayout			titleBar;
	private TextView				titleText;
	private ImageView				titleBackButton;

	private TextView				titleView;
	private ImageView				iconView;
	private TextView				descriptionText;
	private TextView				actionButton;
	private TextView				statusText;
	private ImageView				statusIcon;
	/**
	 * Fetched in onCreateView; its component field is the item shown and must be restored before
	 * initViews reads it.
	 */
	private ComponentController		manager;
	/**
	 * A Handler made without a Looper uses the looper of the thread that creates it, here the one
	 * running onViewCreated, so view changes posted by the listeners run there.
	 */
	private Handler					handler;
	private LinearLayout			updateButton;
	private ProgressBar				progressBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	   hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.component_managment_layout, container, false);
		manager = ComponentController.getInstance();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
	   super.onPause();
	}

	@SuppressLint("HandlerLeak")
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = new Bundle();
		// The new Bundle is replaced at once by the page arguments, which may be null.
		bundle = getArguments();

		// restoreState fills manager.component from the arguments; a false result sends the page
		// back.
		if (bundle == null || !manager.restoreState(hostActivity, bundle)) {
			goBack();
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Codes: 1 update done, 2 install done, 3 progress, 4 DOWNLOAD_FAILED, 5 Error, 6
				// NoNeedToUpdate, 7 DOWNLOAD_SUCCESS, 8 STATUS_ERROR.
				switch (msg.what) {
				case 1:
					// Case 1 runs on into case 3; sendEmptyMessage gives getData an empty bundle
					// with no progress key, so the bar is left as is.
					onUpdateFinished();
				case 3:
					Bundle data = msg.getData();
					// Only non-negative values move the bar, whose max is 100; a value of 40 fills
					// it to 40 percent.
					if (data.containsKey("progress") && data.getInt("progress") >= 0)
						progressBar.setProgress(data.getInt("progress"));

					break;
				case 2:
					onInstallFinished();
					break;
				case 4:
					Toast.makeText(hostActivity, "下载失败，请检查网络重试！", Toast.LENGTH_SHORT).show();
					// Each error toast is followed by resetUi, which hides the bar and makes both
					// buttons clickable again.
					resetUi();
					break;
				case 5:
					Toast.makeText(hostActivity, "下载安装出错，请稍候重试！", Toast.LENGTH_SHORT).show();
					resetUi();
					break;
				case 6:
					Toast.makeText(hostActivity, "已经是最新版本", Toast.LENGTH_SHORT).show();
					resetUi();
					break;
				case 7:
					onInstallStarted();
					break;
                case 8:
					Toast.makeText(hostActivity, "组件正在运行中！", Toast.LENGTH_SHORT).show();
					resetUi();
                	break;
				default:
					break;
				}
			}
		};

		initViews();
	}

	private void initTitleBar(){
		titleBar = (RelativeLayout) rootView.findViewById(R.id.tool_title);
		// The shared title bar hides its location area; the text and back button are found by
		// these ids.
		titleBar.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout).setVisibility(View.INVISIBLE);
		titleText = (TextView) titleBar.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
		titleText.setText(manager.component.name);
		titleBackButton = (ImageView) titleBar.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void initViews() {
		initTitleBar();

		descriptionText = (TextView) rootView.findViewById(R.id.component_discrip);
		actionButton = (TextView) rootView.findViewById(R.id.component_btn);
		iconView = (ImageView) rootView.findViewById(R.id.title_icon);
		titleView = (TextView) rootView.findViewById(R.id.component_title);
		statusIcon = (ImageView) rootView.findViewById(R.id.component_in_use_icon);
		statusText = (TextView) rootView.findViewById(R.id.component_in_use_text);

		descriptionText.setText(manager.component.desc);
		titleView.setText(manager.component.name);

		// The icon is cached in memory and on disk, and the launcher icon shows when the URL is
		// empty.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory().build();
		ImageLoader imageLoader = ImageLoaderFactory.getImageLoader(hostActivity);
		imageLoader.displayImage( manager.component.iconUrl,iconView , mOptions,new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete( Bitmap loadedImage){

				}
		});

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_horizontal);
		// Progress uses a 0..100 scale; the bar stays hidden until a download or install starts.
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);

		updateButton = (LinearLayout) rootView.findViewById(R.id.component_update_btn);

		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons are made unclickable so the update can't be started twice while it
				// runs; resetUi makes both clickable again after an error or no-op.
				actionButton.setText("正在下载更新...");
				actionButton.setClickable(false);
				updateButton.setClickable(false);
				progressBar.setVisibility(View.VISIBLE);
				startUpdate( manager.component );
			}
		});

		// Draws the controls for the stored state before any click.
		updateStateUi( manager.component.state);

		actionButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Each branch returns, so one click makes at most one change; after a successful
				// switch updateStateUi redraws and replaces the label set just before it.
				if ( manager.component.state == 0) {
				    if (manager.setComponentState(1)) {//disable
						actionButton.setText("启用功能");
						updateStateUi(1);
						Toast.makeText( hostActivity,"关闭成功！" , Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(hostActivity, "关闭失败！", Toast.LENGTH_SHORT).show();
					}
					return;
				}


				if ( manager.component.state == 1) {
					if (manager.setComponentState(0)) {
						actionButton.setText("关闭功能");
						updateStateUi(0);
						Toast.makeText( hostActivity,"启用成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(hostActivity, "启用失败！", Toast.LENGTH_SHORT).show();
					}
					return;
				}

				// Starts the install path; the button stays locked until message 2 or an error
				// message makes it clickable again.
				if ( manager.component.state == 2) {
					actionButton.setText("正在下载...");
					actionButton.setClickable(false);
					progressBar.setVisibility(View.VISIBLE);
					startInstall( manager.component );
					return;
				}

			}});
	}

	/**
	 * Handles message 2: the component is set to state 0 and the controls redrawn for it.
	 */
	private void onInstallFinished() {
		Toast.makeText( hostActivity,"安装完成！" , Toast.LENGTH_SHORT).show();
		actionButton.setClickable(true);
		manager.setComponentState(0);			// enable

		updateStateUi(0);
	}

	/**
	 * Handles message 7: the download is done, so the bar is hidden and the label changed while
	 * installation goes on.
	 */
	private void onInstallStarted() {
		actionButton.setText("正在安装...");
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Handles message 1: after the update the component is enabled and syncVersion runs before
	 * updateStateUi rechecks isUpdateNeeded for the update button.
	 */
	private void onUpdateFinished() {
		Toast.makeText(hostActivity, "更新完成！", Toast.LENGTH_SHORT).show();
		actionButton.setClickable(true);
		manager.setComponentState(0);			// enable
		manager.syncVersion();
		updateStateUi( 0);
	}

	/**
	 * Maps states 0, 1 and 2 to label, background and status icon; any other value leaves those as
	 * they are but still sets the update button's visibility.
	 */
	private void updateStateUi(int state) {
		if (state == 0) {
			actionButton.setText("停用功能");
			actionButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_set_via_horizontal_night);
			statusIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_set_dest_night);
			statusText.setText("已启用");
		} else if (state == 1){
			actionButton.setText("启用功能");
			actionButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_set_dest);
			statusIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_0);
			statusText.setText("未启用");
		} else if (state == 2){
			actionButton.setText("下载组件");
			actionButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_search_space);
			statusIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_0);
			statusText.setText("未下载");
		}

		if ( manager.component.isUpdateNeeded()) {
			updateButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			updateButton.setVisibility(View.INVISIBLE);
		}
	}


	private void startInstall(ThemeMapPackageInfo remoteComponent) {
		// installComponent2 reports through this listener; each callback only posts a message,
		// with DOWNLOAD_SUCCESS sent as 7 and UPDATE_SUCCESS as 2.
		manager.installComponent2(remoteComponent, new UpdateListener() {

			@Override
			public void onProgress(int progress) {
				// Progress travels in the bundle under the key "progress", the key handleMessage
				// reads.
				Message msg = new Message();
				msg.what = 3;
				Bundle bundle = new Bundle();
				bundle.putInt("progress", progress);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onStatus(com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus status) {
				Log.e("ComponentManagement", "install(), status=" + status);
				if ( status == UpdateStatus.UPDATE_SUCCESS) {
					handler.sendEmptyMessage(2);
				} else if ( status == UpdateStatus.DOWNLOAD_SUCCESS) {
					handler.sendEmptyMessage(7);
				} else {
					handleStatusError(status);
				}

			}

		});
	}

	private void startUpdate(ThemeMapPackageInfo remoteComponent) {
		// Same pattern as startInstall, except UPDATE_SUCCESS becomes 1 rather than 2 and
		// NoNeedToUpdate becomes 6.
		manager.downloadComponent2(remoteComponent, new UpdateListener() {

			@Override
			public void onProgress(int progress) {
				Message msg = new Message();
				msg.what = 3;
				Bundle bundle = new Bundle();
				bundle.putInt("progress", progress);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onStatus(com.baidu.mapframework.component.comcore.impl.update.UpdateListener.UpdateStatus status) {
				if ( status == UpdateStatus.UPDATE_SUCCESS) {
					handler.sendEmptyMessage(1);
				} else if ( status == UpdateStatus.NoNeedToUpdate) {
					handler.sendEmptyMessage(6);
				} else if ( status == UpdateStatus.DOWNLOAD_SUCCESS) {
					handler.sendEmptyMessage(7);
				} else {
					handleStatusError(status);
				}

			}

		});
	}

	/**
	 * DOWNLOAD_FAILED posts 4, Error posts 5 and STATUS_ERROR posts 8; any other status posts no
	 * message.
	 */
	private void handleStatusError(UpdateStatus status) {
		if (status == UpdateStatus.DOWNLOAD_FAILED)
			handler.sendEmptyMessage(4);
		if (status == UpdateStatus.Error)
			handler.sendEmptyMessage(5);

		if (status == UpdateStatus.STATUS_ERROR)
		    handler.sendEmptyMessage(8);
    }

	/**
	 * Undoes the busy state after an error or no-op: hides the bar, redraws from the component's
	 * stored state and makes both buttons clickable.
	 */
	private void resetUi() {
		progressBar.setVisibility(View.GONE);
		updateStateUi( manager.component.state);
		actionButton.setClickable(true);
		updateButton.setClickable(true);
	}

}
