/*
 * Static dispatcher that forwards TTS calls to whatever IBNTTSPlayerListener was registered, and
 * adds a global flag that mutes new speech.
 */
package com.baidu.walknavi.comapi.tts;

public class BNavigatorTTSPlayer {
	private static IBNTTSPlayerListener mTtsPlayerListener = null;

	private static boolean bStopVoiceOutput = false;

	/**
	 * Passing null unregisters; later calls then report NOT_INIT or do nothing.
	 */
	public static void setTTSPlayerListener(IBNTTSPlayerListener listener) {
		mTtsPlayerListener = listener;
	}

	public static int getTTSState() {
		if (mTtsPlayerListener == null) {
			return IBNTTSPlayerListener.PLAYER_STATE_NOT_INIT;
		}

		return mTtsPlayerListener.getTTSState();
	}

	public static int playTTSText(String speech, int bPreempt) {
		// While paused, or with no listener, text is dropped and 0 is returned; speech already
		// playing is not stopped.
		if (mTtsPlayerListener == null || bStopVoiceOutput == true) {
			return 0;
		}
		return mTtsPlayerListener.playTTSText(speech, bPreempt);
	}

	public static void setPhoneIn(boolean bCalling) {
		if (mTtsPlayerListener != null) {
			if (bCalling) {
				mTtsPlayerListener.phoneCalling();
			} else {
				mTtsPlayerListener.phoneHangUp();
			}
		}
	}

	public static void pauseVoiceTTSOutput() {
		bStopVoiceOutput = true;
	}
	
	public static void resumeVoiceTTSOutput() {
		bStopVoiceOutput = false;
	}
}
