/*
 * Robolectric tests of the Custompage web-view screens. They cover asset loading, refresh, the
 * navigation extra, downloads, restoring state, geolocation, the progress display and back-key
 * history. Each page is reached through its WebView, R.id.webView1, and inspected through
 * ShadowWebView. The shadow records loads, reloads and back calls, and it lets a test push history
 * entries or call the clients that the page installed.
 */
package top.free.snipers.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustompageTest {

    /**
     * Each page loads from an asset folder named after its class, under this prefix.
     */
    private static final String ASSETS = "file:///android_asset/";

    private static ShadowWebView webOf(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView1));
    }

    /**
     * Depth-first search for a visible ProgressBar. isShown requires the view and all its
     * ancestors to be visible, so a spinner inside a hidden parent does not count.
     */
    private static boolean showsProgress(View view) {
        if (view instanceof ProgressBar && view.isShown())
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsProgress(((ViewGroup) view).getChildAt(i)))
                    return true;
        return false;
    }

    @Test
    public void startLoadsTheAssetPageAndRefreshReloads() {
        Custompage225838 page = Robolectric.setupActivity(Custompage225838.class);
        assertEquals(ASSETS + "Custompage225838/index.html", webOf(page).getLastLoadedUrl());
        // The page takes its URL from its webview_content string, so that resource and the asset
        // path must agree.
        assertEquals(page.getString(R.string.Custompage225838_webview_content), webOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
        // One reload call shows the refresh item reloads the current page.
        assertEquals(1, webOf(page).getReloadInvocations());
    }

    @Test
    public void navigationPageLoadsFromThePageAssets() {
        Intent intent = new Intent().putExtra("top.free.snipers.android.NAVIGATION_PAGE", "/index.html");
        Custompage225842 page = Robolectric.buildActivity(Custompage225842.class, intent).setup().get();
        assertEquals(ASSETS + "Custompage225842/index.html", webOf(page).getLastLoadedUrl());
    }

    @Test
    public void downloadIsHandedToTheSystem() {
        Custompage225842 page = Robolectric.setupActivity(Custompage225842.class);
        // Calls the DownloadListener that the page installed. The page must turn the URL into an
        // ACTION_VIEW intent that another app handles.
        webOf(page).getDownloadListener().onDownloadStart("http://example.org/file.zip", "agent", "", "application/zip", 10);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://example.org/file.zip", started.getDataString());
    }

    @Test
    public void recreatedPageKeepsItsViewStateAndRestoresItsHistory() {
        ActivityController<Custompage225850> controller = Robolectric.buildActivity(Custompage225850.class).setup();
        webOf(controller.get()).pushEntryToHistory(ASSETS + "Custompage225850/index.html");
        webOf(controller.get()).pushEntryToHistory(ASSETS + "Custompage225850/index.html#second");
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // android:viewHierarchyState is the key Activity.onSaveInstanceState uses for view state,
        // so its presence shows the page's save calls through to the superclass.
        assertTrue(saved.containsKey("android:viewHierarchyState"));
        // recreate destroys the activity and rebuilds it from the saved Bundle. Two history
        // entries and #second as the last URL show the page saved and restored its WebView state.
        Custompage225850 page = controller.recreate().get();
        WebView webView = (WebView) page.findViewById(R.id.webView1);
        assertEquals(2, webView.copyBackForwardList().getSize());
        assertEquals(ASSETS + "Custompage225850/index.html#second", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void geolocationPromptIsAnsweredWithThePageSetting() {
        Custompage225850 page = Robolectric.setupActivity(Custompage225850.class);
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final boolean[] answer = {true};
        webOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://example.org",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = allow;
                    }
                });
        // The allow argument passed to the callback must equal the page's geolocationEnabled
        // field.
        assertEquals(page.geolocationEnabled, answer[0]);
    }

    @Test
    public void refreshItemShowsProgressWhileLoadingAlsoWhenLoadingBeganBeforeTheMenu() {
        // Only create runs here, so loading begins before start, resume and visible build the
        // options menu. This covers a progress state that was set before the refresh item existed.
        ActivityController<Custompage225867> controller = Robolectric.buildActivity(Custompage225867.class).create();
        Custompage225867 page = controller.get();
        WebView webView = (WebView) page.findViewById(R.id.webView1);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calls the page's WebViewClient directly to signal that a load has started.
        client.onPageStarted(webView, ASSETS + "Custompage225867/index.html", null);
        controller.start().resume().visible();
        // Lets menu creation and any posted progress updates run before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = page.getWindow().getDecorView();
        // Searching from the decor view covers the action bar's views as well as the content.
        assertTrue(showsProgress(decor));

        client.onPageFinished(webView, ASSETS + "Custompage225867/index.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showsProgress(decor));

        // A second start after a finish shows that the progress display turns back on, not just
        // the first time.
        client.onPageStarted(webView, ASSETS + "Custompage225867/index.html", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsProgress(decor));
    }

    @Test
    public void backWalksThePageHistoryThenLeaves() {
        Custompage225889 page = Robolectric.setupActivity(Custompage225889.class);
        WebView webView = (WebView) page.findViewById(R.id.webView1);
        shadowOf(webView).pushEntryToHistory(ASSETS + "Custompage225889/index.html");
        shadowOf(webView).pushEntryToHistory(ASSETS + "Custompage225889/index.html#second");
        // Each press sends a down event and then an up event, because back handling may act on
        // either one.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        page.dispatchKeyEvent(down);
        page.dispatchKeyEvent(up);
        // The WebView has an earlier entry, so the first back press calls goBack and the page
        // stays open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.dispatchKeyEvent(down);
        page.dispatchKeyEvent(up);
        // History is now at its first entry, so the second back press leaves the page.
        assertTrue(page.isFinishing());
    }
}
