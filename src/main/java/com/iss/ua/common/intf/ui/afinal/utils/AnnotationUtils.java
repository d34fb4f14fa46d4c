/*
 * Binds annotated fields to views by reflection: for each @ViewInject field in the handler's class
 * chain it finds the view by id under a root, stores it in the field, and, if a click name is
 * given, wires an OnClickListener that invokes the named one-View-argument method on the handler.
 * The Activity overload uses the window's decor view as root.
 */
package com.iss.ua.common.intf.ui.afinal.utils;

import android.app.Activity;
import android.view.View;

import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.util.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注解工具：按@ViewInject把View注入handler的字段，并绑定click指定的方法
 */
public class AnnotationUtils {
    private static final String TAG = AnnotationUtils.class.getSimpleName();

    /**
     * 从Activity的窗口中查找控件
     */
    public static void inject(Object handler, Class<?> stopClass) {
        // The handler must be an Activity; any other object fails this cast with
        // ClassCastException.
        inject(handler, ((Activity) handler).getWindow().getDecorView(), stopClass);
    }

    public static void injectViews(Object handler, View root, Class<?> stopClass) {
        inject(handler, root, stopClass);
    }

    /**
     * Walks the fields of handler's class and its superclasses up to stopClass (or the first
     * android.* class, or Object, when stopClass is not in the chain). Every call binds again, so
     * fields follow replaced content. A view that is not under root leaves its field as it was.
     */
    public static void inject(final Object handler, View root, Class<?> stopClass) {
        for (Class<?> c = handler.getClass(); c != null && c != stopClass && c != Object.class
                && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.id());
                if (view == null) {
                    continue;
                }
                try {
                    // Lifts access checks so private fields can be set.
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    Logger.error(TAG, "inject " + field.getName() + " failed: " + e);
                    // A field that could not be set gets no click listener either.
                    continue;
                }
                if (inject.click().length() > 0) {
                    // The method is searched from the handler's runtime class through every
                    // superclass at any access level, unlike the field scan, which stops at
                    // stopClass.
                    final Method method = findClickMethod(handler.getClass(), inject.click());
                    if (method == null) {
                        Logger.error(TAG, "no method " + inject.click() + "(View)");
                        continue;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(handler, v);
                            } catch (Exception e) {
                                // Wrapping rethrows any failure of the target method on the UI
                                // thread instead of hiding it.
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the declaration in the nearest class, so a subclass method shadows one of the same
     * name higher up.
     */
    private static Method findClickMethod(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, View.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // 在父类中继续查找
            }
        }
        return null;
    }
}
