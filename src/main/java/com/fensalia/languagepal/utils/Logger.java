/*
 * Logs at verbose, info and error level under the tag "LanguagePal". Each line starts with the
 * calling class and method, found from the stack trace.
 */
package com.fensalia.languagepal.utils;

import android.util.Log;

/**
 * Writes the app's log lines under one tag. Calls without a message log only the calling place.
 */
public class Logger {

    private static final String TAG = "LanguagePal";

    public static void v() {
        v("");
    }

    public static void v(String msg) {
        Log.v(TAG, where() + msg);
    }

    public static void i() {
        i("");
    }

    public static void i(String msg) {
        Log.i(TAG, where() + msg);
    }

    public static void e(Exception e) {
        // A null message prints as "null" after the prefix, and the stack trace still goes with
        // the entry.
        Log.e(TAG, where() + e.getMessage(), e);
    }

    /** The class and method that called the logger. */
    private static String where() {
        // Every frame inside Logger is skipped, so overloads that call each other still report the
        // first caller outside Logger.
        for (StackTraceElement caller : new Throwable().getStackTrace())
            if (!caller.getClassName().equals(Logger.class.getName()))
                return caller.getClassName() + "." + caller.getMethodName() + ": ";
        // Reached only if every frame belongs to Logger.
        return "";
    }
}
