/*
 * Resolves a component's resources and layouts from the SandboxActivity registered for its id. The
 * activity is looked up again on every call, so setComId retargets all later calls. Inflaters are
 * the base activity's inflater cloned into the sandbox activity's context, so inflated views read
 * the component's resources.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComResourceManager;

/**
 * 子模块的资源访问：资源取自子模块对应的 SandboxActivity，
 * baseActivity 取自 SandboxManager 当前的 Activity
 */
public class SandboxResourceManager implements ComResourceManager {

    private String comId;

    public SandboxResourceManager(final String comId) {
        this.comId = comId;
    }

    public void setComId(final String componentId) {
        this.comId = componentId;
    }

    protected SandboxActivity getSandboxActivity() {
        // An empty or null id yields null without asking the sandbox.
        return TextUtils.isEmpty(comId) ? null : SandboxManager.getInstance().getSandboxActivity(comId);
    }

    @Override
    public Activity getBaseActivity() {
        return SandboxManager.getInstance().getBaseActivity();
    }

    @Override
    public Resources getResources() {
        return  getSandboxActivity().getResources();
    }

    @Override
    public String getString(final int resId) {
        return getResources().getString(resId);
    }

    @Override
    public CharSequence getText(final int resId) {
        return getResources().getText(resId);
    }

    @Override
    public Drawable getDrawable(final int resId) {
        return getResources().getDrawable(resId);
    }

    @Override
    public LayoutInflater getInflater() {
        // cloneInContext keeps the base activity's inflater setup while resolving resources
        // through the sandbox activity.
        return LayoutInflater.from(getBaseActivity()).cloneInContext(getSandboxActivity());
    }

    @Override
    public View inflate(final int resource) {
        // With a null root, the layout's root layout parameters are not applied and nothing is
        // attached.
        return getInflater().inflate(resource, null, false);
    }

    @Override
    public View inflate(final int resource, final ViewGroup root) {
        // The root only supplies layout parameters here; the view comes back unattached.
        return getInflater().inflate(resource, root, false);
    }

    @Override
    public View inflate(final int resource, final ViewGroup root, final boolean attachToRoot) {
        return getInflater().inflate(resource, root, attachToRoot);
    }
}
