/*
 * Holds the SourceType enum, which tags where data came from and maps each source to a fixed
 * integer from 0 to 2, returned by getNativeType.
 */
package com.baidu.platform.comapi.newsearch.params;

public class RequestParams2 {

    /**
     * 数据来源（端、server、本地）
     */
    public enum SourceType {
        USER(0), SERVER(1), LOCAL(2);
        private int nativeType;

        SourceType(int nativeType) {
            this.nativeType = nativeType;
        }

        public int getNativeType() {
            return nativeType;
        }
    }

}
