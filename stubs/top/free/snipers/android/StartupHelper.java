/*
 * Stand-in for the ad and analytics service's start-up hook, which is not rebuilt here: every
 * screen calls it from onCreate, and it does nothing.
 */
package top.free.snipers.android;

import android.app.Activity;

public final class StartupHelper {

    private StartupHelper() {
    }

    public static void init(Activity activity) {
    }
}
