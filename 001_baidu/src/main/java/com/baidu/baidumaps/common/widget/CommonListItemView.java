/*
 * A base row layout with a public container and divider that subclasses assign after inflating
 * their own layout. setDisplayMode switches the container background and the divider visibility
 * among four numbered modes.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;

public class CommonListItemView extends LinearLayout {
	/**
	 * Both fields stay null until a subclass sets them, and setDisplayMode does nothing before
	 * that.
	 */
	public RelativeLayout container;
    public ImageView divider;

	public CommonListItemView(Context context) {
		super(context);
	}

	public CommonListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	 /**
	  * R here is the navisdk resource class. Modes 0 and 1 show the divider, and modes 2 and 3 set
	  * it to GONE; each mode also has its own background. Other values, such as 4, leave the view
	  * unchanged.
	  */
	 public void setDisplayMode(int displayMode) {
        if (container == null || divider == null) {
            return;
        }
        switch (displayMode) {
	        case 0:
	            container.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_locate_car_point);
	            divider.setVisibility(View.VISIBLE);
	            break;
	        case 1:
	            container.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_car3d_night);
	            divider.setVisibility(View.VISIBLE);
	            break;
	        case 3:
	            container.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
	            divider.setVisibility(View.GONE);
	            break;
	        case 2:
	            container.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_car3d);
	            divider.setVisibility(View.GONE);
	            break;
        }
	}
}
