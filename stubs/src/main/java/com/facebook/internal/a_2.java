// Stand-in for the Facebook SDK share classes that UrlHandler's facebook branch calls; no served
// package has these members. No Facebook app is installed here, so the native share modes decline
// and the web mode's app call opens the sharer page for the link.
package com.facebook.internal;

import android.content.Intent;

public class a_2 {

    /** Whether the installed Facebook app supports the feature: there is no Facebook app. */
    public static boolean a(f2.f_2 feature) {
        return false;
    }

    /** Turns the app call into one that reports the error to its activity. */
    public static void d(f2.a_2 appCall, z1.g_2 error) {
        appCall.b = new Intent().putExtra("error", error.getMessage());
    }
}
