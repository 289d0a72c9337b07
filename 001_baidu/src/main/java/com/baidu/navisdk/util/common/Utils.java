package com.baidu.navisdk.util.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.UUID;

public class Utils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * A new random id on every call.
     */
    public static String getChangeableUUID() {
        return UUID.randomUUID().toString();
    }

    public static void hideInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
