/*
 * Receives broadcasts that carry a serialized IMessage under the "message" extra and drops any
 * whose timestamp is more than 30 minutes from now. Otherwise it shows an alert on the page's
 * activity and then records the message's eid in MonitorStore with status 1. The message type
 * picks the buttons and what they do. Apply messages get accept and reject buttons that call
 * respondApply. Delete and feedback messages make their positive button reload data through
 * PupilDataManager. Fence messages go to PupilDataManager as soon as they arrive.
 */
package com.baidu.components.monitor.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.platform.PupilDataManager;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.model.message.ApplyMessage;
import com.baidu.components.monitor.model.message.DeleteMonitorMessage;
import com.baidu.components.monitor.model.message.DeletePupilMessage;
import com.baidu.components.monitor.model.message.FeedbackMessage;
import com.baidu.components.monitor.model.message.FenceMessage;
import com.baidu.components.monitor.model.message.IMessage;
import com.baidu.components.monitor.model.message.SOSMessage;
import com.baidu.components.monitor.page.MonitorBasePage;
import com.baidu.components.monitor.widget.MonitorAlertDialog;

public class PushMessageProcessor extends BroadcastReceiver {

	/**
	 * Holds the latest broadcast's message while onReceive shows it. The apply dialogs' buttons do
	 * not read it; each answers the message its own dialog shows.
	 */
	private IMessage message;
	/**
	 * Supplies the activity that each alert dialog is built on.
	 */
	private MonitorBasePage page;
	
	public PushMessageProcessor(MonitorBasePage page) {
		this.page = page;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Assumes the intent holds an IMessage. getTs() is scaled by 1000 from seconds to compare
		// with the millisecond clock, and abs makes future timestamps count too. For example, a
		// message exactly 1800 s old differs by 1,800,000 ms, which is not greater than the limit,
		// so it is still shown.
		message = (IMessage) intent.getSerializableExtra("message");
	
		// 超过30分钟的消息不再提示
		if (Math.abs(message.getTs() *1000L - System.currentTimeMillis()) > 1000 * 60 * 30) {
			Log.d("LocationMonitor", "消息超过提醒时间，不予提示 : " + message.getTitle());
		} else {
			// Default is a single acknowledgment button with no listener. cancelString stays null
			// for every type except apply messages.
			String okStr = "我知道了";
			String cancelString = null;
			DialogInterface.OnClickListener okListener = null;
			DialogInterface.OnClickListener cancelListener = null;
			
			if (message instanceof ApplyMessage) {
				ApplyMessage apply = (ApplyMessage)message;
				Log.d("LocationMonitor", "接收到申请推送消息");
				Log.d("LocationMonitor", "feedback Id:"+apply.getId());
				Log.d("LocationMonitor", "feedback token:"+apply.getExtend().getToken());
				okStr = "同意";
				cancelString = "以后再说";
				// Only apply messages get two buttons. Both answer this dialog's own message.
				okListener = accept(apply);
				cancelListener = reject(apply);
			} else if (message instanceof DeletePupilMessage) {
				DeletePupilMessage deletePupil = (DeletePupilMessage)message;
				Log.d("LocationMonitor", "接收到删除被控推送：" + deletePupil);
				Log.d("LocationMonitor", "feedback Id:"+deletePupil.getId());
				okListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A deleted-pupil notice reloads through onMonitorListLoaded, while
						// feedback and deleted-monitor notices use onPupilListLoaded.
						PupilDataManager.getInstance().onMonitorListLoaded();
					}
				};
			} else if (message instanceof FeedbackMessage) {
				FeedbackMessage feedback = (FeedbackMessage)message;
				Log.d("LocationMonitor", "接收到反馈申请推送：" + feedback);
				Log.d("LocationMonitor", "feedback Id:"+feedback.getId());
				okListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PupilDataManager.getInstance().onPupilListLoaded();
					}
				};
			} else if (message instanceof DeleteMonitorMessage) {
				okListener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PupilDataManager.getInstance().onPupilListLoaded();
					}
				};
			} else if (message instanceof SOSMessage) {
				// SOS消息只弹出提示
			} else if (message instanceof FenceMessage) {
				// Fence messages are handed on when they are received, not when the user presses a
				// button.
				PupilDataManager.getInstance().onFenceMessage((FenceMessage)message);
			}
			
			MonitorAlertDialog dialog = new MonitorAlertDialog.Builder(page.getActivity())
			.setCancelable(false)
			.setTitle("提示").setEventMessage(message)
			.setMessage(message.displayStr())
			.setNegativeButton(cancelString, cancelListener)
			.setPositiveButton(okStr, okListener).create();
			dialog.show();
			
			// Only shown messages reach this step, so stale ones never get a status row.
			MonitorStore.getInstance(context).insertMsgStatus(message.getEid()+"", 1);
		}
	}
	
	/**
	 * Builds an apply message's positive button, which calls respondApply with response 1 and that
	 * message's id and token. On error code 0 it toasts success through MonitorEntity.baseActivity
	 * and requests the monitor list again.
	 */
	private DialogInterface.OnClickListener accept(final ApplyMessage apply) {
		return new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MonitorPlatformClient.getInstance().respondApply(apply.getId(), apply.getExtend().getToken(), 1, new ResultListener() {
					@Override
					public void onResult(RequestResult result) {
						if (result.getErrorCode() == 0) {
							Toast.makeText(MonitorEntity.baseActivity, "接受关注成功", Toast.LENGTH_SHORT).show();
							PupilDataManager.getInstance().requestMonitorList();
						} else {
							Toast.makeText(MonitorEntity.baseActivity, "接受关注失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		};
	}
	
	/**
	 * Same as accept, but sends response 0 and refreshes no list on success.
	 */
	private DialogInterface.OnClickListener reject(final ApplyMessage apply) {
		return new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MonitorPlatformClient.getInstance().respondApply(apply.getId(), apply.getExtend().getToken(), 0, new ResultListener() {
					@Override
					public void onResult(RequestResult result) {
						if (result.getErrorCode() == 0) {
							Toast.makeText(MonitorEntity.baseActivity, "拒绝关注成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MonitorEntity.baseActivity, "拒绝关注失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		};
	}
}
