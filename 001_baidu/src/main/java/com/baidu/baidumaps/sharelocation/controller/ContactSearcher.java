package com.baidu.baidumaps.sharelocation.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract.Data;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.sharelocation.object.ChatContent;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contact searcher, search from phone contacts, and return identifiers from the
 * contact system.
 */
public class ContactSearcher {

	/**
	 * Search contact ids from {@link Data} by phone for digit-only queries,
	 * otherwise by sort key, and if that gives nothing, search from display
	 * name.
	 * 
	 * @param query
	 *            The string to search.
	 * @return A list contains all matched ids.
	 */
	public List<Integer> searchContactIds(String query) {
		// Never returns null. Null input and any failure give an empty list.
		if (query == null)
			return new LinkedList<Integer>();

		List<Integer> contactids;
		Cursor cursor = null;
		try {
			// An empty query also matches here and goes to the phone search.
			if (Pattern.matches("^\\d*$", query)) {
				cursor = queryByPhone(query);
			} else {
				// Wrap the wildcard '%' to allow '%' exists in search string.
				query = query.replace("%", "[%]");
				cursor = queryBySortKey(query);

				// If the sort key gives nothing, try display name.
				if (cursor == null || cursor.getCount() == 0)
					return searchByDisplayName(query);
			}

			contactids = readIds(cursor);
		} catch (SQLiteException ex) {
			contactids = searchByDisplayName(query);
		} catch (Exception ex) {
			return new LinkedList<Integer>();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return contactids;
	}

	/**
	 * Letters-only queries are matched in memory against ContactListManager.allItems. Everything
	 * else uses display_name LIKE. Any failure gives an empty list.
	 */
	private List<Integer> searchByDisplayName(String query) {
		List<Integer> result;
		try {
			if (Pattern.matches("[a-zA-Z]+", query)) {
				result = searchByLetters(query);
			} else {
				Cursor cursor = BaiduMapApplication
						.getInstance()
						.getContentResolver()
						.query(Data.CONTENT_URI,
								new String[] { Data._ID },
								"display_name LIKE ? ",
								new String[] { buildLikePattern(query) }, null);
				try {
					result = readIds(cursor);
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		} catch (Exception e) {
			return new LinkedList<Integer>();
		}
		return result;
	}

	private List<Integer> searchByLetters(String query) {
		List<ChatContent> friendItems = ContactListManager.allItems;
		// Upper-cased before matching, so "bc" matches an extra of "ABCD". The query holds only
		// letters at this point, so it adds no regex syntax.
		query = query.toUpperCase();
		LinkedList<Integer> result = new LinkedList<Integer>();
		if (friendItems != null) {
			Pattern p = Pattern.compile("^\\w*" + query + "\\w*$");
			for (ChatContent item : friendItems) {
				if (item.extra != null) {
					Matcher matcher = p.matcher(item.extra);
					if (matcher.matches()) {
						try {
							// Items whose thumbPath is not an integer are skipped.
							result.add(Integer.valueOf(item.thumbPath));
						} catch (NumberFormatException ex) {
						}
					}
				}
			}
		}
		return result;
	}

	private Cursor queryBySortKey(String query) {
		return BaiduMapApplication
				.getInstance()
				.getContentResolver()
				.query(Data.CONTENT_URI, new String[] { Data._ID },
						"sort_key LIKE ? ",
						new String[] { buildLikePattern(query) }, null);
	}

	/**
	 * Phone numbers match as a contiguous substring, unlike sort key and display name, which use
	 * the spaced-out pattern below.
	 */
	private Cursor queryByPhone(String query) {
		return BaiduMapApplication.getInstance().getContentResolver()
				.query(Data.CONTENT_URI, new String[] { Data._ID },
						"data1 LIKE ? ", new String[] { "%" + query + "%" },
						null);
	}

	/**
	 * For example, given '1235' to 'query', and return '%1%2%3%5%'
	 */
	private String buildLikePattern(String query) {
		// A '%' between every char lets the letters match in order with gaps, e.g. "ab" matches
		// "xaxb".
		StringBuilder builder = new StringBuilder();
		builder.append('%');
		for (char ch : query.toCharArray()) {
			builder.append(ch);
			builder.append('%');
		}
		return builder.toString();
	}

	/**
	 * Does not close the cursor; the caller owns it. A null cursor gives an empty list, and the
	 * getCount check stops the loop on an empty cursor.
	 */
	private List<Integer> readIds(Cursor cursor) {
		LinkedList<Integer> contactids = new LinkedList<Integer>();
		if (cursor != null) {
			cursor.moveToFirst();
			int idIndex = cursor.getColumnIndex(Data._ID);
			while (cursor.getCount() > 0 && !cursor.isAfterLast()) {
				contactids.add(cursor.getInt(idIndex));
				cursor.moveToNext();
			}
		}
		return contactids;
	}
}
