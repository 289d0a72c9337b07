/*
 * Turns a search string into a list of integer ids by querying the Android contacts provider.
 * Digit-only strings match phone data rows. Anything else goes through the contacts filter URI,
 * and each row found is mapped through the id table shared from ContactListManager. Both paths
 * hand their cursor to collectIds, which removes duplicates.
 */
package com.baidu.baidumaps.sharelocation.controller;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.baidu.platform.comapi.MapSdk;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactIdSearcher {
	private Map<Integer, LinkedList<Integer>> idMap;

	interface IdCollector {
		void collect(Set<Integer> aSet, Cursor aCursor);
	}

	/**
	 * Create contact searcher and initialize from {@link ContactListManager}
	 */
	public ContactIdSearcher() {
		// Holds the same map object as the static field, so searches see whatever
		// ContactListManager has put there; a null map makes every search return an empty list.
		idMap = ContactListManager.contactDataIds;
	}

	/**
	 * Find matched ids or id-map-keys for query.
	 * 
	 * @return Id-map-keys for id-maps, key in id-map will be contact id.
	 */
	public List<Integer> searchIds(String query) {
		List<Integer> matched;
		if (query == null || idMap == null)
			return new LinkedList<Integer>();
		try {
			// The pattern also accepts the empty string, so "" takes the phone path with the LIKE
			// argument "%%", which matches any non-null data1. Any exception raised while
			// searching yields an empty list instead.
			if (Pattern.matches("^\\d*$", query)) {
				matched = searchByPhone(query);
			} else {
				matched = searchByFilter(query.replace("%", "[%]"));
			}
		} catch (Exception e) {
			return new LinkedList<Integer>();
		}
		return matched;
	}

	private List<Integer> searchByFilter(String query) {
		Cursor cursor = getContentResolver2().query(buildFilterUri(query),
				new String[] { Data._ID }, null, null, null);
		final int idIndex = cursor.getColumnIndex(Data._ID);
		List<Integer> result = collectIds(cursor, new IdCollector() {
			@Override
			public void collect(Set<Integer> aSet, Cursor aCursor) {
				// Each filter-row id is looked up in idMap and its whole list of values is added;
				// ids with no entry add nothing.
				List<Integer> ids = idMap.get(aCursor.getInt(idIndex));
				if (ids != null)
					aSet.addAll(ids);
			}
		});
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return result;
	}

	private List<Integer> searchByPhone(String query) {
		Cursor cursor = getContentResolver2().query(Data.CONTENT_URI,
				new String[] { Data._ID }, "data1 LIKE ? ",
				new String[] { "%" + query + "%" }, null);
		final int idIndex = cursor.getColumnIndex(Data._ID);
		List<Integer> result = collectIds(cursor, new IdCollector() {
			@Override
			public void collect(Set<Integer> aSet, Cursor aCursor) {
				aSet.add(aCursor.getInt(idIndex));
			}
		});
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return result;
	}

	/**
	 * Visits every row once, starting from the first, and lets the collector add to a HashSet, so
	 * duplicates collapse and the returned list has no set order. A null or empty cursor gives an
	 * empty list.
	 */
	private List<Integer> collectIds(Cursor cursor, IdCollector convertor) {
		List<Integer> ids;
		if (cursor == null || cursor.getCount() == 0) {
			ids = new LinkedList<Integer>();
		} else {
			Set<Integer> tempSet = new HashSet<Integer>();
			cursor.moveToFirst();
			while (true) {
				convertor.collect(tempSet, cursor);
				if (!cursor.moveToNext())
					break;
			}
			ids = new LinkedList<Integer>(tempSet);
		}
		return ids;
	}

	private Uri buildFilterUri(String query) {
		return Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI,
				Uri.encode(query));
	}

	private ContentResolver getContentResolver2() {
		return MapSdk.getContext().getContentResolver();
	}
}
