/*
 * Wraps the HciCloud TTS engine for navigation prompts. initPlayer sets up the cloud system (auth
 * file, account info, native init, background auth refresh), creates the engine player, builds the
 * TtsConfig used for every play call and can load a short ding sound. playTTSText then speaks text
 * unless a call is active or stopTTS has set the stop flag, and releaseTTSPlayer tears everything
 * down. The voice setters rebuild mTtsConfig from the speed, pitch and style fields. Playback
 * methods assume initPlayer has run, and the ding MediaPlayer is static, so it is shared by all
 * instances.
 */
package com.baidu.walknavi.comapi.tts.ttsplayer;

import android.content.Context;
import android.media.MediaPlayer;

import com.baidu.walknavi.util.common.EnvironmentUtilities;
import com.baidu.walknavi.util.common.LogUtil;
import com.baidu.walknavi.util.jar.JarUtils;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;

public class HciCloudTTSPlayer {
	private static final String HCI_BASIC_AUTH = "HCI_BASIC_AUTH";
	/**
	 * Compared with the gap between the engine's reported expire time and the current time divided
	 * by 1000; a smaller gap, or a failed query, starts a background auth check.
	 */
	private static final long AUTH_EXPIRE_TIME = 30L * 24 * 60 * 60 * 1000; // 授权期的30天（毫秒）
	/**
	 * Capability key used both for engine init (initCapKeys) and as capKey in every config built
	 * by ttsConfigAddParam.
	 */
	private String mPlayerName = "tts.local.xiaokun.navigation.n6";

	private Context mContext;

	private TTSPlayer ttsplayer = null;
	private TtsConfig mTtsConfig = null;
	private Map<String, String> mAccountInfo = null;

	/**
	 * Set by stopTTS and cleared only by resumeTTS; while it is true, playTTSText plays nothing.
	 */
	private boolean isStop; // 播放被停止

	private boolean mPhoneIn = false;

	/**
	 * Static, so replacing or releasing it in one instance affects every instance.
	 */
	private static MediaPlayer mDingSoundPlayer = null;

	/**
	 * Each voice setting is kept as a string for TtsConfig and as an int for the getters, and the
	 * setters update both.
	 */
	private String mVoiceSpeed = "6";
	private int mVoiceSpeedInt = 6;
	private String mVoiceFreq = "5";
	private int mVoiceFreqInt = 5;
	private String mVoiceStyle = "clear";
	private int mVoiceStyleInt = 3;

    private OnTTSStateChangedListener mOnTTSStateChangedListener;
    public static interface OnTTSStateChangedListener {
        public void onPlayEnd();
    }

	/**
	 * playTTSText treats any text starting with this character as a request for the ding sound
	 * instead of speech.
	 */
	private static final String DingVoiceBuffer = "叮";

	private static final String TAG = "TTS";

	public int getTTSState() {
		// This throws NullPointerException before initPlayer or after releaseTTSPlayer.
		return ttsplayer.getPlayerState();
	}

	public int getVoiceFreq() {
		return mVoiceFreqInt;
	}

	public int getVoiceSpeed() {
		return mVoiceSpeedInt;
	}

	public int getVoiceStyle() {
		return mVoiceStyleInt;
	}

