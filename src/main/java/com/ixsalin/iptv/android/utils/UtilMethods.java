/*
 * Holds stateless static helpers for activities; the one shown ORs two window flags together so
 * that a single addFlags call sets both.
 */
package com.ixsalin.iptv.android.utils;

import android.app.Activity;
import android.view.WindowManager;

public class UtilMethods {

    /**
     * Sets the window up as a TV screen: full screen and kept on.
     */
    public static void prepareActivity(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
