/*
 * Fills a vertical layout with promotion entries for one page, chosen by an integer page id,
 * reading the data from the OperatePromoter singleton. show rebuilds the children for a nonzero id
 * and reports whether content was available. Id 0, used when the view is created from a layout,
 * adds nothing. Each entry view gets a PromoteOnClickListener carrying the entry's link, the page
 * id and this view's context, which is dropped when the view leaves the window.
 */
package com.baidu.baidumaps.promote;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.baidumaps.promote.view.PromoteBannerView;
import com.baidu.baidumaps.promote.view.PromoteDividerView;
import com.baidu.baidumaps.promote.view.PromotePanelView;
import com.baidu.baidumaps.promote.view.PromoteTextLineView;
import com.baidu.baidumaps.promote.view.UserCenterItemView;
import com.baidu.baidumaps.promote.view.UserCenterPromoteView;
import com.baidu.baidumaps.promote.operate.DetailBannerModel;
import com.baidu.baidumaps.promote.operate.MyPageModel;
import com.baidu.baidumaps.promote.operate.OperateModel;
import com.baidu.baidumaps.promote.operate.OperatePromoter;
import com.baidu.baidumaps.promote.operate.PanelModel;
import com.baidu.baidumaps.promote.operate.PromoteItem;

import java.util.ArrayList;

public class PromoteEntryView extends LinearLayout {

    /**
     * Context passed to every entry view and click listener. show replaces it and
     * onDetachedFromWindow clears it.
     */
    private Context context = null;

    public PromoteEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Building the view from a layout runs the page-0 path, which only clears the children and
        // sets vertical orientation.
        refreshContent(0);
    }

    /**
     * For id 0, returns true without touching the children. Otherwise returns the result of
     * addItemsForPage, where false means the page had no data to show.
     */
    public boolean show(Context context, int pageId) {
        // 为0表示通过布局调用
        if (pageId == 0) {
            return true;
        } else {
            this.context = context;
            return refreshContent(pageId);
        }
    }

    private boolean refreshContent(int pageId) {
        // Existing children are removed first, so repeated calls replace entries instead of
        // appending them. This happens even when the new page turns out to have no data.
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        boolean ret = addItemsForPage(pageId);
        invalidate();
        return ret;
    }

    /**
     * Ids 1, 2, 3 and 5 each read one model. A missing model, an empty banner list or, for 3, a
     * missing bitmap returns false. Ids without a case, such as 4, add nothing and still return
     * true.
     */
    private boolean addItemsForPage(int pageId) {
        switch (pageId) {
            case 0:
                return true;
            case 1:
                PanelModel panelModel = OperatePromoter.getInstance().getPanelModel();
                if (panelModel == null) {
                    return false;
                }
                addIconEntry(panelModel);
                break;
            case 2:
                /* Banner + text */
                ArrayList<OperateModel> listModel = OperatePromoter.getInstance()
                                .getDetailBanners();
                if (listModel == null || listModel.size() == 0) {
                    return false;
                }
                // 第一个广告支持大banner与文本两个模式
                addBannerEntry((DetailBannerModel) listModel.get(0), true);
                // 后续的推广只支持文本形式
                for (int i = 1; i < listModel.size(); i++) {
                    // The cast requires every item in the detail banner list to be a
                    // DetailBannerModel.
                    addBannerEntry((DetailBannerModel) listModel.get(i), false);
                }
                break;
            case 3:
                /* Banner */
                PromoteItem toolsModel = OperatePromoter.getInstance().getToolBannerModel();
                if (toolsModel == null || toolsModel.getBitmap() == null) {
                    return false;
                }

                addBitmapEntry(toolsModel);
                break;
            case 5:
                /* 卡片 */
                MyPageModel myPageModel = OperatePromoter.getInstance().getMyPageModel();
                if (myPageModel == null) {
                    return false;
                }
                addCardEntry(myPageModel);
                break;
        }
        return true;
    }

    private void addIconEntry(PanelModel panelModel) {
        PromotePanelView panelBuilder = new PromotePanelView(panelModel.getContent());
        // Hot takes precedence over new when both flags are set.
        if (panelModel.isHot())
            panelBuilder.setIconMode(PromotePanelView.IconMode.ICON_HOT);
        else if (panelModel.isNew())
            panelBuilder.setIconMode(PromotePanelView.IconMode.ICON_NEW);
        else
            panelBuilder.setIconMode(PromotePanelView.IconMode.NONE);
        addView(panelBuilder.createView(context), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addBannerEntry(DetailBannerModel bannerModel, boolean first) {
        View view;
        // Only a first banner with a non-empty picture is shown as an image banner. A first banner
        // without a picture falls back to a text line.
        if (first && !TextUtils.isEmpty(bannerModel.getPic())) {
            PromoteBannerView promoteBannerBuilder = new PromoteBannerView(bannerModel.getPic(),
                            bannerModel.getTitle());
            view = promoteBannerBuilder.createView(context);
        } else {
            // Each later entry is preceded by a divider, so three banners give the children
            // banner, divider, text, divider, text.
            if (!first) {
                PromoteDividerView promoteDividerBuilder = new PromoteDividerView();
                addView(promoteDividerBuilder.createView(context), new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            }
            PromoteTextLineView promoteTextLineBuilder = new PromoteTextLineView(
                            bannerModel.getTitle());
            view = promoteTextLineBuilder.createView(context);
        }

        // Page id 2 makes the listener log this click under the detail-page statistics entry.
        view.setOnClickListener(new PromoteOnClickListener(bannerModel.getLink(),
                        2, context));

        addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addBitmapEntry(PromoteItem bannerModel) {
        UserCenterItemView promoteBannerBuilder = new UserCenterItemView(bannerModel.getTitle());
        promoteBannerBuilder.setIcon(bannerModel.getBitmap());

        View view = promoteBannerBuilder.createView(context);
        view.setOnClickListener(new PromoteOnClickListener(bannerModel.getLink(),
                        3, context));

        addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        // Once the entry view has been built from the bitmap, the model's reference to it is set
        // to null.
        bannerModel.setBitmap(null);
    }

    private void addCardEntry(MyPageModel model) {
        UserCenterPromoteView promoteCardBuilder = new UserCenterPromoteView(model.getTitle(),
                        model.getDesc(), model.getBitmap());
        View view = promoteCardBuilder.createView(context);
        view.setOnClickListener(new PromoteOnClickListener(model.getLink(),
                        5, context));
        addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the context reference when the view leaves the window. A later show supplies a
        // new one, while listeners already attached keep the context they were given.
        context = null;
    }
}
