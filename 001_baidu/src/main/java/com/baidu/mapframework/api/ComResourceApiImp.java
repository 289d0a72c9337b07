/*
 * Resolves resources for the component named by comId and for the host base package. Component
 * lookups go through the sandbox activity that SandboxManager holds for comId, and its Resources
 * back getString, getText and getDrawable; the base activity comes from the same SandboxManager.
 * The getBase methods find resource ids by reflection on the base package's generated R nested
 * classes, using only the text after the last dot of the given name, and return null or 0 instead
 * of throwing when the class or field is missing.
 */
package com.baidu.mapframework.api;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxManager;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;

class ComResourceApiImp implements ComResourceApi {

    private String comId;

    public ComResourceApiImp(String comId) {
        this.comId = comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * Returns null when comId is null or empty, and otherwise whatever sandbox activity
     * SandboxManager holds for comId; getResources, getString, getText and getDrawable all read
     * through this activity.
     */
    protected SandboxActivity getComActivity() {
        return TextUtils.isEmpty(comId) ? null : SandboxManager.getInstance().getSandboxActivity(comId);
    }

    @Override
    public Activity getBaseActivity() {
        return SandboxManager.getInstance().getBaseActivity();
    }

    @Override
    public Resources getResources() {
        return getComActivity().getResources();
    }

    @Override
    public String getString(int id) {
        return getResources().getString(id);
    }

    @Override
    public CharSequence getText(int id) {
        return getResources().getText(id);
    }

    @Override
    public Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    @Override
    public LayoutInflater getInflater() {
        // Clones the base activity's inflater into the component activity's context, so layouts
        // inflate against the component's resources while keeping the base inflater's setup.
        return LayoutInflater.from(getBaseActivity()).cloneInContext(getComActivity());
    }

    @Override
    public View inflate(int resource) {
        // Never attaches; with a null root, layout params declared on the layout's root element
        // are not applied.
        return getInflater().inflate(resource, null, false);
    }

    @Override
    public View inflate(int resource, ViewGroup root) {
        return getInflater().inflate(resource, root, false);
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return getInflater().inflate(resource, root, attachToRoot);
    }

    @Override
    public String getWebTemplatePath(String comId) {
        // Returns null if the component is unknown or the query throws ComException, which is only
        // printed.
        String path = null;
        try {
            ComModel model = ComponentManager.getComponentManager().queryComponent(comId);
            if (model != null) {
                path = model.webTemplatePath;
            }
        } catch (ComException e) {
            e.printStackTrace();
        }

        return path;
    }

    @Override
    public Drawable getBaseDrawable(String name) {
        Drawable drawable = null;

        try {
            @SuppressWarnings("rawtypes")
			Class R_drawable = Class.forName( getBaseActivity().getPackageName() + ".R$drawable");

            // Only the part after the last dot is used: a.b.icon gives icon, and a name without a
            // dot is used whole, since lastIndexOf returns -1.
            int index = name.lastIndexOf(".");
            String drawableName = name.substring(index + 1);
            if (R_drawable != null) {
                // getInt(null) reads the static int field that holds the resource id.
                int id = R_drawable.getField(drawableName).getInt(null);
                drawable = getBaseActivity().getResources().getDrawable(id);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            // unknown resource name: return null
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return drawable;
    }

    @Override
    public int getBaseRId(String name) {
        try {
            @SuppressWarnings("rawtypes")
            Class R_id = Class.forName(getBaseActivity().getPackageName() + ".R$id");

            int index = name.lastIndexOf(".");
            String idName = name.substring(index+1);
            if (R_id != null) {
                // Returns 0 for a missing class or field, so callers must treat 0 as not found.
                return R_id.getField(idName).getInt(null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            // unknown resource name: return 0
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public String getBaseString(String name) {
        try {
            @SuppressWarnings("rawtypes")
			Class R_string = Class.forName( getBaseActivity().getPackageName() + ".R$string");

            int index = name.lastIndexOf(".");
            String stringName = name.substring(index + 1);

            if (R_string != null) {
                int id = R_string.getField(stringName).getInt(null);
                String string = getBaseActivity().getResources().getString(id);

                // Logs the name and the resolved string at error level on every successful lookup.
                Log.e("ComRes", name+" "+string);

                return string;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            // unknown resource name: return null
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public View inflateBaseLayout(String name, ViewGroup root) {
        View view = null;
        try {
            @SuppressWarnings("rawtypes")
			Class R_layout = Class.forName( getBaseActivity().getPackageName() + ".R$layout");

            int index = name.lastIndexOf(".");
            String layoutName = name.substring(index + 1);

            if (R_layout != null) {
                int id = R_layout.getField(layoutName).getInt(null);
                // With a non-null root the inflated layout is attached and root itself is
                // returned, per LayoutInflater.inflate(int, ViewGroup); with a null root the new
                // view is returned.
                view = getBaseActivity().getLayoutInflater().inflate(id, root);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            // unknown resource name: return null
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return view;
    }


}
