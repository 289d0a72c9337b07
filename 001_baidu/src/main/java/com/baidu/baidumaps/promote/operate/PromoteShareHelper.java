/*
 * Shares promotion content to a social target chosen by the src parameter, driven entirely by a
 * string map. share validates keys, fills defaults and converts dp sizes to pixels, then either
 * draws the given view into a bitmap and hands it to ScreenshotShareTask, or builds a bitmap
 * parameter from a URL or bundled drawable and calls shareItem directly. The task scales the
 * capture, optionally stacks a panel rendered from the codeview layout below it, writes a JPEG in
 * the background, and back on the UI thread passes the file to shareItem unless the progress
 * dialog was cancelled.
 */
package com.baidu.baidumaps.promote.operate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.common.util.DisplayUtils;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineImgShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinImgShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.item.base.BitmapParam;
import com.baidu.baidumaps.share.social.item.base.SinaEditParam;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.HashMap;

public class PromoteShareHelper {

    /**
     * The map is modified in place: defaults are added and height and margin are replaced by pixel
     * strings, so the caller's map holds converted values afterwards. Every validation failure
     * shows the same toast and returns without sharing.
     */
    public static void share(HashMap<String, String> shareParams, View view, Context context) {
        // check miss param
        if (shareParams.get("src") == null
                || shareParams.get("title") == null
                || shareParams.get("text") == null
                || shareParams.get("url") == null) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
            return;
        }

