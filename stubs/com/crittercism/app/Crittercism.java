package com.crittercism.app;

import android.content.Context;

/**
 * Stand-in for the Crittercism crash-reporting service, which no registry serves: init accepts the
 * app id and reports nothing anywhere.
 */
public class Crittercism {

    public static void init(Context context, String appId) {
    }
}
