/*
 * AlertDialog subclass that only subclasses or same-package code can construct.
 */
package com.baidu.components.monitor.view;

import android.app.AlertDialog;

public class BMProgressDialog extends AlertDialog{

	protected BMProgressDialog() {
		super(null);
	}

}
