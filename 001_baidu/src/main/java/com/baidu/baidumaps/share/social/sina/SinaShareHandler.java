/*
 * Drives sharing to Sina Weibo from an Activity. authorize either restores a stored account or
 * starts SSO login, falling back to web login when the SSO class is absent. share can first open a
 * friend picker that adds @names to the item, then launches SinaWeiboTask, and onActivityResult
 * sends each result by request code back to the single pending ShareListener. Three flags record
 * which external step is running and make isBusy true, while listener and pendingItem are shared
 * slots that each step reads and clears. The uid, friend-list and revoke requests report errors to
 * the listener as 1, 2 or 3.
 */
package com.baidu.baidumaps.share.social.sina;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.share.social.ShareImageUtils;
import com.baidu.baidumaps.share.social.ShareListener;
import com.baidu.baidumaps.share.social.SinaTokenStore;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.mapframework.ui.SinaWeiboTask;
import com.baidu.mapframework.widget.MToast;
import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.c_2;
import com.weibo.sdk.android.d;
import com.weibo.sdk.android.e;
import com.weibo.sdk.android.f;
import com.weibo.sdk.android.g;

import java.util.ArrayList;

import org.json.JSONObject;

public class SinaShareHandler {

	private Activity activity;

	/**
	 * 新浪SSO功能
	 */
	private com.weibo.sdk.android.b.a_2 ssoHandler = null;
	/**
	 * Created once in the constructor; the web flow uses it directly and the SSO handler is built
	 * from it.
	 */
	private c_2 weiboAuth = null;
	/**
	 * Set by authorize from the stored account or by AuthCallback. fetchUid, fetchBilateralFriends
	 * and revokeToken read it, so one of those must have run first.
	 */
	private a_2 accessToken = null;
	private String uid = "";
	private String userName = "";

	// state
	private boolean ssoInProgress = false;
	/**
	 * Each flag is set just before its step starts and is cleared in onActivityResult.
	 * friendPickerOpen pairs with request code 100 and shareActivityOpen with 101.
	 */
	private boolean friendPickerOpen = false;
	private boolean shareActivityOpen = false;

	// single target
	private ShareListener listener = null;
	/**
	 * Holds the item from the moment the friend picker opens until its result arrives. listener is
	 * the one slot every step shares, so a new authorize or share replaces any earlier callback.
	 */
	private SinaShareItem pendingItem = null;

	public SinaShareHandler(Activity activity) {
		this.activity = activity;
		this.weiboAuth = c_2.a("YOUR_WEIBO_APP_KEY", "http://share.example/map/");
	}

	public void authorize(ShareListener listener) {
		// Resetting everything first drops state left over from an unfinished step, so a stale
		// result cannot reach a newer caller.
		this.ssoInProgress = false;
		this.friendPickerOpen = false;
		this.shareActivityOpen = false;
		this.listener = null;
		this.pendingItem = null;
		// 1. exists oauth access_token and not expires
		SinaAccount token = SinaTokenStore.loadToken(this.activity);
		// A stored, still-valid token skips login. If no uid was stored, it is fetched before the
		// listener completes; otherwise the stored uid and name are used right away.
		if (token.isTokenValid()) {
			accessToken = token.getToken();
			// 2. need to fetch uid
			if (!token.hasUid()) {
				fetchUid(listener);
			} else {
				uid = token.getUid();
				userName = token.getUserName();
				listener.onComplete(null);
			}
			return;
		}

		// 3. oauth token has expired
		//    or access_token not exists
		//    clear sina-token
		SinaTokenStore.clearToken(this.activity);

		// 4. start sso flow
		ssoInProgress = true;
		// ssoInProgress is set before either path, so the next activity result that codes 100 and
		// 101 do not claim is forwarded to the SSO handler.
		try {
			// must have this line to check sdk supports sso or not
			Class.forName("com.weibo.sdk.android.b.a");

			// auth callback
			ssoHandler = new com.weibo.sdk.android.b.a_2(this.activity, weiboAuth);
			// The SSO result comes back through onActivityResult and forwardToSso, and
			// AuthCallback then receives the outcome.
			ssoHandler.a(new AuthCallback(listener));

		} catch (ClassNotFoundException e) {
			// no sso api support, use web
			weiboAuth.a(this.activity,
					new AuthCallback(listener));
		}
	}

