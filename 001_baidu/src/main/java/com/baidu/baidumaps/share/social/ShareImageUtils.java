/*
 * Scales and compresses bitmaps into byte arrays under a size budget and writes images to one
 * fixed cache file. saveBitmap chains compressBitmap into writeBytesToFile, while saveBytes writes
 * the given bytes as they are.
 */
package com.baidu.baidumaps.share.social;

import android.graphics.Bitmap;

import com.baidu.mapframework.common.util.StorageSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ShareImageUtils {

    /**
     * Resolved once when the class is initialised, so later calls all write to the same path.
     */
    public static final String imagePath = StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath() + "/social_share.jpg";

    /**
     * 把压缩图片存入一个固定路径 ShareImageUtils.imagePath
     */
    public static boolean saveBitmap(Bitmap bitmap, int thumbImageLimit, int sideLengthLimit) {
        // A null bitmap yields null bytes; the write then throws inside writeBytesToFile's try and
        // false comes back.
        byte[] compressBytes = ShareImageUtils.compressBitmap(bitmap, false, thumbImageLimit, sideLengthLimit);
        return writeBytesToFile(compressBytes, imagePath);
    }

    /**
     * 把图片存入一个固定路径 ShareImageUtils.imagePath
     */
    public static boolean saveBytes(byte[] byteArray, int thumbImageLimit, int sideLengthLimit) {
        return byteArray != null && writeBytesToFile(byteArray, imagePath);
    }

    /**
     * 覆盖式存入文件
     */
    public static boolean writeBytesToFile(byte[] byteArray, String filePath) {
        // The parent directory must already exist; any exception, including one from a null array,
        // makes the method return false.
        File file = new File(filePath);
        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            fos.write(byteArray);
            fos.close();
            return true;
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * bmp 为原始图片，参数 needRecycle 表示它是否能够被通过调用recycle关闭。
     * 图片按 sideLengthLimit 缩放后压缩，尽量使结果不超过 thumbImageLimit 字节。
     */
    public static byte[] compressBitmap(Bitmap bmp, boolean needRecycle, int thumbImageLimit, int sideLengthLimit) {
        Bitmap bitmap;
        byte[] result = null;

        if (bmp != null) {
            //按边长限制对bmp做缩放
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int oH = bmp.getHeight();
            int oW = bmp.getWidth();
            int h, w;
            // The longer side is clamped to sideLengthLimit with integer math, e.g. 2000x1000 with
            // a limit of 400 gives w 400 and h 1000*400/2000 = 200; a square image takes this
            // first branch.
            if (oH >= oW && oH > sideLengthLimit) {
                h = sideLengthLimit;
                w = oW * h / oH;
            } else if (oW > oH && oW > sideLengthLimit) {
                w = sideLengthLimit;
                h = oH * w / oW;
            } else {
                h = oH;
                w = oW;
            }

            if (bmp.getWidth() == w && bmp.getHeight() == h) {
                // An unscaled image is still copied, so recycling bitmap below never touches bmp.
                bitmap = bmp.copy(bmp.getConfig(), false);
            } else {
                bitmap = Bitmap.createScaledBitmap(bmp, w, h, false);
            }

            // After the first attempt, JPEG is tried at quality 50, 40 and so on down to 0, six
            // tries; if even quality 0 is over thumbImageLimit the oversize bytes are returned
            // anyway.
            int i = 60;
            bitmap.compress(Bitmap.CompressFormat.PNG, i, output);
            i -= 10;

            while (output.toByteArray().length > thumbImageLimit) {
                output.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, i, output);
                i -= 10;
                if (i < 0) {
                    break;
                }
            }

            // With needRecycle true, the caller's bitmap is unusable after this returns.
            if (needRecycle) {
                bmp.recycle();
            }
            bitmap.recycle();

            result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                result = null;
            }
        }

        return result;
    }

}
