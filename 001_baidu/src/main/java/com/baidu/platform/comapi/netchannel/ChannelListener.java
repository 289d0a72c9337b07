package com.baidu.platform.comapi.netchannel;

/**
 *  网络请求消息监听接口
 */
public interface ChannelListener {
	/**
	 *  网络状态回调
	 * @param status int 状态值
	 */
	public void onStatus( int status );
	/**
	 *  获取数据时回调
	 * @param data byte[] 返回数据
	 */
	public void onData( byte[] data);
}
