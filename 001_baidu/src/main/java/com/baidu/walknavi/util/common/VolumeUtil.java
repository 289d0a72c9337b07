package com.baidu.walknavi.util.common;

import android.content.Context;
import android.media.AudioManager;

/**
 * The volume of the music stream, which the navigation voice uses.
 */
public class VolumeUtil {

    public static int getCurrentVolume(Context context) {
        return audio(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Half the maximum: the least volume navigation starts with.
     */
    public static int getDefaultVolume(Context context) {
        return audio(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
    }

    public static void setVolume(Context context, int volume) {
        audio(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
