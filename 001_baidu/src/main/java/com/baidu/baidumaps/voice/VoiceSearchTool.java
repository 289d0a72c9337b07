package com.baidu.baidumaps.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Voice input for the search boxes, on the device's speech recognizer: one session at a time,
 * Chinese, ended after the given time at the latest.
 */
public class VoiceSearchTool implements RecognitionListener {

    public static final int STATUS_RESULT = 3;

    private static VoiceSearchTool instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechRecognizer recognizer;
    private VoiceSearchListener listener;
    private boolean allResults;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (recognizer != null) {
                recognizer.cancel();
            }
            finish();
        }
    };

    public static synchronized VoiceSearchTool getInstance() {
        if (instance == null) {
            instance = new VoiceSearchTool();
        }
        return instance;
    }

    /**
     * Ends any session and frees the recognizer.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.handler.removeCallbacks(instance.timeout);
            if (instance.recognizer != null) {
                instance.recognizer.destroy();
            }
            instance = null;
        }
    }

    /**
     * Starts listening; false when the device has no speech recognizer.
     */
    public boolean startSearch(Context context, int timeoutMs, int cityId) {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            return false;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMs);
        return true;
    }

    /**
     * allResults: every candidate is reported, else only the best one.
     */
    public void setListener(VoiceSearchListener listener, boolean allResults) {
        this.listener = listener;
        this.allResults = allResults;
    }

    @Override
    public void onResults(Bundle results) {
        handler.removeCallbacks(timeout);
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        String[] found = null;
        if (texts != null && !texts.isEmpty()) {
            found = allResults ? texts.toArray(new String[texts.size()]) : new String[]{texts.get(0)};
        }
        if (listener != null) {
            listener.onResult(found, STATUS_RESULT);
        }
    }

    @Override
    public void onError(int error) {
        handler.removeCallbacks(timeout);
        finish();
    }

    private void finish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
