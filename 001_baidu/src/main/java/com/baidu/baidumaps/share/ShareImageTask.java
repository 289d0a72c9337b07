/*
 * Shares a bitmap in the background. execute first shows a cancelable progress dialog.
 * doInBackground scales the first bitmap so its longer side is at most 800 pixels and writes it as
 * JPEG to screenshot.jpg in the primary cache path. onPostExecute closes the dialog and hands
 * subject, content, URL and the file URI to ShareTools in a bundle. Cancelling the dialog cancels
 * the task, and a cancelled AsyncTask skips onPostExecute, so no share is started.
 */
package com.baidu.baidumaps.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.common.util.StorageSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

public class ShareImageTask extends
        AsyncTask<Bitmap, Object, URI> implements DialogInterface.OnCancelListener {
    
    private ProgressDialog progressDialog;
    private Context context;

    protected ShareTools shareTools;
    /**
     * Plain holder of the text fields copied into the share bundle; any of them may be null.
     */
    protected ShareInfo shareInfo;

    public static class ShareInfo {
        public String subject;
        public String content;
        public String shareUrl;
    }

    public ShareImageTask(ShareTools shareTools, Context context,
            ShareInfo shareInfo) {
        this.context = context;
        this.shareTools = shareTools;
        this.shareInfo = shareInfo;
    }
    
    @Override
    protected void onPreExecute(){
        progressDialog = ProgressDialog
                .show(context, null, "正在准备分享，请稍候...",
                        true, true, this);
    }

    @Override
    protected URI doInBackground(Bitmap... params) {
        return saveScreenshot(params);
    }
    
    @Override
    protected void onPostExecute(URI uri){
        shareFile(uri);
    }

    protected URI saveScreenshot(Bitmap... params) {
        // With no bitmap the result is null, and shareFile still shares the text without a file
        // path.
        if (params == null || params.length <= 0   ) {
            return null;
        }
        Bitmap bmp = params[0];
        File shareFile = new File(StorageSettings.getInstance().getCurrentStorage().getPrimaryCachePath()+"/screenshot.jpg");
        FileOutputStream fileOutputStream = null;
        try {
            // An existing file is deleted and then recreated when the FileOutputStream opens it,
            // so each run writes to an empty file.
            if (shareFile.exists()) {
                shareFile.delete();
            } else {
                shareFile.createNewFile();
            }
            fileOutputStream = new FileOutputStream(shareFile);

            int heigth = bmp.getHeight();
            int width = bmp.getWidth();

            int newHeigth = heigth;
            int newWidth = width;
            // The longer side is capped at 800 and the aspect ratio is kept with integer division.
            // For example, 1080x1920 becomes 450x800, and a square 1000x1000 becomes 800x800.
            int baseSize = 800;
            if (heigth >= width && heigth > baseSize) {
                newHeigth = baseSize;
                newWidth = ((width * newHeigth) / heigth);
            } else if (width > heigth && width > baseSize) {
                newWidth = baseSize;
                newHeigth = ((heigth * newWidth) / width);
            }

            Bitmap newBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeigth, false);
            // The source is recycled only when the scaled bitmap has a different size. At equal
            // size createScaledBitmap may return the same object, which is compressed next.
            if(bmp.getHeight() != newBmp.getHeight() || bmp.getWidth() != newBmp.getWidth()){
                bmp.recycle();
            }
            // JPEG at quality 50. The file name is fixed, so each share overwrites the previous
            // screenshot.
            newBmp.compress(Bitmap.CompressFormat.JPEG, 50,
                    fileOutputStream);
            newBmp.recycle();
            fileOutputStream.close();
        } catch (Exception e) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
        return shareFile.toURI();
    }

    protected void shareFile(URI uri) {
        // Closes the dialog shown in onPreExecute before the bundle is handed to ShareTools.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        if (shareTools != null && shareInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("subject", shareInfo.subject);
            bundle.putString("content", shareInfo.content);
            bundle.putString("share_url", shareInfo.shareUrl);
            
            // filepath and img_url both receive the file URI string; without a URI both keys are
            // omitted.
            if(uri != null){
                bundle.putString("filepath", uri.toString());
                bundle.putString("img_url", uri.toString());
            }
            
            shareTools.share(bundle);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back cancels the dialog, because it was shown as cancelable, and this stops the task
        // with interruption allowed.
        cancel(true);
    }
}
