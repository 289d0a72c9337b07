/*
 * Keeps recently entered transfer card numbers as one comma-joined string, passed through
 * SafePay's local encryption. It is stored under the "history" key of a private SharedPreferences
 * file. The singleton opens that file once, from the first context it is given. putHistory puts
 * the new number first, drops older entries that share its first 13 characters, and trims the
 * list; getHistory decrypts the string and splits it back.
 */
package com.baidu.wallet.transfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 转账输入的历史卡号存储操作
 * 
 */
public final class TransferHistoryStore {
    /**
     * Static and assigned only once, so contexts passed to later getInstance calls are not used.
     */
    private static SharedPreferences prefs;

    private static Object lock = new Object();

    private static TransferHistoryStore instance;

    private TransferHistoryStore(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.baidu.wallet.preferences_name", Context.MODE_PRIVATE);
        }
    }

    /**
     * 获取当前实例
     * 
     * @param context 上下文
     * 
     * @return 当前实例
     */
    public static TransferHistoryStore getInstance(Context context) {
        // The lock makes concurrent first calls share one instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new TransferHistoryStore(context);
            }
        }
        return instance;
    }

    /**
     * 放置键值对值
     * 
     * @param key 键
     * @param value 值
     * 
     * @return void
     */
    public void putPreference(String key, String value) {
        // commit() writes synchronously, and its boolean result is not checked.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * 读取键值对
     * 
     * @param key 键
     * 
     * @return 值如果不存在，返回""
     */
    public String getPreference(String key) {
        return prefs.getString(key, "");
    }

    /**
     * 存储历史银行卡号
     * 
     * @param history 历史记录
     * 
     * @return void
     */
    public void putHistory(String history) {
        if (TextUtils.isEmpty(history)) {
            return;
        }
        // Numbers shorter than 13 characters are not stored. This also keeps the substring(0, 13)
        // below in range.
        if (history.length() < 13) {
            return;
        }
        String encryptedString = getPreference("history");
        String decryptedString = TextUtils.isEmpty(encryptedString) ? "" : SafePay.getInstance().localDecrypt(encryptedString);
        // With nothing stored, or a stored value that decrypts to empty, the new number becomes
        // the whole list.
        if (TextUtils.isEmpty(decryptedString)) {
            String encryptedHis = SafePay.getInstance().localEncrypt(history);
            putPreference("history", encryptedHis);
            return;
        }
        StringBuilder stringBuilder = null;
        stringBuilder = new StringBuilder();
        stringBuilder.append(history);
        String[] strings = decryptedString.split(",");
        int len = strings.length;
        // dropLast starts true only when more than four entries are stored, and any skipped entry
        // clears it. Example: stored "A,B,C,D,E" with none matching new N gives "N,A,B,C,D". If C
        // shares N's 13-character prefix, the result is "N,A,B,D,E".
        boolean dropLast = len > 4 ? true : false;
        for (int i = 0; i < len; i++) {
            // 避免空字符串引起的异常
            if (!(strings[i] != null && strings[i].length() >= 13 && !history.substring(0, 13).equals(
                    strings[i].substring(0, 13)))) {
                dropLast = false;
                continue;
            }
            // Every entry before the last is kept. The last one is kept unless dropLast is still
            // set.
            if (i < len - 1 || (i == len - 1 && !dropLast)) {
                stringBuilder.append(",");
                stringBuilder.append(strings[i]);
            }
        }
        String encryptedHis = SafePay.getInstance().localEncrypt(stringBuilder.toString());
        putPreference("history", encryptedHis);
        LogUtil.d("putHistory. history updated");
    }

    /**
     * 获得所有的历史卡号记录
     * 
     * @return 所有的卡号，如果当前历史记录没有记录返回null
     */
    public ArrayList getHistory() {
        String encryptedString = getPreference("history");
        ArrayList<String> arrayList = null;
        // Returns null, not an empty list, when nothing is stored or the value decrypts to empty.
        // Otherwise the entries come back in stored order, newest first.
        if (!TextUtils.isEmpty(encryptedString)) {
            String decryptedString = SafePay.getInstance().localDecrypt(encryptedString);
            String[] strings = null;
            if (!TextUtils.isEmpty(decryptedString)) {
                strings = decryptedString.split(",");
            }
            if (strings != null) {
                arrayList = new ArrayList<String>(Arrays.asList(strings));
            }
        }
        return arrayList;
    }

}
