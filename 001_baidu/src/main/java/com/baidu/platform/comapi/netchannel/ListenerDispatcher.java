/*
 * Keeps, for each request ID, the listeners waiting on it and fans channel messages out to them.
 * handleChannelMessage acts only on what 540, taking the request ID from arg2 and the event code
 * from arg1. Code 0 fetches the response once from the channel set by setChannel and passes that
 * same array to every listener. Codes 1 and 2 go to onStatus, and other codes are dropped.
 */
package com.baidu.platform.comapi.netchannel;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

class ListenerDispatcher extends Handler {

    /**
     * 网络请求监听表
     */
    private SparseArray<List<ChannelListener>> listenerMap = new SparseArray<List<ChannelListener>>();
    private NetworkChannelManager channel = null;
	
    void setChannel(NetworkChannelManager netWorkChannel ){
    	channel = netWorkChannel;
    }
    
    void addListener( ChannelListener listener,int requestID ){
    	List<ChannelListener> listeners =listenerMap.get(requestID);
    	if( listeners != null ){
    		// A listener registered twice for the same ID is stored once and so notified once.
    		if( ! listeners.contains(listener) ){
    			listeners.add(listener);
    		}
    	}else{
    		listeners = new ArrayList<ChannelListener>();
    		listeners.add(listener);
    		listenerMap.put(requestID,listeners );
    	}
    }
    
    void removeListener( ChannelListener listener,int requestID ){
    	List<ChannelListener> listeners = listenerMap.get(requestID);
    	if( listeners != null){
    		listeners.remove(listener);
    	}
    }
	
	public void handleChannelMessage(Message msg) {
		if( msg.what == 540 && listenerMap != null){
			// 复制一份监听列表，避免回调中修改原列表
			List<ChannelListener> registered = listenerMap.get(msg.arg2);
			List<ChannelListener> listeners = registered != null ? new ArrayList<ChannelListener>( registered ) : null;
			if( listeners != null && ! listeners.isEmpty() ){
				switch(msg.arg1){
				case 0:	// 返回数据分发给监听者
					// If no channel has been set, data events are skipped entirely.
					if( channel != null ){
						byte[] data = channel.getResponseData();
						for( ChannelListener listener : listeners ){
							listener.onData(data);
						}
					}
					break;
				case 1:
					for( ChannelListener listener : listeners ){
						listener.onStatus(msg.arg1);
					}
					break;
				case 2:
					for( ChannelListener listener : listeners ){
						listener.onStatus(msg.arg1);
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
