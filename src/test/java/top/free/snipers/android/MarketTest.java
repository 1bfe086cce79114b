/*
 * Robolectric tests of store links. Each test launches a Market entry class through
 * ActivityLauncher on a device with no store app. It then checks which URL opened, or that a toast
 * explained the failure; one test checks getAmazonItem directly. Before every test, Robolectric is
 * made to reject intents that no installed activity handles, which drives the fallback chain in
 * openMarketLink.
 */
package top.free.snipers.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private final Dashboard_000 dashboard = Robolectric.setupActivity(Dashboard_000.class);

    @Before
    public void noStoreApp() {
        // Unresolved intents now throw ActivityNotFoundException, as on a device without the store.
        shadowOf(dashboard.getApplication()).checkActivities(true);
    }

    private void installBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because startActivity adds that category to implicit intents
        // before resolving them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(dashboard.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(dashboard.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private String launch(String marketClass) {
        ActivityLauncher.launch(dashboard, "top.free.snipers.android." + marketClass, "title");
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // Null when nothing started, as when both links fail.
        return started == null ? null : started.getDataString();
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        installBrowser();
        // The store link has no handler, so the recorded intent is the http fallback built from
        // the entry's details sublink.
        assertEquals("http://play.google.com/store/apps/details?id=top.free.snipers.app1", launch("Market46716"));
    }

    @Test
    public void searchLinkFallsBackToTheStoreSearchPage() {
        installBrowser();
        // Market46730 has a search sublink, so its fallback is the store's search page rather than
        // a details page.
        assertEquals("http://play.google.com/store/search?q=snipers", launch("Market46730"));
    }

    @Test
    public void withNeitherAToastTellsTheUser() {
        // With no browser either, both starts throw, and openMarketLink shows its toast instead of
        // starting anything.
        assertNull(launch("Market46716"));
        assertEquals(dashboard.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amazonItemsFollowTheSublinkKind() {
        assertEquals("android?p=top.free.snipers.app1", MarketIntents.getAmazonItem("details?id=top.free.snipers.app1"));
        assertEquals("android?s=snipers", MarketIntents.getAmazonItem("search?q=snipers"));
        // Any other prefix, such as developer?id=, gives the empty string.
        assertEquals("", MarketIntents.getAmazonItem("developer?id=Free+Snipers"));
    }
}
