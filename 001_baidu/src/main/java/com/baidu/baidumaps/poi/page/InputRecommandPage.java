/*
 * A page with one text box for entering a recommendation. The title, the tip shown for empty input
 * and the initial text come from the page arguments. Confirming with non-empty text goes back and
 * returns the text under "add_recommand"; the back button goes back without data. The keyboard is
 * opened when the page shows and hidden before either exit.
 */
package com.baidu.baidumaps.poi.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.MToast;

/**
 * 推荐内容输入页面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class InputRecommandPage extends BaseGPSOffPage implements View.OnClickListener {

    private String title;
    private String content;
    private String tips;
    private EditText inputEdit;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is reused if it still exists. A view can have only one parent, so it is
        // first removed from its old parent; otherwise adding it to the new container would throw.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.poi_input_recommand_page, container,false);
        } else {
            if(rootView.getParent() != null){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        Bundle data = getPageArguments();
        if (data != null) {
            // Missing keys leave the fields null; a null title keeps the layout's default text,
            // and a null tip means empty input is ignored with no message.
            title = data.getString("title_bundle_key");
            tips = data.getString("tips_bundle_key");
            content = data.getString("content_bundle_key");
        }
        initViews();
    }


    private void initViews() {
        // The title bar uses ids from the walknavi resources: the speed-set button acts as back
        // and the location item acts as confirm.
        TextView tvTitle = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);
        if(title != null) {
            tvTitle.setText(title);
        }

        rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);
        TextView tvConfirm = (TextView) rootView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        tvConfirm.setText(R.string.confirm);
        tvConfirm.setOnClickListener(this);

        inputEdit  = (EditText) rootView.findViewById(R.id.edit_input);
        if (!TextUtils.isEmpty(content)) {
            inputEdit.setText(content);
        }
        // Focus is requested before showSoftInput, which opens the keyboard only for a focused
        // view.
        inputEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputEdit, 0);
    }

    private void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before leaving so it does not stay open over the previous page.
        inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set:
                hideKeyboard();
                getTask().goBack();
                break;
            case com.baidu.walknavi.R.id.bnav_rg_location_layout:
                String recommand = inputEdit.getText().toString();
                // Only a truly empty string is rejected; text made only of spaces is accepted and
                // returned as is.
                if (TextUtils.isEmpty(recommand)) {
                    if(tips != null){
                        MToast.show(getActivity(),tips);
                    }
                    return;
                }
                Bundle data = new Bundle();
                data.putString("add_recommand", recommand);
                hideKeyboard();
                getTask().goBack(data);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cached view here means the next onCreateView inflates a new layout.
        rootView = null;
    }
}
