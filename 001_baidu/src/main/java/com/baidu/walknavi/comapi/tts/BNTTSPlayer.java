/*
 * Static facade over one HciCloudTTSPlayer held in mTTSPlayer and shared by all callers.
 * initPlayer builds it, the playback, state, listener and call-state methods forward to it, and
 * releaseTTSPlayer frees it. Each forwarding method checks for null first, so calls made before
 * init or after a failed init do nothing, return 0, or report PLAYER_STATE_NOT_INIT.
 */
package com.baidu.walknavi.comapi.tts;

import com.baidu.walknavi.BNaviModuleManager;
import com.baidu.walknavi.comapi.base.BNLogicController;
import com.baidu.walknavi.comapi.tts.ttsplayer.HciCloudTTSPlayer;
import com.baidu.walknavi.util.common.LogUtil;

public class BNTTSPlayer extends BNLogicController {
    private static HciCloudTTSPlayer mTTSPlayer = null;

    // 语音引擎相关
    public static void initPlayer(int dingResID) {
        // Only the first successful call builds the player. Later calls change nothing until
        // releaseTTSPlayer, even with a different dingResID.
        if (mTTSPlayer == null) {
            try {
                mTTSPlayer = new HciCloudTTSPlayer();
                mTTSPlayer.initPlayer(BNaviModuleManager.getContext(), dingResID);
            } catch (Throwable t) {
                mTTSPlayer = null;
                LogUtil.e("", t.toString());
            }
        }
    }

    /**
     * Same as initPlayer(int) with -1, which loads no ding sound; failures are not logged here.
     */
    public static void initPlayer() {
        if (mTTSPlayer == null) {
            try {
                mTTSPlayer = new HciCloudTTSPlayer();
                mTTSPlayer.initPlayer(BNaviModuleManager.getContext(), -1);
            } catch (Throwable e) {
                mTTSPlayer = null;
            }
        }
    }

    public static int getTTSState() {
        if (mTTSPlayer == null) {
            return IBNTTSPlayerListener.PLAYER_STATE_NOT_INIT;
        }

        return mTTSPlayer.getTTSState();
    }

    public static int playTTSText(String speech, int bPreempt) {
        if (mTTSPlayer == null) {
            return 0;
        }
        return mTTSPlayer.playTTSText(speech, bPreempt);
    }

    public static void stopTTS() {
        if (mTTSPlayer != null) {
            mTTSPlayer.stopTTS();
        }
    }

    public static void releaseTTSPlayer() {
        if (mTTSPlayer != null) {
            // The static reference is cleared after release, so a later initPlayer call builds
            // a new player.
            mTTSPlayer.releaseTTSPlayer();
            mTTSPlayer = null;
        }
    }

    /**
     * The listener is stored only on an existing player, so one set before initPlayer is dropped
     * and must be set again after each init.
     */
    public static void setOnTTSStateChangedListener(HciCloudTTSPlayer.OnTTSStateChangedListener listener) {
        if (mTTSPlayer != null) {
            mTTSPlayer.setOnTTSStateChangedListener(listener);
        }
    }

    public static void setPhoneIn(boolean bCalling) {
        if (mTTSPlayer != null) {
            mTTSPlayer.setPhoneIn(bCalling);
        }
    }

}
