/*
 * Callback a TemplateUpdater uses to tell its owner that its module's run has finished.
 */
package com.baidu.baidumaps.common.update;

import com.baidu.platform.comapi.update.ModuleType;

interface TemplateUpdateListener {

	void onTemplateUpdated(TemplateUpdater model, ModuleType moduleType);

}
