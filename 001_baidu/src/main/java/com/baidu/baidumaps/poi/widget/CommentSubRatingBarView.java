/*
 * Draws the segmented variant of the rating bar: five text segments in a row. The first `rating`
 * segments take an orange fill with white text, the rest a gray fill with darker text. The end
 * segments, 0 and 4, get a GradientDrawable with rounded outer corners, and the middle three a
 * flat color. The four dividers are tinted by whether both segments beside them are filled.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.DisplayUtils;

public class CommentSubRatingBarView extends CommentRatingBarView {

    @Override
    protected int getLayoutId() {
        return R.layout.custom_comment_ratingbar;
    }

    public CommentSubRatingBarView(Context context) {
        super(context);
    }

    public CommentSubRatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateStars() {
        for (int i = 0; i < rating; i++) {
            // Segments 1 to 3 take a plain color. Segments 0 and 4 need a rounded outer end, so
            // they get a drawable rounded on the left for 0 and on the right for 4.
            if (i != 0 && i != 4) {
                itemViews.get(i).setBackgroundColor(
                        Color.parseColor("#FB9543"));
            } else {
                GradientDrawable gd = createRoundDrawable(i == 0);
                gd.setColor(Color.parseColor("#FB9543"));
                // View.setBackground exists only from API 16 (Jelly Bean), so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    itemViews.get(i).setBackground(gd);
                } else {
                    itemViews.get(i).setBackgroundDrawable(gd);
                }
            }
            ((TextView) itemViews.get(i)).setTextColor(Color
                    .parseColor("#FFFFFF"));
        }
        for (int i = rating; i < 5; i++) {
            if (i != 0 && i != 4) {
                itemViews.get(i).setBackgroundColor(
                        Color.parseColor("#DDDDDD"));
            } else {
                GradientDrawable gd = createRoundDrawable(i == 0);
                gd.setColor(Color.parseColor("#DDDDDD"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    itemViews.get(i).setBackground(gd);
                } else {
                    itemViews.get(i).setBackgroundDrawable(gd);
                }
            }
            ((TextView) itemViews.get(i)).setTextColor(Color
                    .parseColor("#666666"));
        }

        // Divider i sits between segments i and i+1, so it is orange only when both are filled.
        // With rating 3, dividers 0 and 1 are orange and 2 and 3 gray. With rating 0 or 1, this
        // loop runs zero times and the next one starts at 0, so all four are gray.
        for (int i = 0; i < rating - 1; i++) {
            dividerViews.get(i).setBackgroundColor(Color.parseColor("#FCAA69"));
        }
        for (int i = (rating == 0 ? 0 : (rating - 1)); i < 4; i++) {
            dividerViews.get(i).setBackgroundColor(Color.parseColor("#E7E7E7"));
        }

    }

    /**
     * setCornerRadii takes (x, y) pairs for top-left, top-right, bottom-right and bottom-left. The
     * left variant rounds top-left and bottom-left by 3dp, and the other rounds top-right and
     * bottom-right. Each call builds a new drawable because the caller then gives it its own
     * color.
     */
    private GradientDrawable createRoundDrawable(boolean isRoundLeft) {
        GradientDrawable gd = new GradientDrawable();
        if (isRoundLeft) {
            gd.setCornerRadii(new float[] {
                    DisplayUtils.dipToPx(3, getContext()),
                    DisplayUtils.dipToPx(3, getContext()),
                    0,
                    0,
                    0,
                    0,
                    DisplayUtils.dipToPx(3, getContext()),
                    DisplayUtils.dipToPx(3, getContext()) });
        } else {
            gd.setCornerRadii(new float[] {
                    0,
                    0,
                    DisplayUtils.dipToPx(3, getContext()),
                    DisplayUtils.dipToPx(3, getContext()),
                    DisplayUtils.dipToPx(3, getContext()),
                    DisplayUtils.dipToPx(3, getContext()), 0, 0 });
        }
        return gd;
    }

}
