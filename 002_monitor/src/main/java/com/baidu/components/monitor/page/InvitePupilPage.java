/*
 * Displays the invite layout. onCreate only logs the "qr_code" argument when it is present and
 * non-empty, and nothing else on the page reads it.
 */
package com.baidu.components.monitor.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.components.api.extra.APIProxy;
import com.baidu.components.monitor.R;

public class InvitePupilPage extends MonitorBasePage {

	private View rootView;
    
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The two-argument getString is an API 12 call, which matches the NewApi suppression on
		// this method.
		if (bundle != null && !bundle.getString("qr_code", "").equals("")) {
			Log.d("Monitor", bundle.getString("qr_code", ""));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = APIProxy.res().inflate(R.layout.invitepupil_page, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
