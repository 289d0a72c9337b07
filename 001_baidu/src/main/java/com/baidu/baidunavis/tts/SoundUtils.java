package com.baidu.baidunavis.tts;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * A short cue sound from the app's resources. A resource that is no sound file gives no cue.
 */
public class SoundUtils {

    private SoundPool mSoundPool;
    private int mSoundId = 0;

    public SoundUtils(Context context, int resId) {
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            mSoundId = mSoundPool.load(context, resId, 1);
        } catch (Resources.NotFoundException e) {
            mSoundId = 0;
        }
    }

    public void play() {
        if (mSoundPool != null && mSoundId != 0) {
            mSoundPool.play(mSoundId, 1, 1, 0, 0, 1);
        }
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
