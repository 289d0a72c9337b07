package com.baidu.http.async;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * multipart/form-data 实体：文本部分和文件流部分
 */
public class FormMultipartEntity extends MultipartEntity {

    public void addPart(String key, String value) {
        addPart(key, new StringBody(value, ContentType.create("text/plain", Charset.forName("UTF-8"))));
    }

    /**
     * isLast 由 MultipartEntity 在写出时自行处理，这里不需要
     */
    public void addPart(String key, String filename, InputStream in, String contentType, boolean isLast) {
        ContentType type = contentType == null ? ContentType.DEFAULT_BINARY : ContentType.create(contentType);
        addPart(key, new InputStreamBody(in, type, filename));
    }
}
