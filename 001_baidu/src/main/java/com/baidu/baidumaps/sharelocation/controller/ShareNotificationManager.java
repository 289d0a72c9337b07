/*
 * Turns share-location events into system notifications. As an Observer of ShareEventNotifier,
 * update fetches the updated record for each event with code 8. Alert type 51 becomes a standalone
 * alert with its own rising id; other alerts go through sendNotification to a per-activity
 * NotificationHolder, after which this Observable notifies its own observers. Each holder post
 * raises notificationCount, which becomes the badge number. Dismissing a holder notification fires
 * a broadcast that the receiver from register handles with resetNotifications, clearing stored
 * position messages and the count.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.sharelocation.event.MessageResult;
import com.baidu.baidumaps.sharelocation.event.ShareEventNotifier;
import com.baidu.baidumaps.sharelocation.object.model.AlertInfo;
import com.baidu.baidumaps.sharelocation.page.SharelocationMainPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class ShareNotificationManager extends Observable implements Observer {
	private static volatile ShareNotificationManager instance;

	private Context context;

	private NotificationManager notificationManager;

	private BroadcastReceiver finishReceiver;

	/**
	 * One holder per activity id, created on its first notification and kept afterwards.
	 */
	private HashMap<String, NotificationHolder> holders;

	/**
	 * Upper bounds of the id ranges swept by the cancel methods: per-activity posts start at 1000,
	 * standalone alerts count up from 2000, and group ids start at 3000.
	 */
	private Integer maxCancelId = 1000;

	private int nextAlertId = 2000;

	private int maxGroupId = 3000;

	private int notificationCount = 0;

	/**
	 * Set through setIgnoreUpdates; when true, alerts other than type 51 neither post nor notify
	 * observers.
	 */
	private boolean ignoreUpdates = false;

	public ShareNotificationManager() {
		context = BaiduMapApplication.getInstance()
				.getApplicationContext();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		holders = new HashMap<String, NotificationHolder>();
	}

	public void register() {
		// Adds the static instance as the observer, which is this object only when it was obtained
		// through getInstance.
		ShareEventNotifier.getInstance().addObserver(instance);
		ShareLocationController.getInstance().getAccount();

		// The receiver is created once and reused on later calls.
		if (finishReceiver == null) {
			finishReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					resetNotifications();
				}
			};
		}
		IntentFilter filter = new IntentFilter(
				"com.baidu.BaiduMap.ON_SHARE_LOCATION_FINISHED_NOTIFICATION");
		context.registerReceiver(finishReceiver, filter);
	}

	public static ShareNotificationManager getInstance() {
		synchronized (ShareNotificationManager.class) {
			if (instance == null) {
				instance = new ShareNotificationManager();
			}
		}
		return instance;
	}

	public boolean sendNotification(String activityId, String activityName,
			int messageType, String message) {
		boolean ret = false;
		// A null or blank activity id posts nothing and returns false.
		if (null != activityId && activityId.trim().length() > 0) {
			NotificationHolder holder = null;
			if (holders.containsKey(activityId)) {
				holder = holders.get(activityId);
			} else {
				holder = new NotificationHolder(context);
				holder.setActivityId(activityId);
				holders.put(activityId, holder);
			}

			// Counted before posting, so this post's badge number already includes it.
			this.notificationCount++;
			ret = holder.postNotification(messageType, message);
		}
		return ret;
	}

	public void showAlertNotification(String aid, String alert,
			String alerttype) {
		// Same light settings as holder notifications, but with no badge number, no delete intent
		// and no page to open.
		Notification notification = new Notification(R.drawable.app_icon,
				alert, System.currentTimeMillis());
		notification.flags = Notification.FLAG_SHOW_LIGHTS
				| Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = 0x0014A4FF;
		notification.ledOffMS = 1000;
		notification.ledOnMS = 1000;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(context, "出行助手", alert, contentIntent);
		if (notificationManager != null) {
			notificationManager.notify(nextAlertId, notification);
		}
		// Incremented even without a notification manager, so each alert gets a fresh id and does
		// not replace an earlier one.
		nextAlertId++;
	}

	public void cancelNotifications() {
		if (notificationManager == null) {
			return;
		}
		// Cancels every id from 1000 through maxCancelId inclusive; while maxCancelId is 1000 that
		// is a single id.
		for (int i = 1000; i <= maxCancelId; i++) {
			notificationManager.cancel(i);
		}
	}

	public void cancelGroupNotifications() {
		if (notificationManager == null) {
			return;
		}
		for (int i = 3000; i <= maxGroupId; i++) {
			notificationManager.cancel(i);
		}
	}

	public void resetNotifications() {
		if (holders != null) {
			// Clears only each holder's position messages; the per-type merged lists are left as
			// they are.
			ArrayList<String> keys = new ArrayList<String>(holders.keySet());
			NotificationHolder holder;
			for (String key : keys) {
				holder = holders.get(key);
				if (holder != null && holder.positionMessages != null) {
					holder.positionMessages.clear();
				}
			}
		}
		notificationCount = 0;
	}

	public void setIgnoreUpdates(boolean ignore) {
		this.ignoreUpdates = ignore;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Ignores any update whose payload is not a MessageResult.
		if (!(data instanceof MessageResult)) {
			return;
		}
		MessageResult result = (MessageResult) data;
		switch (result.wParam) {
		case 8: {
			AlertInfo record = null;
			record = ShareLocationController.getInstance().getRecord("updated",
					result.lParam);
			if (record != null) {
				String aid = record.aid;
				String alert = record.alert;
				String alerttype = record.alertType;
				// Type 51 takes the standalone path and returns before ignoreUpdates is checked,
				// so it shows even while updates are ignored.
				if(aid != null && alert != null && alerttype != null && Integer.valueOf(alerttype) == 51) {
					showAlertNotification(aid, alert, alerttype);
					return;
				}
				// Other alerts respect ignoreUpdates, and this object's observers hear of one only
				// when it is posted.
				if (null != aid && null != alert && !ignoreUpdates) {
					sendNotification(aid, null, 0, alert);
					setChanged();
					notifyObservers();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Holds the message state for one activity and posts its notifications, using the outer
	 * manager, counter and id fields.
	 */
	class NotificationHolder {
		private String activityId;

		private int typeOneId;

		private int typeTwoId;

		private int typeThreeId;

		private int typeFourId;

		/**
		 * Starts at maxCancelId, so position messages use an id inside the range that
		 * cancelNotifications sweeps.
		 */
		private int nextId = maxCancelId;

		private ArrayList<String> typeOneMessages = new ArrayList<String>();

		private ArrayList<String> typeTwoMessages = new ArrayList<String>();

		private ArrayList<String> typeThreeMessages = new ArrayList<String>();

		private ArrayList<String> typeFourMessages = new ArrayList<String>();

		private SparseArray<String> positionMessages = new SparseArray<String>();

		private NotificationHolder(Context context) {
		}

		public void setActivityId(String id) {
			activityId = id;
		}

		public boolean postNotification(int notificationType, String message) {
			int id = 0;
			String mergedText = null;
			boolean ret = true;
			// Type 0 stores the message and shows a fixed summary text; types 1 to 4 append to
			// their own list and show all of it joined. Any other type leaves id at 0.
			switch (notificationType) {
			case 0: {
				id = nextId;
				mergedText = storePositionMessage(message, id);
				break;
			}
			case 1: {
				mergedText = mergeTypeOneMessages(message);
				id = typeOneId;
				break;
			}
			case 2: {
				mergedText = mergeTypeTwoMessages(message);
				id = typeTwoId;
				break;
			}
			case 3: {
				mergedText = mergeTypeThreeMessages(message);
				id = typeThreeId;
				break;
			}
			case 4: {
				mergedText = mergeTypeFourMessages(message);
				id = typeFourId;
				break;
			}
			}

			// Only a positive id with a non-blank message posts; otherwise the result is false.
			// The ticker shows the newest message, while the expanded text shows the merged one.
			if (id > 0 && message != null && message.trim().length() > 0) {
				Context context = BaiduMapApplication.getInstance()
						.getApplicationContext();
				Notification notification = buildNotification(context, message,
						id);
				notification.setLatestEventInfo(context, "出行助手", mergedText,
						notification.contentIntent);

				if (notificationManager != null) {
					notificationManager.notify(id, notification);
				}
			} else {
				ret = false;
			}
			return ret;
		}

		private String mergeTypeOneMessages(String message) {
			typeOneMessages.add(message);
			String ret = "";
			int i = 0;
			// Walks the list backward and prepends each entry, so the output is in arrival order
			// with "; " after each: messages a then b give "a; b; ".
			for (i = typeOneMessages.size() - 1; i >= 0; i--) {
				ret = new StringBuilder()
						.append(typeOneMessages.get(i))
						.append("; ")
						.append(ret).toString();
			}
			return ret;
		}

		private String mergeTypeTwoMessages(String message) {
			typeTwoMessages.add(message);
			String ret = "";
			int i = 0;
			for (i = typeTwoMessages.size() - 1; i >= 0; i--) {
				ret = new StringBuilder()
						.append(typeTwoMessages.get(i))
						.append("; ")
						.append(ret).toString();
			}
			return ret;
		}

		private String mergeTypeThreeMessages(String message) {
			typeThreeMessages.add(message);
			String ret = "";
			int i = 0;
			for (i = typeThreeMessages.size() - 1; i >= 0; i--) {
				ret = new StringBuilder()
						.append(typeThreeMessages.get(i))
						.append("; ")
						.append(ret).toString();
			}
			return ret;
		}

		private String mergeTypeFourMessages(String message) {
			typeFourMessages.add(message);
			String ret = "";
			int i = 0;
			for (i = typeFourMessages.size() - 1; i >= 0; i--) {
				ret = new StringBuilder()
						.append(typeFourMessages.get(i))
						.append("; ")
						.append(ret).toString();
			}
			return ret;
		}

		private String storePositionMessage(String message, int id) {
			// Keyed by notification id; a repeated id replaces its earlier message.
			positionMessages.append(id, message);
			return "位置共享活动有新消息";
		}

		private Notification buildNotification(Context context, String message,
				int id) {
			Notification notification = new Notification(R.drawable.app_icon,
					message, System.currentTimeMillis());
			notification.flags = Notification.FLAG_SHOW_LIGHTS
					| Notification.FLAG_AUTO_CANCEL;
			// The badge number is the manager-wide count, not this activity's alone.
			notification.number = notificationCount;
			notification.ledARGB = 0x0014A4FF;
			notification.ledOffMS = 1000;
			notification.ledOnMS = 1000;

			Bundle bundle = new Bundle();
			bundle.putString("aid", activityId);
			bundle.putInt(
					"com.baidu.BaiduMap.SL_NOTIFICATION_ID", id);
			bundle.putBoolean("fromOutside", true);

			// Tapping opens SharelocationMainPage with the activity id, the notification id and
			// the fromOutside flag.
			Intent it = EntryUtils.buildIntent(
					SharelocationMainPage.class,
					EntryUtils.LaunchMode.NORMAL_MODE, bundle);
			notification.contentIntent = PendingIntent.getActivity(context, 0,
					it, PendingIntent.FLAG_UPDATE_CURRENT);
			// Swiping the notification away broadcasts the finish action, which the receiver from
			// register handles with resetNotifications.
			Intent delIntent = new Intent();
			delIntent.setAction("com.baidu.BaiduMap.ON_SHARE_LOCATION_FINISHED_NOTIFICATION");
			notification.deleteIntent = PendingIntent.getBroadcast(context, 0,
					delIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			return notification;
		}
	}
}
