/*
 * Stand-in for the app's ad and analytics service connection, which is not rebuilt here: every
 * screen hands its lifecycle and content layout to these hooks, and they do nothing.
 */
package top.free.snipers.android;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    public static void onCreate(Activity activity, LinearLayout contentLayout, LayoutMode mode) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
