/*
 * Keeps a request together with its session and response handler until it is answered. state is a
 * plain int that callers set; it starts at STATE_PENDING (0) because the constructor leaves it at
 * its default.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

final class PendingRequest {
	
	public static final int STATE_PENDING = 0;

	public static final int STATE_DONE = 1;
	
	public Session session;
	public ComRequest request;
	public ComResponseHandler responseHandler;
	public int state;
	
	public PendingRequest(Session session,
		      ComRequest request,
		      ComResponseHandler responseHandler) {
		this.session = session;
		this.request = request;
		this.responseHandler = responseHandler;
	}

}
