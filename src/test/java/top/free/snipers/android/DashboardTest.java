/*
 * Robolectric tests of Dashboard_000. They cover its title and tiles, what two tiles launch, the
 * scaling of its background, the class names it reports and its share intent. Both fields are set
 * when the instance is created, and JUnit creates a new instance for each test method. Every test
 * therefore gets a freshly set-up dashboard.
 */
package top.free.snipers.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.Button;

import com.andromo.widget.ScrollableDashboardLayout;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Dashboard_000 dashboard = Robolectric.setupActivity(Dashboard_000.class);
    /**
     * The tiles are this layout's direct children, in the order of activity_000_titles.
     */
    private final ScrollableDashboardLayout tiles = (ScrollableDashboardLayout) dashboard.findViewById(R.id.dashboard_layout);

    @Test
    public void startShowsTheAppNameAndOneTilePerEntry() {
        String[] titles = dashboard.getResources().getStringArray(R.array.activity_000_titles);
        assertEquals(dashboard.getString(R.string.app_name), dashboard.getSupportActionBar().getTitle());
        // 33 is also the number of entries that list navigation shows in ActionBarTest.
        assertEquals(33, titles.length);
        assertEquals(titles.length, tiles.getChildCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((Button) tiles.getChildAt(i)).getText().toString());
    }

    @Test
    public void pageTileStartsItsCustompage() {
        // Tile 3 is Custompage225842, an Activity, so clicking it starts an explicit intent for
        // that class.
        tiles.getChildAt(3).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Custompage225842.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void storeTileRunsItsMarketClass() {
        tiles.getChildAt(19).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://" + dashboard.getString(R.string.Market46716_sublink), started.getDataString());
    }

    @Test
    public void backgroundLayerIsScaledToTheScreenWidthKeepingItsRatio() {
        // The background of RootView is a LayerDrawable, and its background_layer holds the bitmap
        // checked here.
        LayerDrawable background = (LayerDrawable) dashboard.findViewById(R.id.RootView).getBackground();
        Bitmap bitmap = ((BitmapDrawable) background.findDrawableByLayerId(R.id.background_layer)).getBitmap();
        int screenWidth = dashboard.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, bitmap.getWidth());
        // Keeping the ratio while matching the width implies a source image twice as wide as it is
        // tall. For example, a 480-pixel screen gives 480 by 240, and an odd width rounds the
        // height down.
        assertEquals(screenWidth / 2, bitmap.getHeight());
    }

    @Test
    public void classNamesAreTheTileClasses() {
        String[] classes = dashboard.getClassNamesArray(dashboard);
        // getClassNamesArrayResId names the array resource, so getClassNamesArray must return
        // exactly that array's contents.
        assertArrayEquals(dashboard.getResources().getStringArray(dashboard.getClassNamesArrayResId()), classes);
        // The first class is the page that ActionBarTest reaches by selecting entry 0.
        assertEquals(Custompage225838.class.getName(), classes[0]);
    }

    @Test
    public void shareItemCarriesTheStoreLink() throws Exception {
        // The share provider hands its intent to ABS's history model, which keeps no public getter.
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        // ActivityChooserModel.get(Context, historyFileName) returns the model for that history
        // file. share_history.xml is the default file name of the share provider.
        Method get = model.getDeclaredMethod("get", android.content.Context.class, String.class);
        Method getIntent = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        getIntent.setAccessible(true);
        // get is static, so the receiver is null. The file name must match the one the dashboard's
        // provider used, or a different model comes back.
        Intent share = (Intent) getIntent.invoke(get.invoke(null, dashboard, "share_history.xml"));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The check uses endsWith because the text starts with the app name and a space. The Play
        // link appears because MARKET is GOOGLE_PLAY.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "http://play.google.com/store/apps/details?id=top.free.snipers.android"));
    }
}
