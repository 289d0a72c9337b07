/*
 * Loads one bitmap per task on a background thread and hands it to a BitmapReadyListener.
 * doInBackground picks a source from the first parameter. A "photo:<number>" value gives a contact
 * photo. The type "local" gives a sampled, EXIF-rotated decode of a device file. Otherwise it
 * reads a PNG, named from the URL, in the output cache's /PoiImageCache folder, or downloads the
 * image (through a thumbnail service when compression is on) and writes it to that folder. Results
 * from files, the disk cache and downloads also go into an in-memory ImageCache2 keyed by the URL,
 * and onPostExecute delivers the result once and then drops the listener.
 */
package com.baidu.mapframework.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.mapframework.util.cache.ImageCache2;
import com.baidu.mapframework.util.cache.ImageCacheFactory;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 继承网络访问基类，用于后台图片访问
 */
public class BitmapProviderTask extends BaiduMapAsyncTask<String, Integer, Bitmap> {

	/**
	 * 联系人中图片截取方式
	 * 用以区分普通图片
	 */
	static final String PHOTOID_PREFIX = "photo";
	/**
	 * Set by doInBackground when a download starts, so that onCancelled, which runs on another
	 * thread, can disconnect it.
	 */
	private HttpURLConnection conn;
	/**
	 * Gets the result in onPostExecute. It is nulled after delivery or by removeDataListioner, and
	 * after that no callback is made.
	 */
	private BitmapProviderTask.BitmapReadyListener mDataListener;
	/**
	 * Keyed by the original URL string held in mUrl, not by the generated file name.
	 */
	private ImageCache2<String, Bitmap> bmpCaches = ImageCacheFactory.create();
	/**
	 * Target size in pixels, used three ways: it is sent to the thumbnail service, it is the
	 * scaling target for uncompressed downloads and it is the sampling target for local files.
	 * doInBackground replaces 0 with a default.
	 */
	private int width;
	private int height;
	// 是否压缩
	private boolean isCompressed;
	/**
	 * Only the value "local" changes behaviour: the parameter is then read as a file path on the
	 * device.
	 */
	private String imageType;

	/**
	 * Copy of the first parameter, used as the memory-cache key.
	 */
	private String mUrl = null;

	/**
	 * 构造函数
	 * @param imageView 图片显示控件
	 * @param width 显示宽
	 * @param height 显示高
	 */
	public BitmapProviderTask(BitmapProviderTask.BitmapReadyListener imageView, int width, int height) {
		this.mDataListener = imageView;
		this.width = width;
		this.height = height;
		// Compression starts on, so downloads go through the thumbnail service unless
		// setCompressed(false) is called before the task runs.
		this.isCompressed = true;
	}

	/**
	 * 构造函数
	 * @param imageView 图片显示控件
	 * @param width 显示宽
	 * @param height 显示高
	 * @param type 图片类型：local=本地
	 */
	public BitmapProviderTask(BitmapProviderTask.BitmapReadyListener imageView, int width, int height, String type){
		this.mDataListener = imageView;
		this.width = width;
		this.height = height;
		this.imageType = type;
		this.isCompressed = true;
	}
	
	public boolean isCompressed() {
		return isCompressed;
	}

	/**
	 * 两数的差距是否小于3
	 * @param num1
	 * @param num2
	 * @return 是否接近
	 */
	private boolean isApproach(int num1, int num2){
		// Example: 10 and 12 differ by 2, giving true; 10 and 13 differ by 3, giving false.
		return Math.abs(num1-num2)<3;
	}
	
