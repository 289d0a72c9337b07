/*
 * Base for the payment screens, carrying the shared setup, saved state, dialogs and result
 * callbacks. On creation it locks portrait and registers a receiver for the exit broadcast. It
 * then loads the order, user, merchant and bound-card models and copies the order's fields into
 * protected members before building the view and its events. On a fresh start the models come from
 * the PayDataManager singleton; after recreation they come from the saved-state bundle, which also
 * refills any empty singleton slot. onSaveInstanceState writes exactly the keys initData reads, so
 * the two must change together. Dialogs are built by numeric id in onCreateDialog and filled in
 * onPrepareDialog.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pay.Constants;
import com.baidu.android.pay.PayResultNotifier;
import com.baidu.android.pay.PayType;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.CashdeskResponse;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.PayInfo;
import com.baidu.android.pay.model.PayStateContent;
import com.baidu.android.pay.model.UserModel;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.IdentifyCodeGetFailDialog;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.view.ConfirmDialog;
import com.baidu.android.pay.view.ConfirmDialog2;
import com.baidu.android.pay.view.ErrorDialog;
import com.baidu.android.pay.view.LoadingDialog;
import com.baidu.android.pay.view.TipDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 页面公用逻辑基类
 *
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity implements Constants {

	/** 分转元系数 */
	protected static final double DELTA_BIG_FEN2YUAN = 0.01;
	/**
	 * Static, so one list is shared by every instance; in this class its only use is being written
	 * to saved state under "pids".
	 */
	private static ArrayList pidList = new ArrayList();

	protected String mAppName = "";

	/** 商户名称 */
	protected String mCompany;
	/** 传递的参数 */
	protected String mParams;

	/** 支付界面的参数信息 */
	protected PayInfo mPayinfo;

	/** 用户信息 */
	public UserModel mUser;
	/** SP信息 */
	public CashdeskResponse.SP mSp;
	/** 绑定卡信息 */
	public DirectPayPay mPay;

	/** 支付金额 */
	protected String mPrice;

	/** 用户请求得到的订单 */
	protected String mOrderNo;

	/** 商品名称 */
	protected String mGoodsName;

	protected String mPhone;

	/** SP编号 */
	protected String mSpNo;

	/** 支付类型 */
	protected PayType mCustomPayType;
	/** 支付来源 */
	protected String mPayFrom;
	/** 保存title_back的view，用于返回键事件处理 */
	protected View mTitleBack;

	/** 公用Activity接收exit消息广播接收器 */
	private BroadcastReceiver exitReceiver = new BaseExitReceiver(this);

	/**
	 * Looked up lazily by setTitleText on first use and cached afterwards.
	 */
	protected TextView mTitleText;

	/** 标识当前Activity是否有效 */
	protected boolean mValid = true;

	/** 是否属于支付SDK本身 */
	protected boolean mBelongPaySdk = true;

	/** 横屏竖屏配置，默认竖屏显示 */
	protected int mOrition = -1;

	/**
	 * Attached to mTitleBack in initEvent, which happens only when initView found a title_back
	 * view.
	 */
	protected View.OnClickListener mTitleBackClickListener = new BackKeyboardClickListener(this);

	/** 弹出对话框msg */
	public String mDialogMsg;

	public BaseActivityHandler mHandler = new BaseActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Portrait is forced before the preference is read; initView may switch to landscape once
		// initData has loaded the stored setting.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		IntentFilter extraFilter = new IntentFilter("com.baidu.android.pay.EXIT");
		// Each instance registers here and unregisters in onDestroy, so the two calls must stay
		// paired.
		registerReceiver(exitReceiver, extraFilter);
		// initData in this class always returns true, so the cancel branch runs only when a
		// subclass override returns false; then no view is built and the client receives the
		// cancel result.
		if (initData(savedInstanceState)) {
			initView("");
			initEvent();
		} else {// 初始化数据失败则取消支付
			mValid = false;
			callBackClientCancel();
		}
	}

	/**
	 * 初始化数据
	 */
	protected boolean initData(Bundle savedInstanceState) {
		// A non-null bundle means the activity is being recreated, so the models are read from it
		// rather than from the singleton.
		if (savedInstanceState != null) {
			mDialogMsg = savedInstanceState.getString("dialogMsg");
			final Serializable payInfo = savedInstanceState.getSerializable("deliver_pay_info");
			if (payInfo != null && payInfo instanceof PayInfo) {
				mPayinfo = (PayInfo) payInfo;
				// The singleton is written only when its slot is empty, so an existing singleton
				// value is kept there while this activity holds the bundled copy.
				if (PayDataManager.getInstance().getPayInfo() == null) {
					PayDataManager.getInstance().setPayInfo(mPayinfo);
				}
			}
			final Serializable userInfo = savedInstanceState.getSerializable("deliver_user_info");
			if (userInfo != null && userInfo instanceof UserModel) {
				mUser = (UserModel) userInfo;
				if (PayDataManager.getInstance().getUserInfo() == null) {
					PayDataManager.getInstance().setUserInfo(mUser);
				}
			}
			final Serializable spInfo = savedInstanceState.getSerializable("deliver_sp_info");
			if (spInfo != null && spInfo instanceof CashdeskResponse.SP) {
				mSp = (CashdeskResponse.SP) spInfo;
				if (PayDataManager.getInstance().getSpInfo() == null) {
					PayDataManager.getInstance().setSpInfo(mSp);
				}
			}
			final Serializable cardsInfo = savedInstanceState.getSerializable("deliver_bind_cards_info");
			if (cardsInfo != null && cardsInfo instanceof DirectPayPay) {
				mPay = (DirectPayPay) cardsInfo;
				if (PayDataManager.getInstance().getBindCards() == null) {
					PayDataManager.getInstance().setBindCards(mPay);
				}
			}
		} else {
			// On a fresh start any of these may be null if the singleton was never filled.
			mPayinfo = PayDataManager.getInstance().getPayInfo();
			mUser = PayDataManager.getInstance().getUserInfo();
			mSp = PayDataManager.getInstance().getSpInfo();
			mPay = PayDataManager.getInstance().getBindCards();
		}

		// With no PayInfo the order fields all stay null; callBackClientCancel later replaces a
		// null order number with an empty string.
		if (mPayinfo != null) {
			mPrice = mPayinfo.mPrice;
			mParams = mPayinfo.mParams;
			mOrderNo = mPayinfo.mOrderNo;
			mCustomPayType = mPayinfo.mPayType;
			mGoodsName = mPayinfo.mGoodName;
			mSpNo = mPayinfo.mSpNO;
			mPhone = mPayinfo.mPhone;
			mPayFrom = mPayinfo.payFrom;

			if (mSp != null) {
				mCompany = mSp.sp_company;
			}
		}

		//默认为竖屏
		SharedPreferences preferences = getSharedPreferences("orien_config", 0);
		// Stored under "isLand" in the "orien_config" preferences, defaulting to the portrait
		// constant when absent.
		mOrition = preferences.getInt("isLand", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Any other stored value, such as an unspecified or sensor orientation constant, falls
		// back to portrait, so mOrition ends as one of exactly two values.
		if (mOrition != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && mOrition != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			//校验非法配置
			mOrition = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}

		return true;
	}

	/**
	 * 初始化控件
	 */
	protected void initView(String title) {
		//设置横屏竖屏
		if (mOrition == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (mOrition == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//布局名为空时不设置界面
		if (!TextUtils.isEmpty(title)) {
			// The title argument is a layout resource name; an empty name skips setContentView,
			// leaving a subclass to set its own content and mTitleBack null.
			setContentView(ResourceUtil.getLayout(this, title));
			mTitleBack = findViewById(ResourceUtil.getId(this, "title_back"));
		}
	}

	/**
	 * 初始化事件
	 */
	protected void initEvent() {
		// mTitleBack is null when initView got no layout name or the layout has no title_back
		// view.
		if (mTitleBack != null) {
			mTitleBack.setOnClickListener(mTitleBackClickListener);
		}
	}

	@Override
	protected void onDestroy() {
		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
		}

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Every id not listed here gets a ConfirmDialog, which is why onPrepareDialog can cast the
		// dialog for ids 4, 7, 8, 9, 11 and 12.
		switch (id) {
		case 1:
			dialog = new LoadingDialog(this);
			break;

		case 2:
			dialog = new ConfirmDialog2(this);
			break;

		case 13:
			dialog = new TipDialog(this);
			break;

		case 16:

			dialog = new ErrorDialog(this);
			break;

		case 23:
			dialog = new IdentifyCodeGetFailDialog(this);
			break;

		default:
			dialog = new ConfirmDialog(this);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Shows mDialogMsg, so that field must be set before the dialog is shown; both buttons
		// lead to listeners that hold this activity.
		case 8:
			((ConfirmDialog) dialog).setMessage(mDialogMsg);
			((ConfirmDialog) dialog).setCanceledOnTouchOutside(false);
			((ConfirmDialog) dialog).setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"),
					new CancelListener(this));
			((ConfirmDialog) dialog).setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"),
					new DialogConfirmClickListener(this));
			break;

		// Exit question using mDialogMsg, with stay and exit buttons.
		case 7:
			((ConfirmDialog) dialog).setMessage(mDialogMsg);
			((ConfirmDialog) dialog).setCanceledOnTouchOutside(false);
			((ConfirmDialog) dialog).setNegativeButton(ResourceUtil.getStringId(this, "ebpay_not_exit"),
					new NotExitListener(this));
			((ConfirmDialog) dialog).setPositiveButton(ResourceUtil.getStringId(this, "ebpay_exit"), new ExitListener(
					this));
			break;

		// Opened by confimExitClient; unlike 7 and 8 its message is the fixed abandon-pay string.
		case 4:
			((ConfirmDialog) dialog).setCanceledOnTouchOutside(false);
			((ConfirmDialog) dialog).setMessage(ResourceUtil.getString(this, "ebpay_confirm_abandon_pay"));
			((ConfirmDialog) dialog).setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"),
					new CancelAbandonListener(this));
			((ConfirmDialog) dialog).setPositiveButton(ResourceUtil.getStringId(this, "ebpay_abandon_pay"),
					new ConfirmAbandonListener(this));
			break;

		case 9:
			((ConfirmDialog) dialog).setTitleText(ResourceUtil.getStringId(this, "ebpay_confirm_logout"));
			((ConfirmDialog) dialog).setCanceledOnTouchOutside(false);
			((ConfirmDialog) dialog).setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"),
					new LogoutCancelListener(this));
			((ConfirmDialog) dialog).setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"),
					new LogoutConfirmListener(this));
			break;

		// No-network prompt whose positive button goes to the settings listener.
		case 11:
			((ConfirmDialog) dialog).setMessage(getString(ResourceUtil.getStringId(this, "ebpay_no_network")));
			((ConfirmDialog) dialog).setCanceledOnTouchOutside(false);
			((ConfirmDialog) dialog).setNegativeButton(ResourceUtil.getStringId(this, "ebpay_cancel"),
					new CloseDialog11ClickListener(this));
			((ConfirmDialog) dialog).setPositiveButton(ResourceUtil.getStringId(this, "ebpay_setting"),
					new OpenSettingsClickListener(this));
			break;

		// Single-button message: the negative button is hidden, so confirm is the only way out
		// apart from back.
		case 12:
			((ConfirmDialog) dialog).setMessage(mDialogMsg);
			((ConfirmDialog) dialog).setCanceledOnTouchOutside(false);
			((ConfirmDialog) dialog).setPositiveButton(ResourceUtil.getStringId(this, "ebpay_confirm"),
					new CloseDialog12ClickListener(this));
			((ConfirmDialog) dialog).hideNegativeButton();
			break;

		default:
			// Ids without a case here get the framework's default preparation.
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	// 通知客户端支付取消
	protected void callBackClientCancel() {
		GlobalUtil.hideKeyboard(this);
		PayStateContent payStateContent = new PayStateContent();
		// Ensures the reported order number is never null.
		if (mOrderNo == null) {
			mOrderNo = "";
		}
		payStateContent.order_no = mOrderNo;
		payStateContent.notify = "";
		// Cancellation uses status 2 both for the notification and inside the built result.
		PayResultNotifier.notifyResult(BaseActivity.this, 2,
				PayResultNotifier.buildResult(2, payStateContent));
	}

	protected void callBackClientSuccess(PayStateContent result) {
		GlobalUtil.hideKeyboard(this);
		// Success uses status 0.
		PayResultNotifier.notifyResult(this, 0, PayResultNotifier.buildResult(0, result));
	}

	protected void callBackClientError(int status, PayStateContent payStateContent) {
		GlobalUtil.hideKeyboard(this);
		// The caller chooses the status, and the same value is used for the notification and the
		// result body.
		PayResultNotifier.notifyResult(this, status, PayResultNotifier.buildResult(status, payStateContent));
	}

	protected void confimExitClient() {
		// Id 4 is the abandon-payment dialog prepared in onPrepareDialog.
		GlobalUtil.safeShowDialog(this, 4, "");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// An empty message is not saved, so after recreation mDialogMsg reads back as null.
		if (!TextUtils.isEmpty(mDialogMsg)) {
			outState.putString("dialogMsg", mDialogMsg);
		}
		outState.putIntegerArrayList("pids", pidList);
		// Null models are stored as null, and initData's null checks skip them on restore.
		outState.putSerializable("deliver_pay_info", mPayinfo);
		outState.putSerializable("deliver_user_info", mUser);
		outState.putSerializable("deliver_sp_info", mSp);
		outState.putSerializable("deliver_bind_cards_info", mPay);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so it re-reads the message that initData already took from the same
		// bundle.
		mDialogMsg = savedInstanceState.getString("dialogMsg");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void showToast(final int message) {
		showToast(getString(message));
	}

	public void showToast(final String message) {
		GlobalUtil.toast(this, message);
	}

	public void startActivityWithExtras(Bundle bundle, Class targetActivityClazz) {
		// A null bundle forwards this activity's own launch extras, passing the same data down the
		// chain of screens.
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		Intent intent = new Intent(BaseActivity.this, targetActivityClazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void startActivityForResultWithExtras(Bundle bundle, Class targetActivityClazz, int code) {
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}
		Intent intent = new Intent(BaseActivity.this, targetActivityClazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		// The started activity's result comes back to onActivityResult with this request code.
		startActivityForResult(intent, code);
	}

	public void hideBackView() {
		if (mTitleBack != null) {
			mTitleBack.setVisibility(View.GONE);
		}
	}

	public void toast(String msg) {
		showToast(msg);
	}

	public void toast(int msg) {
		showToast(msg);
	}

	public BigDecimal priceToBigDecimal(String price) {
		// Null or empty input counts as zero fen.
		if (TextUtils.isEmpty(price)) {
			price = "0";
		}
		BigDecimal fen2yuan = new BigDecimal(100);
		BigDecimal fen = new BigDecimal(price);
		// Divides fen by 100 to give yuan at two decimals, for example "1234" gives 12.34 and ""
		// gives 0.00; non-numeric text makes the BigDecimal constructor throw
		// NumberFormatException.
		return fen.divide(fen2yuan).setScale(2);
	}

	protected void onDialogConfim() {
		// Both confirm and cancel only close dialog 8 here; subclasses override these to act on
		// the choice.
		GlobalUtil.safeDismissDialog(this, 8);
	}

	protected void onDialogCancel() {
		GlobalUtil.safeDismissDialog(this, 8);
	}

	@Override
	public void onBackPressed() {
		// Keyboard is hidden before the default back handling runs.
		GlobalUtil.hideKeyboard(this);
		super.onBackPressed();
	}

	protected void setTitleText(String resIdStr) {
		// The title view is found once and then reused on later calls.
		if (mTitleText == null) {
			mTitleText = (TextView) findViewById(ResourceUtil.getId(BaseActivity.this, "ebpay_title_text"));
		}

		if (mTitleText != null) {
			// resIdStr is a string resource name; an empty lookup result leaves the current title
			// unchanged.
			String titleStr = ResourceUtil.getString(BaseActivity.this, resIdStr);
			if (!TextUtils.isEmpty(titleStr)) {
				mTitleText.setText(titleStr);
			}
		}
	}

	/**
	 * delay 100ms 并主动打开键盘
	 *
	 * @param editText
	 */
	protected void showKeyboard(final View editText) {
		LogUtil.logd("showKeyboard");
		if (editText != null) {
			// Posted on the view with a 100 ms delay; a null view is ignored.
			editText.postDelayed(new ShowInputRunnable(this, editText), 100);
		}
	}
}
