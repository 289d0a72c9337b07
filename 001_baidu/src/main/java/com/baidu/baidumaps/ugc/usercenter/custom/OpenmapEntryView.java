/*
 * List row for the open-map screens built on CommonListItemView: each constructor lets the
 * superclass initialise, then inflates openmap_center_item into this view and looks up the title
 * and subtitle labels plus the inherited container and divider fields. The setters only write into
 * those cached labels, so they rely on initView having run in the constructor. The subtitle can be
 * shown with text or removed, while this class never hides the title.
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

public class OpenmapEntryView extends CommonListItemView {

    private TextView titleText;
    private TextView subtitleText;

    public OpenmapEntryView(Context context) {
        super(context);
        initView(context);
    }

    public OpenmapEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OpenmapEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.openmap_center_item, this);
        titleText = (TextView) findViewById(R.id.tv_listitem_singleline_text);
        subtitleText = (TextView) findViewById(R.id.tv_listitem_singleline__pinpai_text);
        // container and divider are inherited from CommonListItemView; this fills them with the
        // views found in this row's own layout.
        container = (RelativeLayout) findViewById(R.id.rl_container);
        divider = (ImageView) findViewById(R.id.iv_item_divider);
    }

    public void setTitle(int textId){
        titleText.setText(textId);
    }

    /**
     * Unlike setSubtitle(String), the resource-id form does not make the subtitle visible, so
     * after hideSubtitle its text goes to a view that stays GONE.
     */
    public void setSubtitle(int srcTextId){
        subtitleText.setText(srcTextId);
    }

    public void setTitle(String text){
        titleText.setText(text);
    }

    /**
     * Forces the subtitle visible first, so text set after hideSubtitle actually shows.
     */
    public void setSubtitle(String srcText){
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(srcText);
    }

    public void hideSubtitle(){
        subtitleText.setVisibility(View.GONE);
    }
}
