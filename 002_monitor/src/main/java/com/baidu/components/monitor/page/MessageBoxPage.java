/*
 * Lists messages in one of two modes, chosen by the "start" argument: pupil messages when it is
 * "monitorepage", and all messages otherwise. onViewCreated loads the chosen list from
 * MonitorPlatformClient before initViews binds it to a MsgBoxItemAdapter. The edit button switches
 * the adapter between mode 0 and mode 1. The handler, which is given to the adapter, handles what
 * 2 carrying an item under "del". It asks MonitorBridge to remove that event and, on success,
 * drops the item from the list and its status from MonitorStore.
 */
package com.baidu.components.monitor.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.adapter.MsgBoxItemAdapter;
import com.baidu.components.monitor.data.platform.MonitorBridge;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.database.MonitorStore;
import com.baidu.components.monitor.model.message.IMessage;

import java.util.List;

/**
 * 消息盒子
 */
@SuppressLint("SimpleDateFormat")
public class MessageBoxPage extends MonitorBasePage implements OnClickListener {

	private ListView timelineList;
	/**
	 * Only one of the two adapters is created per instance, matching fromMonitorPage, and the
	 * other stays null.
	 */
	private MsgBoxItemAdapter messageAdapter;
	private MsgBoxItemAdapter monitoredAdapter;
	private View rootView;
	private Button editButton;
	private Button backButton;
	private TextView emptyText;
	private List<IMessage> monitoredMessages;
	/**
	 * Set from the "start" argument in onCreate and left false when there are no arguments. It
	 * decides which list and adapter every other method uses.
	 */
	public boolean fromMonitorPage=false;
	private List<IMessage> messages;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			if (bundle.getString("start").equals("monitorepage"))
				fromMonitorPage = true;
			else
				fromMonitorPage = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = APIProxy.res().inflate(R.layout.message_box_page);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading must come first, because initViews reads the list's size and hands the list to
		// the adapter.
		loadMessages();
		initViews();
	}

	private void initViews() {
		timelineList = (ListView) rootView.findViewById(R.id.msg_box_timeline);
		editButton = (Button) rootView.findViewById(R.id.msg_box_edit);
		backButton = (Button) rootView.findViewById(R.id.monitored_page_back);
		emptyText=(TextView) rootView.findViewById(R.id.msg_empty_text);
		editButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		timelineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
		if(fromMonitorPage){
			monitoredAdapter=new MsgBoxItemAdapter(monitoredMessages, handler,getActivity());
			// An empty list hides the edit button and shows the empty text instead of the list.
			if(monitoredMessages.size()==0){
				editButton.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
			timelineList.setAdapter(monitoredAdapter);
			monitoredAdapter.setEditMode(0);
		}else{
			messageAdapter = new MsgBoxItemAdapter(messages, handler,getActivity());
			if(messages.size()==0){
				editButton.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
			timelineList.setAdapter(messageAdapter);
			messageAdapter.setEditMode(0);
		}
	}

	private void loadMessages() {
		if(fromMonitorPage){
			monitoredMessages = MonitorPlatformClient.getInstance()
					.getPupilMessages();
		}else{
			messages = MonitorPlatformClient.getInstance().getAllMessages();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back always consumes the event. In pupil mode while editing, it only leaves edit mode
		// and redraws. Otherwise it goes back. In all-messages mode monitoredAdapter is null, so
		// back leaves even while editing.
		if (monitoredAdapter == null) {
			getTask().goBack(null);
		} else if (monitoredAdapter.getEditMode() == 1) {
			monitoredAdapter.setEditMode(0);
			monitoredAdapter.notifyDataSetChanged();
		} else {
			getTask().goBack(null);
		}
		return true;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 删除消息
				IMessage iMsg = (IMessage) msg.getData().getSerializable("del");
				if (fromMonitorPage) {
					if (monitoredMessages != null) {
						// 删除服务器消息
						String[] eventArray = new String[1];
						// Builds a one-element array of JSON strings and passes it under the
						// "eventarray" key. For example, a message of type 3 with event id 42
						// gives {"type":3,"id":42}.
						String eventJson = "{\"type\":" + iMsg.getType() + ",\"id\":"
								+ iMsg.getEid() + "}";
						eventArray[0] = eventJson;
						Bundle bundle = new Bundle();
						bundle.putStringArray("eventarray", eventArray);
						Log.d("LocationMonitor", "del bundle"
								+ bundle.toString());

						// The call returns its outcome directly. The item leaves the list and its
						// stored status is deleted only when it reports success, so on failure the
						// item stays shown.
						boolean isSucces = MonitorBridge.getInstance()
								.removeEventsWithId(bundle);
						if (isSucces) {
							monitoredMessages.remove(iMsg);
							//清除数据库里面相应的状态值
							MonitorStore.getInstance(getActivity()).deleteMsgStatus(iMsg.getEid()+"");
							Toast.makeText(getActivity(), "删除消息成功",Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), "删除消息失败",Toast.LENGTH_LONG).show();
						}
						// Day labels are recomputed and the list is redrawn after both success and
						// failure.
						monitoredAdapter.updateDayLabels();
						monitoredAdapter.notifyDataSetChanged();
						monitoredAdapter
								.notifyDataSetChanged();
					}
				} else {
					if (messages != null) {
						// 删除服务器消息
						String[] eventArray = new String[1];
						String eventJson = "{\"type\":" + iMsg.getType() + ",\"id\":"
								+ iMsg.getEid() + "}";
						eventArray[0] = eventJson;
						Bundle bundle = new Bundle();
						bundle.putStringArray("eventarray", eventArray);
						
						boolean isSucces = MonitorBridge.getInstance().removeEventsWithId(bundle);
						if (isSucces) {
							messages.remove(iMsg);
							//清除数据库里面相应的状态值
							MonitorStore.getInstance(getActivity()).deleteMsgStatus(iMsg.getEid()+"");
							Toast.makeText(getActivity(), "删除消息成功",Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getActivity(), "删除消息失败",Toast.LENGTH_LONG).show();
						}
						messageAdapter.updateDayLabels();
						messageAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monitored_page_back:
			getTask().goBack(null);
			break;
		case R.id.msg_box_edit:
			if (fromMonitorPage) {
				// Mode 0 is the normal view and mode 1 is editing. The button's text and
				// background change with the mode so that it reads as finish while editing.
				if (monitoredAdapter.getEditMode() == 0) {
					monitoredAdapter.setEditMode(1);
					monitoredAdapter.notifyDataSetChanged();
					editButton.setBackgroundResource(R.drawable.msg_box_finish_selecter);
					editButton.setText("完成");
				} else {
					monitoredAdapter.setEditMode(0);
					monitoredAdapter.notifyDataSetChanged();
					editButton.setText("编辑");
					editButton.setBackgroundResource(R.drawable.msg_box_edit_selecter);
				}
			} else {
				if (messageAdapter.getEditMode() == 0) {
					messageAdapter.setEditMode(1);
					messageAdapter.notifyDataSetChanged();
					editButton.setBackgroundResource(R.drawable.msg_box_finish_selecter);
					editButton.setText("完成");
				} else {
					messageAdapter.setEditMode(0);
					messageAdapter.notifyDataSetChanged();
					editButton.setBackgroundResource(R.drawable.msg_box_edit_selecter);
					editButton.setText("编辑");
				}
			}
			break;
		default:
			break;
		}
	}
}