	/**
	 * Copies every key of the bundled properties file into ttsConfig; on this path the speed,
	 * pitch and style fields are not applied, only the file's values plus speedup. A missing file
	 * falls back to ttsConfigAddParam, and an IOException propagates so initPlayer can fall back
	 * the same way.
	 */
	private void setupTTSConfigParams(TtsConfig ttsConfig) throws IOException {
        if (ttsConfig != null) {
            InputStream in;
            in = JarUtils.getResources().getAssets().open("HciCloud/ttsconfig.properties");

            if (in == null) {
                LogUtil.e(TAG, "ttsconfig.properties not found!");
                ttsConfigAddParam(ttsConfig);
                return;
            }

            PropertyResourceBundle bundle = new PropertyResourceBundle(in);
            Enumeration<String> keys = bundle.getKeys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                String value = bundle.getString(key);
                LogUtil.e(TAG, key + " = " + value);

                ttsConfig.addParam(key, value);
            }

            ttsConfig.addParam("speedup", "auto");
            ttsConfig.addParam("speedup", "3");

            in.close();
        }
	}

	/**
	 * Copies each key of the properties file at path into mAccountInfo, which the caller must
	 * already have created. Errors propagate to initHciCloudSys, which logs them and goes on with
	 * whatever entries were read.
	 */
	private void initAccountInfo(String path) throws Exception {
		InputStream in;
		in = JarUtils.getResources().getAssets().open(path);
		if (in == null) {
			LogUtil.e(TAG, "AccountInfo.txt not found!");
			return;
		}

		PropertyResourceBundle bundle = new PropertyResourceBundle(in);
		Enumeration<String> keys = bundle.getKeys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			String value = bundle.getString(key);
			// 账户信息的值不写入日志
			LogUtil.e(TAG, key + " = ***");

			mAccountInfo.put(key, value);
		}
		in.close();
	}

	/**
	 * Runs in order: the auth file is copied from assets into the app files directory only when
	 * absent, account info is read, HciCloudSys is initialized with both, and only then is the
	 * local auth expiry checked. Missing account keys are passed on as null values.
	 */
	private void initHciCloudSys() {
		// 将HCI_BASIC_AUTH从assets拷贝到文件里去
        String authDirPath = mContext.getFilesDir().getAbsolutePath();
        File authFile = new File(authDirPath + "/" + HCI_BASIC_AUTH);
        if (!authFile.exists()) {
            // 授权文件从assets拷贝到当前文件夹
            try {
                // 读assets的HCI_BASIC_AUTH
                InputStream is = JarUtils.getResources().getAssets().open("HciCloud/" + HCI_BASIC_AUTH);

                // 写到文件的HCI_BASIC_AUTH
                FileOutputStream fos = new FileOutputStream(authFile);
                byte[] buffer = new byte[1024];
                int length = 0;
                // Copies in chunks of up to 1024 bytes until read returns 0 or -1.
                while ((length = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.close();
                is.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "Read HCI_BASIC_AUTH error!" + e.getMessage());
            }
        }

		mAccountInfo = new HashMap<String, String>();

		try {
			initAccountInfo("HciCloud/AccountInfo.txt");
		} catch (Exception e) {
			LogUtil.e(TAG, "初始化账户信息失败：" + e.getMessage());
		}

		// 初始化HciCloudSys
		InitParam initparam = new InitParam();

		// 授权文件所在路径
		initparam.addParam("authPath", authDirPath);
		// 是否自动访问云授权
		initparam.addParam("autoCloudAuth", "no");
		// 灵云云服务的接口地址
		initparam.addParam("cloudUrl", mAccountInfo.get("cloudUrl"));
		// 访问云授权的账户信息
		initparam.addParam("platformId", mAccountInfo.get("platformId"));
		initparam.addParam("appNo", mAccountInfo.get("appNo"));
		initparam.addParam("developerId", mAccountInfo.get("developerId"));
		initparam.addParam("developerKey", mAccountInfo.get("developerKey"));

		// 日志的存放目录
		initparam.addParam("logFilePath", null);

		// 初始化HciCloudSys模块
        try {
            // Only UnsatisfiedLinkError is caught, so a missing native library is logged and
            // initialization continues.
            HciCloudSys.hciInit(initparam.getStringConfig(), mContext);
        } catch (UnsatisfiedLinkError e) {
            LogUtil.e("", e.toString());
        }

		// 检查本地授权
		final Date dtCurTime = new Date();
		final long curTimeValue = dtCurTime.getTime() / 1000;

        AuthExpireTime expiredTime = new AuthExpireTime();
        int nRet = HciCloudSys.hciGetAuthExpireTime(expiredTime);
        if (nRet != 0 || expiredTime.getExpireTime() - curTimeValue < AUTH_EXPIRE_TIME) {

            // 获取授权失败 或 授权过期时间小于30天
            new Thread(new Runnable() {

                @Override
                public void run() {
                    HciCloudSys.hciCheckAuth();
                }

            }, "hcicloud check auth").start();
        }
	}

	public void initPlayer(Context context, int dingResID) {
		LogUtil.e(TAG, "initPlayer");
		// Only the first call after construction or release initializes. The application context
		// is kept so the player does not hold a shorter-lived context.
		if (ttsplayer == null) {
			// 获得上下文
			mContext = context.getApplicationContext();

			initHciCloudSys();

			ttsplayer = new TTSPlayer();
			TtsInitParam ttsInitParam = new TtsInitParam();
			// 系统初始化信息参数
			ttsInitParam.addParam("initCapKeys", mPlayerName);
			// 初始化用要使用的配置文件路径
			String ttslib = new String("/data/data/" + mContext.getPackageName() + "/lib/");
			// The engine data path is the app's native library directory, built as
			// /data/data/<package>/lib/.
			ttsInitParam.addParam("dataPath", ttslib);

			// 设置文件标志
			ttsInitParam.addParam("fileFlag", "android_so");

			// Only PLAYER_EVENT_END is forwarded, to whatever listener is set when the event
			// arrives, so setOnTTSStateChangedListener may be called after init.
			ttsplayer.init(ttsInitParam.getStringConfig(), new TTSPlayerListener() {
				@Override
				public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent,
						int start, int end) {
				}

				@Override
				public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
					LogUtil.e(TAG, "onPlayerEventStateChange:" + playerEvent);

                    // 监听播放状态
                    if (mOnTTSStateChangedListener != null &&
                        TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END == playerEvent) {
                        mOnTTSStateChangedListener.onPlayEnd();
                    }
				}

				@Override
				public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent,
						int errorNo) {
					LogUtil.e(TAG, "TTSPlayer error:" + errorNo);
				}
			});

			// The config comes from the properties file, or from the default fields if reading the
			// file throws.
			mTtsConfig = new TtsConfig();
			try {
				setupTTSConfigParams(mTtsConfig);
			} catch (IOException e) {
				ttsConfigAddParam(mTtsConfig);
			}

			// -1 means no ding sound. Any earlier static ding player is released before it is
			// replaced, and MediaPlayer.create returns null on failure, which leaves
			// playDingWhenYawing doing nothing.
			if (-1 != dingResID) {
				if (mDingSoundPlayer != null) {
					mDingSoundPlayer.release();
				}
				mDingSoundPlayer = MediaPlayer.create(mContext, dingResID);
			}
		}
	}

	public void setOnTTSStateChangedListener(OnTTSStateChangedListener listener) {
		mOnTTSStateChangedListener = listener;
	}

	/**
	 * Skips playback while setPhoneIn has flagged a call, while EnvironmentUtilities.isCalling
	 * reports one, or after stopTTS. With bPreempt 1, a player in state 2 (playing) is stopped
	 * first; with bPreempt 0 during playback, the new text goes to the engine without a stop.
	 * Exceptions, including those from an uninitialized player, are logged and swallowed.
	 */
	public int playTTSText(String speech, final int bPreempt) {
		int result = 0;

		if (mPhoneIn) {
			return result;
		}

		try {
			if (!EnvironmentUtilities.isCalling(mContext)) {
				if (!isStop) {
					// 2: 正在播放
					if (bPreempt == 1 && getTTSState() == 2) {
						ttsplayer.stop();
					}
					// Only the ding plays; the rest of the text is not spoken.
					if (speech.startsWith(DingVoiceBuffer)) {
						playDingWhenYawing();
					} else {
						ttsplayer.play(speech, mTtsConfig.getStringConfig());
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e("", e.toString());
		}

		return result;
	}

	/**
	 * 释放资源
	 */
	public void releaseTTSPlayer() {
		LogUtil.e(TAG, "releaseTTSPlayer");
		// 播放工程已经初始化（0: 未初始化）
		if (ttsplayer != null
				&& ttsplayer.getPlayerState() != 0) {
			// 若工程已经初始化，则应该释放工程（3: 暂停）
			if (ttsplayer.getPlayerState() == 3) {
				// A paused player is resumed before the stop and release that follow.
				ttsplayer.resume();
			}
			if (ttsplayer.canStop()) {
				ttsplayer.stop();
			}
			ttsplayer.release();
			// HciCloudSys is released together with the player, so the next initPlayer runs
			// initHciCloudSys again.
			HciCloudSys.hciRelease();
			// Reached only when the engine state is not 0; otherwise ttsplayer and the ding player
			// stay in place, and a later initPlayer does nothing.
			ttsplayer = null;

            if (mDingSoundPlayer != null) {
                mDingSoundPlayer.release();
            }
            mDingSoundPlayer = null;
		}
	}

	public void resumeTTS() {
		isStop = false;
	}

	/**
	 * Replaces the context that playTTSText passes to isCalling; unlike initPlayer, it keeps the
	 * given context rather than the application context.
	 */
	public void setContext(Context context) {
		mContext = context;
	}

	// 设置打电话挂机。打电话则需要停止播放
	public void setPhoneIn(boolean bCalling) {
		mPhoneIn = bCalling;
	}

	/**
	 * Rebuilds mTtsConfig from the fields alone, dropping values loaded from ttsconfig.properties;
	 * setVoiceSpeed and setVoiceStyle do the same.
	 */
	public void setVoiceFreq(int freq) {
		mVoiceFreqInt = freq;
		mVoiceFreq = String.valueOf(freq);

		mTtsConfig = null;
		mTtsConfig = new TtsConfig();
		ttsConfigAddParam(mTtsConfig);
	}

	// 调整语音播报速度
	public void setVoiceSpeed(int speed) {
		mVoiceSpeedInt = speed;
		mVoiceSpeed = String.valueOf(speed);

		mTtsConfig = null;
		mTtsConfig = new TtsConfig();
		ttsConfigAddParam(mTtsConfig);
	}

	/**
	 * Unknown style numbers fall back to normal while mVoiceStyleInt keeps the raw value:
	 * setVoiceStyle(7) sends voiceStyle normal, but getVoiceStyle returns 7.
	 */
	public void setVoiceStyle(int style) {
		mVoiceStyleInt = style;

		switch (mVoiceStyleInt) {
		case 0:
			mVoiceStyle = "vivid";
			break;
		case 1:
			mVoiceStyle = "normal";
			break;
		case 2:
			mVoiceStyle = "plain";
			break;
		case 3:
			mVoiceStyle = "clear";
			break;
		default:
			mVoiceStyle = "normal";
			break;
		}

		mTtsConfig = null;
		mTtsConfig = new TtsConfig();
		ttsConfigAddParam(mTtsConfig);
	}

	/**
	 * 停止播放
	 */
	public void stopTTS() {
		// Only a player in state 2 (playing) is stopped and flagged; once flagged, playTTSText
		// stays silent until resumeTTS.
		if (ttsplayer != null && ttsplayer.getPlayerState() == 2) {
			ttsplayer.stop();
			isStop = true;
		}
	}

	/**
	 * Builds the config from the current speed, pitch and style fields plus a fixed format,
	 * speedup and priority; a null ttsConfig is ignored.
	 */
	private void ttsConfigAddParam(TtsConfig ttsConfig) {
		if (ttsConfig != null) {
            // 语音合成能力
            ttsConfig.addParam("capKey", mPlayerName);
            // 设置合成音频的编码格式
            ttsConfig.addParam("audioFormat", "pcm16k16bit");
            // 设置合成音频的语速
            ttsConfig.addParam("speed", mVoiceSpeed);
            // 风格vivid活泼/clear标准/normal亲切/plain朴素
            ttsConfig.addParam("voiceStyle", mVoiceStyle);
            // 基频控制，设置声音的基准频率，相同发音人的情况下，基频越高，声音越尖细；基频越低，声音越浑厚。
            ttsConfig.addParam("pitch", mVoiceFreq);
            // 语速调整为自动模式
            ttsConfig.addParam("speedup", "auto");
            ttsConfig.addParam("speedup", "3");

            // 设置播放等级
            ttsConfig.addParam("priority", "30");
        }
	}

	/**
	 * Static and shared across instances; it does nothing when no ding resource was loaded.
	 */
	public static void playDingWhenYawing() {
		if (mDingSoundPlayer != null) {
			mDingSoundPlayer.start();
		}
	}

}
