/*
 * Reads Android system properties by reflection through one shared instance, whose constructor
 * finds the static get(String) method of android.os.SystemProperties once. The get method then
 * calls it with a null receiver and returns the value trimmed, or an empty string on any failure
 * instead of throwing.
 */
package com.pribezo.screen;

import java.lang.reflect.Method;

/**
 * Reads system properties through reflective access to android.os.SystemProperties.get.
 */
public class SystemPropertiesHelper {
    private static Method getMethod;

    private static SystemPropertiesHelper instance = null;

    private SystemPropertiesHelper() {
        getMethod = findGetMethod(loadClass("android.os.SystemProperties"));
    }

    public static SystemPropertiesHelper getInstance() {
        if (instance == null) {
            synchronized (SystemPropertiesHelper.class) {
                instance = new SystemPropertiesHelper();
            }
        }
        return instance;
    }

    private Method findGetMethod(Class clazz) {
        if (clazz != null) {
            try {
                return clazz.getMethod("get", String.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Tries Class.forName first, then the system class loader; if neither finds the class it
     * returns null, which leaves getMethod null.
     */
    private Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {

        }
        try {
            return ClassLoader.getSystemClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {

        }
        return null;
    }

    final public String get(String key) {
        if (key == null) {
            return "";
        }
        try {
            // A missing method and a null result both fall through to the empty string below.
            String ret = getMethod != null ? (String) getMethod.invoke(null, key) : null;
            if (ret != null) {
                return ret.trim();
            }
        } catch (Exception e) {

        }

        return "";
    }
}
