/*
 * Handles the finishPage command by calling onGoBack on the current task manager.
 */
package com.baidu.mapframework.component.webview;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class GoBackCommand extends WebViewCommand {
	@Override
	public void execute() {
		TaskManagerFactory.getTaskManager().onGoBack();
	}
}
