/*
 * Shared base for list-row holders, plus an expandable panel that lists a result's child entries
 * under its row. inflate inflates a layout, tags the root with the holder and calls the subclass's
 * bindViews, so rootView is set before any fill code runs. The static helpers getSubItems and
 * getChildTitle read the same cached search result, matching children by father id and contents by
 * uid. Tapping a child row posts a GotoMapEvent carrying the parent and child indexes on the
 * default EventBus. The panel keeps its open or closed state in the PoiItem's isSubItemOpen, so
 * the state follows the item rather than the reused view.
 */
package com.baidu.baidumaps.poi.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.convert.ResultCache;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Base of the list-row holders. Subclasses set viewType and adapter and bind their own views.
 * inflate connects a layout to the holder.
 */
abstract class PoiItemHolder {
    /**
     * Holds a child's display name and click handler; fillSubItems attaches the listener only when
     * it is non-null.
     */
    public static class SubPoiItem {
        public final String text;
        public final View.OnClickListener listener;

        public SubPoiItem(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    /**
     * Row kinds; each holder records its own, and PlaceItemHolder uses PlaceView.
     */
    enum ViewType {
        DiscountView,
        GrouponView,
        PlaceView,
        HotelView,
        NonPlaceView,
        BusLineView,
    }

    /**
     * Inner (non-static) class, so it can reach the holder's adapter for the activity's inflater.
     * The order is loadSubItems, then hasSubItems, and bindSubPoi only when that returns true,
     * because fillSubItems reads subItems.length.
     */
    protected class SubPoiPanel {
        private LinearLayout rootLayout;
        private RelativeLayout titleLayout;
        private TextView titleText;
        private ImageView arrowIcon;
        private View dividerLine;
        private LinearLayout listLayout;

        /**
         * Rebuilt on every bindSubPoi; fillAfter keeps the arrow at its final angle after the 300
         * ms rotation.
         */
        private RotateAnimation expandAnimation;
        private RotateAnimation collapseAnimation;

        // data field
        private SubPoiItem[] subItems;
        /**
         * The item bound last; expand and collapse write its isSubItemOpen flag and the toggle
         * reads it.
         */
        private PoiItem poi;

        public void loadSubItems(String uid, final int poiIndex) {
            subItems = getSubItems(uid, poiIndex);
        }

        public boolean hasSubItems() {
            return subItems != null && subItems.length > 0;
        }

        /**
         * Looks up the panel views inside the given container, restores the open or closed state
         * from poi.isSubItemOpen, wires the title toggle, rebuilds the child rows and sets the
         * title. The list starts hidden and is shown again by expand if the item was open.
         */
        public void bindSubPoi(LinearLayout rootView, PoiItem poi) {
            this.poi = poi;

            rootLayout = rootView;
            titleLayout = (RelativeLayout) rootView
                    .findViewById(R.id.sub_poi_title_layout);
            titleText = (TextView) rootView.findViewById(R.id.sub_poi_title);
            arrowIcon = (ImageView) rootView.findViewById(R.id.sub_poi_arrow);
            listLayout = (LinearLayout) rootView
                    .findViewById(R.id.sub_poi_list_layout);
            dividerLine = rootView.findViewById(R.id.sub_poi_line);

            listLayout.setVisibility(View.GONE);

            expandAnimation = new RotateAnimation(0, -180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            expandAnimation.setDuration(300);
            expandAnimation.setFillAfter(true);
            collapseAnimation = new RotateAnimation(-180, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            collapseAnimation.setDuration(300);
            collapseAnimation.setFillAfter(true);

            // A zero-length rotation from -180 to -180 with fillAfter puts the arrow straight at
            // the expanded angle with no visible motion. The closed branch clears any leftover
            // animation so the arrow goes back to 0.
            if (poi != null && poi.isSubItemOpen) {
                RotateAnimation openAnimation = new RotateAnimation(-180, -180,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                openAnimation.setDuration(0);
                openAnimation.setFillAfter(true);
                arrowIcon.startAnimation(openAnimation);
                expand();
            } else {
                arrowIcon.clearAnimation();
                collapse();
            }

            titleLayout.setOnClickListener(toggleListener);
            fillSubItems();

            // The title is the child text that the cached result holds for this uid, or the fixed
            // fallback prompt when none is found.
            setTitle(getChildTitle(poi.uid));
        }

        private void expand() {
            listLayout.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            this.poi.isSubItemOpen = true;
        }

        private void collapse() {
            dividerLine.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            this.poi.isSubItemOpen = false;
        }

        private void expandWithAnimation() {
            arrowIcon.startAnimation(expandAnimation);
            expand();
        }

        private void collapseWithAnimation() {
            arrowIcon.startAnimation(collapseAnimation);
            collapse();
        }

        private void setTitle(String title) {
            if (titleText != null && !TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
        }

        /**
         * Inflates one row per sub item, attaches its listener to the inner layout and hides the
         * separator on the last row, so three items show two separators. Existing rows are removed
         * first so that binding a recycled container again does not duplicate them.
         */
        private void fillSubItems() {
            if (subItems != null && subItems.length > 0) {
                listLayout.removeAllViews();
            }

            int len = subItems.length;
            for (int i = 0; i < len; i++) {
                LinearLayout itemRootView = (LinearLayout) adapter.activity.getLayoutInflater().inflate(
                        R.layout.expandable_poi_item_view, null);
                RelativeLayout itemView = (RelativeLayout) itemRootView
                        .findViewById(R.id.sub_poi_item_layout);
                listLayout.addView(itemRootView);
                TextView itemTextView = (TextView) itemView.findViewById(R.id.sub_item_content);
                itemTextView.setText(subItems[i].text);
                if (subItems[i].listener != null) {
                    itemView.setOnClickListener(subItems[i].listener);
                }
                if (i == len - 1) {
                    View lineView = itemView.findViewById(R.id.sub_item_line);
                    lineView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Logs a statistics event on each tap, then flips the stored flag through the animated
         * expand or collapse, rotating the arrow the matching way.
         */
        private View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().addLog("childNodeRemind");
                if (poi != null) {
                    if (poi.isSubItemOpen) {
                        collapseWithAnimation();
                    } else {
                        expandWithAnimation();
                    }
                }
            }
        };
    }

    PoiListAdapter adapter;
    ViewType viewType;
    /**
     * Set by inflate; subclasses look up extra views in it after binding, as showSubPoi does for
     * the sub-POI container.
     */
    View rootView;

    /**
     * Inflates with no parent, then tags the root with this holder so getTag on the view returns
     * it, and binds the views before returning.
     */
    public View inflate(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        rootView.setTag(this);
        bindViews(rootView);
        return rootView;
    }

    abstract void bindViews(View view);

    /**
     * Returns the child text of the first cached contents entry whose uid equals the given uid.
     * When there is no cache, no match or empty text, it returns the fixed fallback prompt
     * instead.
     */
    public static String getChildTitle(String uid) {
        String childTitle = "";
        final ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(1);
        if (item != null) {
            PoiResult poiresult = (PoiResult) item.messageLite;
            List<PoiResult.Contents> contentses = poiresult.getContentsList();
            if (contentses != null && poiresult.getContentsList() != null) {
                int len = contentses.size();
                for (int i = 0; i < len; i++) {
                    if (contentses.get(i).getUid().equals(uid)) {
                        childTitle = contentses.get(i).getPoiChildText();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(childTitle)) {
            childTitle = "点击查看出入口信息";
        }
        return childTitle;
    }

    /**
     * Builds one SubPoiItem per child content of the first children group whose father id equals
     * uid, named by the child's name. Returns null when there is no cache, no children or no
     * matching group, and hasSubItems treats null as empty.
     */
    public static SubPoiItem[] getSubItems(String uid, final int poiIndex) {
        SubPoiItem[] list = null;
        final ResultCache.Item item = SearchResolver.getInstance()
                .querySearchResultCache(1);
        if (item != null) {
            PoiResult poiresult = (PoiResult) item.messageLite;
            if (poiresult != null && poiresult.getChildrenCount() > 0) {
                List<PoiResult.Children> contentses = poiresult
                        .getChildrenList();
                if (contentses != null && !contentses.isEmpty()) {
                    int len = contentses.size();
                    for (int i = 0; i < len; i++) {
                        if (contentses.get(i) != null) {
                            if (contentses.get(i).getFaterId().equals(uid)) {
                                List<PoiResult.Contents> childcontentList = contentses
                                        .get(i).getChildrenContentList();
                                int subLen = childcontentList.size();
                                list = new SubPoiItem[subLen];
                                for (int j = 0; j < subLen; j++) {
                                    String text = childcontentList.get(j).getName();
                                    // Copies the loop index into a final local so each listener
                                    // keeps its own child index; tapping the third child under the
                                    // row at poiIndex 4 posts GotoMapEvent(4, 2, true).
                                    final int jj = j;
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            StatisticsManager.getInstance().addLog(
                                                    "childNode");
                                            GotoMapEvent event = new GotoMapEvent(
                                                    poiIndex, jj, true);
                                            EventBus.getDefault().post(event);
                                        }
                                    };
                                    list[j] = new SubPoiItem(text, listener);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return list;
    }
}
