/*
 * Puts a preferences file and the SQLite database behind one process-wide instance. The preference
 * helpers keep plain int values and one-time flags for guides and tutorials; each flag reads true
 * until its mark method stores false. The message-status methods insert, read, update and delete
 * tab_msgstatus rows by message id, and each write runs in its own transaction whose exceptions
 * are printed and swallowed, so callers never see a failure.
 */
package com.baidu.components.monitor.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class MonitorStore {
	
	private static MonitorStore instance;
	private MonitorDatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private SharedPreferences prefs;
	
	
	/** 获取唯一实例的方法 */
	public static synchronized MonitorStore getInstance(Context context) {
        // The context from the first call is the one kept, and later callers' contexts are
        // ignored; the method is synchronized so two threads cannot both create an instance.
        if (instance == null) {
            instance = new MonitorStore(context);
        }
        return instance;
    }
	
	private MonitorStore(Context context) {
		dbHelper = new MonitorDatabaseHelper(context);
		// Opening the writable database runs MonitorDatabaseHelper.onCreate on first use, so the
		// methods below can rely on the tables existing.
		database = dbHelper.getWritableDatabase();
		prefs = context.getSharedPreferences("location_monitor", Context.MODE_PRIVATE);
	}
	
	public void setPrefInt(String key, int value) {
		Editor editor = prefs.edit();
		editor.putInt(key, value);
		// commit writes the change before returning.
		editor.commit();
	}
	
	public void removePref(String key) {
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public int getPrefInt(String key) {
		// Returns -1 when the key is absent, so a missing key cannot be told apart from a stored
		// -1.
		return prefs.getInt(key, -1);
	}
	
	public boolean shouldAddPupilCourse() {
		return prefs.getBoolean("addPupilCourse", true);
	}
	
	public void markAddPupilCourseDone() {
		Editor editor = prefs.edit();
		editor.putBoolean("addPupilCourse", false);
		editor.commit();
	}
	
	public boolean shouldDrawFenceCourse() {
		return prefs.getBoolean("drawFenceCourse", true);
	}
	
	public void markDrawFenceCourseDone() {
		Editor editor = prefs.edit();
		editor.putBoolean("drawFenceCourse", false);
		editor.commit();
	}

	/**
	 * Appends a row without checking for an existing one. getMsgStatus then reads the first match,
	 * while markMsgRead and deleteMsgStatus act on every row with that sid.
	 */
	public void insertMsgStatus(String sid, int isread) {
		String sql = "insert into tab_msgstatus values (null,?,?)";
		try {
			database.beginTransaction();
			database.execSQL(sql, new Object[] { sid, Integer.valueOf(isread) });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	public Map<String, String> getAllMsgStatus() {
		String sql = "select tab_msgstatus.* from tab_msgstatus";
		Map<String, String> msgStatus = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			database.beginTransaction();
			cursor = database.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("tab_msgstatus.sid"));
				String isread = cursor.getString(cursor.getColumnIndex("tab_msgstatus.isread"));
				msgStatus.put(id, isread);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			database.endTransaction();
		}
		return msgStatus;
	}
	
	/**
	 * Returns null when no row matches, which MsgBoxItemAdapter treats as an unseen, unread
	 * message.
	 */
	public String getMsgStatus(String id) {
		String sql = "select * from tab_msgstatus where sid = ?";
		Cursor cursor = database.rawQuery(sql, new String[] {id});
		String isread = null;
		if (cursor.moveToNext()) {
			isread = cursor.getString(cursor.getColumnIndex("tab_msgstatus.isread"));
		}
		cursor.close();
		return isread;
	}
	
	public void markMsgRead(String id) {
		// Sets isread to 1 on every row with that sid; an unknown sid changes nothing.
		String sql = "update tab_msgstatus set isread = ? where sid = ?";
		try {
			database.beginTransaction();
			database.execSQL(sql, new String[] {"1", id});
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		
	}
	
	public void deleteMsgStatus(String sid) {
		String sql = "delete from tab_msgstatus where sid = ?";
		try {
			database.beginTransaction();
			database.execSQL(sql, new String[] {sid});
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	public boolean shouldShowGuide() {
		return prefs.getBoolean("showGuide", true);
	}
	
	public void markGuideShown() {
		Editor editor = prefs.edit();
		editor.putBoolean("showGuide", false);
		editor.commit();
	}
	
}
