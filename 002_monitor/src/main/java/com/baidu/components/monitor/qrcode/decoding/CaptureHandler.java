package com.baidu.components.monitor.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.components.monitor.qrcode.CapturePage;
import com.baidu.components.monitor.qrcode.camera.CameraManager;
import com.baidu.components.monitor.qrcode.view.ViewfinderPointCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码页的消息处理：预览帧在解码线程中解码，结果回到主线程交给页面；解码失败时取下一帧
 */
public final class CaptureHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;

    private final CapturePage page;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("qrcode-decode");
    private final Handler decodeHandler;
    private boolean running = true;

    /**
     * decodeFormats为null时只解QR码
     */
    public CaptureHandler(CapturePage page, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.page = page;
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if (decodeFormats == null) {
            formats.add(BarcodeFormat.QR_CODE);
        } else {
            for (BarcodeFormat format : decodeFormats) {
                formats.add(format);
            }
        }
        ViewfinderPointCallback pointCallback = new ViewfinderPointCallback(page.getViewfinderView());
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        reader.setHints(hints);

        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        requestFrame();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            page.handleDecode((Result) message.obj, (Bitmap) message.getData()
                    .getParcelable("barcode_bitmap"));
        } else if (message.what == DECODE_FAILED) {
            requestFrame();
        }
    }

    /**
     * 在解码线程中运行
     */
    void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                false);
        Message message;
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            message = obtainMessage(DECODE_SUCCEEDED, result);
            Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            message.getData().putParcelable("barcode_bitmap", thumbnail);
        } catch (ReaderException e) {
            message = obtainMessage(DECODE_FAILED);
        } finally {
            reader.reset();
        }
        message.sendToTarget();
    }

    private void requestFrame() {
        page.drawViewfinder();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
