/*
 * Base for the intent handlers; it holds the EntryController that their parsers are built with.
 */
package com.baidu.baidumaps.entry.a;

import com.baidu.baidumaps.entry.EntryController;

public class IntentHandler {

    protected EntryController controller;

    public IntentHandler(EntryController controller) {
        this.controller = controller;
    }


}
