/*
 * Decodes image files scaled down toward a target size, to save memory. The first decode reads the
 * file's bounds, picks a sample size and keeps those options in decodeOptions; every later decode
 * reuses them unchanged. So the sample size and the ARGB_4444 config come from the first file and
 * apply to all later ones.
 */
package com.baidu.components.street.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SampledBitmapDecoder {
	private int mTargetWidth;
	private int mTargetHeight;
	private BitmapFactory.Options decodeOptions;

	public SampledBitmapDecoder(int tarWidth, int tarHeight) {
		mTargetWidth = tarWidth;
		mTargetHeight = tarHeight;
	}

	/**
	 * Returns 1 when the image fits the target; otherwise it returns the smaller rounded ratio.
	 * Example: a 1024x768 image with a 256x256 target gives heightRatio 3 and widthRatio 4, so the
	 * sample size is 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > mTargetHeight || width > mTargetWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) mTargetHeight);
			final int widthRatio = Math.round((float) width
					/ (float) mTargetWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * On the first call decodeSampled does the work. After that it returns null, and the fallback
	 * decodes with the saved options.
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = decodeSampled(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path, decodeOptions);
		}

		return bitmap;
	}

	private Bitmap decodeSampled(String path) {
		Bitmap bitmap = null;
		if (decodeOptions == null) {
			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, decodeOptions);

			decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions);
			decodeOptions.inJustDecodeBounds = false;
			decodeOptions.outWidth = mTargetWidth;
			decodeOptions.outHeight = mTargetHeight;
			// ARGB_4444 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
			decodeOptions.inPurgeable = true;
			decodeOptions.inInputShareable = true;

			bitmap = BitmapFactory.decodeFile(path, decodeOptions);
		}
		return bitmap;
	}

}
