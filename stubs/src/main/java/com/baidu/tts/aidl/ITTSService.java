package com.baidu.tts.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the separately installed TTS service app. The service connected
 * through it speaks nothing and reports each text as played (0); it is always idle (1).
 */
public interface ITTSService extends IInterface {

    int init() throws RemoteException;

    int getState() throws RemoteException;

    int playText(String text, boolean preempt) throws RemoteException;

    void stop() throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements ITTSService {

        public static ITTSService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new ITTSService() {
                @Override
                public int init() {
                    return 0;
                }

                @Override
                public int getState() {
                    return 1;
                }

                @Override
                public int playText(String text, boolean preempt) {
                    return 0;
                }

                @Override
                public void stop() {
                }

                @Override
                public void release() {
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            };
        }
    }
}