	/**
	 * The local token is cleared before the request, so logout takes effect locally whatever the
	 * server answers. Without an access token there is nothing to revoke and no request is made.
	 * Errors: 1 for codes starting with "213", 3 for other API errors, 2 when the body cannot be
	 * parsed.
	 */
	private void revokeToken(final ShareListener lisner) {
		SinaTokenStore.clearToken(this.activity);
		if (accessToken == null) {
			return;
		}
		g weiboParams = new g();
		weiboParams.a("access_token", accessToken.b());
		com.weibo.sdk.android.net.a_2.a(
				"https://api.weibo.com/oauth2/revokeoauth2",
				weiboParams, "GET", new com.weibo.sdk.android.net.c() {

					@Override
					public void a(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// Only a result field equal to the string "true" counts as success.
							// Any other body, including one that fails to parse, reports 3.
							if (json.optString("result").equals("true")) {
								lisner.onComplete(json);
							} else {
								lisner.onError(3, json);
							}
						} catch (Exception e) {
							lisner.onError(3, null);
						}
					}

					@Override
					public void a(f result) {
						try {
							JSONObject json = new JSONObject(
									result.getMessage());
							String error_code = json.optString("error_code");
							if (isRateLimitError(error_code)) {
								lisner.onError(1, null);
							} else {
								lisner.onError(3, null);
							}
						} catch (Exception e) {
							// On the failure path, an error message that is not JSON reports 2.
							lisner.onError(2, null);
						}
					}
		});
	}

	/**
	 * Needs accessToken to be set. On success the uid is saved together with the current token and
	 * an empty user name, then the listener completes with null; a success body without a uid
	 * reports 2. On failure, a code starting with "213" also clears the stored token and reports
	 * 1, and any other code reports 3 with the error JSON.
	 */
	private void fetchUid(final ShareListener listener) {
		g weiboParams = new g();
		weiboParams.a("access_token", accessToken.b());
		com.weibo.sdk.android.net.a_2.a("https://api.weibo.com/2/account/get_uid.json",
				weiboParams, "GET", new com.weibo.sdk.android.net.c() {

					@Override
					public void a(String result) {
						try {
							JSONObject json = new JSONObject(result);
							uid = json.getString("uid");
							// save uid
							SinaAccount sinaToken = new SinaAccount(uid, "", accessToken);
							SinaTokenStore.saveToken(activity, sinaToken);
							listener.onComplete(null);
						} catch (Exception e) {
							listener.onError(2, null);
						}
					}

					@Override
					public void a(f result) {
						try {
							JSONObject json = new JSONObject(
									result.getMessage());
							String error_code = json.optString("error_code");
							if (isRateLimitError(error_code)) {
								SinaTokenStore.clearToken(activity);
								listener.onError(1, null);
							} else {
								listener.onError(3, json);
							}
						} catch (Exception e) {
							listener.onError(2, null);
						}
					}

	});
	}
	
	public void release() {
		// Results that arrive later for the share activity are ignored, because that branch checks
		// listener first.
		activity = null;
		
		pendingItem = null;
		listener = null;
	}

	/**
	 * Revocation needs accessToken, which only authorize or a completed auth sets; without it only
	 * the local token is cleared. The revoke callbacks are ignored on purpose.
	 */
	public void logout() {
		SinaTokenStore.clearToken(this.activity);
		// 撤销授权，忽略回调结果
		revokeToken(new ShareListener() {
			
			@Override
			public void onComplete(JSONObject json) {
			}
			
			@Override
			public void onError(int state, JSONObject json) {
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public boolean isBusy() {
		return ssoInProgress || friendPickerOpen || shareActivityOpen;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is matched together with its flag, so a stale 100 or 101 result falls
		// through to the SSO branch while a login is running and is otherwise ignored. For code
		// 101, exit_code 0 completes and 1 reports 3. Anything else cancels, including a missing
		// extra (read as -1), a non-OK result or no data.
		if (requestCode == 100 && friendPickerOpen) {
			friendPickerOpen = false;
			handleFriendPickerResult(resultCode, data);
		} else if (requestCode == 101 && shareActivityOpen) {
			shareActivityOpen = false;
			if (listener != null) {
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						int i = data.getIntExtra("exit_code", -1);
						if (i == 0) {
							listener.onComplete(null);
						} else if (i == 1) {
							listener.onError(3, null);
						} else {
							listener.onCancel();
						}
					} else {
						listener.onCancel();
					}
				} else {
					listener.onCancel();
				}
				// Cleared so that a later result cannot notify the same listener twice.
				listener = null;
			}
		} else if (ssoInProgress) {
			ssoInProgress = false;
			forwardToSso(requestCode, resultCode, data);
		}
	}
	
	public void share(SinaShareItem item, ShareListener lisner) {
		// A null item does nothing and never notifies lisner. When a friends parameter is present,
		// the share waits for the picker result on code 100; otherwise the share activity opens at
		// once.
		if (item != null) {
			if (item.getFriendsParam() != null) {
				Intent intent = new Intent();
				intent.setAction("baidumaps.intent.action.GET_SINA_FRIENDS");
				Bundle bundle = new Bundle();
				bundle.putString("bundle_select_title", item.getFriendsParam().getTitle());
				bundle.putInt("bundle_select_limit_num", item.getFriendsParam().getNumLimit());
				intent.putExtra("intent_bundle_name", bundle);
				
				friendPickerOpen = true;
				
				listener = lisner;
				pendingItem = item;
				
				activity
					.startActivityForResult(intent, 100);
			} else {
				startWeiboShare(item, lisner);
			}
		}
	}

	private void handleFriendPickerResult(int resultCode, Intent data) {
		// check click back-button or not
		if (listener != null) {
			// must have a content-item
			if (pendingItem == null) {
				listener.onError(3, null);
				listener = null;
				return;
			}
			// check result is cancel or not
			if (resultCode != Activity.RESULT_OK || data == null) {
				listener.onCancel();
				pendingItem = null;
				listener = null;
				return;
			}
			// check result data includes list of user or not
			ArrayList<BilateralFriendBean> users = data
					.getParcelableArrayListExtra("intent_bilateralfriends");
			if (users != null) {
				StringBuffer sb = new StringBuffer();
				// num counts the content, the url and each mention as its name plus two characters
				// for "@" and the space, checked before the name is appended. For example, content
				// 100 and url 20 give 120; a 10-character name makes 132 and is added, then a
				// 20-character name makes 154 > 150, so a toast is shown and that name and all
				// later ones are dropped. The url is counted here but not appended to sb.
				int num = pendingItem.getContent().length();
				if (pendingItem.getUrl() != null) {
					num += pendingItem.getUrl().length();
				}
				sb.append(pendingItem.getContent());
				for (int i = 0; i < users.size(); i++) {
					num += users.get(i).getName().length() + 2;
					if (num > 150) {
						MToast.show(activity,
								"抱歉，微博内容超长，好友被截去一部分...");
						break;
					}
					sb.append("@").append(users.get(i).getName()).append(" ");
				}
				pendingItem.setContent(sb.toString());
				
				// listener is kept, not cleared, because startWeiboShare stores it again for the
				// share result.
				startWeiboShare(pendingItem, listener);
				pendingItem = null;
				return;
			} else {
				// An OK result that carries no friend list counts as a cancel.
				listener.onCancel();
				pendingItem = null;
				listener = null;
				return;
			}
		}

	}

	/**
	 * Sets the flag and the listener slot before launching, so onActivityResult can match code
	 * 101. Needs a non-null edit param on the item.
	 */
	private void startWeiboShare(SinaShareItem item, ShareListener lisner) {
		Intent intent = new Intent(activity, SinaWeiboTask.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", item.getEditParam().getTitle());
		bundle.putBoolean("stay_mark", item.getEditParam().getBearError());

		bundle.putString("extra_url", item.getUrl());
		bundle.putString("content", item.getContent());
		putBitmapExtras(item.getBitmapParam(), bundle);
		intent.putExtra("weibo_data", bundle);
		
		shareActivityOpen = true;
		listener = lisner;
		activity.startActivityForResult(intent, 101);
	}
	
	private void putBitmapExtras(BitmapParam bitmapParam, Bundle bundle) {
		if (bitmapParam != null) {
			Bitmap bitmap = null;
			byte[] bitmapBytes = null;
			// Both in-memory sources compress with the flag false, then save to
			// ShareImageUtils.imagePath using the same two limits. On success "img" points to the
			// saved file; if saving fails, the "bitmap" bytes are removed again.
			if (bitmapParam.getSourceType() == BitmapParam.SourceType.BITMAP
					|| bitmapParam.getSourceType() == BitmapParam.SourceType.RESOURCE) {
				if (bitmapParam.getSourceType() == BitmapParam.SourceType.BITMAP) {
					bitmap = bitmapParam.getBitmap();
				} else {
					Resources res = BaiduMapApplication.getInstance().getResources();
					bitmap = BitmapFactory.decodeResource(res, bitmapParam.getResourceId());
				}
				if (bitmap != null) {
					bitmapBytes = ShareImageUtils.compressBitmap(bitmap, false, 512000, 800);
					if (bitmapBytes != null) {
						bundle.putByteArray("bitmap", bitmapBytes);
						if (ShareImageUtils.saveBytes(bitmapBytes, 512000, 800)) {
							bundle.putString("img", "file:/" + ShareImageUtils.imagePath);
						} else {
							bundle.putByteArray("bitmap", null);
						}
					}
				}
				
			} else if (bitmapParam.getSourceType() == BitmapParam.SourceType.PATH) {
				String bitmapPath = bitmapParam.getSource();
				// The path is stored as "img" first, so a path without the "file:/" prefix passes
				// through unchanged with no bytes attached.
				bundle.putString("img", bitmapPath);
				if (bitmapPath.startsWith("file:/")) { // 图片路径，获取路径指定图片并压缩
					bitmap = BitmapFactory.decodeFile(bitmapPath.replace("file:/", ""));
					if (bitmap == null) {
						// Bundle keys share one namespace, so putByteArray under "img" replaces
						// the path string with null. Every failure below leaves "img" null and
						// attaches no bitmap bytes.
						bundle.putByteArray("img", null);
					} else {
						bitmapBytes = ShareImageUtils.compressBitmap(bitmap, true, 512000, 800);
						if (bitmapBytes != null) {
							if (ShareImageUtils.saveBytes(bitmapBytes, 512000, 800)) {
								bundle.putString("img", "file:/" + ShareImageUtils.imagePath);
								bundle.putByteArray("bitmap", bitmapBytes);
							} else {
								bundle.putByteArray("img", null);
							}
						} else {
							bundle.putByteArray("img", null);
						}
					}
				}
			}

		}
	}

	/**
	 * Needs the accessToken and uid that authorize provides. Each successful page is appended to
	 * the BilateralFriendCache singleton without replacing it, so fetching the same page twice
	 * stores those friends twice; lisner then gets the raw response. A body that throws while
	 * being parsed reports 2. API errors split as in fetchUid, except that other codes report 3
	 * without JSON.
	 */
	public void fetchBilateralFriends(int count, int page, final ShareListener lisner) {
		g weiboParams = new g();
		weiboParams.a("access_token", accessToken.b());
		weiboParams.a("uid", uid);
		weiboParams.a("count", String.valueOf(count));
		weiboParams.a("page", String.valueOf(page));
		weiboParams.a("sort", "0");
		com.weibo.sdk.android.net.a_2.a(
				"https://api.weibo.com/2/friendships/friends/bilateral.json",
				weiboParams, "GET", new com.weibo.sdk.android.net.c() {

					@Override
					public void a(String result) {
						try {
							JSONObject json = new JSONObject(result);
							BilateralFriendCache.getInstance().appendFriends(
									BilateralFriendBean
											.parseList(json));
							lisner.onComplete(json);
						} catch (Exception e) {
							lisner.onError(2, null);
						}
					}

					@Override
					public void a(f result) {
						try {
							JSONObject json = new JSONObject(
									result.getMessage());
							String error_code = json.optString("error_code");
							if (isRateLimitError(error_code)) {
								SinaTokenStore.clearToken(activity);
								lisner.onError(1, null);
							} else {
								lisner.onError(3, null);
							}
						} catch (Exception e) {
							lisner.onError(2, null);
						}
					}

		});
	}


    private static boolean isRateLimitError(String error_code) {
        // True when the code starts with "213". optString returns "" for a missing error_code,
        // which gives false and leads to error 3.
        return error_code.startsWith("213");
    }

	// only for Sina's SSO service -----------------------------------

	private void forwardToSso(int requestCode, int resultCode, Intent data) {
		// ssoHandler stays null until the SSO path has run at least once, so results from a
		// web-only login are not forwarded.
		if (ssoHandler != null)
			ssoHandler.a(requestCode, resultCode, data);
	}

	// auth listener --------------------------------------

	private class AuthCallback implements d {

		/**
		 * Each login gets its own callback holding the listener passed to authorize, separate from
		 * the handler's listener slot that authorize clears.
		 */
		private ShareListener listener;

		public AuthCallback(ShareListener listener) {
			this.listener = listener;
		}

		@Override
		public void onComplete(Bundle values) {
			// construct token
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// accessToken, uid and userName are written to the handler's fields before the token
			// is checked, so they remain set even when the token is rejected.
			accessToken = new a_2(
					token, expires_in);
			uid = values.getString("uid");
			userName = values.getString("userName");
			SinaAccount sinaToken = new SinaAccount(uid, userName, accessToken);
			// check validation
			if (sinaToken.isTokenValid()) {
				SinaTokenStore.saveToken(activity, sinaToken);
				listener.onComplete(null);
			} else {
				SinaTokenStore.clearToken(activity);
				listener.onError(3, null);
			}
		}

		@Override
		public void onError(e error) {
			// Errors and SDK exceptions both clear the stored token and report 3, while a cancel
			// leaves storage untouched.
			SinaTokenStore.clearToken(activity);
			listener.onError(3, null);
		}

		@Override
		public void onCancel() {
			listener.onCancel();
		}

		@Override
		public void onWeiboException(f exception) {
			SinaTokenStore.clearToken(activity);
			listener.onError(3, null);
		}

	}
}
