/*
 * Event codes for ASR observers. Because TYPE_RECORD is 1, each EventRecord value is one more than
 * the one before: INIT 0, BEFORE_RECORDING 1, RECORDING 2, RECOGNIZING 3, SUCCESS 4, FAIL 5,
 * CANCLE 6 and FINISH 7.
 */
package com.baidu.navisdk.comapi.asr;

import com.baidu.navisdk.comapi.base.BNObserver;

public interface BNASRObserver extends BNObserver {
	
	public static final int TYPE_RECORD	= 1;

	public class EventRecord {
		public static final int INIT 					= 0;
		public static final int BEFORE_RECORDING		= TYPE_RECORD * (INIT + 1);
		public static final int RECORDING 				= TYPE_RECORD * (BEFORE_RECORDING + 1);
		public static final int RECOGNIZING 			= TYPE_RECORD * (RECORDING + 1);
		
		public static final int SUCCESS 				= TYPE_RECORD * (RECOGNIZING + 1);	//识别成功
		public static final int FAIL 					= TYPE_RECORD * (SUCCESS + 1);  	//识别失败
		public static final int CANCLE					= TYPE_RECORD * (FAIL + 1);			//取消识别
		public static final int FINISH					= TYPE_RECORD * (CANCLE + 1);		//识别结束
	}
	
}
