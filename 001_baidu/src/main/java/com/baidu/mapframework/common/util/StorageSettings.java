package com.baidu.mapframework.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 可用的存储和用户选定的那一块。第一块是主外部存储（没有时是程序私有目录），其后是其他
 * 可写的外部存储（如 SD 卡）上程序的目录。用户选过且仍在的存储即为当前存储，否则用第一块。
 */
public class StorageSettings {

    // where the settings page's map reset forgets the choice
    private static final String PREFS = "map_pref";
    private static final String KEY_PREFERRED = "PREFFERED_SD_CARD";

    private static final StorageSettings INSTANCE = new StorageSettings();

    private Context mContext;
    private final List<StorageInformation> mStorages = new ArrayList<StorageInformation>();

    private StorageSettings() {
    }

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    /**
     * 程序启动时找出所有存储
     */
    public void initialize(Context context) {
        mContext = context.getApplicationContext();
        mStorages.clear();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mStorages.add(new StorageInformation(Environment.getExternalStorageDirectory().getPath(),
                    "手机存储", true));
        } else {
            mStorages.add(new StorageInformation(mContext.getFilesDir().getPath(), "手机存储", false));
        }
        File[] dirs = mContext.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                mStorages.add(new StorageInformation(dirs[i].getPath(), "SD卡", true));
            }
        }
    }

    public List<StorageInformation> getAllStorages() {
        return mStorages;
    }

    public StorageInformation getCurrentStorage() {
        StorageInformation preferred = getPreferredStorage(mContext);
        return preferred != null ? preferred : mStorages.get(0);
    }

    /**
     * @return 用户选过且仍在的存储，没有时为 null
     */
    public StorageInformation getPreferredStorage(Context context) {
        String root = prefs(context).getString(KEY_PREFERRED, null);
        for (StorageInformation storage : mStorages) {
            if (storage.getRootPath().equals(root)) {
                return storage;
            }
        }
        return null;
    }

    public boolean setPreferredStorage(Context context, StorageInformation storage) {
        return prefs(context).edit().putString(KEY_PREFERRED, storage.getRootPath()).commit();
    }

    public boolean isExternalStorageEnabled() {
        return getCurrentStorage().isExternal();
    }

    /**
     * 有多块存储而用户还没选过时，主存储上已有的程序数据目录是旧版本留下的，应迁到选定的存储上；
     * 没有这样的数据时为 null
     */
    public String getDeprecatedDataPath() {
        if (mStorages.size() > 1 && getPreferredStorage(mContext) == null
                && new File(mStorages.get(0).getDataPath()).isDirectory()) {
            return mStorages.get(0).getDataPath();
        }
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
