/*
 * Returns true only when name equals the dashboard_theme string exactly, case included; a null
 * name gives false.
 */
package top.free.snipers.android;

import android.content.Context;

/**
 * Tells whether a named theme is the one this app's dashboard uses.
 */
public class ThemeProvider {

    public boolean isEnabled(Context ctx, String name) {
        return ctx.getString(R.string.dashboard_theme).equals(name);
    }
}
