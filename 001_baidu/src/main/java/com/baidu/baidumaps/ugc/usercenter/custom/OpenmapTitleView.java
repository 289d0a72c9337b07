/*
 * Single-title header row for the open-map list: every constructor inflates openmap_entry_title
 * into this CommonListItemView subclass, caches its title label and fills the inherited container
 * and divider fields from the same layout. The two setTitle overloads take either a string
 * resource id or literal text and write it to that cached label.
 */
package com.baidu.baidumaps.ugc.usercenter.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.widget.CommonListItemView;

public class OpenmapTitleView extends CommonListItemView {

    private TextView titleText;

    public OpenmapTitleView(Context context) {
        super(context);
        initView(context);
    }

    public OpenmapTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OpenmapTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.openmap_entry_title, this);
        titleText = (TextView) findViewById(R.id.tv_listitem_singleline_text);
        // Same view ids as the entry and status rows, so the inherited fields are filled the same
        // way in all three row classes.
        container = (RelativeLayout) findViewById(R.id.rl_container);
        divider = (ImageView) findViewById(R.id.iv_item_divider);
    }

    /**
     * textId must be a string resource id; TextView resolves it through the view's resources.
     */
    public void setTitle(int textId){
        titleText.setText(textId);
    }

    public void setTitle(String text){
        titleText.setText(text);
    }
}
