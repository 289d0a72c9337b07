package com.baidu.mapframework.common.util;

import android.content.Context;

import com.baidu.mapframework.commonlib.utils.IOUitls;

import java.io.IOException;

/**
 * 读取随程序发布的 assets 文件
 */
public class FileUtils {

    /**
     * @return 按 UTF-8 读出的文件内容，文件不存在或读不出时为 null
     */
    public static String getStringFromAssertFile(Context context, String name) {
        try {
            return new String(IOUitls.readAll(context.getAssets().open(name)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
