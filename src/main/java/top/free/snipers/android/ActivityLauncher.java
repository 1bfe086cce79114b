/*
 * Starts a dashboard entry by class name: an Activity subclass is started with an explicit Intent,
 * and any other class is built with its no-argument constructor and given the calling activity
 * through its public runIntent(Context).
 */
package top.free.snipers.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Launches one dashboard entry by class name: an Activity class is started, any other class is
 * created and its runIntent(Context) called.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, String className, String title) {
        try {
            Class<?> target = Class.forName(className);
            if (Activity.class.isAssignableFrom(target)) {
                activity.startActivity(new Intent(activity, target));
            } else {
                Object item = target.getDeclaredConstructor().newInstance();
                target.getMethod("runIntent", Context.class).invoke(item, activity);
            }
        } catch (ReflectiveOperationException e) {
            // This covers a missing class, constructor or method, and exceptions thrown inside
            // runIntent, which arrive wrapped in InvocationTargetException.
            // ActivityNotFoundException from startActivity is not caught here.
            throw new IllegalStateException("Unable to launch " + title + " (" + className + ")", e);
        }
    }
}
