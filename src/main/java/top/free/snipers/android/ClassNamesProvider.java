/*
 * One method that returns, for a given context, the class names a screen launches.
 */
package top.free.snipers.android;

import android.content.Context;

/**
 * A screen that knows the class names its tiles or entries launch.
 */
public interface ClassNamesProvider {

    String[] getClassNamesArray(Context ctx);
}