        // check dmcode param
        if ("1".equals(shareParams.get("haveQr")) && (shareParams.get("bgColor") == null
            || shareParams.get("frColor") == null || shareParams.get("qrTitle") == null
            || shareParams.get("content") == null || shareParams.get("fontSize") == null
            || shareParams.get("color") == null || shareParams.get("margin") == null)) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
            return;
        }

        // set default value of imageSource to 'capture_screen'
        if (shareParams.get("imageSource") == null) {
            // Because of this default, a request without imageSource takes the screenshot path,
            // which then requires height and haveQr below.
            shareParams.put("imageSource", "capture_screen");
        }

        // set default value of contentType to 'media'
        if (shareParams.get("contentType") == null) {
            // With contentType defaulting to media, the weixin and friend targets share the image
            // itself instead of a link card.
            shareParams.put("contentType", "media");
        }

        // check other param
        if (shareParams.get("imageSource").equals("capture_screen")
                && (shareParams.get("height") == null
                || shareParams.get("haveQr") == null)) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
            return;
        }

        // transfer dp to px
        try {
            // A non-numeric height throws NumberFormatException, caught below like the margin and
            // fontSize checks.
            if (shareParams.get("height") != null) {
                shareParams.put("height", String.valueOf(DisplayUtils.dipToPx(Integer.parseInt(shareParams.get("height")), context)));
            }
            if ("1".equals(shareParams.get("haveQr"))) {
                // fontSize is parsed only to reject a non-numeric value; it is not converted
                // because createQrCodeBitmap hands it to setTextSize as it is.
                Integer.parseInt(shareParams.get("fontSize"));
                // margin becomes pixels here because createQrCodeBitmap passes it to setMargins,
                // which takes pixel values.
                shareParams.put("margin", String.valueOf(DisplayUtils.dipToPx(Integer.parseInt(shareParams.get("margin")), context)));
            }
        } catch (Exception e) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
            return;
        }

        // start share
        if (shareParams.get("imageSource").equals("capture_screen")) {
            // capture screen
            Bitmap combinedBitmap = Bitmap.createBitmap(
                    view.getWidth(), Integer.parseInt(shareParams.get("height")),
                    Bitmap.Config.ARGB_8888);
            // The capture has the view's full width but the requested pixel height, so a taller
            // view is cut off at the bottom and a shorter one leaves the rest of the bitmap
            // transparent.
            Canvas canvas = new Canvas();
            canvas.setBitmap(combinedBitmap);
            // Drawing happens on the calling thread before the task starts, so the background step
            // only works on the captured bitmap.
            view.draw(canvas);

            // do share in a thread task
            new ScreenshotShareTask(shareParams, context).execute(new Bitmap[]{combinedBitmap});
        } else {
            // get image param from url or bundled resource
            BitmapParam bitmapParam;
            // Only a source starting with "http:/" is loaded from that URL; any other non-capture
            // value falls back to the bundled promote launcher drawable.
            if (shareParams.get("imageSource").startsWith("http:/")) {
                bitmapParam = BitmapParam.fromUrl(shareParams.get("imageSource"));
            } else {
                bitmapParam = BitmapParam.fromResource(R.drawable.ic_launcher_promote);
            }

            // share item
            shareItem(shareParams, context, bitmapParam);
        }
    }

    // create share item and share it
    private static void shareItem(HashMap<String, String> shareparams, Context context, BitmapParam bitmapParam) {
        // src selects the target: weixin and friend build an image item when contentType is media
        // and a link item from title, text and url otherwise, while weibo posts text with title in
        // the edit parameter; any other src leaves the item null and shows an error toast.
        SocialShareItem shareItem = null;

        String source = shareparams.get("src");
        if (source.equals("weixin")) {
            if (shareparams.get("contentType") != null && shareparams.get("contentType").equals("media")) {
                shareItem = new WeixinImgShareItem(bitmapParam);
            } else {
                shareItem = new WeixinUrlShareItem(shareparams.get("title"),
                        shareparams.get("text"), shareparams.get("url"), bitmapParam);
            }
        } else if (source.equals("friend")) {
            if (shareparams.get("contentType") != null && shareparams.get("contentType").equals("media")) {
                shareItem = new TimelineImgShareItem(bitmapParam);
            } else {
                shareItem = new TimelineUrlShareItem(shareparams.get("title"),
                        shareparams.get("text"), shareparams.get("url"), bitmapParam);
            }
        } else if (source.equals("weibo")) {
            shareItem = new SinaShareItem(shareparams.get("text"));
            // The Sina item's constructor takes only text, so the image is attached separately.
            shareItem.setBitmapParam(bitmapParam);
            ((SinaShareItem)shareItem).setEditParam(new SinaEditParam(shareparams.get("title"), false));
        }

        if (shareItem == null) {
            MToast.show(context, "十分抱歉，数据解析错误，分享失败！");
        } else {
            new ShareManager().launchDirect(context, shareItem);
        }
    }

    /**
     * Runs scaling, composing and saving off the main thread. The Context must be a
     * FragmentActivity because onPreExecute casts it to show the progress dialog, and the task
     * itself is the dialog's cancel listener.
     */
    @SuppressLint("NewApi")
    public static final class ScreenshotShareTask extends AsyncTask implements DialogInterface.OnCancelListener {
        private HashMap<String, String> shareParams = null;
        private Context context;
        /**
         * Set by onCancel and checked in onFileReady, so cancelling stops the share but not the
         * background save already in progress.
         */
        private boolean cancelled = false;

        @Override
        protected Object doInBackground(Object... params) {
            // share passes a one-element Bitmap array to execute; the URI or null returned here
            // reaches onPostExecute.
            return saveBitmap((Bitmap[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFileReady((URI) result);
        }

        ScreenshotShareTask(HashMap<String, String> shareparams, Context ct) {
            shareParams = shareparams;
            context = ct;
        }

        @Override
        protected void onPreExecute() {
            MProgressDialog.show((FragmentActivity) context, null, "正在准备分享，请稍候...",
                    this);
            cancelled = false;
        }

        /**
         * Returns the URI of the written JPEG, or null when no bitmap is given or any step throws.
         * The file name is fixed, so each share replaces the previous screenshot in the primary
         * cache path.
         */
        protected URI saveBitmap(Bitmap... params) {
            URI uri = null;
            if (null != params && params.length > 0) {
                Bitmap oriContentBitmap = params[0];
                String strFilePathString = StorageSettings.getInstance()
                        .getCurrentStorage().getPrimaryCachePath()
                        + "/" + "screenshot.jpg";
                File file = new File(strFilePathString);
                FileOutputStream fos = null;
                try {
                    if (file.exists()) {
                        file.delete();
                    } else {
                        file.createNewFile();
                    }

                    fos = new FileOutputStream(file);

                    // scale content part
                    int contentW = 0, contentH = 0;
                    int height = oriContentBitmap.getHeight();
                    int width = oriContentBitmap.getWidth();
                    // The longer side is capped at 650 px and the aspect ratio is kept. For
                    // example, 1080x1920 becomes 365x650, and a square 1000x1000 becomes 650x650.
                    int clip_height = 650;

                    if (height >= width && height > clip_height) {
                        contentH = clip_height;
                        contentW = width * clip_height / height;
                    } else if (width > height && width > clip_height) {
                        contentW = clip_height;
                        contentH = height * clip_height / width;
                    } else {
                        // Images with both sides at most 650 keep their size.
                        contentW = width;
                        contentH = height;
                    }
                    Bitmap newContentBitmap = Bitmap.createScaledBitmap(oriContentBitmap, contentW, contentH, false);
                    // createScaledBitmap returns the source itself when the size is unchanged, so
                    // the original is recycled only when a new bitmap was made.
                    if (oriContentBitmap.getHeight() != contentH || oriContentBitmap.getWidth() != contentW) {
                        oriContentBitmap.recycle();
                    }

                    Bitmap finalBitmap;

                    // if have dmcode, display below content
                    if (shareParams.get("haveQr").equals("1")) {
                        finalBitmap = addQrCode(newContentBitmap);
                    } else {
                        finalBitmap = newContentBitmap;
                    }

                    // Quality 60 of 100 keeps the file small; the bitmap is recycled right after
                    // since only the file is used from here on.
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                    finalBitmap.recycle();

                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return null;
                }
                uri = file.toURI();
            }
            return uri;
        }

        /**
         * Scales the rendered panel to the content width keeping its aspect ratio, then stacks it
         * below the content; a 300x120 panel under 365-wide content becomes 365x146, since
         * 120*365/300 = 146. Both inputs are recycled, so only the returned bitmap stays usable.
         */
        private Bitmap addQrCode(Bitmap contentBitmap) {
            int contentW = contentBitmap.getWidth();
            // scale dmcode part
            Bitmap oriDecodeBitmap = createQrCodeBitmap();
            int dmcodeH = (oriDecodeBitmap.getHeight() * contentW) / oriDecodeBitmap.getWidth();
            int dmcodeW = contentW;
            Bitmap newDmcodeBitmap = Bitmap.createScaledBitmap(oriDecodeBitmap, dmcodeW, dmcodeH, false);
            if (oriDecodeBitmap.getHeight() != dmcodeH || oriDecodeBitmap.getWidth() != dmcodeW) {
                oriDecodeBitmap.recycle();
            }

            // concat content and dmcode bitmap
            Bitmap finalBitmap = concatBitmaps(contentBitmap, contentBitmap.getHeight(), newDmcodeBitmap);
            contentBitmap.recycle();
            newDmcodeBitmap.recycle();
            return finalBitmap;
        }

        /**
         * Inflates the codeview layout off-screen with the application context from MapSdk, styles
         * it from the map, and measures it unconstrained so it takes its natural size before being
         * drawn into the drawing cache. Color.parseColor throws on an unparsable color, which ends
         * in saveBitmap's catch.
         */
        private Bitmap createQrCodeBitmap() {
            // get layout
            View tmpView = View.inflate(MapSdk.getContext(), R.layout.codeview, null);
            TextView title = (TextView) tmpView.findViewById(R.id.tv_title);
            TextView content = (TextView) tmpView.findViewById(R.id.tv_content);
            title.setTextColor(Color.parseColor(shareParams.get("color")));
            content.setTextColor(Color.parseColor(shareParams.get("color")));
            title.setTextSize(Integer.parseInt(shareParams.get("fontSize")));
            content.setTextSize(Integer.parseInt(shareParams.get("fontSize")));
            title.setText(shareParams.get("qrTitle"));
            content.setText(shareParams.get("content"));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = Integer.parseInt(shareParams.get("margin"));
            // margin is already in pixels from share; the bottom margin is zero.
            params.setMargins(margin, margin, margin, 0);
            LinearLayout ll = (LinearLayout) tmpView.findViewById(R.id.ll_code);
            ll.setLayoutParams(params);
            setRoundBackground(ll, 8, shareParams.get("frColor"));
            View tmpTotalView = tmpView.findViewById(R.id.ll_total);
            tmpTotalView.setBackgroundColor(Color.parseColor(shareParams.get("bgColor")));

            // get bitmap
            tmpView.setDrawingCacheEnabled(true);
            tmpView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            tmpView.layout(0, 0, tmpView.getMeasuredWidth(), tmpView.getMeasuredHeight());
            Bitmap bmpTemp = null;
            try {
                tmpView.buildDrawingCache();
                bmpTemp = tmpView.getDrawingCache();
            } catch (Exception e) {
                return null;
            }

            return bmpTemp;
        }

        /**
         * A zero radius becomes 10; the eight-value array sets both radii of all four corners to
         * the same value. API 16 and later use setBackground, older versions
         * setBackgroundDrawable.
         */
        private void setRoundBackground(View v, float round, String color) {
            if (round == 0.0f) {
                round = 10.0f;
            }
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadii(new float[]{round, round, round, round, round, round, round,
                    round});
            gd.setColor(Color.parseColor(color));
            if(Build.VERSION.SDK_INT >= 16) {
                v.setBackground(gd);
            }
            else {
                v.setBackgroundDrawable(gd);
            }
        }

        /**
         * Output width is the wider of the two, so a narrower bitmap leaves a transparent strip on
         * the right. addQrCode passes the full content height as cutHeight, so the bottom bitmap
         * starts exactly where the top one ends.
         */
        private Bitmap concatBitmaps(Bitmap topBitmap, int cutHeight, Bitmap bottomBitmap) {
            int width = Math.max(topBitmap.getWidth(), bottomBitmap.getWidth());
            int height = cutHeight + bottomBitmap.getHeight();

            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(topBitmap, 0, 0, null);
            canvas.drawBitmap(bottomBitmap, 0, cutHeight, null);
            return result;
        }

        /**
         * Runs on the UI thread after the save. After a cancel nothing more happens, since
         * onCancel already dismissed the dialog and cleared the context. The file path gets a
         * "file:/" prefix for BitmapParam.fromPath, and the context is released once the share is
         * handed off.
         */
        protected void onFileReady(URI uri) {
            if (!cancelled) {
                MProgressDialog.dismiss();
                if (uri == null) {
                    MToast.show(context, "十分抱歉，分享失败！");
                } else {
                    shareItem(shareParams, context, BitmapParam.fromPath("file:/" + uri.getPath()));
                    context = null;
                }
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Clearing the context here drops the reference held by the task while the background
            // save may still be running.
            cancelled = true;
            context = null;
            MProgressDialog.dismiss();
        }
    }
}
