/*
 * Result callback for one hot-word fetch: the parsed result on success, a status code on error.
 */
package com.baidu.baidumaps.common.hotword;

public interface HotWordsListener {

    void onSuccess(HotWordsResult hotWordsResult);

    void onError(int errorCode);

}
