/*
 * Creates the local SQLite schema: tables for monitors, pupils, geofences and message read status,
 * plus two link tables that tie monitors to pupils and pupils to geofences by their bdid, sid and
 * gid strings.
 */
package com.baidu.components.monitor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MonitorDatabaseHelper extends SQLiteOpenHelper {
	
	public MonitorDatabaseHelper(Context context) {
		// Schema version 1: SQLiteOpenHelper runs onCreate for a new database file and runs
		// onUpgrade only when this number is raised above the stored version.
		super(context, "com_monitor.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists tab_monitor(id integer primary key autoincrement, bdid varchar, nick varchar, photo varchar)");
		db.execSQL("create table if not exists tab_pupil(id integer primary key autoincrement, sid varchar, nick varchar)");
		db.execSQL("create table if not exists tab_r_monitorpupil(id integer primary key autoincrement, bdid varchar, sid varchar)");
		db.execSQL("create table if not exists tab_geofence(id integer primary key autoincrement, gid varchar, name varchar, x integer, y integer, addr varchar, radius integer, stime float, etime float, trigger integer, open integer)");
		db.execSQL("create table if not exists tab_r_pupilgeofence(id integer primary key autoincrement, sid varchar, gid varchar)");
		// MonitorStore uses this table with sid holding a message eid as text and isread set to 0
		// or 1.
		db.execSQL("create table if not exists tab_msgstatus(id integer primary key autoincrement, sid varchar, isread integer)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE person ADD COLUMN other STRING");
	}

}
