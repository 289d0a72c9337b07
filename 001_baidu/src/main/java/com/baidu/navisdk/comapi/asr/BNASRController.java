/*
 * Singleton that runs speech capture and recognition on two worker threads and reports progress to
 * observers on the main thread. Both start methods stop any running session and lazily build the
 * shared VoiceRes and the record and recognize threads, which share runLock and restartLock. They
 * then load the native engine for the given province and wait up to 4000 ms for both restartLock
 * flags before announcing BEFORE_RECORDING. Recording is released by notifyAll on runLock, either
 * at once or later through notifyRecording when a client has set the waiting flag. Results come
 * back through a Callback that filters and deduplicates candidates into a SUCCESS event, or FAIL
 * on any exception.
 */
package com.baidu.navisdk.comapi.asr;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 外部调用ASR，只需使用此类。
 *
 */
public class BNASRController extends BNLogicController{

    private static final CommonLog log = CommonLog.getLog(BNASRController.class);
    public static final String REC_RESULT = "rec_result";

    private static BNASRController instance;
    /**
     * notifyRecording calls notifyAll on this monitor to wake whichever worker is waiting on it.
     */
    private Object runLock = new Object();
    /**
     * The start methods wait on this lock until both isRecognizingStart and isRecordingStart are
     * true or 4000 ms pass.
     */
    RestartLock restartLock =	 new RestartLock();
    RecordThread recordThread;
    RecognizeThread recognizeThread;
    /**
     * Shared object passed to both workers; it is reset on each stop and dropped by killASRThread,
     * so the next start makes a new one.
     */
    VoiceRes res;
    /**
     * Read only when the record thread is first built, so a later setRecordType has no effect
     * until killASRThread drops that thread.
     */
    IRecord record;

    /**
     * Null until setNetType is called; a newly built recognize thread then falls back to NORMAL.
     */
    private RecognizeThread.NetType type;
    /**
     * Once set through setWaitingClientNotifyRecordingFlag, nothing in this class clears it, so
     * every later start leaves recording to the client's notifyRecording call.
     */
    private boolean isWaitingClientNotifyRecording = false;
    private Context context = BNaviModuleManager.getContext();
    /**
     * Bound to the main looper at construction, so BNaviModuleManager must already hold a context
     * when getInstance is first called; a null context throws here.
     */
    private Handler handler = new Handler(context.getMainLooper());

    private BNASRController(){}

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static BNASRController getInstance() {
        if(instance == null) {
            instance = new BNASRController();
        }
        return instance;
    }

    /**
     * 创建ASR处理线程，启动录音和识别。
     * @param provinceID	 	当前省份ID
     * @param cityID			当前城市ID
     * @return 0 成功；1 录音线程未就绪；2 资源初始化失败
     */
    @Deprecated
    public synchronized int startASRThreadNew(int provinceID, int cityID) {
        // Mirrors startASRThread step for step but reports the cause as a code. INIT is posted
        // before anything can fail, so observers see it even for a start that returns 1 or 2.
        notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.INIT, null);
        log.debug("startASR....");
        // Stopping first keeps a new start from overlapping a running session; the thread objects
        // themselves are kept and reused.
        stopASRThread();

        if(res == null){
            res = new VoiceRes();
        }

        //创建或开启录音线程
        if(recordThread == null){
            if(!initRecordThread()) {
                return 1;
            }
        }

