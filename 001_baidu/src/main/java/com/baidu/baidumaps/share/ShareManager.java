/*
 * Collects share targets and launches sharing, tagging each manager with a share id read from the
 * clock at construction. showShareDialog first removes SMS items that have no resolved activity.
 * It then removes every IntentShareItem and appends the wrappers built from the first one, and
 * lists what remains in a dialog. Wrapper icons load on a background task that refreshes the
 * adapter every five icons. Picking an entry calls launchDirect, which reduces the list to that
 * one item and starts the social-share task through an intent. Cancelling the dialog posts a
 * ShareEvent with code 1 on the EventBus.
 */
package com.baidu.baidumaps.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.baidu.baidumaps.share.social.SocialShareConstants;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.util.IntentShareWrapper;
import com.baidu.baidumaps.share.social.view.ShareSelectDialogAdapter;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
	@Deprecated
	public interface ShareItemListener {
		void onItemSelected(int code, SocialShareItem item);
	}

	/**
	 * Set once from System.currentTimeMillis(). It goes into every launched intent and into the
	 * cancel event, so receivers can tell which manager a result belongs to.
	 */
	private long shareId;
	/**
	 * One Intent reused by every launch; each launch overwrites the same extras.
	 */
	private Intent shareIntent = null;
	private ArrayList<SocialShareItem> shareItems = null;
    /**
     * Null when there are no wrappers; otherwise it is the icon loader for the open dialog, and
     * its adapter is cleared on dismiss.
     */
    private ShareWrapperTask wrapperTask;

	public ShareManager() {
		this.shareIntent = new Intent();
		this.shareId = System.currentTimeMillis();
		this.shareItems = new ArrayList<SocialShareItem>();
	}

	public void addItem(SocialShareItem item) {
		this.shareItems.add(item);
	}

	public long getShareId() {
		return this.shareId;
	}

	@Deprecated
	public void launchGrid(Context context) {
		// Same extras as launchDirect, but with GRID mode and the full item list.
		this.shareIntent.putExtra(
				"intent_share_id_key", this.shareId);
		this.shareIntent.putExtra(
				"intent_share_show_mode",
				SocialShareConstants.ShowMode.GRID.ordinal());
		this.shareIntent.putParcelableArrayListExtra(
				"intent_share_list_key",
				this.shareItems);
		this.shareIntent
				.setAction("baidumaps.intent.action.SOCIAL_SHARE");
		TaskManagerFactory.getTaskManager().navigateToTask(context,
				this.shareIntent);
	}

	public void showShareDialog(final Context context) {
        // Pruning and wrapping change shareItems before the empty check. A list holding only
        // unresolved SMS items, or only intent items that yield no wrappers, ends up empty and
        // shows the error toast.
        removeInvalidSmsItems(shareItems);
        final List<IntentShareWrapper> wrapperList = extractIntentWrappers(shareItems);
        
        if(shareItems.size() == 0){
            MToast.show(context, "数据错误，分享调起失败");
            return;
        }
        
        final ShareSelectDialogAdapter adapter = new ShareSelectDialogAdapter(context,this.shareItems);

        if(wrapperList == null || wrapperList.size() == 0){
            wrapperTask = null;
        }else{
            wrapperTask = new ShareWrapperTask(adapter);
            wrapperTask.execute(wrapperList);
        }
        
        new BMAlertDialog.Builder(context)
        .setTitle("分享方式")
        .setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SocialShareItem item = null;
                // Wrapper entries are resolved to a concrete item through selectTarget before
                // launch; plain entries are cast directly.
                if(adapter.getItem(which) instanceof IntentShareWrapper){
                    item = ((IntentShareWrapper)adapter.getItem(which)).selectTarget();
                }else{
                    item = (SocialShareItem) adapter.getItem(which);
                }
                launchDirect(context, item);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Code 1 marks cancellation, and the event carries this manager's id.
                EventBus.getDefault().post(
                        new ShareEvent(shareId, 1));
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // With the adapter cleared, the background loop stops at its next check and drops
                // any further refreshes; each wrapper is then released.
                if(wrapperTask != null){
                    wrapperTask.clearAdapter();
                    for(IntentShareWrapper item : wrapperList){
                        item.release();
                    }
                }
            }
        })
        .show();
    }
	
	@Deprecated
	public void launchDirect(final Context context, SocialShareItem item) {
        // After clearing and re-adding, the intent list holds exactly the chosen item, and the
        // other items are gone from this manager's list.
        this.shareItems.clear();
        this.shareItems.add(item);
        this.shareIntent.putExtra(
                "intent_share_id_key", this.shareId);
        this.shareIntent.putExtra(
                "intent_share_show_mode",
                SocialShareConstants.ShowMode.DIRECT.ordinal());
        this.shareIntent.putParcelableArrayListExtra(
                "intent_share_list_key",
                this.shareItems);
        this.shareIntent
                .setAction("baidumaps.intent.action.SOCIAL_SHARE");
        TaskManagerFactory.getTaskManager().navigateToTask(context,
                this.shareIntent);
    }
	
	@Deprecated
	public void showItemDialog(final Context context, final ShareItemListener listener) {
		// Unlike showShareDialog, this does no pruning or wrapping. The listener gets the raw
		// position and item, and cancelling does nothing.
		final ShareSelectDialogAdapter adapter = new ShareSelectDialogAdapter(context,this.shareItems);

		new BMAlertDialog.Builder(context)
				.setTitle("分享方式")
				.setAdapter(
						adapter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								listener.onItemSelected(which, (SocialShareItem)adapter.getItem(which));
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
					}
				}).show();
	}


	   private List<IntentShareWrapper> extractIntentWrappers(ArrayList<SocialShareItem> itemList){
	        // Returns null for empty input, when no IntentShareItem is present, or when wrapAll
	        // yields nothing. In the last case the intent items have already been removed from
	        // itemList.
	        if(itemList == null || itemList.size() == 0)
	            return null;
	        
	        ArrayList<IntentShareItem> intentItems = new ArrayList<IntentShareItem>();
	        
	        for(int i = 0 ; i < itemList.size() ; i++){
	            if(itemList.get(i) instanceof IntentShareItem){
	                intentItems.add((IntentShareItem) itemList.get(i));
	            }
	        }
	        
	        // EXTRACT IntentShareItem
	        for(IntentShareItem item : intentItems){
	            itemList.remove(item);
	        }
	        
	        // REWRAP
	        if(intentItems.size() == 0)
	            return null;
	        
	        // Only the first IntentShareItem is passed to wrapAll; the others were removed above
	        // and are not re-added.
	        List<IntentShareWrapper> wrapperList = IntentShareWrapper.wrapAll(intentItems.get(0));
	        if(wrapperList == null || wrapperList.size() == 0)
	            return null;

	        
	        for(IntentShareWrapper item : wrapperList){
	            // Wrappers are appended after the remaining items, so they appear at the end of
	            // the dialog.
	            itemList.add(item);
	        }
	        
	        return wrapperList;
	    }
	    
	    private void removeInvalidSmsItems(ArrayList<SocialShareItem> itemList){
	        // Items are collected first and removed after the loop, because removing during a
	        // for-each would throw ConcurrentModificationException.
	        ArrayList<SmsShareItem> invalidItems = new ArrayList<SmsShareItem>();
	        for(SocialShareItem item : itemList){
	            if(item instanceof SmsShareItem){
	                SmsShareItem smsItem = (SmsShareItem) item;
	                if(smsItem.getResolveInfo() == null)
	                    invalidItems.add(smsItem);
	            }
	        }
	        
	        for(SocialShareItem item : invalidItems){
	            itemList.remove(item);
	        }
	    }
	    
    /**
     * Static, so it keeps no reference to the manager; it reaches the UI only through the adapter
     * field, which clearAdapter sets to null.
     */
    private static final class ShareWrapperTask extends AsyncTask<List<IntentShareWrapper>, Void, Void>{
        
        ShareSelectDialogAdapter adapter;
        
        public ShareWrapperTask(ShareSelectDialogAdapter adapter) {
            this.adapter = adapter;
        }
        
        public void clearAdapter() {
            this.adapter = null;
        }
        
        @Override
        protected void onPreExecute() {
            
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Runs on the main thread, so the adapter is refreshed there; after dismissal the
            // update is dropped.
            if(adapter != null){
                notifyAdapterChanged(values);
            }else{
                return;
            }
            
        }

        protected void notifyAdapterChanged(Void... values) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }else{
                return;
            }
            
        }
        
        @Override
        @SuppressWarnings("unchecked")
        protected Void doInBackground(List<IntentShareWrapper>... params) {
            return processWrappers(params);
        }

        protected Void processWrappers(List<IntentShareWrapper>... params) {
            if(params == null || params.length <=0 || params[0] == null || params[0].size() == 0)
                return null;
            
            List<IntentShareWrapper> iconList = params[0];
            final int size = iconList.size();
            
            // Stops early once the adapter is cleared. Progress is published after every fifth
            // icon and after the last one; with 12 wrappers, refreshes happen at i = 4, 9 and 11.
            for (int i = 0 ; i < size && adapter != null; i++) {
                iconList.get(i).loadIcon2();
                if((i + 1) % 5 == 0 || i == size - 1){
                    publishProgress();
                }
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }

        protected void handleResult(Void result) {
            
        }
    }
}
