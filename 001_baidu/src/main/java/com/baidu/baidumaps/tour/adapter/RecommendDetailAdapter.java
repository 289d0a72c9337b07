/*
 * Lists detailed recommended points of interest for a tour. appendDetail builds a new list from
 * the current items plus the pois of a RecommendDetailResult, swaps it in and notifies the list
 * view. getView reuses DetailItemLayout rows and binds image, name, rating, a price and distance
 * line, discount badges and a recommendation reason. It then sets the row's header, middle or
 * bottom state from its position. Distances are measured from the current point, which is fetched
 * lazily and cached in location.
 */
package com.baidu.baidumaps.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.tour.PoiDataParser;
import com.baidu.baidumaps.tour.RecommendDetailResult;
import com.baidu.baidumaps.tour.widget.AbstractItemLayout;
import com.baidu.baidumaps.tour.widget.DetailItemLayout;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 景点详细推荐列表Adapter
 *
 */
public class RecommendDetailAdapter extends BaseAdapter {

    private final Context context;

    /**
     * appendDetail replaces this reference with a fully built list, so a reader sees either the
     * old or the new contents; clearItems instead empties the existing list in place.
     */
    private volatile ArrayList<Serializable> items = new ArrayList<>();

    /**
     * Cached current point; it stays null until PoiDataParser returns one, and each getLocation
     * call retries while it is null.
     */
    private Point location;

