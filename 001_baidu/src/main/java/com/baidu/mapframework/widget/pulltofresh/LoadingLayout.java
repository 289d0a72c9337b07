/*
 * Base view for pull-to-refresh header and footer: it inflates the given layout into itself, picks
 * pull, release and loading labels by mode, and shows a page number after the pull or release
 * label. For a FooterLoadingLayout the number is curpage + 1, for a HeaderLoadingLayout curpage -
 * 1 with 0 raised to 1; releaseToRefresh reuses the number from the last pullToRefresh. setCurpage
 * stores the page and rewrites the text at once.
 */
package com.baidu.mapframework.widget.pulltofresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

/**
 * There is no (Context, AttributeSet) constructor, so the view can be built only in code; the
 * annotation silences that lint warning.
 */
@SuppressLint("ViewConstructor")
public class LoadingLayout extends LinearLayout {

    private int curpage = 1;

    /**
     * Both page numbers are set only by pullToRefresh and read by releaseToRefresh.
     */
    private int curpageFooter = 0;

    private int curpageHeader = 0;

    protected final TextView mHeaderText;
    protected final ProgressBar mHeaderProgress;

    protected CharSequence mPullLabel;
    protected CharSequence mRefreshingLabel;
    protected CharSequence mReleaseLabel;

    public LoadingLayout(Context context, StateModeInfo.Mode mode, TypedArray attrs, int loadingviewResID) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);

        // Inflating with this as root adds the layout's views as children, which the findViewById
        // calls rely on.
        LayoutInflater.from(context).inflate(loadingviewResID, this);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);

        // Only PULL_UP_TO_REFRESH gets the bottom labels; every other mode falls to the pull-down
        // labels.
        switch (mode) {
            case PULL_UP_TO_REFRESH:
                mPullLabel = context.getString(R.string.ptr_from_bottom_pull_label);
                mRefreshingLabel = context.getString(R.string.loading);
                mReleaseLabel = context.getString(R.string.ptr_from_bottom_release_label);
                break;

            case PULL_DOWN_TO_REFRESH:
            default:
                mPullLabel = context.getString(R.string.ptr_pull_label);
                mRefreshingLabel = context.getString(R.string.loading);
                mReleaseLabel = context.getString(R.string.ptr_release_label);
                break;
        }
    }

    public void reset() {
        mHeaderProgress.setVisibility(View.INVISIBLE);
        // Dynamic dispatch runs the subclass's pullToRefresh, which also resets the arrow
        // animation.
        pullToRefresh();
    }

    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    public void setSubHeaderText(CharSequence label) {

    }

    public void onPullY(float scaleOfHeight) {

    }

    public void pullToRefresh() {
        // Dispatch is by instanceof; for any other class the text stays unchanged.
        if (this instanceof FooterLoadingLayout) {
            // With curpage 3 the footer reads the pull label followed by "第4页".
            curpageFooter = curpage + 1;
            mHeaderText.setText(mPullLabel + "第" + curpageFooter + "页");
        } else if (this instanceof HeaderLoadingLayout) {
            // curpage 1 gives 0, raised to 1; curpage 3 gives 2; a curpage of 0 gives -1, which is
            // not raised.
            curpageHeader = curpage - 1;
            if (0 == curpageHeader) {
                curpageHeader = 1;
            }
            mHeaderText.setText(mPullLabel + "第" + curpageHeader + "页");
        }
    }

    public void refreshing() {
        // Stays until the next pullToRefresh, reset or setCurpage.
        mHeaderText.setText(mRefreshingLabel);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    public void releaseToRefresh() {
        if (this instanceof FooterLoadingLayout) {
            // The page numbers are not recomputed here, so a setCurpage since the last
            // pullToRefresh is already reflected.
            mHeaderText.setText(mReleaseLabel + "第" + curpageFooter + "页");
        } else if (this instanceof HeaderLoadingLayout) {
            mHeaderText.setText(mReleaseLabel + "第" + curpageHeader + "页");
        }
    }

    public void setCurpage(int curpage) {
        this.curpage = curpage;
        // Rewrites the label at once, replacing any refreshing text and leaving the progress bar
        // as it is.
        this.pullToRefresh();
    }
}
