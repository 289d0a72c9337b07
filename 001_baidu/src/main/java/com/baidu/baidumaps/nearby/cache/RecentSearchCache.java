/*
 * Keeps up to five recent search words in memory and in a Java-serialized file in the app cache
 * directory. loadWords replaces the in-memory list with what the file holds; saveWord moves or
 * inserts a word at the front, trims the list and rewrites the whole file. saveWord does not read
 * the file itself, so unless loadWords ran earlier the list starts empty and the write replaces
 * the file with just the new word. Callers share the single instance from getInstance().
 */
package com.baidu.baidumaps.nearby.cache;

import com.baidu.baidumaps.BaiduMapApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 用户周边刚才搜索内容持久化缓存
 */
public class RecentSearchCache {
    /**
     * Built when the class is initialized, so the application instance must exist by then.
     */
    private final static String cacheFilePath = BaiduMapApplication.getInstance().getCacheDir() + "/nearbyrecentlyused";
    private RecentWordList words;
    /**
     * volatile so the double-checked creation in getInstance() publishes a fully built object to
     * other threads.
     */
    private static volatile RecentSearchCache instance;

    /**
     * 单例模式保证此缓存只被实例化一次
     * 
     * @return RecentSearchCache实例
     */
    public static RecentSearchCache getInstance() {
        if (instance == null) {
            synchronized (RecentSearchCache.class) {
                if (instance == null) {
                    instance = new RecentSearchCache();
                }
            }
        }
        return instance;
    }

    /**
     * 加载持久化的数据
     * 
     * @return 缓存的记录，不存在或读取失败时为null
     */
    public RecentWordList loadWords() {
        RecentWordList myInfoList = null;
        FileInputStream rfs = null;
        ObjectInputStream ois = null;
        File cacheFile = new File(cacheFilePath);
        // A missing file also clears the in-memory list, so a following saveWord starts from an
        // empty list.
        if (!cacheFile.exists()) {
            words = null;
        } else {
            try {
                rfs = new FileInputStream(cacheFile);
                ois = new ObjectInputStream(rfs);
                words = (RecentWordList) ois.readObject();
                myInfoList = words;
            } catch (Exception e) {
                myInfoList = null; // 强制返回空
            } finally {
                if (rfs != null) {
                    try {
                        rfs.close();
                    } catch (Exception e) {
                        // Ignore error on close
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        // Ignore error on close
                    }
                }
            }
        }
        return myInfoList;
    }

    /**
     * 持久化存储
     * 
     * @param name 要保存的关键字
     * @return boolean true if save successfully
     */
    public boolean saveWord(String name) {
        boolean rb = false;
        // Creates the list when nothing has been loaded, so pushWord has a list to edit.
        if (words == null) {
            words = new RecentWordList();
        }
        // A null word saves nothing and returns false.
        if (name != null) {
            try {
                // Failures inside persistWord are reported as false rather than thrown.
                rb = this.persistWord(name);
            } catch (Exception e) {
                rb = false;
            }
        }
        return rb;
    }

    private boolean persistWord(String name) {
        boolean rb = false;
        if (name != null) {
            // The in-memory list changes before the write, so if the write fails, memory and file
            // differ until the next successful save or load.
            this.pushWord(name);
        } else {
            return rb;
        }
        FileOutputStream wfs = null;
        ObjectOutputStream oos = null;
        try {
            File cacheFile = new File(cacheFilePath);
            File parentFile = cacheFile.getParentFile();
            // Creates the cache directory if it is missing so opening the output stream does not
            // fail for lack of a parent.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            wfs = new FileOutputStream(cacheFile);
            oos = new ObjectOutputStream(wfs);
            oos.writeObject(words);
            rb = true;
        } catch (Exception e) {
            rb = false;
        } finally {
            if (wfs != null) {
                try {
                    wfs.close();
                } catch (Exception e) {

                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {

                }
            }
        }
        return rb;
    }

    /**
     * 组装关键字的方法
     * 若已存在则加入到列表首位，否则直接插入
     */
    private void pushWord(String name) {
        ArrayList<String> myInfoList = words.getWords();
        // Duplicates are found with equals and the first match is removed, so a repeated word
        // moves to the front instead of appearing twice.
        if (myInfoList.contains(name)) {
            myInfoList.remove(name);
        }
        myInfoList.add(0, name);
        // 控制条数,即控制缓存信息的量
        if (myInfoList.size() > 5) {
            myInfoList.remove(myInfoList.size() - 1);
        }
    }
}
