/*
 * Local speech back end that drives the native TTSPlayer through a handle that init creates and
 * every later call passes as mHandle.nValue, so init must run before the other instance methods.
 * playText routes text by its prefix. A ding or cruiser prefix plays only a short SoundUtils cue,
 * a highway prefix plays its cue and then speaks the rest, and any other text is spoken as is. No
 * speech is started during a phone call. release stops and ends the handle and frees the cue
 * sounds.
 */
package com.baidu.baidunavis.tts;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.navisdk.R;
import com.sinovoice.ejtts.LongInt;
import com.sinovoice.ejttsplayer.TTSPlayer;

import java.io.File;

public class EJTTSPlayer implements ITTSPlayer {

    private static final String LOG_TAG = EJTTSPlayer.class.getSimpleName();
    private static final String HighwayVoicePrefix = "嘀嘀嘀";
    private static final String CruiserVoicePrefix = "嗒嗒嗒";
    private static final String DingVoiceBuffer = "叮";
    public static final int NAV_VOICE_SPEED = 5191;
    public static final String VOICE_PLAYER_NAME =  "tts.local.narrator.navigation.n6";

    private Context mContext;
    private TTSPlayer mTTSPlayer = null;
    private LongInt mHandle = null;

    private SoundUtils mDingSound = null;
    private SoundUtils mHighwayDididiSound = null;
    private SoundUtils mCruiserPassSound = null;
    

    @Override
    public int init() {
        mContext = BaiduMapApplication.getInstance().getApplicationContext();
        /* 创建播放实例 */
        mTTSPlayer = new TTSPlayer();
        mHandle = new LongInt();

        /* 获取lib具体路径，中文、发音人包、英文 */
        String pkgPath = null;
        String playerLibPath = null;
        String englishPkgPath = null;
        // Each library path prefers the copy in the app's own lib directory and falls back to the
        // system lib directory when that file is missing; the English package path stays null.
        String dataDir = mContext.getApplicationInfo().dataDir;
        playerLibPath = new String(dataDir + "/lib/libCNPackage.so");
        File playerLibFile = new File(playerLibPath);
        if (!playerLibFile.exists()) {
            playerLibPath = "/system/lib/libCNPackage.so";
        }
        englishPkgPath = null;

        pkgPath = new String(dataDir + "/lib/libDMPackage.so");

        File pkgFile = new File(pkgPath);
        if (!pkgFile.exists()) {
            pkgPath = "/system/lib/libDMPackage.so";
        }

        /* 创建播放实例初始化 */
        mTTSPlayer.init(playerLibPath, englishPkgPath, pkgPath, mHandle);
        mTTSPlayer.setParam(18, 2L, mHandle.nValue);
        /* 设置播放模式为同步 */
        mTTSPlayer.setPlayMode(1);

        mTTSPlayer.setParam(1, NAV_VOICE_SPEED, mHandle.nValue); 

        // The three cue players are built here and nulled again in release, which is why playText
        // checks each one for null.
        mDingSound = new SoundUtils(mContext, R.dimen.nsdk_indicator_corner_radius);
        mHighwayDididiSound = new SoundUtils(mContext, R.dimen.nsdk_indicator_right_padding);
        mCruiserPassSound = new SoundUtils(mContext, R.dimen.activity_horizontal_margin);
        return 0;
    }

    @Override
    public int getState() {
        /* 获取播放器状态 */
        LongInt ttsState = new LongInt();
        mTTSPlayer.getStatus(ttsState, mHandle.nValue);
        return ((int) ttsState.nValue);
    }

    @Override
    public int playText(String text, boolean bPreempt) {
        // 55 is returned whenever nothing reaches the synthesizer: a null context, an active call,
        // empty text, a ding or cruiser cue, or any exception.
        int code = 55;

        try {
            if (mContext != null && !isCalling(mContext)) {
                // Preemption stops current output only when the status reads 2 or 3; in other
                // states, playback continues.
                if (bPreempt) {
                    if (getState() == 3) {
                        stop();
                    } else if (getState() == 2) {
                        stop();
                    }
                }

                if (!TextUtils.isEmpty(text)) {
                    // The prefixes are tested in this order and at most one branch runs; ding and
                    // cruiser texts are never spoken, only their cue is played.
                    if (text.startsWith(DingVoiceBuffer)) {
                        if (mDingSound != null) {
                            mDingSound.play();
                        }
                    } else if (text.startsWith(HighwayVoicePrefix)) {
                        if (mHighwayDididiSound != null) {
                            mHighwayDididiSound.play();
                        }
                        // For a text made of the three-character highway prefix followed by X, the
                        // cue plays, only X is passed to play, and its result becomes the return
                        // code.
                        text = text.substring(HighwayVoicePrefix.length());
                        code = mTTSPlayer.play(text, null, mHandle.nValue);
                    } else if (text.startsWith(CruiserVoicePrefix)) {
                        if (mCruiserPassSound != null) {
                            mCruiserPassSound.play();
                        }
                    } else {
                        code = mTTSPlayer.play(text, null, mHandle.nValue);
                    }
                }
            }
        } catch (Exception e) {
            code = 55;
        }

        return code;
    }

    @Override
    public void release() {
        // stop and delete ejttsplayer
        if (mTTSPlayer.getSynthesizer().getStatus() == 4) {
            mTTSPlayer.resume(mHandle.nValue);
        }
        mTTSPlayer.stop(1, mHandle.nValue);
        mTTSPlayer.end(mHandle.nValue);

        // Each cue is set to null after release, so a second release call skips it.
        if (mDingSound != null) {
            mDingSound.release();
            mDingSound = null;
        }

        if (mHighwayDididiSound != null) {
            mHighwayDididiSound.release();
            mHighwayDididiSound = null;
        }
        
        if (mCruiserPassSound != null) {
            mCruiserPassSound.release();
            mCruiserPassSound = null;
        }
    }

    @Override
    public void stop() {
        mTTSPlayer.stop(1, mHandle.nValue);
    }

    public static void playDingWhenYawing() {
    }
    
    /**
     * Off-hook and ringing count as a call. Idle and any unrecognised state count as no call, so
     * speech goes ahead when the phone state is unknown.
     */
    public static boolean isCalling(Context context) {

        boolean isCalling;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getCallState()) {
        case TelephonyManager.CALL_STATE_OFFHOOK:
        case TelephonyManager.CALL_STATE_RINGING:
            isCalling = true;
            break;
        case TelephonyManager.CALL_STATE_IDLE:
            isCalling = false;
            break;
        default:
            // undefined state, something goes wrong in phone module
            // we regard this situation as can use state
            isCalling = false;
        }
        return isCalling;
    }
    
    @Override
    public void changeTTSPlayerVolume(boolean openTTS) {
        // Unlike the mode setters, this forwards without a null check, so init must already have
        // run.
        mTTSPlayer.changeTTSPlayerVolume(openTTS);
    }

    @Override
    public void setPlayModeAsync() {
        if (mTTSPlayer != null) {
            // Mode 0 is asynchronous and 1 synchronous, matching the synchronous default that init
            // sets.
            mTTSPlayer.setPlayMode(0);
        }
    }

    @Override
    public void setPlayModeSync() {
        if (mTTSPlayer != null) {
            mTTSPlayer.setPlayMode(1);
        }
    }
}
