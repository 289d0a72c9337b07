/*
 * Microphone recorder used when no other IRecord is supplied: 8000 Hz mono 16-bit PCM through
 * AudioRecord. init must succeed first; until then read returns -1 and start, stop and kill return
 * false.
 */
package com.baidu.navisdk.comapi.asr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

class DefaultRecord implements IRecord {
	
	private CommonLog log;
	private static final int SAMPLE_RATE		= 8000;
	private static final int AUDIO_SOURCE 		= MediaRecorder.AudioSource.MIC;	//麦克风
	private static final int AUDIO_FORMAT 		= AudioFormat.ENCODING_PCM_16BIT;	//16位PCM
	private static final int CHANNEL_CONFIG		= AudioFormat.CHANNEL_CONFIGURATION_MONO; //单声道
	private boolean isInit = false;
	
	/**
	 * getMinBufferSize can return a negative error code, so the 2048-byte floor also covers that
	 * case.
	 */
	protected static final int BUFFER_SIZE_IN_BYTES = 	Math.max(
															AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT),
															2048
														);
	
	AudioRecord record;
	
	public DefaultRecord(){
		log = CommonLog.getLog(DefaultRecord.class);
	}

	@Override
	public int read(short[] audioBuffer, int offsetInShorts, int sizeInShorts) {
		if(!isInit){
    		return -1;
    	}
		return record.read(audioBuffer, offsetInShorts, sizeInShorts);
	}

	@Override
	public boolean stop() {
		if(!isInit){
    		return false;
    	}
		record.stop();
		return true;
	}

	@Override
	public boolean start() {
		if(!isInit){
    		return false;
    	}
		record.startRecording();
		return true;
	}

	@Override
	public boolean kill() {
		if(!isInit){
    		return false;
    	}
		record.release();
		return true;
	}

	@Override
	public boolean init() {
		// The post-decrement test passes for i = 3, 2, 1 and 0, which gives four attempts; each
		// AudioRecord that fails to initialize is released before the next try.
		int i = 3;
		while(i-- >= 0){
			record = new AudioRecord(
					AUDIO_SOURCE,
					SAMPLE_RATE,
					CHANNEL_CONFIG,
					AUDIO_FORMAT,
					BUFFER_SIZE_IN_BYTES
			);

			if (record.getState() == AudioRecord.STATE_INITIALIZED) {
				log.debug("success to init audio record!");
				isInit = true;
				return true;
			}
			record.release();
		}
		log.debug("fail to init audio record!");
		return false;
	}

}
