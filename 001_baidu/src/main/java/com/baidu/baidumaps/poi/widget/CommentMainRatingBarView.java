/*
 * Star-style variant of the rating bar that supplies its own layout and repaints by image. The
 * first `rating` items show the selected image and the rest the unselected one.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.BaiduMap.customGear.R;

public class CommentMainRatingBarView extends CommentRatingBarView {
	
	public CommentMainRatingBarView(Context context) {
        super(context);
    }

    public CommentMainRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_main_comment_ratingbar;
    }
    
    @Override
    protected void updateStars() {
    	int i = 0;
		// Each item is cast to ImageView, and rating must be 0 to 5 to stay within the five items.
		// For example, rating 3 selects items 0 to 2 and clears items 3 and 4.
		for (i = 0; i < rating; i++) {  
			((ImageView) itemViews.get(i)).setImageResource(R.drawable.uploadpic_ratingbar_select);
        }  
		for (i = rating; i < 5; i++) {  
			((ImageView) itemViews.get(i)).setImageResource(R.drawable.uploadpic_ratingbar_unselect);
		}
    }

}
