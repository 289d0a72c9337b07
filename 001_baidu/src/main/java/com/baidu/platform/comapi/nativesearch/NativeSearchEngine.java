/*
 * Wraps a native search engine handle that is held as an int address. create gets the handle from
 * JNISearchEngine, throws EngineException when it is 0, and then sets the cache size.
 * submitRequest returns a request id, which is later passed to getResultBytes, getResultString or
 * cancelRequest. A handle of 0 marks the wrapper as closed: the query and result methods then
 * throw InvalidEngineException, close returns -1 and cancelRequest returns false. finalize calls
 * close, so an unclosed handle is released when the object is garbage collected.
 */
package com.baidu.platform.comapi.nativesearch;

import com.baidu.platform.comapi.exception.EngineException;
import com.baidu.platform.comapi.exception.InvalidEngineException;
import com.baidu.platform.comjni.map.searchengine.JNISearchEngine;

public class NativeSearchEngine  {
    
    private int mNativeInstance;

    private NativeSearchEngine(int address) {
        mNativeInstance = address;
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    protected boolean setCacheSize(int size) {
        return JNISearchEngine.init(mNativeInstance, size);
    }

    public static NativeSearchEngine create(int cacheSize) throws EngineException {
        int address = JNISearchEngine.create();
        if (address == 0) {
            throw new EngineException("VSearchEngineInterface 组件创建失败！");
        }
        NativeSearchEngine instance = new NativeSearchEngine(address);
        instance.setCacheSize(cacheSize);
        return instance;
    }

    public boolean isValid() {
        return mNativeInstance != 0;
    }

    public int close() {

        if (!isValid()) {
            return -1;
        }
        int ret = JNISearchEngine.release(mNativeInstance);
        // The handle is cleared only when release does not return -1, so after a failed release
        // the wrapper stays valid and close can be tried again.
        if (ret != -1) {
            mNativeInstance = 0;
        }
        return ret;
    }
    
    public int submitRequest(String query) throws InvalidEngineException {
        if (!isValid()) {
            throw new InvalidEngineException();
        }
        return JNISearchEngine.request(mNativeInstance, query);
    }

    public byte[] getResultBytes(int reqID) throws InvalidEngineException {
        if (!isValid()) {
            throw new InvalidEngineException();
        }
        return JNISearchEngine.getProtobufResult(mNativeInstance, reqID);
    }

    public String getResultString(int reqID) throws InvalidEngineException {
        if (!isValid()) {
            throw new InvalidEngineException();
        }
        return JNISearchEngine.getJsonResult(mNativeInstance, reqID);
    }

    public boolean cancelRequest(int reqID) {
        if (!isValid()) {
            return false;
        }
        return JNISearchEngine.cancelRequest(mNativeInstance, reqID);
    }

}
