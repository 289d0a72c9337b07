/*
 * Lazily created singleton that fronts one ITTSPlayer and null-checks every call, so until
 * initPlayer succeeds, queries return 0 and commands do nothing. initPlayer builds an EJTTSPlayer
 * and keeps it only when its init returns 0. A pause flag, shared by pauseTTS, resumeTTS and
 * playTTSText, blocks new speech while paused.
 */
package com.baidu.baidunavis.tts;

import com.baidu.navisdk.util.common.LogUtil;

public class BaseTTSPlayer {

    private static BaseTTSPlayer mInstance;
    private static final boolean USE_LYTTS = false;
    private static final String TAG = "TTS-BaseTTSPlayer";
    private ITTSPlayer mPlayer;

    /**
     * True from pauseTTS until resumeTTS or the next initPlayer; while it is set, playTTSText
     * returns 0 without reaching the player.
     */
    private boolean isHandleUp;

    /**
     * The outer check skips locking once an instance exists. The inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static BaseTTSPlayer getInstance() {
        if (null == mInstance) {
            synchronized (BaseTTSPlayer.class) {
                if (null == mInstance) {
                    mInstance = new BaseTTSPlayer();
                }
            }
        }
        return mInstance;
    }

    public static void destory() {
        if (mInstance != null) {
            synchronized (BaseTTSPlayer.class) {
                if (mInstance != null) {
                    mInstance.dispose();
                }
            }
        }
        mInstance = null;
    }

    private void dispose() {
    }

    public void initPlayer() {
        isHandleUp = false;
        EJTTSPlayer tmpPlayer = new EJTTSPlayer();
        // A non-zero init result leaves any earlier mPlayer in place.
        if (0 == tmpPlayer.init()) {
            mPlayer = tmpPlayer;
        }
    }

    public void changeTTSPlayerVolume(boolean openTTS) {
        if (mPlayer != null) {
            try {
                mPlayer.changeTTSPlayerVolume(openTTS);
            } catch (Exception e) {
                LogUtil.e(TAG, "TTSPlayer error!");
            }
        }
    }

    public int getTTSState() {
        return (mPlayer != null) ? mPlayer.getState() : 0;
    }

    public int playTTSText(String text, boolean bPreempt) {
        return (mPlayer != null && !isHandleUp) ? mPlayer.playText(text, bPreempt) : 0;
    }

    public void setPlayModeAsync() {
        if (mPlayer != null) {
            mPlayer.setPlayModeAsync();
        }
    }

    public void setPlayModeSync() {
        if (mPlayer != null) {
            mPlayer.setPlayModeSync();
        }
    }

    public void stopTTS() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void releaseTTSPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
    
    public boolean isUsingEJTTS() {
        boolean ret = false;
        if (mPlayer != null && mPlayer instanceof EJTTSPlayer) {
            ret = true;
        }
        return ret;
    }
    
    public boolean isUsingLYTTS() {
        boolean ret = false;
        if (mPlayer != null && mPlayer instanceof LYTTSPlayer) {
            ret = true;
        }
        return ret;
    }

    /**
      暂停TTS语音 
    */
    public void pauseTTS() {
        // This runs before the flag is raised because, with the flag already set, playTTSText
        // would return 0 and never preempt the speech in progress.
        playTTSText("", true); // 暂停的时候停止播放正在播放的音
        isHandleUp = true;
    }

    /**
      暂停TTS播放恢复 TTS语音
    */
    public void resumeTTS() {
        isHandleUp = false;
    }
}
