/*
 * Reacts to the add-friend dialog being cancelled by setting the shared AddFriendPage.flowState to
 * 1 and then blocking the calling thread, polling every 10 ms, until other code moves the state
 * away from 1. When the state is already 3, nothing happens.
 */
package com.baidu.baidumaps.sharelocation.widget.dialog;

import android.content.DialogInterface;

import com.baidu.baidumaps.sharelocation.page.AddFriendPage;

/**
 * 添加好友取消监听 Listen to cancellation when adding friends
 */
public class AddFriendCancelListener implements DialogInterface.OnCancelListener {
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (AddFriendPage.flowState != 3) {
			AddFriendPage.flowState = 1;
			while (AddFriendPage.flowState == 1) {
				if (AddFriendPage.flowState == 2) {
					break;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// An interrupt forces state 2, which ends the wait loop.
					AddFriendPage.flowState = 2;
				}
			}
		}
	}
	
}
