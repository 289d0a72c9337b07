/*
 * Base for screens with a title bar of a title text and left and right buttons, plus a loading
 * dialog and a tips dialog. A subclass sets its layout, then calls setupViews, which looks up the
 * title views, makes this activity their click listener and builds both dialogs. Clicks on the two
 * buttons go to the onLeftBtnClick and onRightBtnClick hooks, which do nothing unless overridden.
 * The setters do nothing until setupViews has found the views.
 */
package com.baidu.sapi2.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.widget.BMAlertDialog;

/**
 * 带标题栏页面的基类
 * 
 */
public abstract class TitleActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag shared by subclasses.
     */
    protected final static String TAG = "sapi";

    //标题
    protected TextView mTitle;
    //左面按钮
    protected Button mLeftBtn;
    //右面按钮
    protected Button mRightBtn;

    //正在进度条
    protected View progressingView;
    protected BMAlertDialog progressingDialog;
    //提示内容
    protected Dialog tipsDialog;

    /**
     * 初始化所有View
     */
    protected void setupViews() {
        // Must run after setContentView, and the layout must contain the title, left and right
        // ids, or the listener calls below throw.
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn = (Button) findViewById(R.id.title_btn_left);
        mRightBtn = (Button) findViewById(R.id.title_btn_right);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        //正在进度条
        progressingView = getLayoutInflater().inflate(R.layout.layout_sapi_dialog_loading, null);
        // Not cancelable, so Back cannot close the loading dialog; it has to be dismissed in code.
        progressingDialog = new BMAlertDialog.Builder(this).setCancelable(false).setView(progressingView).create();

        //提示内容
        tipsDialog = new Dialog(this, R.style.BeautyDialog);
        tipsDialog.setContentView(R.layout.layout_sapi_dialog_tips);
    }

    /**
     * Empty hook; subclasses override it to react to the left button.
     */
    protected void onLeftBtnClick() {
    }

    protected void onRightBtnClick() {
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference, so a subclass that overrides onClick must call super
        // to keep this dispatch.
        if (view == mLeftBtn) {
            onLeftBtnClick();
        } else if (view == mRightBtn) {
            onRightBtnClick();
        }
    }

    public void setTitleText(String s) {
        // A null check, so calls made before setupViews are silently ignored.
        if (mTitle != null) {
            mTitle.setText(s);
        }
    }

    /**
     * 设置按钮可见性
     */
    public void setBtnVisibility(int leftVisibility, int rightVisibility) {
        // Each button is checked on its own, so a null button does not block the other.
        if (mLeftBtn != null) {
            mLeftBtn.setVisibility(leftVisibility);
        }
        if (mRightBtn != null) {
            mRightBtn.setVisibility(rightVisibility);
        }
    }

    /**
     * 设置按钮文本
     */
    public void setBtnText(int leftResId, int rightResId) {
        if (mLeftBtn != null) {
            // Values are string resource ids; an invalid id makes setText throw.
            mLeftBtn.setText(leftResId);
        }
        if (mRightBtn != null) {
            mRightBtn.setText(rightResId);
        }
    }

    public void setTitleText(int titleResId) {
        if (mTitle != null) {
            mTitle.setText(titleResId);
        }
    }
}
