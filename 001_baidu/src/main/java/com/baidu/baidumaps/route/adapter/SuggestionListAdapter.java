/*
 * Lists route suggestions through its own ViewBinder: the delete-history row is centered, home and
 * company rows style the name and address differently, empty secondary text is hidden, and rows
 * get the history icon. Its filter ignores the typed constraint and returns the owner's full data
 * list, refreshing the list only when that list is non-empty, and it turns a chosen row back into
 * its title.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestionListAdapter extends SimpleAdapter implements Filterable, 
	SimpleAdapter.ViewBinder {

	private ArrayList<HashMap<String, Object>> dataList;
	private Context context;
	private SuggestionFilter filter;
    protected SuggestionListAdapter() {
        super(null, null, 0, null, null);
    }
	/**
	 * owner must be set before filtering runs, because performFiltering reads owner.dataList.
	 */
	class SuggestionFilter extends Filter{
		SuggestionListAdapter owner = null;

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return resultToTitle(resultValue);
		}
		
		/**
		 * Returns the row map's ItemTitle value, or null for anything that is not a HashMap.
		 */
		public String resultToTitle(Object resultValue){
			
			if (resultValue instanceof HashMap<?, ?>)
			{
				return (String) ((HashMap<String, Object>) resultValue).get("ItemTitle");
			}
			
			return null;
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			ArrayList<HashMap<String, Object>> tmpDataShown = 
				  owner.dataList;
			filterResults.values = tmpDataShown;
			filterResults.count = tmpDataShown.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (results != null && results.count > 0){
				owner.notifyDataSetChanged();
			}
		}
	}
		
	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {        
		// Returning true tells SimpleAdapter the view is bound; returning false lets it apply its
		// default text or image binding.
		boolean bBound = false;
		// Gravity is reset first because rows are recycled, and a row once centered for
		// delete-history may be reused for another entry.
		if(view instanceof TextView){
			((TextView)view).setGravity(Gravity.NO_GRAVITY);// reset the text gravity by default
		}
		if(view.getId() == R.id.ItemTitle)
		{
			String title = (String) data;
			if(!TextUtils.isEmpty(title)&&title.trim().equals(context.getString(R.string.nav_text_delete_history)))
			{
				((TextView)view).setText(title);
				((TextView)view).setGravity(Gravity.CENTER_HORIZONTAL);
				return true;
			}			
			if(!TextUtils.isEmpty(title)&&!title.trim().equals(context.getString(R.string.nav_text_delete_history))){
				// home and company entries: name and address are styled separately
				String name = "";
				String addr = "";
				// The title is split on single spaces: for a title "N A B" whose N matches the
				// home or company label, the name is N and the address is A, and B is not shown.
				String[] splittitle = title.split(" ");
				if(splittitle != null && splittitle.length>0){
					name = splittitle[0];
				}
				if(name != null && name.equals(context.getString(R.string.home_des)) 
						|| name != null && name.equals(context.getString(R.string.company_des))){
					if(splittitle != null && splittitle.length>1){
						addr = splittitle[1];
					}
					// Without an address the title falls through, and SimpleAdapter sets it as
					// plain text.
					if(addr!=null&&addr.length()>0){
						SpannableStringBuilder multiWord=new SpannableStringBuilder();
						SpannableString nameSpan;
						nameSpan=new SpannableString(name);
						// The name is black at 16 and the address gray at 14; the true flag on
						// AbsoluteSizeSpan means the sizes are in dip.
						nameSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						nameSpan.setSpan(new AbsoluteSizeSpan(16,true), 0, nameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						multiWord.append(nameSpan);
						multiWord.append(" ");
						SpannableString addrSpan;
						addrSpan=new SpannableString(addr);
						addrSpan.setSpan(new ForegroundColorSpan(0xff999999), 0, addr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						addrSpan.setSpan(new AbsoluteSizeSpan(14,true), 0, addrSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						multiWord.append(addrSpan);
						((TextView)view).setText(multiWord);
						((TextView)view).setGravity(Gravity.NO_GRAVITY);
						return true;
					}
				}
			}
		}
	
		if(view.getId() ==  R.id.ItemText)
		{
			if(TextUtils.isEmpty(textRepresentation))
				view.setVisibility(View.GONE);
			else
			{
				view.setVisibility(View.VISIBLE);
				((TextView)view).setText(textRepresentation);
			}
			bBound = true;
		} else if(view.getId() ==  R.id.itemIcon){
			((ImageView)view).setImageResource(R.drawable.icon_poi_history);
		}

		// For itemIcon bBound stays false, so after the history icon is set SimpleAdapter still
		// runs its own image binding with the row data.
		return bBound;
	}
	
}
