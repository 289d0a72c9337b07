package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * multipart/form-data 请求体：文字字段按 UTF-8，流字段以字段名为文件名作为二进制上传。
 * 加完所有字段后再交给请求；内容在第一次被读取时生成。
 */
public class SimpleMultipartEntity implements HttpEntity {

    private static final ContentType TEXT = ContentType.create("text/plain", "UTF-8");

    private final MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create()
            .setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    private HttpEntity mEntity;

    public void addPart(String key, String value) {
        mBuilder.addTextBody(key, value, TEXT);
    }

    public void addPart(String key, InputStream in) {
        mBuilder.addBinaryBody(key, in, ContentType.APPLICATION_OCTET_STREAM, key);
    }

    private HttpEntity entity() {
        if (mEntity == null) {
            mEntity = mBuilder.build();
        }
        return mEntity;
    }

    @Override
    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        entity().writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }

    @Override
    @Deprecated
    public void consumeContent() throws IOException {
        entity().consumeContent();
    }
}
