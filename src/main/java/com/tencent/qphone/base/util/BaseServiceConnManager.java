/*
 * Keeps a class loader taken from a Context in a static field for later lookup; it stays null
 * until setContext runs.
 */
package com.tencent.qphone.base.util;

import android.content.Context;

public class BaseServiceConnManager {
    static ClassLoader classLoader = null;

    public static void setContext(Context context) {
        classLoader = context.getClassLoader();
    }

    public static ClassLoader getContextClassLoader() {
        return classLoader;
    }

    String packageName = null;
}