	/**
	 * 设置是否压缩
	 * @param isCompressed 是否压缩
	 */
	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}

	/**
	 * Finds a contact by the phone-number text that follows "photo:", opens the photo of the first
	 * match's _ID and returns it scaled to 40 by 40. Each miss along the way returns null: no
	 * resolver, no cursor, no row or no photo.
	 */
	private Bitmap getPhoneBookPhoto(Context context, String photoID){
		Bitmap photos=null;
		Uri phoneNumberUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(photoID));
		Uri uriNumber2Contacts = null;

		// 获取目标数据模型
		ContentResolver cr = context.getContentResolver();
		if (cr == null) {
			return photos;
		}

		Cursor cursorCantacts = cr.query(phoneNumberUri,
				new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
		if (cursorCantacts == null) {
			return photos;
		}

		// Only the first matching contact is used when several share the number.
		if (cursorCantacts.moveToFirst()) {
			long contactID = cursorCantacts.getLong(cursorCantacts
					.getColumnIndex(ContactsContract.PhoneLookup._ID));
			uriNumber2Contacts = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactID);
		}
		cursorCantacts.close();

		if (uriNumber2Contacts == null) {
			return photos;
		}

		InputStream input = ContactsContract.Contacts
				.openContactPhotoInputStream(cr, uriNumber2Contacts);
		if (input == null) {// 无头像时返回null
			return photos;
		}

		Bitmap bmpRet = BitmapFactory.decodeStream(input);
		if (bmpRet != null) {
			// Scaling to a fixed 40 by 40 ignores the aspect ratio.
			bmpRet = Bitmap.createScaledBitmap(bmpRet, 40, 40, false);
		}
		try {
			input.close();
		} catch (IOException e) {
		}
		return bmpRet;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (params != null && params.length > 0) {
			// A 0 dimension becomes 103 wide or 88 high, so the service URL, the scaling and the
			// sampling all get a positive target.
			if (this.width == 0) {
				this.width = 103;
			}
			if (this.height == 0) {
				this.height = 88;
			}

			final String url = params[0];
			this.mUrl = url;
			Bitmap bmRet = null;
			try{
	            // Splitting on ':' also splits http URLs, whose first part is "http". So only a
	            // literal "photo" prefix with text after the colon takes the contact branch, and
	            // its early return skips both caches.
	            String[] spls = url.split(":");
	            if(spls != null && spls.length > 0){
	                String prefix = spls[0];
	                if(prefix != null && prefix.equals(PHOTOID_PREFIX) && spls.length > 1) {
	                    String id = spls[1];
	                    bmRet = getPhoneBookPhoto(MapSdk.getContext(), id);
	                    return bmRet;
	                    
	                }
	            }
			}catch(Exception e){
			}
			
			//如果是读取本地文件
			if(imageType!=null&&"local".equals(imageType)){
				bmRet = getLocalBitmapFromFile(url);
					if (mUrl != null) {
						bmpCaches.put(this.mUrl, bmRet);
					}
				return bmRet;
			}
			
			// 去缓存中查找
			String imageName = "";
			if (params[0] != null) {
				// The disk file name is generated by md from the full URL, query included, so each
				// distinct URL maps to its own file.
				imageName = getImageName(params[0]);
			}
			// The lookup uses the static folder path under the output cache, the same folder that
			// downloads are saved to.
			bmRet = getBitmapFromFile(imageName, path);
			if (bmRet != null) {
				if (this.mUrl != null) {
					bmpCaches.put(this.mUrl, bmRet);
				}
			} else {// 缓存中无数据，去服务器查找
				try {
					URL urlGate = null;
					// With compression on, the server is asked for a width-by-height thumbnail
					// centred on the source, with the source URL and OS version URL-encoded as
					// query values. Without compression the URL itself is fetched.
					if (this.isCompressed) {
						String strUrl = "http://maps.example/maps/services/thumbnails?width="
								+ this.width
								+ "&height="
								+ this.height
								+ "&align=center,center&src="
								+ URLEncoder.encode(url)
								+ "&phoneinfo="
								+ URLEncoder.encode(SysOSAPIv2.getInstance().getOSVersion());
						urlGate = new URL(strUrl);
					} else {
						urlGate = new URL(url);
					}
					// Cancellation is checked before connecting, after the stream opens and before
					// saving. A cancelled task therefore returns null and writes nothing to disk.
					if (urlGate != null && !this.isCancelled()) {
						this.conn = (HttpURLConnection) urlGate.openConnection();
						InputStream inS = this.conn.getInputStream();
						if (inS != null) {
							if (this.isCancelled()) {
								inS.close();
								return null;
							} else {
								bmRet = BitmapFactory.decodeStream(inS);
								// Only direct downloads are resized here. Once the scaled copy
								// exists, the unscaled original is recycled to free its pixels.
								if (bmRet != null && !this.isCompressed) {
									if (bmRet.getWidth() != this.width
											|| bmRet.getHeight() != this.height) {
										Bitmap bmTmp = bmRet;
										bmRet = Bitmap.createScaledBitmap(
												bmRet, this.width, this.height, true);
										bmTmp.recycle();
									}
								}
								inS.close();
								if (bmRet != null && !this.isCancelled()) {
									String fileName = getImageName(params[0]);
									if (fileName != null) {
										// 将数据存储到文件
										if (!setBitmapToFile(path, fileName,
												bmRet)) {
											removeBitmapFromFile(path, fileName);
										}
										if (this.mUrl != null && bmRet != null) {
											bmpCaches.put(this.mUrl, bmRet);
										}
									}
								} else {// 图片为空或任务已取消时返回null
									return null;
								}
							}
						}
					}
				} catch (Exception e) {
					bmRet = null;
				}
			}
			return bmRet;
		}

		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Closes the connection that doInBackground opened, if there is one; errors from
		// disconnect are ignored.
		if (this.conn != null) {
			try {
				this.conn.disconnect();
				this.conn = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将结果回调给监听者
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		// Nulling the listener after the call means it is notified at most once and the task no
		// longer holds it.
		if (this.mDataListener != null) {
			this.mDataListener.bitmapReady(result);
			this.mDataListener = null;
		}
		super.onPostExecute(result);
	}

	/**
	 * 将bitmap写入文件
	 * 
	 * @param path
	 *            文件保存路径（不包括文件名），必需以”/“开始
	 * @param imageName
	 *            图片名
	 * @param bitmap
	 *            图片
	 * @return 保存是否成功
	 */
	private boolean setBitmapToFile(String path, String imageName, Bitmap bitmap) {
		FileOutputStream fos = null;
		// A path without a leading slash gets one prepended, so "X" and "/X" map to the same
		// folder under the output cache. A null path becomes "/null" through string concatenation.
		String real_path = SysOSAPIv2.getInstance().getOutputCache()
				+ ((path == null || !path.startsWith("/")) ? "/" + path : path);
		try {
			// 判断文件是否存在
			File file = new File(real_path, imageName);
			if (!file.exists()) {
				// 文件不存在，判断目录是否存在
				File imageFileName = new File(real_path + "/");
				imageFileName.mkdirs();// 建立目录
			}
			// createNewFile does nothing when the file already exists, and the stream opened next
			// overwrites it.
			file.createNewFile();
			fos = new FileOutputStream(file);
			// Saved as PNG, a lossless format for which the quality argument of 100 has no effect.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				return false;
			}
			fos.flush();
		} catch (Exception e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// plus 0.5 gives 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 移除数据监听器对象的引用<br>
	 * 当确定不再需要使用这个监听器时可以使用这个方法，此时doInBackground处理完成后，onPostExecute不再调用监听器类的相关方法
	 */
	public void removeDataListioner() {
		this.mDataListener = null;
	}

	/**
	 * 图片显示监听器
	 */
	public interface BitmapReadyListener {
		/**
		 * 图片已经存储成bitmap<br>
		 * 注意：即使失败此方法也会被调用，需要判断Bitmap是否为null
		 * 
		 * @param imageBmp
		 *            图片
		 */
		public void bitmapReady(Bitmap imageBmp);
	}

	/**
	 * Shared by all tasks to turn URLs into cache file names.
	 */
	private static Md5FileNameGenerator md = new Md5FileNameGenerator();

	/**
	 * Folder under the output cache that holds saved downloads. getBitmapFromFile, setBitmapToFile
	 * and getFullPathImageName all use it.
	 */
	private static String path = "/PoiImageCache";

	/**
	 * Returns "" for a null URI and the generated name otherwise. getFullPathImageName prefixes
	 * the same name with the output cache and folder, so callers can find a file this task wrote.
	 */
	public static String getImageName(String uri) {
		String imageName = "";
		if (uri != null) {
			imageName = md.generate(uri);
		}
		return imageName;
	}

	public static String getFullPathImageName(String uri) {
		String imageName = "";
		if (uri != null) {
			imageName = md.generate(uri);
		}
		String real_path = SysOSAPIv2.getInstance().getOutputCache();
		return real_path + path + "/" + imageName;
	}

	/**
	 * 读取文件
	 * 
	 * @param uri
	 *            图片名
	 * @param path
	 *            文件保存路径（不包括文件名），必需以”/“开始
	 * @return 读取到的图片，失败时为null
	 */
	private Bitmap getBitmapFromFile(String uri, String path) {
		Bitmap bitmap = null;

		if (uri != null) {
			// Builds the folder the same way setBitmapToFile does, so a file written there is
			// found here under the same name.
			String real_path = SysOSAPIv2.getInstance().getOutputCache()+ ((path == null || !path.startsWith("/")) ? "/" + path : path);
			try {
				File cacheDataFileName = new File(real_path, uri);
				if (cacheDataFileName.exists()) {
					FileInputStream cachedResult = new FileInputStream(cacheDataFileName);
					try {
						// Gives null when the file is missing or cannot be decoded; the stream is
						// closed in both cases.
						bitmap = BitmapFactory.decodeStream(cachedResult);
					} finally {
						try {
							cachedResult.close();
						} catch (IOException e) {
						}
					}
				}
			} catch (Exception e) {
				bitmap = null;
			}
		}

		return bitmap;
	}

	/**
	 * 删除文件
	 * 
	 * @param path
	 *            文件保存路径，必需以”/“开始
	 * @param uri
	 *            图片名
	 */
	private void removeBitmapFromFile(String path, String uri) {
		String real_path = SysOSAPIv2.getInstance().getOutputCache()+ ((path == null || !path.startsWith("/")) ? "/" + path : path);

		try {
			File cacheDataFileName = new File(real_path, uri);
			// Deleting a file that does not exist just returns false, and that result is ignored.
			if (cacheDataFileName != null) {
				cacheDataFileName.delete();
			}
		} catch (Exception e) {
		}
	}
	
	//获取本地图片
	private Bitmap getLocalBitmapFromFile(String uri){
		Bitmap bitmap = null;
		if (uri != null) {
			try {
				// Here the URI is a plain file-system path, not a URL.
				File iamgeFile = new File(uri);
				if(iamgeFile.exists()){
					//a.按目标尺寸采样解码
					bitmap=decodeSampledBitmapFromResource(iamgeFile,width,height);
					//b.图片旋转问题
					bitmap=autoRotateBitmap(bitmap,iamgeFile.getAbsolutePath());
				}
			} catch (Exception e) {
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	//当前图片大小reqWidth和reqHeight，采样图片大小inSampleSize
	public Bitmap decodeSampledBitmapFromResource(File iamgeFile, 
			int reqWidth, int reqHeight) {
		//只读取尺寸，不为像素分配内存
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and allocates no pixels. The second
		// pass decodes at the sample size chosen from those values.
		options.inJustDecodeBounds = true;
	  //解码bitmap，bitmap空，但options获取原始尺寸信息
	  BitmapFactory.decodeFile(iamgeFile.getPath(), options);
	  //由原始尺寸计算采样尺寸 ( width or height 相对于 目标 )
	  options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	  //设置为 false，重新加载被采样的bitmap
	  options.inJustDecodeBounds = false;
	  return BitmapFactory.decodeFile(iamgeFile.getPath(), options);
	}
	
	/**
	 * Example: a 1000 x 800 image with a 103 x 88 target gives heightRatio round(9.09) = 9 and
	 * widthRatio round(9.71) = 10, and the smaller value, 9, is returned. An image no larger than
	 * the target on either side gives 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
	  // Raw height and width of image
	  final int height = options.outHeight;
	  final int width = options.outWidth;
	  //当前照片大小> 目标 width or height才采样
	  if (height > reqHeight || width > reqWidth) {
	    // Calculate ratios of height and width to requested height and width
	    final int heightRatio = Math.round((float) height / (float) reqHeight);
	    final int widthRatio = Math.round((float) width / (float) reqWidth);
	    //选择width or height中较小者作为采样力度
	    return heightRatio < widthRatio ? heightRatio : widthRatio;
	  }
	  return 1;
	}
	 
	//头像旋转----解决头像偏转问题
	public Bitmap autoRotateBitmap(Bitmap bitmap,String filePath){
		try{
			ExifInterface exif=new ExifInterface(filePath);
			if(exif!=null){
				// A missing orientation tag reads as normal, so the matrix stays the identity.
				int orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				Matrix matrix=new Matrix();
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					matrix.setRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					matrix.setRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					matrix.setRotate(270);
					break;
				}
				// A new bitmap is built for every orientation, normal included. If reading EXIF
				// throws IOException, the input bitmap is returned unchanged.
				bitmap=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
}
