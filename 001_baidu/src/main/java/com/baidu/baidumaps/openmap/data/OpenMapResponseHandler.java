/*
 * Adapts binary HTTP results to an OpenMapCallback after the base handler has run. A success
 * passes the body on; a failure passes only the body bytes and drops the Throwable. A null
 * callback turns both events into no-ops.
 */
package com.baidu.baidumaps.openmap.data;

import com.baidu.baidumaps.openmap.net.OpenMapCallback;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;

public class OpenMapResponseHandler extends BinaryHttpResponseHandler {

  private OpenMapCallback callback;

  private int requestWhat;

  public OpenMapResponseHandler(int reqWhat, OpenMapCallback callback) {
    super();
    this.requestWhat = reqWhat;
    this.callback = callback;
  }

  @Override
  public void onSuccess(byte[] binaryData) {
    super.onSuccess(binaryData);
    if (callback != null) {
      callback.onSuccess(binaryData);
    }
  }

  @Override
  public void onFailure(Throwable error, byte[] binaryData) {
    super.onFailure(error, binaryData);
    if (callback != null) {
      callback.onFailure(binaryData);
    }
  }

}
