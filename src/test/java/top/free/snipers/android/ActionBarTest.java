/*
 * Robolectric tests of the action bars that ActionBarHelper sets up on real screens. They cover
 * list navigation over the dashboard entries, a page that shows its title, the About item and Up.
 * Each test builds a fresh activity with Robolectric.setupActivity, which runs it through create,
 * start, resume and visible. The test then inspects the ActionBarSherlock bar or the intents the
 * activity started.
 */
package top.free.snipers.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    @Test
    public void pageListsTheDashboardWithItsOwnEntryAndLaunchesAnother() {
        Custompage225850 page = Robolectric.setupActivity(Custompage225850.class);
        // Runs any work posted to the main looper during setup, so the null check below also
        // covers callbacks that the initial selection may post.
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar actionBar = page.getSupportActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, actionBar.getNavigationMode());
        // Masks out only the title flag; 0 means a screen with list navigation hides its title.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        // Custompage225850 sits at index 7 of activity_000_classes, and the list holds all 33
        // dashboard entries.
        assertEquals(7, actionBar.getSelectedNavigationIndex());
        assertEquals(33, actionBar.getNavigationItemCount());
        // Selecting the screen's own entry during setup must start nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        // No looper idle is needed before the next check, because the listener runs at once. Entry
        // 0 is Custompage225838, an Activity, so ActivityLauncher starts it with an Intent.
        actionBar.setSelectedNavigationItem(0);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Custompage225838.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void titledPageShowsItsActivityTitle() {
        Custompage225889 page = Robolectric.setupActivity(Custompage225889.class);
        ActionBar actionBar = page.getSupportActionBar();
        assertEquals(page.getString(R.string.Custompage225889_activity_title), actionBar.getTitle());
        // This page keeps standard navigation, so its title shows where a list would otherwise be.
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, actionBar.getNavigationMode());
    }

    @Test
    public void aboutShowsDialogZero() {
        Custompage225867 page = Robolectric.setupActivity(Custompage225867.class);
        // clickMenuItem returns the activity's onOptionsItemSelected result. True means the item
        // was handled, as handleOptionsItem's About branch reports.
        assertTrue(shadowOf(page).clickMenuItem(R.id.about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The title ties the shown dialog to DialogFactory's builder, which sets the app name.
        assertEquals(page.getString(R.string.app_name), shadowOf(about).getTitle());
    }

    @Test
    public void upReturnsToTheDashboard() {
        Custompage225838 page = Robolectric.setupActivity(Custompage225838.class);
        assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Dashboard_000.class.getName(), started.getComponent().getClassName());
        // The flag check confirms Up reuses an existing dashboard rather than stacking a new one.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
