/*
 * Shows a timeline of pushed messages, each row with a title, a time bubble, a description and an
 * unread dot, plus a day header on the first message of each day. On construction, day labels are
 * computed and each message's read flag is loaded from MonitorStore, and an unread record is
 * inserted for any message not yet stored. Tapping a row marks it read, cancels its notification
 * and opens a dialog whose buttons depend on the message type; for apply messages those buttons
 * answer the request through MonitorPlatformClient. The delete button removes nothing here: it
 * hands the message to the owner's Handler.
 */
package com.baidu.components.monitor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorEntity;
import com.baidu.components.monitor.R;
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
import com.baidu.components.monitor.widget.MonitorAlertDialog;
import com.baidu.components.monitor.widget.NotificationHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MsgBoxItemAdapter extends BaseAdapter{
	
	private Context context;
	private List<IMessage> messages;
	/**
	 * Day of the previous message while updateDayLabels walks the list; it is reset to "" after
	 * the last message so the next pass starts fresh.
	 */
	private String lastDay = "";
	/**
	 * Receives delete requests from rows as messages with what = 2.
	 */
	private Handler handler = null;
	// 0：浏览模式，1：编辑模式（显示删除按钮）
	private int editMode;
	
	MsgBoxItemViewHolder holder = null;
	/**
	 * The last tapped message; the accept and reject listeners read it only when a dialog button
	 * is pressed.
	 */
	private IMessage selectedMessage;
	
	
	public MsgBoxItemAdapter(List<IMessage> messages,Handler handler,Context context) {
		this.messages = messages;
		this.handler = handler;
		this.context = context;
		updateDayLabels();
		// Both calls walk the whole list. syncReadStatus writes to the database for unseen
		// messages, so building the adapter on n new messages inserts n status rows.
		syncReadStatus();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
	    return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Read flags are kept per message eid as text. With no record, the message is unread and a "0"
	 * record is added; "0" means unread; any other value, such as the "1" set by markMsgRead,
	 * means read.
	 */
	private void syncReadStatus() {
	    for (int i=0; i<messages.size(); i++) {
	        String isread = MonitorStore.getInstance(context).getMsgStatus(""+messages.get(i).getEid());
	        if(isread == null){
	            messages.get(i).setRead(false);
	            MonitorStore.getInstance(context).insertMsgStatus(""+messages.get(i).getEid(), 0);
	        }else if (isread.equals("0")) {
	            messages.get(i).setRead(false);
	        } else {
	            messages.get(i).setRead(true);
	        }
	    }
	}
	
	/**
	 * Only the first message in each run of consecutive same-day messages gets a label; the later
	 * ones get null, so no header shows for them. Days are compared as MM-dd strings against
	 * today, one day back and two days back. Example: on 03-05, messages dated 03-05, 03-05, 03-04
	 * and 02-20 get today's label, null, yesterday's label and "02-20".
	 */
	public void updateDayLabels() {
	    for (int i=0; i<messages.size(); i++) {
            String day = formatDay(messages.get(i).getTs());
            Date dNow = new Date(); // 当前时间
            Date dBefore = new Date();
            Date dAfter = new Date();
            Calendar calendar = Calendar.getInstance(); // 得到日历
            calendar.setTime(dNow);// 把当前时间赋给日历
            calendar.add(Calendar.DAY_OF_MONTH, -1); // 设置为前一天
            dBefore = calendar.getTime(); // 得到前一天的时间
            Calendar calendar1 = Calendar.getInstance(); // 得到日历
            calendar1.setTime(dNow);// 把当前时间赋给日历
            calendar1.add(Calendar.DAY_OF_MONTH, -2); // 设置为前两天
            dAfter = calendar1.getTime(); // 得到前两天的时间
            SimpleDateFormat formart = new SimpleDateFormat("MM-dd");  

            String defaultStartDate = formart.format(dBefore);    //格式化前一天  
            String defaultEndDate = formart.format(dNow);  //格式化当前时间
            String defaultafterDate = formart.format(dAfter);  //格式化前天
            
            if (day != null) {
                if (!day.equals(lastDay)) {
                    lastDay = day;
                    if(defaultEndDate.equals(day)){
                        messages.get(i).setDay("今天");
                    }else if(defaultStartDate.equals(day)){
                        messages.get(i).setDay("昨天");
                    }else if(defaultafterDate.equals(day)){
                        messages.get(i).setDay("前天");
                    }else{
                        messages.get(i).setDay(day);
                    }
                } else {
                    messages.get(i).setDay(null);
                }
            }
            if (i == messages.size() - 1) {
                lastDay = "";
            }
        }
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // A new view and holder are inflated on every call and convertView is ignored, so no state
	    // carries over from another row; the visibility changes below start from the layout's
	    // defaults.
	    holder = new MsgBoxItemViewHolder();
		View view = APIProxy.res().inflate(R.layout.msg_box_line_item);
		holder.titleText = (TextView)view.findViewById(R.id.msg_box_title);
		holder.timeButton = (Button)view.findViewById(R.id.msg_box_time);
		holder.desText = (TextView)view.findViewById(R.id.msg_box_des);
		holder.dayLayout = (RelativeLayout)view.findViewById(R.id.msg_box_day_text);
		holder.dayText = (TextView)view.findViewById(R.id.msg_box_day);
		holder.timeLine = (ImageView)view.findViewById(R.id.msg_box_time_line);
		holder.deleteButton = (ImageView)view.findViewById(R.id.msg_box_del);
		holder.msgBox = (RelativeLayout) view.findViewById(R.id.msg_box);
		holder.unreadIcon = (ImageView) view.findViewById(R.id.msg_box_unread);
		
		// Edit mode 1 shows the delete button and mode 0 hides it; any other value leaves the
		// layout's default.
		if(editMode == 1){
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		
		// 按消息类型设置时间圆圈背景
		switch (messages.get(position).getType()) {
            case FenceMessage.MESSAGE_TYPE :
                holder.timeButton.setBackgroundResource(R.drawable.msg_time_circle3);
                break;
            case ApplyMessage.MESSAGE_TYPE :
                holder.timeButton.setBackgroundResource(R.drawable.msg_time_circle3);
                break;
            case FeedbackMessage.MESSAGE_TYPE :
                holder.timeButton.setBackgroundResource(R.drawable.msg_time_circle3);
                break;
            case DeleteMonitorMessage.MESSAGE_TYPE :
                holder.timeButton.setBackgroundResource(R.drawable.msg_time_circle2);
                break;
            case DeletePupilMessage.MESSAGE_TYPE :
                holder.timeButton.setBackgroundResource(R.drawable.msg_time_circle1);
                break;
            default:
                break;
        }
		
		if(editMode == 0){
			holder.deleteButton.setVisibility(View.GONE);
		}
		
		// The day header is made visible only here, so a row whose day is null keeps the
		// visibility set in the layout.
		if(messages.get(position).getDay() != null){
			holder.dayLayout.setVisibility(View.VISIBLE);
			holder.dayText.setText(messages.get(position).getDay());
		}
		
		holder.titleText.setText(messages.get(position).getTitle());
		// ts is in seconds; formatTime turns it into an HH:mm string in the device's time zone.
		holder.timeButton.setText(formatTime(messages.get(position).getTs()));
		holder.desText.setText(messages.get(position).displayStr());
		if (messages.get(position).isRead()) {
			holder.unreadIcon.setVisibility(View.GONE);
		} else {
			holder.unreadIcon.setVisibility(View.VISIBLE);
		}
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The cast needs the message class to implement Serializable; otherwise tapping
				// the button throws a ClassCastException.
				bundle.putSerializable("del", (Serializable) messages.get(position));
				Message m = handler.obtainMessage();
				// The owner's Handler tells this delete request apart by what = 2, and it finds
				// the message in the bundle under "del".
				m.what = 2;
				m.setData(bundle);
				handler.sendMessage(m);
			}
        });
		
		holder.msgBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMessage = messages.get(position);
                // A message is marked read before any type check, so an expired apply message
                // below is still recorded as read. The database is updated first, then the model,
                // then syncReadStatus reloads every flag, and notifyDataSetChanged redraws the
                // list.
                if (!messages.get(position).isRead()) {
                	holder.unreadIcon.setVisibility(View.GONE);
                	MonitorStore.getInstance(context).markMsgRead(""+messages.get(position).getEid());
                	messages.get(position).setRead(true);
                	
                    syncReadStatus();
                    notifyDataSetChanged();
                	
                    NotificationHelper.cancelNotification(context, selectedMessage.getEid());
                }
                
                // By default the dialog has one acknowledgement button with no listener and no
                // cancel text; the branches below override these by message type.
                String cancelBtnText = null;
                String okBtnText = "我知道了";
                DialogInterface.OnClickListener cancelListener = null;
                DialogInterface.OnClickListener okListener = null;
                
                if (selectedMessage instanceof ApplyMessage) {
                    // The cast applies before the multiply, so the product is computed as a long
                    // in milliseconds. Example: a message sent 31 minutes ago gives an offset of
                    // 1,860,000 ms, above the 1,800,000 ms limit, so a toast replaces the dialog
                    // and the handler returns.
                    long ts = (long) selectedMessage.getTs() * 1000;
                    long offset = Math.abs(ts - System.currentTimeMillis());
                    if (offset > 1000 * 60 * 30) {
                        Log.d("LocationMonitor", "消息超过提醒时间，不予提示 : " + selectedMessage.getTitle());
                        Toast.makeText(context, "消息已经过时", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ApplyMessage applyMsg = (ApplyMessage) selectedMessage;
                    Log.d("LocationMonitor", "接收到申请推送消息");
                    Log.d("LocationMonitor", "feedback Id:" + applyMsg.getId());
                    Log.d("LocationMonitor", "feedback token:" + applyMsg.getExtend().getToken());
                    cancelBtnText = "以后再说";
                    okBtnText = "同意";
                    // The "later" button rejects the request and the "agree" button accepts it,
                    // through the listener fields that act on selectedMessage.
                    cancelListener = rejectListener;
                    okListener = acceptListener;
                } else if (selectedMessage instanceof DeletePupilMessage) {
                    DeletePupilMessage deletePupilMsg = (DeletePupilMessage) selectedMessage;
                    Log.d("LocationMonitor", "接收到删除被控推送：" + deletePupilMsg);
                    Log.d("LocationMonitor", "feedback Id:" + deletePupilMsg.getId());
                    okListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PupilDataManager.getInstance().onMonitorListLoaded();
                       }
                    };
                } else if (selectedMessage instanceof FeedbackMessage) {
                    FeedbackMessage feedbackMsg = (FeedbackMessage) selectedMessage;
                    Log.d("LocationMonitor", "接收到反馈申请推送：" + feedbackMsg);
                    Log.d("LocationMonitor", "feedback Id:" + feedbackMsg.getId());
                    okListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PupilDataManager.getInstance().onPupilListLoaded();
                       }
                    };
                } else if (selectedMessage instanceof DeleteMonitorMessage) {
                    okListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PupilDataManager.getInstance().onPupilListLoaded();
                       }
                    };
                } else if (selectedMessage instanceof SOSMessage) {
                    
                } else if (selectedMessage instanceof FenceMessage) {
                    // Fence messages go to PupilDataManager right away, before the dialog appears,
                    // not on a button press.
                    PupilDataManager.getInstance().onFenceMessage((FenceMessage) selectedMessage);
                }
                
                // The dialog is not cancelable, so it closes only through one of its buttons.
                new MonitorAlertDialog.Builder(context).setCancelable(false)
                    .setTitle("提示").setMessage(selectedMessage.displayStr())
                    .setNegativeButton(cancelBtnText, cancelListener)
                    .setPositiveButton(okBtnText, okListener)
                    .create().show();
            }
	    });
		
		// The last row hides its timeline connector so the line ends at the final message.
		if (position == messages.size()-1) {
			holder.timeLine.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Makes a new formatter on each call and multiplies the seconds value by 1000 to get
	 * milliseconds.
	 */
	private String formatTime(long time) {
		String pattern = "HH:mm";
		return new SimpleDateFormat(pattern).format(new Date(time*1000));
	}
	
	/**
	 * The result has no year; updateDayLabels compares these strings with the formatted dates for
	 * today, yesterday and the day before.
	 */
	private String formatDay(long time) {
		String pattern = "MM-dd";
		return new SimpleDateFormat(pattern).format(new Date(time*1000));
	}
	
	public int getEditMode() {
	    return editMode;
	}

    public void setEditMode(int mode) {
        // Only stores the value; rows change when the list is next redrawn.
        this.editMode = mode;
    }
    
    private DialogInterface.OnClickListener acceptListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Answers the apply request with 1 (accept), the message id and its token; on error
            // code 0 it shows a success toast and reloads the monitor list.
            MonitorPlatformClient.getInstance().respondApply(selectedMessage.getId(),
                    ((ApplyMessage) selectedMessage).getExtend().getToken(),
                    1, new ResultListener() {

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

    private DialogInterface.OnClickListener rejectListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Makes the same call with 0 (reject); on success no list is reloaded.
            MonitorPlatformClient.getInstance().respondApply(selectedMessage.getId(),
                    ((ApplyMessage) selectedMessage).getExtend().getToken(),
                    0, new ResultListener() {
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

    static class MsgBoxItemViewHolder {
        ImageView deleteButton;
        ImageView timeLine;
        TextView dayText;
        TextView titleText;
        TextView desText;
        Button timeButton;
        RelativeLayout dayLayout;
        RelativeLayout msgBox;
        ImageView unreadIcon;
    }
	
}
