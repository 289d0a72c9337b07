package com.baidu.mapframework.component.comcore.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 组件的资源访问
 */
public interface ComResourceManager {

    Activity getBaseActivity();

    Resources getResources();

    String getString(int resId);

    CharSequence getText(int resId);

    Drawable getDrawable(int resId);

    LayoutInflater getInflater();

    View inflate(int resource);

    View inflate(int resource, ViewGroup root);

    View inflate(int resource, ViewGroup root, boolean attachToRoot);
}
