/*
 * A RelativeLayout that shows one image. An inner ImageView is filled from a placeholder resource,
 * from the shared image cache, or from a BitmapProviderTask that calls bitmapReady when it
 * finishes, with an optional centered ProgressBar while loading. setImageUrl and setLocalImageUrl
 * first run onPreLoad, which decides whether a task is needed; loadImage or loadLocalImage then
 * cancel any running task before starting a new one. mImageUrl and mBitmap record the current
 * request, and bitmapReady shows a result only while mImageUrl is still set.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.util.cache.ImageCache2;
import com.baidu.mapframework.util.cache.ImageCacheFactory;

public class AsyncImageView extends RelativeLayout implements BitmapProviderTask.BitmapReadyListener{

	protected String mImageUrl;
	protected ImageView mImageView;
	/**
	 * Drawable resource shown when there is no image or a load fails. -1 means none, and the view
	 * is then cleared instead.
	 */
	protected int mPlaceHolderId;
	protected boolean mLoading;
	/**
	 * True only when setOnLoading(true) created a progress bar; the show and hide methods check
	 * it.
	 */
	protected boolean mLoadingFlag;
	/**
	 * Passed to the task only in loadImage; local loads do not use it.
	 */
	protected boolean mIsCompressed;
	protected ProgressBar mProgressBar;
	protected BitmapProviderTask mAsyncTask;
	protected Context mContext;
	/**
	 * Target size handed to each new task. It stays 0 unless the attributes or setWidthHeight set
	 * it.
	 */
	protected int width;
	protected int height;
	/**
	 * Last bitmap shown for mImageUrl. onPreLoad reuses it when the cache no longer holds that
	 * URL.
	 */
	protected Bitmap mBitmap;
	private ImageCache2<String, Bitmap> imageCache = ImageCacheFactory.getCache();
	/**
	 * setScaleType indexes this array with the imageScaleType attribute value, so 6 selects
	 * CENTER_CROP.
	 */
	protected static final ImageView.ScaleType[] sScaleTypeArray = { ImageView.ScaleType.MATRIX,
			ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER,
			ImageView.ScaleType.FIT_END, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP,
			ImageView.ScaleType.CENTER_INSIDE };

	
	
	public Bitmap getmBitmap(){
		return mBitmap;
	}
	
	public void setmBitmap(Bitmap bitmap){
		 mBitmap = bitmap;
	}
	public AsyncImageView(Context context) {
		this(context, null);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView,
				defStyle, 0);
		mImageView = new ImageView(context);
		mPlaceHolderId = a.getResourceId(R.styleable.AsyncImageView_placeHolder, -1);
		setPlaceHolderImage(mPlaceHolderId);
		int scaleTypeIndex = a.getInt(R.styleable.AsyncImageView_imageScaleType, -1);
		setScaleType(scaleTypeIndex);
		int w = a.getDimensionPixelSize(R.styleable.AsyncImageView_imageWidth, -1);
		int h = a.getDimensionPixelSize(R.styleable.AsyncImageView_imageHeight, -1);
		// The size is applied only when both dimensions are positive; otherwise width and height
		// stay 0.
		if (w > 0 && h > 0) {
			setWidthHeight(w, h);
		}
		// compressed and showLoading both default to true when the attribute is absent.
		mIsCompressed = a.getBoolean(R.styleable.AsyncImageView_compressed, true);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mImageView, lp);
		mLoading = a.getBoolean(R.styleable.AsyncImageView_showLoading, true);
		// Runs after the image view is added, so the progress bar is a later child and is drawn
		// above the image.
		setOnLoading(mLoading);
		a.recycle();
	}

	public void setPlaceHolderImage(int resId) {
		mPlaceHolderId = resId;
		if (mPlaceHolderId != -1)
			mImageView.setImageResource(mPlaceHolderId);
	}

	public void setOnLoading(boolean loading) {
		mLoading = loading;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (mLoading) {
			rlp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mProgressBar = new ProgressBar(mContext);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			// The progress bar starts GONE and becomes visible only through showLoadingProgressbar
			// while a load runs.
			mProgressBar.setVisibility(View.GONE);
			this.addView(mProgressBar, rlp);
			mLoadingFlag = true;
		} else {
			mLoadingFlag = false;
		}
	}

	public void setScaleType(int scaleType) {
		// Negative values, including the -1 default for a missing attribute, fall back to FIT_XY.
		if (scaleType >= 0) {
			mImageView.setScaleType(sScaleTypeArray[scaleType]);
		} else {
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY); 
		}
	}

	public void setCompressed(boolean isCompressed) {
		this.mIsCompressed = isCompressed;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	protected void setPlaceHolder() {
		if (mPlaceHolderId != -1)
			mImageView.setImageResource(mPlaceHolderId);
		else
			mImageView.setImageBitmap(null);
	}

	public boolean onPreLoad(String imageUrl) {
		boolean needsLoad = false;
		// The placeholder is shown and the spinner hidden before any branch runs, so a cache miss
		// shows the placeholder until the task reports back.
		setPlaceHolder();
		hideLodingProgressbar();
		if (imageUrl == null) {
			mBitmap = null;
			mImageUrl = null;
			needsLoad = false;
			cancelImageRequest();
		} else {
			// Lookup order is the shared cache first, then the bitmap already held for the same
			// URL, and only then a fresh load, which returns true.
			Bitmap bitmap = imageCache.get(imageUrl);
			if (bitmap != null) {
				mImageUrl = imageUrl;
				mImageView.setImageBitmap(bitmap);
				// A cache hit cancels any task that is still loading.
				cancelImageRequest();
				mBitmap = bitmap;
				needsLoad = false;
			} else {
				// mBitmap is reused only while its URL matches, so asking again for the same URL
				// after a cache eviction needs no task.
				if (mBitmap != null && imageUrl.equals(mImageUrl)) {
					needsLoad = false;
					mImageView.setImageBitmap(mBitmap);
				} else {
					needsLoad = true;
				}
			}
		}
		return needsLoad;

	}


	public void setLocalImageUrl(String imageUrl) {
		boolean needsLoad = onPreLoad(imageUrl);
		if (needsLoad) {
			loadLocalImage(imageUrl);
		}
	}

	public void loadLocalImage(String imageUrl) {
		cancelImageRequest();
		showLoadingProgressbar();
		// BitmapProviderTask作用：获取bitmap 然后回调到bitmapReady
		mAsyncTask = new BitmapProviderTask(this, width, height,"local");
		try {
			mAsyncTask.execute(imageUrl);
			// mImageUrl is recorded only when execute returns normally; any exception is
			// swallowed.
			mImageUrl = imageUrl;
		} catch (Exception e) {
		}
	}
	
	
	public void setImageUrl(String imageUrl) {
		boolean needsLoad = onPreLoad(imageUrl);
		if (needsLoad) {
			loadImage(imageUrl);
		}
	}

	public void setImage(int resId) {
		if (mImageView != null) {
			mImageView.setImageResource(resId);
		}
	}

	public void setWidthHeight(int w, int h) {
		width = w;
		height = h;
	}

	public void cancelImageRequest() {
		if (mAsyncTask != null) {
			mAsyncTask.removeDataListioner();
			mAsyncTask.cancel(true);
			mAsyncTask = null;
			// The request state is cleared along with the task, so later checks in onPreLoad and
			// bitmapReady no longer see the old URL or bitmap.
			mImageUrl = null;
			mBitmap = null;
		}
	}

	protected void loadImage(String imageUrl) {
		cancelImageRequest();
		showLoadingProgressbar();
		// BitmapProviderTask作用：获取bitmap 然后回调到bitmapReady
		mAsyncTask = new BitmapProviderTask(this, width, height);
		mAsyncTask.setCompressed(mIsCompressed);
		try {
			mAsyncTask.execute(imageUrl);
			mImageUrl = imageUrl;
		} catch (Exception e) {
		}
	}

	protected void showLoadingProgressbar() {
		if (mLoadingFlag && mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	protected void hideLodingProgressbar() {
		if (mLoadingFlag && mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void bitmapReady(Bitmap bitmap) {
		hideLodingProgressbar();
		// A null bitmap or a cleared mImageUrl counts as a failure: the state is reset and the
		// placeholder shown.
		if (bitmap != null && mImageUrl != null) {
			mBitmap = bitmap;
			mImageView.setImageBitmap(bitmap);
		} else {
			mBitmap = null;
			mImageUrl = null;
			setPlaceHolder();
		}
	}

}
