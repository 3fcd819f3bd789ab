/*
 * Wraps a base context so that its class loader and resources can be replaced. Both are captured
 * at construction and returned by the overrides, and setFieldValue writes a named field by
 * reflection.
 */
package app.lifecycle;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class PluginContextWrapper extends ContextWrapper {
    public Resources resources = null;
    public ClassLoader classLoader = null;
    public PluginContextWrapper(Context base) {
        super(base);
        resources = base.getApplicationContext().getResources();
        classLoader = base.getClassLoader();
    }
    public static void setFieldValue(Object object, String fieldName, Object value) {
        if (object == null || TextUtils.isEmpty(fieldName))
            return;
        Class<?> clazz = object.getClass();
        // Walks from the object's class up through every superclass and sets the field in each
        // class that declares it, so a name declared at several levels is written at each;
        // failures at a level are swallowed.
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(object, value);
                }
            } catch (Throwable e) {
            }
            clazz = clazz.getSuperclass();
        }
    }
    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Resources getResources() {
        return resources;
    }




}
