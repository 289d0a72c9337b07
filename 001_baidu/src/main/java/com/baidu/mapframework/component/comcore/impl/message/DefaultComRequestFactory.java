/*
 * Creates ComRequest objects either from a method name string or from a ComRequestMethod, and
 * rejects unknown or missing methods with IllegalArgumentException.
 */
package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComRequestFactory;
import com.baidu.mapframework.component.comcore.message.ComRequestMethod;

public class DefaultComRequestFactory implements ComRequestFactory {

	@Override
	public ComRequest newComRequest(String target, String requestMethod) {
		ComRequest request = null;
		
		// Matching is exact and case-sensitive, so "query" in lower case falls through to the
		// exception. A null requestMethod does too, since equals is called on the literals.
		if("QUERY".equals(requestMethod)) {
			// query
			request = new DataRequest(target);
		} else if("DISPATCH".equals(requestMethod)) {
			// dispatch
			request = new DispatchRequest(target);
		} else if("INVOKE".equals(requestMethod)) {
			// invoke
			request = new InvokeRequest(target);
		} else {
			throw new IllegalArgumentException("Request method may not supported");
		}
		
		return request;
	}
	
	@Override
	public ComRequest newComRequest(String target, ComRequestMethod requestMethod) {
		if(requestMethod == null) {
			throw new IllegalArgumentException("Request method may not be null");
		}

		String method = requestMethod.getMethod();
		// Any non-null method name is accepted here and is not checked against QUERY, DISPATCH or
		// INVOKE; every result is a ComBaseRequest.
		if(method != null) {
			return new ComBaseRequest(target, requestMethod);
		} else {
			throw new IllegalArgumentException("Request method may not supported");
		}
	}
	
}
