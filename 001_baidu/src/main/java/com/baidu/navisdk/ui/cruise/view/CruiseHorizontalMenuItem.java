package com.baidu.navisdk.ui.cruise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.jar.JarUtils;

/**
 * A tile of the landscape cruise menu: icon, name, description and an on/off status.
 */
public class CruiseHorizontalMenuItem extends LinearLayout {

    public interface ItemClickedListener {
        void onItemClicked(String name, TextView statusTextView);
    }

    public TextView mTvItemStatus;
    private final ImageView mIcon;
    private final TextView mName;
    private final TextView mDesc;
    private String mItemName;
    private ItemClickedListener mListener;

    public CruiseHorizontalMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIcon = new ImageView(context);
        mName = new TextView(context);
        mDesc = new TextView(context);
        mTvItemStatus = new TextView(context);
        addView(mIcon);
        addView(mName);
        addView(mDesc);
        addView(mTvItemStatus);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClicked(mItemName, mTvItemStatus);
                }
            }
        });
    }

    public void init(String name, String statusName, String desc, int iconId) {
        mItemName = name;
        mName.setText(name);
        mTvItemStatus.setText(statusName);
        mDesc.setText(desc);
        mIcon.setImageDrawable(JarUtils.getResources().getDrawable(iconId));
    }

    public void setItemClickedListener(ItemClickedListener listener) {
        mListener = listener;
    }

    public void onUpdateStyle(boolean isDay) {
        mName.setTextColor(isDay ? 0xff697377 : 0xffb2bdc1);
        mDesc.setTextColor(isDay ? 0xff999999 : 0xff7a8387);
    }
}