        //创建识别线程
        if(recognizeThread == null) {
            // Built once and reused across starts until killASRThread; later starts only update
            // its net type.
            recognizeThread = new RecognizeThread(res, runLock, restartLock,
                    new Callback<String[]>() {
                        @Override
                        public void callback(String[] data) {
                            try {
                                log.debug("BN: data length = " + data.length);
                                // An empty candidate list falls back to the engine's immediate
                                // sentence. For example, "x -1 sil" splits into ["x","-1","sil"],
                                // matches the silence test and throws, so the catch posts FAIL; a
                                // non-numeric second field throws NumberFormatException and fails
                                // the same way.
                                if (data.length == 0) {
                                    data = new String[]{ASRNative.GetImmeSentence()};
                                    log.debug("BN: data length = " + data[0]);
                                    String sentence = data[0];

                                    String[] fields = sentence.split(" ");
                                    //-1 sil表示未检测到声音
                                    if (null != fields && 2 < fields.length
                                            && -1 == Integer.parseInt(fields[1])
                                            && fields[2].equals("sil")) {
                                        throw new NullPointerException();
                                    }
                                }
                                List<RecResultModel> rs = new ArrayList<RecResultModel>();
                                List<Map<String, Object>> ts = new ArrayList<Map<String, Object>>();

                                // The first candidate is parsed with true and fixes the type every
                                // later one must match. For example, candidates A(type 1, "a"),
                                // B(type 1, "a"), C(type 2, "c") and D(type 1, "d") yield rs = [A,
                                // D]: B repeats a type_key and C has another type.
                                RecResultModel recResult = RecResultModel.parse(data[0], true);
                                rs.add(recResult);
                                // ts gets one map per kept candidate, parallel to rs, keyed by the
                                // same text as REC_RESULT.
                                Map<String, Object> t = new HashMap<String, Object>();
                                t.put("rec_result", recResult.key);
                                ts.add(t);

                                //重复的词不再加入
                                Set<String> set = new HashSet<String>();
                                set.add(recResult.type + "_" + recResult.key);

                                for (int i = 1; i < data.length; i++) {
                                    recResult = RecResultModel.parse(data[i], false);
                                    t = new HashMap<String, Object>();
                                    if (recResult.type == rs.get(0).type
                                            && set.add(recResult.type + "_" + recResult.key)) {
                                        rs.add(recResult);
                                        t.put("rec_result", recResult.key);
                                        ts.add(t);

                                    }

                                }
                                log.debug("BN: recognize: success");
                                // Both lists go out as a Pair with SUCCESS; a null data array or
                                // any parse error lands in the catch and posts FAIL instead.
                                notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.SUCCESS, new Pair<List<RecResultModel>, List<Map<String, Object>>>(rs, ts));
                            } catch (Exception e) {
                                log.debug("BN: recognize: fail");
                                notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.FAIL, null);
                            }
                        }
                    }
            );
            recognizeThread.setNetType(type == null ? RecognizeThread.NetType.NORMAL : type);
            recognizeThread.setOnRecognizeEndListener(new RecognizeThread.OnRecognizeEndListener() {
                @Override
                public void onEnd() {
                    log.debug("BN: recognize: call end");
                    notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.FINISH, null);
                    log.debug("BN: recognize: finish end");
                }

                @Override
                public void onCancle() {
                    log.debug("BN: recognize: cancle");
                    notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.CANCLE, null);
                }
            });
            recognizeThread.start();
        } else {
            recognizeThread.setNetType(type);
        }

        // Native resources load after the threads have started, so a failure returns 2 with both
        // threads left alive for the next start.
        boolean isInit = ASRNative.init(provinceID, cityID);
        if(!isInit){
            return 2;
        }
        //录音线程状态
        if (!recordThread.isReady()) {
            return 1;
        }

        log.debug("start record/recognize thread");
        long startTime = System.currentTimeMillis();
        long timeout	= 4000; 			//超时时间（ms）
        //waiting...
        synchronized(restartLock) {
            while(System.currentTimeMillis() - startTime < timeout
                    && (!restartLock.isRecognizingStart || !restartLock.isRecordingStart)) {
                try {
                    restartLock.wait(timeout);
                } catch (InterruptedException e) {
                    LogUtil.e("", e.toString());
                    break;
                }
            }
        }

        // BEFORE_RECORDING is posted even when the wait timed out with a flag still false.
        notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.BEFORE_RECORDING, null);
        if(!isWaitingClientNotifyRecording) {
            notifyRecording();
        }
        return 0;
    }

    /**
     * 创建ASR处理线程，启动录音和识别。
     * @param provinceID	 	当前省份ID
     * @param cityID			当前城市ID
     */
    public synchronized boolean startASRThread(int provinceID, int cityID) {
        // Same steps as startASRThreadNew, with every failure reported as false.
        notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.INIT, null);
        log.debug("startASR....");
        stopASRThread();

        if(res == null){
            res = new VoiceRes();
        }

        //创建或开启录音线程
        if(recordThread == null){
            if(!initRecordThread()) {
                return false;
            }
        }

        //创建识别线程
        if(recognizeThread == null) {
            recognizeThread = new RecognizeThread(res, runLock, restartLock,
                    new Callback<String[]>() {
                        @Override
                        public void callback(String[] data) {
                            try {
                                log.debug("BN: data length = " + data.length);
                                // Same silence handling as startASRThreadNew: an immediate
                                // sentence whose second and third fields are "-1" and "sil" ends
                                // in FAIL.
                                if (data.length == 0) {
                                    data = new String[]{ASRNative.GetImmeSentence()};
                                    log.debug("BN: data length = " + data[0]);
                                    String sentence = data[0];

                                    String[] fields = sentence.split(" ");
                                    //-1 sil表示未检测到声音
                                    if (null != fields && 2 < fields.length
                                            && -1 == Integer.parseInt(fields[1])
                                            && fields[2].equals("sil")) {
                                        throw new NullPointerException();
                                    }
                                }
                                List<RecResultModel> rs = new ArrayList<RecResultModel>();
                                List<Map<String, Object>> ts = new ArrayList<Map<String, Object>>();

                                // Later candidates whose type differs from this first one, or
                                // whose type_key repeats, are dropped.
                                RecResultModel recResult = RecResultModel.parse(data[0], true);
                                rs.add(recResult);
                                Map<String, Object> t = new HashMap<String, Object>();
                                t.put("rec_result", recResult.key);
                                ts.add(t);

                                //重复的词不再加入
                                Set<String> set = new HashSet<String>();
                                set.add(recResult.type + "_" + recResult.key);

                                for (int i = 1; i < data.length; i++) {
                                    recResult = RecResultModel.parse(data[i], false);
                                    t = new HashMap<String, Object>();
                                    if (recResult.type == rs.get(0).type
                                            && set.add(recResult.type + "_" + recResult.key)) {
                                        rs.add(recResult);
                                        t.put("rec_result", recResult.key);
                                        ts.add(t);

                                    }

                                }
                                log.debug("BN: recognize: success");
                                notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.SUCCESS, new Pair<List<RecResultModel>, List<Map<String, Object>>>(rs, ts));
                            } catch (Exception e) {
                                log.debug("BN: recognize: fail");
                                notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.FAIL, null);
                            }
                        }
                    }
            );
            recognizeThread.setNetType(type == null ? RecognizeThread.NetType.NORMAL : type);
            recognizeThread.setOnRecognizeEndListener(new RecognizeThread.OnRecognizeEndListener() {
                @Override
                public void onEnd() {
                    log.debug("BN: recognize: call end");
                    notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.FINISH, null);
                    log.debug("BN: recognize: finish end");
                }

                @Override
                public void onCancle() {
                    log.debug("BN: recognize: cancle");
                    notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.CANCLE, null);
                }
            });
            recognizeThread.start();
        } else {
            recognizeThread.setNetType(type);
        }

        //加载小语法识别引擎等加载通用资源
        boolean isInit = ASRNative.init(provinceID, cityID);
        // A failed native load returns false but leaves both worker threads running.
        if(!isInit){
            return false;
        }
        //录音线程状态
        if (!recordThread.isReady()) {
            return false;
        }

        log.debug("start record/recognize thread");
        long startTime = System.currentTimeMillis();
        long timeout	= 4000; 			//超时时间（ms）
        //waiting...录音识别线程等待标志位置回标
        synchronized(restartLock) {
            // The same bounded wait applies: it ends when both flags are true, at 4000 ms, or on
            // interrupt.
            while(System.currentTimeMillis() - startTime < timeout
                    && (!restartLock.isRecognizingStart || !restartLock.isRecordingStart)) {
                try {
                    restartLock.wait(timeout);
                } catch (InterruptedException e) {
                    LogUtil.e("", e.toString());
                    break;
                }
            }
        }

        notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.BEFORE_RECORDING, null);
        if(!isWaitingClientNotifyRecording) {
            notifyRecording();
        }
        return true;
    }

    public void setNetType(RecognizeThread.NetType type) {
        this.type = type;
    }

    public RecognizeThread.NetType getNetType() {
        return  type;
    }

    public void setRecordType(IRecord record) {
        this.record = record;
    }

    /**
     * Always returns true; record falls back to DefaultRecord only when setRecordType was not
     * called first.
     */
    private boolean initRecordThread() {
        if(record == null) {
            record = new DefaultRecord();
        }
        recordThread = new RecordThread(res, runLock, restartLock, record);
        recordThread.setRecordListener(new RecordThread.OnRecordListener() {
            @Override
            public void onEnd() {
                //多线程问题，recognizeThread可能为null
                if(recognizeThread != null &&  recognizeThread.isBegining()) {
                    log.debug("Recognizing....");
                    // The recognizer moves on only while it is still at its beginning stage, so a
                    // recording end that arrives later posts no RECOGNIZING event.
                    recognizeThread.setRecognizingState();
                    notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.RECOGNIZING, null);
                }
            }
        });
        recordThread.start();
        return true;
    }

    @Deprecated
    public void setWaitingClientNotifyRecordingFlag() {
        isWaitingClientNotifyRecording = true;
    }

    @Deprecated
    public void notifyRecording() {
        // Wakes every thread waiting on runLock; RECORDING is posted after the lock is released.
        synchronized(runLock) {
            runLock.notifyAll();
            log.debug("BN: notify recording");
        }
        notifyObservers(BNASRObserver.TYPE_RECORD, BNASRObserver.EventRecord.RECORDING, null);
    }

    /**
     * 获得当前使用的小语法识别引擎，加载的城市语法ID
     * @return 返回城市ID
     */
    public int getCityId() {
        // These are persisted preference values that default to -1, or null for the name; they are
        // separate from the IDs ASRNative has actually loaded.
        return PreferenceHelper.getInstance(context).getInt(
                PreferenceHelper.Key.ASR_CITY_ID, -1);
    }

    //获得当前使用的省份语法
    public int getProvinceId() {
        return PreferenceHelper.getInstance(context).getInt(
                PreferenceHelper.Key.ASR_PROVINCE_ID, -1);
    }

    public String getCityName() {
        return PreferenceHelper.getInstance(context).getString(
                PreferenceHelper.Key.ASR_CITY_NAME, null);
    }

    /**
     * Stores the three values only; nothing is reloaded until a start method passes IDs to
     * ASRNative.init.
     */
    public void setCityInfo(int provinceId, int cityId, String cityName) {
        PreferenceHelper.getInstance(context).putInt(
                PreferenceHelper.Key.ASR_PROVINCE_ID, provinceId);
        PreferenceHelper.getInstance(context).putInt(
                PreferenceHelper.Key.ASR_CITY_ID, cityId);
        PreferenceHelper.getInstance(context).putString(
                PreferenceHelper.Key.ASR_CITY_NAME, cityName);
    }

    //录音线程是否还在工作
    public synchronized boolean isRecoring() {
        // All three conditions must hold; a thread that was never built or was interrupted counts
        // as idle.
        return recordThread != null
                && !recordThread.isInterrupted()
                && recordThread.isRecording();
    }

    //识别线程是否还在工作
    public synchronized boolean isRecognizing() {
        return recognizeThread != null
                && !recognizeThread.isInterrupted()
                && recognizeThread.isRecognizing();
    }

    /**
     * 结束录音和识别线程
     */
    public synchronized void stopASRThread() {
        //停录音
        if(recordThread != null && !recordThread.isRunning() && !recordThread.isInterrupted()) {
            log.debug("Try to stop recordThread");
            recordThread.stopThread();
        }
        //停识别
        if(recognizeThread != null && !recognizeThread.isRunning() && !recognizeThread.isInterrupted()) {
            log.debug("Try to stop recognizeThread");
            recognizeThread.stopThread();
        }

        // The shared VoiceRes is reset even when neither worker was told to stop.
        if(res != null){
            res.reset();
        }
    }

    /**
     * 销毁录音识别线程
     */
    public synchronized void killASRThread() {
        // Dropping the references makes the next start build fresh threads and a fresh VoiceRes.
        if(recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }
        if(recognizeThread != null) {
            recognizeThread.interrupt();
            recognizeThread = null;
        }

        if(res != null){
            res = null;
        }
    }

    public void setRecordEnding() {
        if(recordThread != null) {
            // Once recording ends, the listener set in initRecordThread may switch the recognizer
            // to its recognizing state.
            recordThread.setStopRecordingState();
        }
    }

    public void cancleRecognizeThread() {
        if(recognizeThread != null && !recognizeThread.isInterrupted()) {
            // Uses RecognizeThread's own interrupt(boolean) overload, not plain
            // Thread.interrupt().
            recognizeThread.interrupt(true);
        }
    }

    @Deprecated
    @Override
    public void notifyObservers(final int type, final int which, final Object arg) {
        // The lock covers only the post. Observers run later on the main thread, newest first, and
        // read the observer list as it is at that moment; posts run in the order made, so events
        // arrive in sequence.
        synchronized(this) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for(int i = mObservers.size() - 1; i >= 0; i--){
                        ((BNObserver) mObservers.get(i)).update(BNASRController.this, type, which, arg);
                    }
                }
            });
        }
    }



}
