/*
 * ListView that adds no behaviour, exposing only the constructors that layout inflation and
 * style-aware callers use.
 */
package com.baidu.components.monitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PersonalListView extends ListView {
	
	public PersonalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public PersonalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
