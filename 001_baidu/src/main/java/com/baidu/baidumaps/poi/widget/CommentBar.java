/*
 * Builds one rating row per comment category, made of a title text, a touch rating bar and a text
 * describing the chosen rating. loadCategories asks CommentCategories for the categories of a type
 * and creates one bar per entry, setting its code and title. When the user touches the inner bar,
 * its listener stores the new rating, refreshes the description and notifies this bar's own
 * OnChangeListener. Callers then read back the code, title, rating and rating text of each bar.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.model.CommentCategories;

import java.util.ArrayList;
import java.util.List;

public class CommentBar extends LinearLayout {

    private String title = "";
    private int code;
    /**
     * Starts at -1, but initViews sets it to 0 in both constructors. After construction it stays 0
     * until the first touch, then holds a value from 1 to 5.
     */
    private int rating = -1;

    private TextView dimensionView = null;
    private TextView qualityView = null;
    private CommentRatingBarView ratingBar = null;
    private OnChangeListener listener;

    public interface OnChangeListener {
        public void onChanged();
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public static List<CommentBar> loadCategories(String typeName,
            Context context) {
        List<CommentBar> listView = new ArrayList<CommentBar>();
        // A null category list yields an empty, non-null list of bars.
        List<CommentCategories.CommentCategory> list = CommentCategories.getCategories(typeName);
        if (list != null) {
            for (CommentCategories.CommentCategory category : list) {
                CommentBar tmpBar = new CommentBar(context);
                // Runs after the constructor has found dimensionView, so the title is shown as
                // well as stored.
                tmpBar.setCategory(category.getCode(), category.getDesc());
                listView.add(tmpBar);
            }
        }
        return listView;
    }

    public CommentBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_comment_bar, this,
                true);
        initViews();
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_comment_bar, this,
                true);
        initViews();
    }

    private void initViews() {
        dimensionView = (TextView) findViewById(R.id.tv_dimension);
        qualityView = (TextView) findViewById(R.id.tv_quality);
        qualityView.setText("");
        rating = 0;
        ratingBar = (CommentRatingBarView) findViewById(R.id.subrating_bar);
        ratingBar.setId(-1);
        ratingBar
                .setRatingListener(new CommentRatingBarView.OnRatingChangeListener() {
                    @Override
                    public void onRatingChanged(int newRating) {
                        // onChanged fires before the new rating is stored, so a listener that
                        // calls getRating() during the call sees the previous value.
                        if (listener != null) {
                            listener.onChanged();
                        }
                        // A touch left of the bar reports 0. It is raised to 1 and pushed back to
                        // the bar so the display matches, so a touched category never stays at 0.
                        // setRating only repaints and does not call this listener again.
                        if (newRating == 0) {
                            ratingBar.setRating(1);
                            newRating = 1;
                        }
                        rating = newRating;
                        qualityView.setText(CommentCategories
                                .getRatingText(rating));
                    }
                });
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }

    public void setCategory(int code, String title) {
        this.code = code;
        this.title = title;
        if (dimensionView != null) {
            this.dimensionView.setText(title);
        }
    }

    public int getRating() {
        return rating;
    }

    /**
     * Before any touch this is the text for rating 0.
     */
    public String getRatingText() {
        return CommentCategories.getRatingText(rating);
    }

}
