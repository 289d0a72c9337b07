package com.baidu.android.pay.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and puts the code of the newest message into the code field.
 */
public class SmsContent extends ContentObserver {

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Activity activity;

    private final EditText codeInput;

    public SmsContent(Activity activity, Handler handler, EditText codeInput) {
        super(handler);
        this.activity = activity;
        this.codeInput = codeInput;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[] {"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String code = findCode(cursor.getString(0));
                if (code != null) {
                    codeInput.setText(code);
                    codeInput.setSelection(code.length());
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e("SmsContent", "read sms", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The first run of 4 to 6 digits in the text, or null.
     */
    static String findCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher m = CODE.matcher(body);
        return m.find() ? m.group() : null;
    }
}
