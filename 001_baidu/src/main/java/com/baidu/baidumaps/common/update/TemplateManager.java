/*
 * Runs template updaters for the PLACE and SUBWAY modules one after another, never side by side.
 * start launches the first; each updater reports back through onTemplateUpdated, which detaches it
 * and starts the next from a shared iterator until the list runs out.
 */
package com.baidu.baidumaps.common.update;

import com.baidu.platform.comapi.update.ModuleType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TemplateManager implements TemplateUpdateListener {

	private List<TemplateUpdater> templates = new LinkedList<TemplateUpdater>();
	private Iterator<TemplateUpdater> iterator;
	private boolean started;

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class
	 * initialization makes that happen once.
	 */
	private static class InstanceHolder {
		private static final TemplateManager instance = new TemplateManager();
	}

	public static TemplateManager getInstance() {
		return InstanceHolder.instance;
	}

	private TemplateManager() {
		templates.add(new TemplateUpdater(ModuleType.PLACE));
		templates.add(new TemplateUpdater(ModuleType.SUBWAY));
		iterator = templates.iterator();
	}

	/**
	 * Only the first call has effect; the sequence is never rerun, even after it has finished.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		startNext();
	}

	@Override
	public void onTemplateUpdated(TemplateUpdater model, ModuleType moduleType) {
		if (model != null) {
			model.setListener(null);
		}
		startNext();
	}

	private void startNext() {
		if (iterator.hasNext()) {
			TemplateUpdater model = iterator.next();
			model.setListener(this);
			model.start();
		}
	}

}
