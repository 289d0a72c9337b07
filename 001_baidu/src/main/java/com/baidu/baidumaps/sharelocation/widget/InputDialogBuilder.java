/*
 * Builds a text-input dialog around one layout that the constructor inflates, so every dialog this
 * builder makes reuses the same views. The setters only store optional texts and a listener.
 * buildDialog then copies them onto the views in bindViews, makes the layout the dialog's content
 * and toggles the soft keyboard 100 ms later. Confirm reaches the listener only when the input
 * passes a character check; otherwise a toast shows the error text. A TextWatcher keeps the
 * confirm and clear buttons enabled and shown only while the field is non-empty.
 */
package com.baidu.baidumaps.sharelocation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.BaiduMapApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputDialogBuilder {
    private View rootView;
    private String title;
    private String hintText;
    private String describeText;
    private EditText editText;
    private String errorText;
    private String inputText;
    private String cancelText;
    private String confirmText;
    private Button confirmButton;
    private ImageButton deleteButton;
    /**
     * Public, and also set by setListener. bindViews reads it only once, so it must be set before
     * buildDialog for either button to get a click handler.
     */
    public InputDialogListener listener;

    public InputDialogBuilder() {

        // Inflated from the application context with a null parent. The three views found below
        // are held as fields for bindViews and getEditText.
        rootView = ((LayoutInflater) BaiduMapApplication.getInstance()
                .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.input_dialog, null);
        editText = (EditText)rootView.findViewById(R.id.input);
        confirmButton = (Button)rootView.findViewById(R.id.btn_confirm);
        deleteButton = (ImageButton)rootView.findViewById(R.id.delete);
    }

    /**
     * Call this after all setters: bindViews reads the stored fields at this moment, and later
     * setter calls do not reach this dialog. The returned dialog is not shown here.
     */
    public Dialog buildDialog(final Context context) {
        Dialog dialog = new Dialog(context, R.style.InputDialog);
        bindViews(context, dialog,rootView);
        dialog.setContentView(rootView);

        // 让软件盘弹出
        Handler handler = new Handler();
        // Runs 100 ms after buildDialog returns. toggleSoftInput flips the keyboard's current
        // state rather than forcing it open.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);

        return dialog;
    }

    /**
     * Each optional text is applied only when non-null, so otherwise the layout's own text stays.
     * The description view is hidden when no description was set.
     */
    private void bindViews(final Context context, final Dialog dialog, View root) {
        TextView mTitle = (TextView)root.findViewById(R.id.title);
        TextView mDescribe = (TextView)root.findViewById(R.id.describe);
        Button mCancelButton = (Button)root.findViewById(R.id.btn_cancel);

        if (mTitle != null) {
            // setText gets the title even when it is null, which leaves the title empty.
            mTitle.setText(title);
        }


        if (describeText != null) {
            mDescribe.setText(describeText);
        }else{
            mDescribe.setVisibility(View.GONE);
        }

        if (hintText != null) {
            editText.setHint(hintText);
        }

        if (inputText != null) {
            editText.setText(inputText);
            editText.setSelection(inputText.length());
        }

        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }

        if (cancelText != null) {
            mCancelButton.setText(cancelText);
        }
        // Falls back to a default retry message. This writes the field itself, so later builds
        // reuse the same text unless setErrorText replaces it.
        if (errorText == null) {
            errorText = "输入错误，请重试";
        }

        // With no listener, neither cancel nor confirm gets a click handler, and both buttons do
        // nothing.
        if (listener != null) {
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dialog is cancelled, while it is still open.
                    listener.onCancel(dialog);
                    dialog.cancel();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepts one or more characters, each an ASCII letter, a digit or an
                    // ideograph in U+4E00..U+9FA5. "ab1" goes to onConfirm, while "ab 1" or an
                    // empty field shows the error toast. The dialog is not dismissed here, so
                    // closing it after a confirm is left to the listener.
                    Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$");
                    Matcher m = p.matcher(editText.getText());
                    if (m.matches()) {
                        listener.onConfirm(dialog, editText.getText().toString());
                    }else{
                        Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        // 增加初始为空时确定按钮不可用控制
        if (TextUtils.isEmpty(inputText)) {
            // This matches the watcher below: with no preset text, confirm starts disabled and the
            // clear button hidden. With preset text, both keep their layout state.
            confirmButton.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from the clear button, so
                // clearing also disables confirm and hides the clear button.
                if (s.length() > 0) {
                    confirmButton.setEnabled(true);
                    deleteButton.setVisibility(View.VISIBLE);
                }else{
                    confirmButton.setEnabled(false);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

    }

    public InputDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialogBuilder setHint(String hint) {
        this.hintText = hint;
        return this;
    }

    public InputDialogBuilder setDescribe(String describe) {
        this.describeText = describe;
        return this;
    }

    public InputDialogBuilder setCancelText(String text){
        cancelText = text;
        return this;
    }

    public InputDialogBuilder setConfirmText(String text){
        confirmText = text;
        return this;
    }

    public InputDialogBuilder setListener(InputDialogListener listener){
        this.listener = listener;
        return this;
    }

    public InputDialogBuilder setInputText(String text){
        this.inputText = text;
        return this;
    }

    public InputDialogBuilder setErrorText(String text){
        this.errorText = text;
        return this;
    }

    /**
     * Returns the single input field shared by every dialog built from this builder.
     */
    public EditText getEditText(){
        return editText;
    }

    /**
     * onConfirm only receives input that passed the character check.
     */
    public interface InputDialogListener {
        public void onConfirm(Dialog dialog, String input);
        public void onCancel(Dialog dialog);
    }
}
