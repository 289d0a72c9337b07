package com.baidu.mapframework.common.util;

import com.baidu.platform.comapi.util.Md5Util;

/**
 * 由图片地址生成缓存文件名：地址的 MD5
 */
public class Md5FileNameGenerator {

    public String generate(String uri) {
        return Md5Util.md5(uri);
    }
}
