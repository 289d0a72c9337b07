/*
 * Contract for a voice backend: it reports a PLAYER_STATE value, speaks text with a preempt flag,
 * and reacts to calls.
 */
package com.baidu.walknavi.comapi.tts;

public interface IBNTTSPlayerListener {
	static final int PLAYER_STATE_NOT_INIT = 0;
	static final int PLAYER_STATE_IDLE = 1;

	static final int PLAYER_STATE_PLAYING = 2;
	static final int PLAYER_STATE_PAUSE = 3;
	static final int PLAYER_STATE_ERROR = 4; // 出错

	int getTTSState();

	int playTTSText(String strTtsText, int bPreempt);

	void phoneHangUp();

	void phoneCalling();

}
