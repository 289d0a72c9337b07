/*
 * Reformats a CustomAutoTextView's text as the user types, regrouping digits with spaces for phone
 * numbers (3-4-4) and bank cards (groups of 4). beforeTextChanged records the old length and space
 * count and empties the buffer. onTextChanged copies the new text into that buffer and decides
 * whether to format. afterTextChanged strips and reinserts spaces, truncates, writes the text back
 * and moves the cursor, while isFormatting keeps that write-back, which fires the watcher again,
 * from formatting twice.
 */
package com.baidu.wallet.ui.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class AutoTextFormatWatcher implements TextWatcher {
    
    final CustomAutoTextView textView;
    
    /**
     * Spaces in the text before the edit; compared with the spaces inserted afterwards to decide
     * how far the cursor shifts.
     */
    int spaceCount;

    int cursorPosition;

    /**
     * Set by onTextChanged when afterTextChanged should reformat. The nested onTextChanged caused
     * by setText finds it true and clears it, so the nested afterTextChanged returns at once.
     */
    boolean isFormatting;

    int currentLength;

    int lastLength;

    private char[] charBuffer;
    
    private StringBuffer textBuffer;
    
    AutoTextFormatWatcher(CustomAutoTextView cstautotextview) {
        this.textView = cstautotextview;
        lastLength = 0;
        currentLength = 0;
        isFormatting = false;
        cursorPosition = 0;
        textBuffer = new StringBuffer();
        spaceCount = 0;
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (!isFormatting) {
            return;
        }
        this.cursorPosition = this.textView.getSelectionEnd();
        int i = 0;

        // Every existing space is removed first; the index only advances when nothing was deleted,
        // so a run of spaces is removed entirely.
        for (i = 0; i < textBuffer.length();) {

            if (textBuffer.charAt(i) == ' ') {

                textBuffer.deleteCharAt(i);
            } else {

                i++;
            }
        }
        // 按类型重新插入分隔空格
        int insertedSpaces = 0;
        if (this.textView.viewType == CustomAutoTextView.VIEW_TYPE_PHONE) {

            // Positions are checked on the growing buffer, so 11 digits become "138 1234 5678": a
            // space at index 3, then one at index 8 of the new string, 13 characters in all.
            for (i = 0; i < textBuffer.length(); i++) {

                if (i == 3 || i == 8) {

                    textBuffer.insert(i, ' ');
                    insertedSpaces++;
                }
            }
        } else if (textView.viewType == CustomAutoTextView.VIEW_TYPE_BANKCARD) {

            for (i = 0; i < textBuffer.length(); i++) {

                if (i == 4 || i == 9 || i == 14 || i == 19) {

                    textBuffer.insert(i, ' ');
                    insertedSpaces++;
                }
            }
        }
        // Only added spaces move the cursor: old text "138 1234" has one space, typing a fifth
        // digit gives "138 1234 5" with two, so the cursor moves one further right.
        if (insertedSpaces > spaceCount) {

            cursorPosition += (insertedSpaces - spaceCount);
        }

        charBuffer = new char[textBuffer.length()];
        textBuffer.getChars(0, textBuffer.length(), charBuffer, 0);
        String str = textBuffer.toString();
        // The view type value is also the maximum length the text is cut to.
        if (str.length() > textView.viewType) {

            str = str.substring(0, textView.viewType);
        }
        if (cursorPosition > str.length()) {

            cursorPosition = str.length();
        } else if (cursorPosition < 0) {

            cursorPosition = 0;
        }
        // setText runs this watcher again; see isFormatting.
        this.textView.setText(str);
        Editable editable = this.textView.getText();
        Selection.setSelection(editable, cursorPosition);

        // A phone number that just grew to its full 13 characters gets the cursor at its end.
        if (textView.viewType == CustomAutoTextView.VIEW_TYPE_PHONE && editable.length() == 13
                && lastLength < text.length()) {

            Selection.setSelection(editable, 13);
        }
        isFormatting = false;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        this.lastLength = text.length();
        if (this.textBuffer.length() > 0) {
            this.textBuffer.delete(0, this.textBuffer.length());
        }
        this.spaceCount = 0;
        int i = 0;
        for (;;) {
            if (i >= text.length()) {
                return;
            }
            if (text.charAt(i) == 32) {
                this.spaceCount = (1 + this.spaceCount);
            }
            i = i + 1;
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.currentLength = text.length();
        this.textBuffer.append(text.toString());
        if ((this.currentLength != this.lastLength) && (this.currentLength >= this.textView.minLength) && (!this.isFormatting)) {
            this.isFormatting = true;
        } else {
            this.isFormatting = false;
        }
    }
}
