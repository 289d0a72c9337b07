/*
 * Audio input contract; BNASRController hands an implementation to RecordThread.
 */
package com.baidu.navisdk.comapi.asr;

public interface IRecord {
	public int read(short[] audioBuffer, int offsetInShorts, int sizeInShorts);
	
	public boolean init();
	public boolean stop();
	public boolean start();
	public boolean kill();
}
