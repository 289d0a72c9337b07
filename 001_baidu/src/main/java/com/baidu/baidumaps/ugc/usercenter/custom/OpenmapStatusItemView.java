/*
 * List row with a title and a status label, inflated from openmap_retry_layout into this
 * CommonListItemView subclass by every constructor. initView caches the title and status labels
 * and fills the inherited container and divider fields; the title setters and the show/hide pair
 * then act only on those cached views. Hiding uses INVISIBLE, so the row keeps the same layout
 * whether or not the status is shown.
 */
package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.widget.CommonListItemView;

public class OpenmapStatusItemView extends CommonListItemView {

    private TextView titleText;
    private TextView statusText;

    public OpenmapStatusItemView(Context context) {
        super(context);
        initView(context);
    }

    public OpenmapStatusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OpenmapStatusItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.openmap_retry_layout, this);
        titleText = (TextView) findViewById(R.id.tv_listitem_singleline_text);
        // If the layout has no view with this id, findViewById returns null; showStatus and
        // hideStatus check for that and then do nothing, while the title setters do not check.
        statusText = (TextView) findViewById(R.id.iv_listitem_singleline_right_textview);
        container = (RelativeLayout) findViewById(R.id.rl_container);
        divider = (ImageView) findViewById(R.id.iv_item_divider);
    }

    public void setTitle(int textId){
        titleText.setText(textId);
    }

    public void setTitle(String text){
        titleText.setText(text);
    }

    public void showStatus(){
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
        }
    }

    public void hideStatus(){
        if (statusText != null) {
            // INVISIBLE, unlike GONE, keeps the label in the layout pass, so its space stays
            // reserved while hidden.
            statusText.setVisibility(View.INVISIBLE);
        }
    }
}
