/*
 * Resolves where promotion data lives on disk, and downloads and decodes promotion images.
 * prefetchImage and loadBitmap both use BitmapProviderTask.getFullPathImageName, so an image
 * fetched by one is found by the other at the same cache path.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class OperateFileUtils {

    public static String getOperateDataDir() {
        String output = SysOSAPIv2.getInstance().getOutputCache();
        // String.valueOf turns a null cache root into the text "null" rather than throwing.
        return new StringBuilder(String.valueOf(output)).append("/").append("operateData").toString();
    }

    public static String getOperateDataFile() {
        String fileName = "OperateData";
        // Gives the output cache path plus "/operateData/OperateData.dat". OperateManager reads
        // this file at startup and overwrites it after each successful network parse.
        String result = new StringBuilder(getOperateDataDir()).append("/").append(fileName)
                .append(".dat").toString();
        return result;
    }

    public static void prefetchImage(String url, int width, int height) {
        final String imageName = BitmapProviderTask.getFullPathImageName(url);
        File file = new File(imageName);
        // Skips the download when the cached image file already exists, so repeated parses of the
        // same data do not refetch.
        if (!file.exists()) {
            try {
                // No callback is passed, so the task only fills the image cache; failures to start
                // it are ignored.
                BitmapProviderTask task = new BitmapProviderTask(null, width, height);
                task.setCompressed(false);
                task.execute(url);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Try to load <code>Bitmap</code> for specified Url.
     */
    public static Bitmap loadBitmap(String uri) {
        try {
            // Reads from the same cache path that prefetchImage fills. A missing file raises
            // FileNotFoundException, which is caught, so the result is null.
            String cachedPath = BitmapProviderTask.getFullPathImageName(uri);
            if (cachedPath == null) {
                return null;
            }
            FileInputStream fis = new FileInputStream(cachedPath);
            // decodeStream returns null for undecodable data. An OutOfMemoryError during decoding
            // is also turned into a null result.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (IOException e) {

        } catch (OutOfMemoryError e) {

        }
        return null;
    }
}
