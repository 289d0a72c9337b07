package com.baidu.mapframework.commonlib.imageutils.core.downloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * 取得图片数据的流
 */
public abstract class ImageDownloader {

    public InputStream getStream(URI imageUri) throws IOException {
        return getStreamFromNetwork(imageUri);
    }

    /**
     * @return 图片数据，取不到时为 null
     */
    protected abstract InputStream getStreamFromNetwork(URI imageUri) throws IOException;
}
