/*
 * Turns a contact address URI into a POI keyword search. It queries the URI through the app
 * context's content resolver, reads the first row's data1 column or, if that is empty, data2, and
 * hands a non-empty address to PoiKeywordParser in clean mode. A query exception, a null cursor, a
 * cursor with no columns and an empty address each end in openFallback(null).
 */
package com.baidu.baidumaps.entry.parse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.platform.comapi.MapSdk;

/**
 * 处理通讯录中的地址
 * 
 *
 */
public class ContactUriParser extends BaseParser2 {

	public ContactUriParser(EntryController controller) {
		super(controller);
	}

	public void parseContactUri(Uri uri) {
		ContentResolver contentResolver = MapSdk.getContext().getContentResolver();
		Cursor cur = null;
		try {
			cur = contentResolver.query(uri, null, null, null, null);
		} catch (Exception ex) {// 查询失败，降级
			controller.openFallback(null);
			return;
		}
		if (cur == null) {// 通讯录数据为空，降级
			controller.openFallback(null);
		} else {
			cur.moveToFirst();
			int columnIndex = 0;
			if (cur.getColumnCount() > 0) {
				String address = null;
				try {
					columnIndex = cur.getColumnIndex("data1");
					address = cur.getString(columnIndex);
					if (TextUtils.isEmpty(address)) {
						columnIndex = cur.getColumnIndex("data2");
						address = cur.getString(columnIndex);
					}
				} catch (Exception e) {
					 cur.close();	
				}
				cur.close();
				// An address that is still blank after both columns ends in the fallback,
				// including one left null by an exception while reading.
				if (!TextUtils.isEmpty(address)) {
					// 目前不做geo搜索，用poi的关键字搜索替代
					PoiKeywordParser poiSearchParser = new PoiKeywordParser(controller, EntryUtils.LaunchMode.CLEAN_MODE);
					poiSearchParser.searchPoi(address);
				} else {// 通讯录数据组装错误，降级
					controller.openFallback(null);
				}
			} else {// 通讯录列的column为空，降级
				cur.close();
				controller.openFallback(null);
			}
		}
	}
}
