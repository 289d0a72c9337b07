/*
 * One row of a layer picker, made of an icon, a label, a "new" badge and a check button whose
 * changes become events taken from an attached MapLayerModel. Callers fill the row through the
 * setters. setMapLayerModel must come before any check change or click, because both listeners
 * read the model without a null check. A check change posts the model's show or hide event. A
 * click logs statistics and posts the model's button event carrying the new state.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.beans.LayerButtonEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import de.greenrobot.event.EventBus;

/**
 * 图层选择界面项目控件
 */
public class ItemLayerLayout extends RelativeLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private CompoundButton mLayerButton;
    private ImageView mLayerIcon;
    private TextView mLayerText;
    private TextView mNewText;

    private MapLayerModel mModel;

    public ItemLayerLayout(Context context) {
        this(context, null);
    }

    public ItemLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_layer_layout, this);
        mLayerIcon = (ImageView) findViewById(R.id.iv_layer);
        mLayerText = (TextView) findViewById(R.id.tv_layer);
        mNewText = (TextView) findViewById(R.id.tv_new);
        mLayerButton = (CompoundButton) findViewById(R.id.cb_layer);
        // The checked-change listener fires for taps and for setLayerIsChecked, while the click
        // listener fires only for user clicks.
        mLayerButton.setOnCheckedChangeListener(this);
        mLayerButton.setOnClickListener(this);
    }

    public void setLayerIcon(int resId) {
        mLayerIcon.setImageResource(resId);
    }

    public void setLayerText(String text) {
        mLayerText.setText(text);
    }


    /**
     * onCheckedChanged runs only when the state actually changes, so this call also posts a show
     * or hide event and hides the badge.
     */
    public void setLayerIsChecked(boolean isChecked) {
        mLayerButton.setChecked(isChecked);
    }

    public void setIsLayerNew(boolean isNew) {
        mNewText.setVisibility(isNew ? VISIBLE : GONE);
    }

    public void setMapLayerModel(MapLayerModel model) {
        this.mModel = model;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any change, to checked or to unchecked, dismisses the badge.
        mNewText.setVisibility(GONE);
        EventBus.getDefault().post(isChecked ? mModel.getShowEvent() : mModel.getHideEvent());
    }

    @Override
    public void onClick(View v) {
        //统计
        if (!TextUtils.isEmpty(mModel.getStaticsStr())) {
            // CompoundButton toggles before it calls the click listener, so isChecked is the state
            // after the tap: "open" means the layer was just turned on.
            ControlLogStatistics.getInstance().addArg("cat", mLayerButton.isChecked() ? "open" : "close");
            ControlLogStatistics.getInstance().addLog("BaseMapPG." + mModel.getStaticsStr());
        }

        if (mModel.getButtonEvent() != null) {
            final LayerButtonEvent event = mModel.getButtonEvent();
            // The model's event object is changed in place and then posted, so the same instance
            // is reused on every click.
            event.setChecked(mLayerButton.isChecked());
            EventBus.getDefault().post(mModel.getButtonEvent());
        }
    }
}
