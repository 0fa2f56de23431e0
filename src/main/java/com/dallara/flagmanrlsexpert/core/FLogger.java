/*
 * Wraps android.util.Log so that messages are written only in debug builds, where
 * BuildConfig.DEBUG is true; otherwise every method does nothing. Variants that take a Class
 * derive their tag from the class name through convert, and the others use TAG as it stands.
 */
package com.dallara.flagmanrlsexpert.core;

import android.util.Log;

import com.dallara.flagmanrlsexpert.BuildConfig;

public final class FLogger {

    final static String TAG = "FLAGMANAPP";

    /**
     * Keeps the text from the last dot of the class name and prefixes TAG and a dash. It then
     * drops the first character, caps the result at 19 characters and uppercases it. For com.a.Foo
     * this gives ".Foo", then "FLAGMANAPP-.Foo" (15 characters), then "LAGMANAPP-.Foo", then
     * "LAGMANAPP-.FOO".
     */
    private static String convert(Class valueType) {

        String cl = valueType.getName();
        int i = cl.lastIndexOf(".");
        cl = cl.substring(i);
        cl = TAG + "-" + cl;
        int len = cl.length();
        if (len > 20) {
            cl = cl.substring(1, 20);
        }
        else {
            cl = cl.substring(1, len);
        }
        return cl.toUpperCase();
    }

    public static void e(Class type, String Message) {

        if (BuildConfig.DEBUG) {

            String className = convert(type);
            Log.e(className, Message);
        }
    }

    public static void d(Class type, String Message) {

        if (BuildConfig.DEBUG) {

            String className = convert(type);
            Log.d(className, Message);
        }
    }

    public static void v(Class type, String Message) {

        if (BuildConfig.DEBUG) {

            String className = convert(type);
            Log.v(className, Message);
        }
    }

    public static void e(String Message) {

        if (BuildConfig.DEBUG) {

            String className = TAG;
            Log.e(className, Message);
        }
    }

    public static void d(String Message) {

        if (BuildConfig.DEBUG) {

            String className = TAG;
            Log.d(className, Message);
        }
    }

    public static void v(String Message) {

        if (BuildConfig.DEBUG) {

            String className = TAG;
            Log.v(className, Message);
        }
    }
}
