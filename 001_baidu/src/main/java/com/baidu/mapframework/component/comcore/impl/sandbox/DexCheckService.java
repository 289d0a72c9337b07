/*
 * Runs on the IntentService worker thread and waits a fixed 1500 ms before checking whether a dex
 * file exists at the path in the intent. If the file does not exist, it logs an error naming the
 * component id.
 */
package com.baidu.mapframework.component.comcore.impl.sandbox;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.util.ComLog;

import java.io.File;

/**
 * <pre>
 * Com dex检测服务
 * </pre>
 *
 */
public class DexCheckService extends IntentService {

	/**
	 * 服务标识
	 */
	public final static String SERVICE_NAME = "com.baidu.mapframework.component.DexCheckService";
	public final static String EXTRA_DEX_PATH = "com_dex_path";
	public final static String EXTRA_COM_ID = "com_id";
	private final static String TAG = "DexCheckService";
	private final static int DELAY_MS = 1500;

	public DexCheckService() {
		super("DexCheckService");
	}

	/**
	 * 子线程，检测Dex文件是否存在
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String filePathName = intent.getStringExtra(EXTRA_DEX_PATH);
		String comId = intent.getStringExtra(EXTRA_COM_ID);
		// Both extras must be non-empty; otherwise the intent is dropped without waiting or
		// logging.
		if (!TextUtils.isEmpty(filePathName) && !TextUtils.isEmpty(comId)) {
			try {
				// An interrupt cuts the wait short, but the check still runs.
				Thread.sleep(DELAY_MS);
			} catch (InterruptedException e) {
			}
			checkDexExists(filePathName, comId);
		}
	}

	/**
	 * 检测dex是否存在
	 * 
	 * @param filePathName
	 *            dex文件路径
	 * @param comId
	 *            调用Com Id
	 */
	private void checkDexExists(String filePathName, String comId) {
		File f = new File(filePathName);
		if(!f.exists()) {
			ComLog.logError("dex create failed: " + comId);
		}
	}

}
