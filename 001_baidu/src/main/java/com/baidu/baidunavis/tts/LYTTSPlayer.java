/*
 * Remote speech back end that binds to a TTS service by intent action and forwards each call
 * through its AIDL interface. The service can be used only after onServiceConnected stores the
 * proxy and calls the service's init, so calls made before then return 0 or do nothing. A
 * RemoteException is swallowed and leaves the default result. An optional listener is told about
 * connection and disconnection.
 */
package com.baidu.baidunavis.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.tts.aidl.ITTSService;

public class LYTTSPlayer implements ITTSPlayer {

    private static final String LOG_TAG = "TTS-" + LYTTSPlayer.class.getSimpleName();

    private Context mContext;
    private ITTSService mIttsService;
    private TTSServiceConnectionListener mConnectionListener;

    /**
     * Set only when a connection yields a non-null interface, and cleared on disconnect or
     * release; init will not bind again while it is true.
     */
    private boolean isBinded = false;
    
    @Override
    public int init() {
        mContext = BaiduMapApplication.getInstance().getApplicationContext();
        Intent ttsIntent = new Intent("com.baidu.navonline.TTSService");
        // Returns 0 when the bind request is accepted and 1 when it is refused or a service is
        // already bound; acceptance does not yet mean connected.
        if (!isBinded) {
            if (!mContext.bindService(ttsIntent, mConnection, Context.BIND_AUTO_CREATE)) {
                return 1;
            } else {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public int getState() {
        int state = 0;
        if (mIttsService != null) {
            try {
                state = mIttsService.getState();
            } catch (RemoteException e) {
            }
        }
        return state;
    }

    @Override
    public int playText(String text, boolean bPreempt) {
        int code = 0;
        if (mIttsService != null) {
            try {
                code = mIttsService.playText(text, bPreempt);
            } catch (RemoteException e) {
            }
        }
        return code;
    }

    @Override
    public void release() {
        if (mIttsService != null) {
            try {
                mIttsService.release();
            } catch (RemoteException e) {
            }
        }
        // Resetting the flag after unbinding lets a later init bind again.
        mContext.unbindService(mConnection);
        isBinded = false;
    }

    @Override
    public void stop() {
        if (mIttsService != null) {
            try {
                mIttsService.stop();
            } catch (RemoteException e) {
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mConnectionListener != null) {
                mConnectionListener.onServiceDisconnected();
            }
            mIttsService = null;
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is notified before mIttsService is assigned, so a call made from its
            // callback still sees the previous value, which is null on the first connection.
            if (mConnectionListener != null) {
                mConnectionListener.onServiceConnected();
            }

            mIttsService = ITTSService.Stub.asInterface(service);
            if (mIttsService != null) {
                try {
                    mIttsService.init();
                } catch (RemoteException e) {
                }
                isBinded = true;
            }
        }
    };

    public TTSServiceConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    public void setConnectionListener(TTSServiceConnectionListener mConnectionListener) {
        this.mConnectionListener = mConnectionListener;
    }

    public interface TTSServiceConnectionListener {
        public void onServiceConnected();
        public void onServiceDisconnected();
    }
    
    /**
     * These three methods do nothing for this back end, so volume and play-mode requests are
     * dropped.
     */
    @Override
    public void changeTTSPlayerVolume(boolean openTTS) {
    }

    @Override
    public void setPlayModeAsync() {
    }

    @Override
    public void setPlayModeSync() {
    }
}
