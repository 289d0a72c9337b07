package com.baidu.mapframework.util.acd;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 把 target 中标了 @Binding 的方法设为 root 中对应视图的点击处理；找不到的视图跳过。
 * 绑定结束后，若 target 是 Binder，回调 onBinded。
 */
public class ActionBinding {

    private final Object mTarget;
    private final View mRoot;

    public ActionBinding(Object target, View root) {
        mTarget = target;
        mRoot = root;
    }

    public void startBinding() {
        for (Class<?> cls = mTarget.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (final Method method : cls.getDeclaredMethods()) {
                Binding binding = method.getAnnotation(Binding.class);
                if (binding == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invoke(method, v);
                    }
                };
                for (Id id : binding.value()) {
                    View view = mRoot.findViewById(id.value());
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
        if (mTarget instanceof Binder) {
            ((Binder) mTarget).onBinded();
        }
    }

    private void invoke(Method method, View view) {
        try {
            method.invoke(mTarget, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
