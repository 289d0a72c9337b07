package com.baidu.baidumaps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * A device's content provider that a test fills (its album, its address book): it answers a query
 * with the test's own rows and takes no changes.
 */
public abstract class DeviceProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
