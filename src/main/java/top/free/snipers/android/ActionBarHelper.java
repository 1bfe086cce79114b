/*
 * Static helpers that each screen uses to set up its ActionBarSherlock action bar and to handle
 * the menu items shared by all screens. A screen finds its own position with getActivityIndex and
 * passes it to setupNavigation and updateNavigation, which both treat -1 as "not listed" and do
 * nothing. One position indexes both activity_000_titles and activity_000_classes, so the two
 * arrays must have the same length and order. Choosing another entry in the list hands off to
 * ActivityLauncher. Up and About are answered by handleOptionsItem.
 */
package top.free.snipers.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.util.Arrays;

/**
 * Action bar set-up shared by every screen: title, list navigation over the dashboard's entries,
 * and the menu items common to all screens.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    public static void configure(ActionBar actionBar, boolean showTitle, boolean homeAsUp) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Position of the activity's class in activity_000_classes, or -1 when it is not listed. */
    public static int getActivityIndex(Activity activity) {
        String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        // Compares the runtime class's fully qualified name, so a subclass of a listed screen gets
        // -1, and a class listed twice gets its first position.
        return Arrays.asList(classes).indexOf(activity.getClass().getName());
    }

    /**
     * Shows the dashboard's titles as list navigation with entry index selected; choosing another
     * entry launches it. Does nothing for -1.
     */
    public static void setupNavigation(final Activity activity, ActionBar actionBar, final int index) {
        if (index < 0)
            return;
        final String[] titles = activity.getResources().getStringArray(R.array.activity_000_titles);
        final String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        // The themed context gives the spinner rows the action bar's theme rather than the
        // activity's.
        Context context = actionBar.getThemedContext();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.sherlock_spinner_item, titles);
        adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The listener captures titles and classes. A position beyond the end of classes throws
        // ArrayIndexOutOfBoundsException, so the arrays must match in length.
        actionBar.setListNavigationCallbacks(adapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int position, long itemId) {
                // The list also reports the screen's own entry, which launches nothing.
                if (position != index)
                    ActivityLauncher.launch(activity, classes[position], titles[position]);
                // Returns true for every position, so the event counts as handled even when
                // nothing was launched.
                return true;
            }
        });
        // The listener is installed before this selection, so it may be told about index itself,
        // and the position check then keeps the screen from starting a copy of itself.
        actionBar.setSelectedNavigationItem(index);
    }

    /** Selects the screen's own entry again, as on every start. Does nothing for -1. */
    public static void updateNavigation(ActionBar actionBar, int index) {
        // Allows a null bar, and skips bars that are not in list mode, such as one whose
        // setupNavigation got -1 and returned before switching modes.
        if (actionBar != null && index >= 0 && actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST)
            actionBar.setSelectedNavigationItem(index);
    }

    public static void setTitle(ActionBar actionBar, int resId) {
        actionBar.setTitle(resId);
    }

    /** Up returns to the dashboard and About shows dialog 0; any other item is left to the caller. */
    @SuppressWarnings("deprecation")
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // CLEAR_TOP finishes any activities above an existing Dashboard_000 in the task and
            // brings that dashboard forward instead of stacking a new one.
            Intent intent = new Intent(activity, Dashboard_000.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return true;
        case R.id.about:
            // The deprecated managed-dialog API calls the activity's onCreateDialog(0) the first
            // time and reuses that dialog on later calls.
            activity.showDialog(0);
            return true;
        default:
            // false lets the caller fall through to its own items or to the superclass.
            return false;
        }
    }
}
