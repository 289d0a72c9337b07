/*
 * A SimpleAdapter over a list of string-keyed maps that is also its own ViewBinder, so
 * setViewValue formats the title and text views while other views get the default binding. Its
 * filter returns the list unchanged and redraws only when that list is non-empty.
 */
package com.baidu.baidumaps.sharelocation.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索建议列表的adapter
 * 
 * 
 */
public class SuggestionListAdapter extends SimpleAdapter implements Filterable, SimpleAdapter.ViewBinder {
    private Context context;
    /**
     * The same list given to the superclass; the filter hands it back as its result.
     */
    public ArrayList<HashMap<String, Object>> shownData;

    SuggestionFilter filter = new SuggestionFilter();

    public SuggestionListAdapter(
        Context context,
        ArrayList<HashMap<String, Object>> mListItem,
        int resource,
        String[] mFrom,
        int[] mTo) {
        super(context, mListItem, resource, mFrom, mTo);
        shownData = mListItem;
        // Routes every bound view through setViewValue below.
        setViewBinder(this);
    }

    /**
     * 设置当前上下文
     * 
     * @param context
     */
    public void setContext(Context context) {
        // Must be set before rows are bound, because setViewValue reads strings through this
        // context.
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    /**
     * Every bound view is cast to TextView and its gravity is reset first, because a recycled view
     * may still be centered. Returning true means the view was handled here; false lets
     * SimpleAdapter bind it itself.
     */
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        ((TextView) view).setGravity(Gravity.NO_GRAVITY);
        if (view.getId() == R.id.ItemTitle) {
            String titleString = (String) data;
            // The delete-history entry is shown centered as plain text; other non-empty titles are
            // rendered from HTML in one colour; a null or empty title falls through to return
            // false.
            if (titleString != null
                && titleString.trim().equals(context.getString(R.string.sharelocation_delete_history))) {
                ((TextView) view).setText(titleString);
                ((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
                return true;
            } else if (titleString != null
                && titleString.length() > 0
                && !titleString.trim().equals(context.getString(R.string.sharelocation_delete_history))) {
                int color = 0xFF999999;
                ((TextView) view).setTextColor(color);
                ((TextView) view).setText(Html.fromHtml(textRepresentation));
                return true;
            }
        }
        if (view.getId() == R.id.ItemText) {
            // Empty text hides the view so the row collapses; both branches return true, which
            // stops the default binding.
            if (TextUtils.isEmpty(textRepresentation)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                ((TextView) view).setText(Html.fromHtml(textRepresentation));
            }
            return true;
        }
        return false;
    }

    class SuggestionFilter extends Filter {
        public CharSequence convertResultToString(Object resultValue) {
            return titleOf(resultValue);
        }

        public String titleOf(Object resultValue) {
            if (resultValue instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) resultValue;
                // Reads the ItemTitle key; any value that is not a HashMap gives null.
                return (String) map.get("ItemTitle");
            }
            return null;
        }

        // 请注意，此方法运行在非UI线程中
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint is not used: the result is always the whole shownData list.
            FilterResults filterResults = new FilterResults();
            ArrayList<HashMap<String, Object>> tmpDataShown = shownData;
            filterResults.values = tmpDataShown;
            filterResults.count = tmpDataShown.size();

            return filterResults;
        }

        // 由于调用了notifyDataSetChanged一定记得此方法一定要运行在UI线程中
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only a non-empty result triggers a redraw; an empty list leaves the views as they
            // are.
            if ((results != null) && (results.count > 0)) {
                notifyDataSetChanged();
            }
        }
    }
}
