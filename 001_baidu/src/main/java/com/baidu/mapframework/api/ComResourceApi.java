/*
 * Declares resource access for a component: its own Resources, strings, drawables and inflation by
 * resource id, plus lookups by name in the base package that hosts it.
 */
package com.baidu.mapframework.api;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 组件资源接口
 *
 */
public interface ComResourceApi {

    Resources getResources();

    String getString(int id);

    CharSequence getText(int id);

    Drawable getDrawable(int id);

    /**
     * 获取组件Bundle的LayoutInflate，目前仅能加载组件的资源
     *
     * @return LayoutInflater
     */
    LayoutInflater getInflater();

    View inflate(int resource);

    View inflate(int resource, ViewGroup root);

    View inflate(int resource, ViewGroup root, boolean attachToRoot);

    /**
     * Takes its own comId argument rather than the component id the implementation holds.
     */
    String getWebTemplatePath(String comId);

    Activity getBaseActivity();

    /**
     * 获取基础包中的drawable资源
     *
     * @param name drawable的包名
     * @return 基础包中的Drawable
     */
    Drawable getBaseDrawable(String name);

    /**
     * Returns a base-package resource id for a name; the implementation gives 0 when none is
     * found.
     */
    int getBaseRId(String name);

    String getBaseString(String name);

    /**
     * 加载基础包中的layout资源
     *
     * @param baseName         layout的包名
     * @param root             根viewgroup
     * @return 基础包中的view
     */
    View inflateBaseLayout(String baseName, ViewGroup root);
}
