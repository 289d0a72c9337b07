/*
 * Displays one row of a list: a left icon, a text label, a red badge dot and a right icon,
 * inflated from a layout into this view. Every constructor calls initView after super, so the
 * child references and the inherited container and divider are set before any setter runs. Each
 * setter changes the content or visibility of one child. The left icon can come from a resource id
 * or be loaded from a URL through the framework image loader. setDisplayMode overrides the parent
 * with the same four-mode mapping, naming the navisdk drawables in full.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.commonlib.imageutils.core.DisplayImageOptions;
import com.baidu.mapframework.commonlib.imageutils.core.ImageLoader;
import com.baidu.mapframework.commonlib.imageutils.core.ImageLoaderFactory;
import com.baidu.mapframework.commonlib.imageutils.core.SimpleImageLoadingListener;

public class BaseCommonListItemView extends CommonListItemView {
    private ImageView leftImage;
    private TextView text;
    private ImageView redPoint;
    private ImageView rightImage;

    public BaseCommonListItemView(Context context) {
        super(context);
        initView(context);
    }

    public BaseCommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseCommonListItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates with this as the root, so the layout's children become children of this row. It
     * also fills the inherited container and divider, which setDisplayMode needs. If an id is
     * missing from the layout, findViewById returns null and the matching setter throws
     * NullPointerException.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_center_item, this);
        container = (RelativeLayout) findViewById(R.id.rl_container);
        leftImage = (ImageView) findViewById(R.id.iv_listitem_singleline_left_image);
        text = (TextView) findViewById(R.id.tv_listitem_singleline_text);
        divider = (ImageView) findViewById(R.id.iv_item_divider);
        redPoint = (ImageView) findViewById(R.id.iv_listitem_singleline_redpoint);
        rightImage = (ImageView) findViewById(R.id.iv_listitem_singleline_right_image);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void showLeftImage() {
        leftImage.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the icon's space, so the label stays where it was. removeLeftImage uses
     * GONE, which collapses that space.
     */
    public void hideLeftImage() {
        leftImage.setVisibility(View.INVISIBLE);
    }

    public void removeLeftImage() {
        leftImage.setVisibility(View.GONE);
    }

    /**
     * The options cache the image in memory and on disk, and show ic_launcher when the URL is
     * empty. The image is bound to leftImage through displayImage. The listener's completion hook
     * is empty, so nothing else happens once loading ends.
     */
    public void loadLeftImage(String url, Context context) {
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory()
                .build();
        ImageLoader imageLoader = ImageLoaderFactory.getImageLoader(context);
        imageLoader.displayImage(url, leftImage, mOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(Bitmap loadedImage) {
                    }
                });
    }

    public void setTextResource(int textId) {
        text.setText(textId);
    }

    public void setText(String value) {
        text.setText(value);
    }

    /**
     * Works only while the label holds a plain String. A styled CharSequence such as a Spanned
     * would make this cast throw ClassCastException.
     */
    public String getText() {
        return (String) text.getText();
    }

    /**
     * Hiding uses GONE, so the badge takes no space when it is not shown.
     */
    public void setRedPointVisible(boolean isShowRedPoint) {
        if (isShowRedPoint) {
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.GONE);
        }
    }
    
	/**
	 * Returns early until initView has assigned container and divider. Modes 0 and 1 keep the
	 * divider visible, and modes 2 and 3 remove it. Any other value changes nothing. For example,
	 * mode 3 sets the horizontal night drawable and sets the divider to GONE.
	 */
	@Override
	public void setDisplayMode(int displayMode) {
        if (container == null || divider == null) {
            return;
        }
        switch (displayMode) {
	        case 0:
	            container.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_locate_car_point);
	            divider.setVisibility(View.VISIBLE);
	            break;
	        case 1:
	            container.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
	            divider.setVisibility(View.VISIBLE);
	            break;
	        case 3:
	            container.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_its_horizontal_night);
	            divider.setVisibility(View.GONE);
	            break;
	        case 2:
	            container.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d);
	            divider.setVisibility(View.GONE);
	            break;
        }	
	}
	
	 /**
	  * true maps to GONE, which collapses the space, and false maps to VISIBLE.
	  */
	 public void setRightImageHidden(boolean ishidden) {
		 if (ishidden) {
			 rightImage.setVisibility(View.GONE);
		 } else {
			 rightImage.setVisibility(View.VISIBLE);
		 }
	 }
 
}
