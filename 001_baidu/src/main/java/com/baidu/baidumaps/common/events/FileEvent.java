/*
 * Event that carries one File, given to the constructor and returned by getFile.
 */
package com.baidu.baidumaps.common.events;

import com.baidu.mapframework.common.beans.BaseEvent;

import java.io.File;

public class FileEvent extends BaseEvent {

    private File file;

    public FileEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
