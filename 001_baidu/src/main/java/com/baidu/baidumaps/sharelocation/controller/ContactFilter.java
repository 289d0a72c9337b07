/*
 * Filters contacts for a list adapter and reports the outcome through a Handler. performFiltering
 * trims the query and searches contact ids with ContactIdSearcher, falling back to ContactSearcher
 * when that yields an empty list. A non-null result sets the count and is handed to
 * ContactListManager.buildSelectedCopies. publishResults then sends message code 2 or 3 to the
 * handler.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.os.Handler;
import android.os.Message;
import android.widget.Filter;

import com.baidu.baidumaps.sharelocation.adapter.SectionListViewAdapter;

import java.util.List;

public class ContactFilter extends Filter {
    public ContactIdSearcher searcher;
    public SectionListViewAdapter adapter;
    public Handler handler;
    /**
     * One FilterResults instance is created in the constructor and reused by every filtering pass.
     */
    private FilterResults results;

    public ContactFilter(SectionListViewAdapter adapter) {
        this.adapter = adapter;
        results = new FilterResults();
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null or zero-length query stores the sentinel count -1, which publishResults maps to
        // the empty-query message.
        if (null == constraint || constraint.length() == 0) {
            results.count = -1;
            return results;
        }
        // Trimming happens after the empty check, so a query of only spaces still reaches the
        // searchers as an empty key.
        String key = constraint.toString().trim();
        List<Integer> result = this.searchContacts(key);
        if (result != null) {
            results.count = result.size();
            ContactListManager.getInstance().buildSelectedCopies(result);
        }
        return results;
    }

    private List<Integer> searchContacts(String key) {
        if (searcher == null) {
            searcher = new ContactIdSearcher();
        }
        List<Integer> result = searcher.searchIds(key);
        // 第一次没有搜到结果时，再用另一种方式搜索
        if (null != result && result.size() == 0) {
            result = (new ContactSearcher()).searchContactIds(key);
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Message msg = Message.obtain();
        // The handler must be set through setHandler before any results are published, because it
        // is dereferenced here without a check.
        if (results.count < 0) {
            msg.what = 2; // 表示搜索词为空
            handler.dispatchMessage(msg);
        } else {
            msg.what = 3; // 表示已完成搜索
            handler.dispatchMessage(msg);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
