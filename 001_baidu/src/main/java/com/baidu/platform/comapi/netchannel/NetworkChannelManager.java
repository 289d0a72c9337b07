package com.baidu.platform.comapi.netchannel;

import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comjni.base.networkchannel.NetworkChannelWrapper;
import com.baidu.platform.comjni.engine.MessageProxy;

/**
 *  网络请求通道管理类
 */
public class NetworkChannelManager{
	private static NetworkChannelManager instance =null; // 实例
	private NetworkChannelWrapper channel =null;	// jni通道封装类
	private ListenerDispatcher dispatcher= null;	// 请求结果分发器
	private Handler handler=null;
	private NetworkChannelManager(){}
	
	/**
	 *  获取一个 NetworkChannelManager实例
	 * @return NetworkChannelManager 实例
	 */
	public static NetworkChannelManager getInstance(){
		// The instance is kept even when initChannel fails, so every later call gets a manager
		// whose channel is null: sendRequest returns false and getResponseData returns null.
		if( instance == null ){
			instance = new NetworkChannelManager();
			instance.initChannel();
		}
		return instance;
	}
	
	/**
	 *  初始化jni通道及相关变量
	 * @return 成功true.失败false
	 */
	private boolean initChannel(){
		boolean result = true;
		if( channel==null ){
			channel= new NetworkChannelWrapper();
			// A create() result of 0 means no native channel; the wrapper is dropped so that every
			// method here sees null and does nothing.
			if( channel.create() == 0 ){
				channel = null;
				result = false;
			}else{
				channel.startup();
				dispatcher = new ListenerDispatcher();
				// new Handler() binds to the calling thread's looper, so the first getInstance
				// call must run on a thread that has one.
				handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if( dispatcher != null ){
							dispatcher.handleChannelMessage(msg);
							super.handleMessage(msg);
						}
					}
				};
				// Native results arrive as message 540, the only code
				// ListenerDispatcher.handleChannelMessage acts on.
				MessageProxy.registerMessageHandler(540, handler );
				// The dispatcher calls back into this manager's getResponseData when a data
				// message arrives.
				dispatcher.setChannel(this);
			}
		}
		return result;
	}
	
	/**
	 *  新增网络请求结果消息监听
	 * @param msgListener ChannelListener 网络请求结果消息监听
	 * @param requstId int 请求id
	 */
	public void addListener(ChannelListener msgListener,int requstId){
		if( dispatcher != null ){
			dispatcher.addListener(msgListener, requstId);
		}
	}
	
	/**
	 * 移除网络请求结果消息监听
	 * @param msgListener ChannelListener 网络请求结果消息监听
	 * @param requstId int 请求id
	 */
	public void removeListener(ChannelListener msgListener,int requstId){
		if( dispatcher != null ){
			dispatcher.removeListener(msgListener, requstId);
		}
	}
	
	/**
	 *  发送网络请求
	 * @param url String 网络请求URL
	 * @param requstId int 请求ID
	 * @return 成功true.失败false
	 */
	public boolean sendRequest( String url,int requstId){
		if( channel != null ){
			return channel.request(url, requstId);
		}
		return false;
	}
	
	/**
	 *  获取网络请求返回数据
	 * @return byte数组/null
	 */
	public byte[] getResponseData(){
		if( channel != null ){
			return channel.getResult();
		}
		return null;
	}
	
}
