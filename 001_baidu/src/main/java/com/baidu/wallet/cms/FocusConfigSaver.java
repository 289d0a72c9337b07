/*
 * Runnable that writes a focus-config response string to the local focus.cfg file, using the given
 * manager's context.
 */
package com.baidu.wallet.cms;

import com.baidu.wallet.utils.IOUtils;

class FocusConfigSaver implements Runnable {
	
    private final Object content;
    final CmsManager manager; 
    
	FocusConfigSaver(CmsManager manager, Object content) {
        this.manager = manager;
		this.content = content;
	}

	@Override
	public void run() {
		IOUtils.saveConfig(manager.mContext, "focus.cfg", (String) content);
	}
}
