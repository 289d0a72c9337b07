/*
 * Loads the offline speech-recognition engine and forwards audio-frame calls to the asrNativeJni
 * bindings. init first checks that the required resource files exist under the SD-card root and
 * that five of them pass a GetDate threshold. It then runs Initial, LoadRes, BuildNet and
 * InitialDecoder in that order. The static provinceId and cityId record what is loaded, so a
 * repeat init with the same pair returns at once, and Free clears them to force a full reload. The
 * frame-level methods pass 0 as the first native argument and, unlike init, Free and
 * SetCurrNetTreeID, do not take the class lock.
 */
package com.baidu.navisdk.comapi.asr;

import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.Utils;

public class ASRNative {
	
	private static final CommonLog log = CommonLog.getLog(ASRNative.class);
    
	private static final String ROOT_PATH = SysOSAPI.GetSDCardPath();
	/**
	 * Shared files live in the fixed folder "0", so the first one resolves to ROOT_PATH +
	 * "/navi/0/f_5.asr".
	 */
	private static final String PATH_LIB_PREFIX = ROOT_PATH + "/navi/0";
	
	/**
	 * Per-province files are built as PATH_RES_PREFIX/<id>/<id>.<suffix>; province 3 gives
	 * ROOT_PATH + "/navi/3/3.c_b" for the PATH_SLOT file.
	 */
	private static final String PATH_RES_PREFIX = ROOT_PATH + "/navi";
	private static final String PATH_DICT = "f_5.asr";
	private static final String PATH_USER = "f_6.txt";
	private static final String PATH_MMF = "f_3.asr";
	private static final String PATH_HMM_MAP = "f_4.asr";
	private static final String PATH_LM = "c_a";
	private static final String PATH_SLOT = "c_b";
	private static final String PATH_SLOT_LINK = "c_c";
	private static final String PATH_GRAM_SYN = "f_1.asr";
	private static final String PATH_GBG_SYN = "f_2.asr";

	/**
	 * -1 means nothing is loaded; both are set only after a fully successful init and are reset by
	 * Free.
	 */
	public static int provinceId = -1;
	public static int cityId = -1;

	//初始化通用资源，当省ID，城市ID发生变化时会重新加载城市语法资源
	public synchronized static boolean init(int provinceID, int cityID) {
		log.debug("Init:TID=" + Thread.currentThread().getId());
		// A matching pair returns true without rechecking any file. cityID takes part only in this
		// comparison and the final store; every path below is built from provinceID alone.
		if (provinceId == provinceID && cityId == cityID) {
			return true;
		}
		
		asrNativeJni.SetLogLevel(0);

		String dictPath  = PATH_LIB_PREFIX + "/" + PATH_DICT;
		// Any missing file returns false before Initial runs, leaving the cached IDs unchanged so
		// the next call tries again.
		if(!Utils.isFileExist(dictPath)){
			return false;
		}
		String usrPath = PATH_LIB_PREFIX + "/" + PATH_USER;
		if(!Utils.isFileExist(usrPath)){
			return false;
		}		
		String mmfPath   = PATH_LIB_PREFIX + "/" + PATH_MMF;
		if(!Utils.isFileExist(mmfPath)){
			return false;
		}			
		String hmmmapPath  = PATH_LIB_PREFIX + "/" + PATH_HMM_MAP;
		if(!Utils.isFileExist(hmmmapPath)){
			return false;
		}		
		
		String cSlotPath   = PATH_RES_PREFIX + "/" + provinceID + "/" + provinceID + "." + PATH_SLOT;
		if(!Utils.isFileExist(cSlotPath)){
			return false;
		}			
		String cSlotLinkPath   = PATH_RES_PREFIX + "/" + provinceID + "/" + provinceID + "." + PATH_SLOT_LINK;
		if(!Utils.isFileExist(cSlotLinkPath)){
			return false;
		}		
		String cLmPath   = PATH_RES_PREFIX + "/" + provinceID + "/" + provinceID + "." + PATH_LM;
		if(!Utils.isFileExist(cLmPath)){
			return false;
		}				
		
		String gramSynPath   = PATH_LIB_PREFIX + "/" + PATH_GRAM_SYN;
		String gbgSynPath   = PATH_LIB_PREFIX + "/" + PATH_GBG_SYN;
		
		// Each of these five files must report a GetDate value at or above the fixed threshold;
		// dictPath, usrPath and cLmPath are not tested here.
		if(asrNativeJni.GetDate(gramSynPath) < 20131101
				|| asrNativeJni.GetDate(mmfPath) < 20131101
				|| asrNativeJni.GetDate(hmmmapPath) < 20131101
				|| asrNativeJni.GetDate(cSlotPath) < 20131101
				|| asrNativeJni.GetDate(cSlotLinkPath) < 20131101
				) {
			return false;
		}
		
		// Initial must succeed before LoadRes and BuildNet run, and any nonzero result aborts; the
		// return value of LoadRes is not checked.
		if(asrNativeJni.Initial(dictPath, usrPath, mmfPath, hmmmapPath) != 0){
			return false;
		}
		
		asrNativeJni.LoadRes(cLmPath, cSlotPath, cSlotLinkPath);
		
		if(asrNativeJni.BuildNet(gramSynPath) != 0){
			return false;
		}
		asrNativeJni.InitialDecoder(0, 0, 2000, 15000.0);
		
		// The IDs are stored only once every resource has loaded.
		provinceId = provinceID;
		cityId = cityID;
		
		log.debug("Init:TID=" + Thread.currentThread().getId() + " finish");
		
		return true;
	}
	
	public synchronized static int SetCurrNetTreeID(int ID) {
    	return asrNativeJni.SetCurrNetTreeID(0, ID);
	}
	
	/**
	 * Clearing the IDs means the next init, even with the same pair, redoes every check and native
	 * load.
	 */
	public synchronized static int Free() {
		log.debug("Free:TID=" + Thread.currentThread().getId());
		provinceId = -1;
		cityId = -1;
		return asrNativeJni.Free();
	}
	
	/**
	 * Resets the decoder and then the VAD, returning only the VAD result.
	 */
	public static int Reset() {
		log.debug("Reset:TID=" + Thread.currentThread().getId());
		asrNativeJni.ResetDecoder(0);
		return asrNativeJni.ResetVAD(0);
	}
	
	public static int VADDetect(short[] pFrames, int nFrames, boolean bEd) {
		return asrNativeJni.VADDetect(0, pFrames, nFrames, bEd);
	}

	public static int Decode(short[] pFrames, int nFrames, byte[][] resArr, int nListSize, boolean bEd) {
		return asrNativeJni.Decode(0, pFrames, nFrames, resArr, nListSize, bEd);
	}
	
	public static int GetVadSt() {
		return asrNativeJni.GetVadSt(0);
	}
	
	public static int GetVadEd() {
		return asrNativeJni.GetVadEd(0);
	}
	
	public static String GetImmeSentence() {
		return asrNativeJni.GetImmeSentence(0);
	}
}
