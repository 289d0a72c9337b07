/*
 * Collects a nickname and a message for a request to add another user, identified by the "qr_code"
 * argument, and sends it through MonitorPlatformClient. onCreate inflates the layout and reads the
 * code, onCreateView wires the views and text watchers, and clicks then clear a field, go back or
 * send. While the request runs, a waiting dialog covers the page. The result listener dismisses it
 * and maps the returned error code to a toast, leaving the page only for the codes where sending
 * again now would not help.
 */
package com.baidu.components.monitor.page;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.MonitorRegistry;
import com.baidu.components.monitor.R;
import com.baidu.components.monitor.util.StringUtil;
import com.baidu.components.monitor.data.callback2.ResultListener;
import com.baidu.components.monitor.data.platform.MonitorPlatformClient;
import com.baidu.components.monitor.data.result.RequestResult;
import com.baidu.components.monitor.view.WatingDialog;

public class AddPupilPage extends MonitorBasePage implements OnClickListener {

	private View rootView;
	private EditText nickEdit;
	private ImageButton clearNickButton;
	private EditText messageEdit;
	private ImageButton clearMsgButton;
	private Button sendButton;
	private Button backButton;
	/**
	 * Read from the "qr_code" argument in onCreate, so the page must be opened with arguments. The
	 * value is passed unchanged to sendMessage.
	 */
	private String qrCode;
	private WatingDialog waitingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated once per page instance here rather than in onCreateView, so
		// onCreateView hands back the same rootView each time.
		rootView = APIProxy.res().inflate(R.layout.add_pupil_page, null);
		qrCode = getArguments().getString("qr_code");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Built before initViews wires the send button, so waitingDialog is already set whenever
		// submitRequest shows it.
		waitingDialog = new WatingDialog(getActivity());
		initViews();
		addTextWatchers();
		return rootView;
	}

	private void initViews() {
		backButton = (Button) rootView.findViewById(R.id.page_back);
		sendButton = (Button) rootView.findViewById(R.id.add_pupil_btnSend);
		messageEdit = (EditText) rootView.findViewById(R.id.add_pupil_etMsg);
		clearMsgButton = (ImageButton) rootView
				.findViewById(R.id.add_pupil_ibClearMsg);
		nickEdit = (EditText) rootView.findViewById(R.id.add_pupil_etNick);
		clearNickButton = (ImageButton) rootView
				.findViewById(R.id.add_pupil_ibClearNick);
		clearMsgButton.setOnClickListener(this);
		clearNickButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		// Prefills the message with a self-introduction built from the login name. This runs
		// before addTextWatchers, so this first text does not change the clear-message button's
		// visibility.
		messageEdit.setText("我是"+MonitorRegistry.getInstance().getLoginName());
	}

	private void addTextWatchers() {
		messageEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the clear button only while the field holds text. Clearing through
				// setText(null) brings the length to 0 and hides it again.
				if (s.length() > 0) {
					clearMsgButton.setVisibility(View.VISIBLE);
				} else {
					clearMsgButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		nickEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					clearNickButton.setVisibility(View.VISIBLE);
				} else {
					clearNickButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_back:
			hideKeyboard();
			goBack();
			break;
		case R.id.add_pupil_ibClearMsg:
			// Setting null text empties the field, which fires the watcher and hides this clear
			// button.
			messageEdit.setText(null);
			break;
		case R.id.add_pupil_ibClearNick:
			nickEdit.setText(null);
			break;
		case R.id.add_pupil_btnSend:
			submitRequest();
			break;
		}
	}

	private void submitRequest() {
		String nick = nickEdit.getText().toString();
		// A blank nickname, as judged by StringUtil.isBlank, stops the send and shows a toast. The
		// message may be empty and is sent as it is.
		if (StringUtil.isBlank(nick)) {
			Toast.makeText(getActivity(), "请填写昵称", Toast.LENGTH_SHORT).show();
		} else {
			String msg = messageEdit.getText().toString();
			hideKeyboard();
			// Shown before the asynchronous call. onResult dismisses it first, whatever error code
			// comes back.
			waitingDialog.show();
			MonitorPlatformClient.getInstance().sendMessage(qrCode, nick, msg,
					new ResultListener() {

						@Override
						public void onResult(RequestResult result) {
							waitingDialog.dismiss();
							Log.d("LocationMonitor", "申请返回 errorCode = "
									+ result.getErrorCode());
							// Codes 0, 14 and 13 close the page with goBack, because the request
							// was either sent or cannot be repeated right now. Codes 17, 11 and -1
							// only show a toast and keep the page open so the user can edit or
							// retry. Any other code just closes the dialog without a message.
							switch (result.getErrorCode()) {
							case 0:// 成功
								Toast.makeText(getActivity(), "申请成功，请等待对方同意",
										Toast.LENGTH_SHORT).show();
								goBack();
								break;
							case 14:// 1小时内已发送过申请
								Toast.makeText(getActivity(),
										"您已经发送过申请，1小时内不能重复申请添加", Toast.LENGTH_SHORT)
										.show();
								goBack();
								break;

							case 17:// 关注或申请人数达到上限
								Toast.makeText(getActivity(),
										"您关注或申请的人数已达到上限，无法继续添加", Toast.LENGTH_LONG)
										.show();
								break;

							case 13:// 已关注对方
								Toast.makeText(getActivity(), "您已经关注对方",
										Toast.LENGTH_SHORT).show();
								goBack();
								break;
							case 11:// 设备未注册
								Toast.makeText(getActivity(), "该设备还未注册",
										Toast.LENGTH_LONG).show();
								break;
							case -1:// 网络连接异常
								Toast.makeText(getActivity(), "网络连接异常，请重试",
										Toast.LENGTH_LONG).show();
								break;
							default:
								break;
							}
						}
					});
		}
	}

	/**
	 * Uses the decor view's window token, so the keyboard is hidden whichever field has focus. It
	 * is called before going back and before sending.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getActivity().getWindow()
					.getDecorView().getWindowToken(), 0);
		}
	}
}
