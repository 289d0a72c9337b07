/*
 * Exposes a SQLite database named navi.db through a ContentProvider under the authority
 * com.baidu.navi, mapping three content URIs to the search_history, route_plan_history and
 * continue_navi_nodes tables. The provider's onCreate only builds the inner helper, so the
 * database is opened, created or upgraded on the first query, insert or delete. Each of those
 * calls resolves its table through getTableName, and an unmatched URI gives a null cursor, a null
 * URI or zero deleted rows. update always returns 0 and getType always returns null.
 */
package com.baidu.navisdk.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.baidu.navisdk.util.common.LogUtil;

public class NaviProvider extends ContentProvider {
    public static final String AUTHORITY = "com.baidu.navi";
    public static final int SEARCH_HISTORY = 0;
    public static final int ROUTE_PLAN_HISTORY = 1;
    public static final int CONTINUE_NAVI_HISTORY = 2;
    public static final Uri SEARCH_HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/" + "search_history");
    public static final Uri ROUTE_PLAN_HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/" + "route_plan_history");
    public static final Uri CONTINUE_NAVI_HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/" + "continue_navi_nodes");
    public static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, "search_history", SEARCH_HISTORY);
        sUriMatcher.addURI(AUTHORITY, "route_plan_history", ROUTE_PLAN_HISTORY);
        sUriMatcher.addURI(AUTHORITY, "continue_navi_nodes", CONTINUE_NAVI_HISTORY);
    }
    private class SQLiteHelper extends SQLiteOpenHelper {
        public SQLiteHelper(Context context) {
            // Schema version 3; opening a database stored at a lower version runs onUpgrade with
            // that stored version as oldVersion.
            super(context, "navi.db", null, 3);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Exceptions are logged and not rethrown, so opening the database still completes even
            // if table creation fails.
            try {
                createTable(db);
            } catch (Exception e) {
                LogUtil.e("", e.toString());
            }
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade from version 2: each table is copied into a new table with the
            // poi_origin_uid column. Each table has its own transaction, and exceptions are
            // swallowed before setTransactionSuccessful, so endTransaction rolls back only the
            // table that failed.
            if(newVersion == 3 && oldVersion == 2){
                // 处理旧版本第二版到第三版的数据库升级
                try {
                    db.beginTransaction();
                    // 加上表名前缀，备份旧表到一个临时表
                    String alter_sql_str = "alter table route_plan_history rename to temp_route_plan_history";
                    db.execSQL(alter_sql_str);
                    // 创建新表
                    String create_table = "CREATE TABLE IF NOT EXISTS route_plan_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "name TEXT NOT NULL, description TEXT, longitude INTEGER DEFAULT 0, latitude INTEGER DEFAULT 0, is_from INTEGER DEFAULT 0, " + "poi_origin_uid TEXT);";
                    db.execSQL(create_table);
                    // 导入旧数据
                    String import_table = "insert into route_plan_history (name , description , longitude , latitude , is_from ) "
                            + " select name , description , longitude , latitude , is_from from temp_route_plan_history";
                    // Imported rows get new _id values from AUTOINCREMENT and a NULL
                    // poi_origin_uid, because neither column is in the copied column list.
                    db.execSQL(import_table);
                    // 删除临时表
                    String del_sql_str = "drop table temp_route_plan_history";
                    db.execSQL(del_sql_str);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    db.endTransaction();
                }
                
                try {
                    db.beginTransaction();
                    // 加上表名前缀，备份旧表到一个临时表
                    String alter_sql_str = "alter table continue_navi_nodes rename to temp_continue_navi_nodes";
                    db.execSQL(alter_sql_str);
                    // 创建新表
                    String create_table = "CREATE TABLE IF NOT EXISTS continue_navi_nodes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "name TEXT NOT NULL, description TEXT, longitude INTEGER DEFAULT 0, latitude INTEGER DEFAULT 0, is_from INTEGER DEFAULT 0, " + "poi_origin_uid TEXT);";
                    db.execSQL(create_table);
                    // 导入旧数据
                    String import_table = "insert into continue_navi_nodes (name , description , longitude , latitude , is_from ) "
                            + "select name , description , longitude , latitude , is_from from temp_continue_navi_nodes";
                    db.execSQL(import_table);
                    // 删除临时表
                    String del_sql_str = "drop table temp_continue_navi_nodes";
                    db.execSQL(del_sql_str);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    db.endTransaction();
                }
            }else if(newVersion == 3){
                // 处理旧版本第一版到第三版的数据库升级
                try {
                    db.beginTransaction();
                    // 删除临时表
                    String del_sql_str = "drop table temp_route_plan_history";
                    db.execSQL(del_sql_str);
                    // 创建新表
                    String create_table = "CREATE TABLE IF NOT EXISTS route_plan_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "name TEXT NOT NULL, description TEXT, longitude INTEGER DEFAULT 0, latitude INTEGER DEFAULT 0, is_from INTEGER DEFAULT 0, " + "poi_origin_uid TEXT);";
                    db.execSQL(create_table);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    db.endTransaction();
                }
                
                try {
                    db.beginTransaction();
                    // 删除临时表
                    String del_sql_str = "drop table temp_continue_navi_nodes";
                    db.execSQL(del_sql_str);
                    // 创建新表
                    String create_table = "CREATE TABLE IF NOT EXISTS continue_navi_nodes (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "name TEXT NOT NULL, description TEXT, longitude INTEGER DEFAULT 0, latitude INTEGER DEFAULT 0, is_from INTEGER DEFAULT 0, " + "poi_origin_uid TEXT);";
                    db.execSQL(create_table);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    db.endTransaction();
                }
            }else if(newVersion != oldVersion){
                try {
                    createTable(db);
                } catch (Exception e) {
                    LogUtil.e("", e.toString());
                }
            }
        }
        
        /**
         * Creates all four tables. navi_node is not mapped to any URI, so it can't be reached
         * through this provider. search_history is keyed by input_string, so a second insert of
         * the same string breaks the primary key.
         */
        private void createTable(SQLiteDatabase db){
            String create_table = "CREATE TABLE IF NOT EXISTS navi_node (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            		"node_name TEXT);";
            db.execSQL(create_table);
            
            create_table = "CREATE TABLE IF NOT EXISTS search_history (input_string TEXT PRIMARY KEY, " +
                "called_count INTEGER NOT NULL);";
            db.execSQL(create_table);
            
            create_table = "CREATE TABLE IF NOT EXISTS route_plan_history (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT NOT NULL, description TEXT, longitude INTEGER DEFAULT 0, latitude INTEGER DEFAULT 0, is_from INTEGER DEFAULT 0, " +
                    "poi_origin_uid TEXT);";
                db.execSQL(create_table);
            
            create_table = "CREATE TABLE IF NOT EXISTS continue_navi_nodes (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT NOT NULL, description TEXT, longitude INTEGER DEFAULT 0, latitude INTEGER DEFAULT 0, is_from INTEGER DEFAULT 0, " +
                    "poi_origin_uid TEXT);";
                db.execSQL(create_table);
        }
    }
    
    /**
     * Set in onCreate and shared by query, insert and delete.
     */
    private SQLiteHelper mSQLiteHelper;
    
    @Override
    public boolean onCreate() {
        mSQLiteHelper = new SQLiteHelper(getContext());
        return true;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String table_name = getTableName(uri);
        if(table_name != null){
            // A writable handle is opened even for reads. The first call of any operation triggers
            // onCreate or onUpgrade on the helper.
            SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
            cursor = db.query(table_name, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }
    
    @Override
    public String getType(Uri uri) {
        return null;
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insert_uri = null;
        String table_name = getTableName(uri);
        if(table_name != null){
            SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
            long row_id = db.insert(table_name, null, values);
            insert_uri = Uri.parse(uri.toString() + "/" + row_id);
        }
        return insert_uri;
    }
    
    @Override
    public int delete(Uri uri, String select , String[] selectionArgs) {
        String table_name = getTableName(uri);
        if(table_name == null){
            return 0;
        }
        
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        
        // Returns the number of rows removed. A null selection deletes every row in the table.
        return db.delete(table_name, select , selectionArgs);
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
    
    /**
     * Translates the matcher code into a table name. NO_MATCH falls to default and leaves null,
     * which each caller checks before touching the database.
     */
    private String getTableName(Uri uri){
        String table_name = null;
        switch (sUriMatcher.match(uri)) {
            case SEARCH_HISTORY:
                table_name = "search_history";
                break;
            case ROUTE_PLAN_HISTORY:
                table_name = "route_plan_history";
                break;
            case CONTINUE_NAVI_HISTORY:
                table_name = "continue_navi_nodes";
                break;
            default:
                break;
        }
        return table_name;
    }
}
