package com.baidu.mapframework.commonlib.imageutils.core;

/**
 * 显示一张图片时的选项
 */
public class DisplayImageOptions {

    final boolean cacheInMemory;
    final boolean cacheOnDisc;
    final int imageForEmptyUri;

    private DisplayImageOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisc = builder.cacheOnDisc;
        imageForEmptyUri = builder.imageForEmptyUri;
    }

    public static class Builder {
        private boolean cacheInMemory;
        private boolean cacheOnDisc;
        private int imageForEmptyUri;

        /** 下载的图片放入内存缓存 */
        public Builder cacheInMemory() {
            cacheInMemory = true;
            return this;
        }

        /** 下载的图片存到磁盘，下次不再下载 */
        public Builder cacheOnDisc() {
            cacheOnDisc = true;
            return this;
        }

        /** 地址为空时显示的图片 */
        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