    public RecommendDetailAdapter(final Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        this.context = context;
        getLocation();
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the adapter without any
     * notifyDataSetChanged call.
     */
    public ArrayList<Serializable> getItems() {
        return items;
    }

    private Point getLocation() {
        if (location == null) {
            location = PoiDataParser.getCurrentPoint();
        }
        return location;
    }

    public void appendDetail(final RecommendDetailResult detailJson) {
        // The copy is filled before being assigned, and when result or its list is null the same
        // items are kept but observers are still notified.
        ArrayList<Serializable> newDatas = new ArrayList<>(items);
        if (detailJson.result != null && detailJson.result.list != null) {
            newDatas.addAll(Arrays.asList(detailJson.result.list.pois));
        }
        items = newDatas;

        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // This adapter only ever creates DetailItemLayout rows, so the cast holds for the views it
        // produced, and a row gets its holder on first bind if its tag is empty.
        if (convertView == null) {
            convertView = new DetailItemLayout(context);
        }
        DetailItemLayout item = (DetailItemLayout) convertView;
        DetailHolder holder = (DetailHolder) item.getTag();
        if (holder == null) {
            holder = DetailHolder.create(item);
            item.setTag(holder);
        }
        // Past the end getItem returns null, and then only the position state below is applied.
        final RecommendDetailResult.Poi poi = (RecommendDetailResult.Poi) getItem(position);

        if (poi != null) {
            holder.imageView.setImageUrl(poi.extInfo.detailInfo.image);

            bindPriceAndDistance(holder, poi);

            bindDiscount(holder, poi);

            holder.nameView.setText(poi.name);
            holder.ratingBar.setRating((float) poi.extInfo.detailInfo.overallRating);
            // A reason that is empty or the literal text "null" hides the whole reason block.
            if (TextUtils.isEmpty(poi.extInfo.detailInfo.reason.reason) || "null".equals(poi.extInfo.detailInfo.reason.reason)) {
                holder.reasonLayout.setVisibility(View.GONE);
            } else {
                holder.reasonLayout.setVisibility(View.VISIBLE);
                holder.reasonView.setText("推荐理由：" + poi.extInfo.detailInfo.reason.reason);
            }
        }

        // Position 0 is tested first, so a one-item list shows header state; with three items the
        // rows are HEADER, MIDDLE and BOTTOM.
        if (position == 0) {
            item.setItemPosition(AbstractItemLayout.ItemPositionType.HEADER);
        } else if (position == items.size() - 1) {
            item.setItemPosition(AbstractItemLayout.ItemPositionType.BOTTOM);
        } else {
            item.setItemPosition(AbstractItemLayout.ItemPositionType.MIDDLE);
        }
        return item;
    }

    private void bindDiscount(final DetailHolder holder,
            final RecommendDetailResult.Poi poi) {
        // Each flag multiplies its total, so a flag of 0 zeroes it: premiumFlag 1 with
        // discountTotal 3 gives offPrice 3, shown as "优惠3".
        int on = poi.extInfo.detailInfo.discountTotal;
        int onSwt = poi.extInfo.detailInfo.premiumFlag;
        int pf = poi.extInfo.detailInfo.grouponTotal;
        int pfSwt = poi.extInfo.detailInfo.grouponFlag;
        int offPrice = onSwt * on;//优惠
        int groupon = pfSwt * pf;
        // The activity block appears only when the combined amounts are positive, and each badge
        // inside it is shown only when its own amount is positive.
        if (offPrice + groupon > 0) {
            holder.activityLayout.setVisibility(View.VISIBLE);
            if (offPrice > 0) {
                holder.offPriceView.setVisibility(View.VISIBLE);
                holder.offPriceView.setText("优惠" + offPrice);
            } else {
                holder.offPriceView.setVisibility(View.GONE);
            }
            if (groupon > 0) {
                holder.grouponView.setVisibility(View.VISIBLE);
                holder.grouponView.setText("团购" + groupon);
            } else {
                holder.grouponView.setVisibility(View.GONE);
            }
        } else {
            holder.activityLayout.setVisibility(View.GONE);
        }
    }

    private void bindPriceAndDistance(final DetailHolder holder,
            final RecommendDetailResult.Poi poi) {
        int price = poi.extInfo.detailInfo.price;
        String dis = formatDistance(poi.geo);
        // The builder starts with one space, so a length above 1 means a part was already added:
        // price 50 and distance "1.2km" give " 人均50元 | 1.2km", while no price and no distance
        // leave " ".
        StringBuilder sb = new StringBuilder(" ");
        if (price > 0) {
            if (sb.length() > 1) {
                sb.append("| ");
            }
            sb.append("人均").append(price).append("元 ");
        }
        if (!TextUtils.isEmpty(dis)) {
            if (sb.length() > 1) {
                sb.append("| ");
            }
            sb.append(dis);
        }
        holder.detailView.setText(sb.toString());
    }

    private String formatDistance(final String geo) {
        // Without a current point this returns an empty string, which bindPriceAndDistance treats
        // as no distance part.
        if (getLocation() == null) {
            return "";
        } else {
            Point detailLocation = AppTools.getGeoPointFromString(geo);
            // location can be read directly here because getLocation has just confirmed it is
            // non-null.
            return PoiDataParser.formatDistance(AppTools.getDistanceByMc(location, detailLocation));
        }
    }

    /**
     * Caches the child views of one DetailItemLayout, and create looks each one up within the
     * given row.
     */
    private static class DetailHolder {

        public AsyncImageView imageView;

        public TextView nameView;

        public RatingBar ratingBar;

        public TextView detailView;

        public TextView reasonView;

        public View activityLayout;

        public TextView offPriceView;

        public TextView grouponView;

        public View reasonLayout;

        public static DetailHolder create(final ViewGroup item) {
            DetailHolder holder = new DetailHolder();
            holder.imageView = (AsyncImageView) item.findViewById(R.id.content_image);
            holder.nameView = (TextView) item.findViewById(R.id.content_name);
            holder.ratingBar = (RatingBar) item.findViewById(R.id.content_rating);
            holder.detailView = (TextView) item.findViewById(R.id.content_detail);
            holder.reasonView = (TextView) item.findViewById(R.id.content_reason);
            holder.activityLayout = item.findViewById(R.id.content_activity_layout);
            holder.offPriceView = (TextView) item.findViewById(R.id.content_activity_off_price);
            holder.grouponView = (TextView) item.findViewById(R.id.ontent_activity_groupon);
            holder.reasonLayout = item.findViewById(R.id.content_reason_layout);
            return holder;
        }
    }
}
