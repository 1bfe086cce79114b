/*
 * Shows one page in a WebView inside an action-bar activity. The page comes from one of three
 * sources: a bundled asset chosen by an intent extra, a restored history, or a default URL from a
 * string resource. onCreate wires three nested callbacks to the WebView, and each holds a
 * reference back to the activity. The chrome client answers geolocation prompts from
 * geolocationEnabled, the view client toggles showProgress and the refresh spinner, and the
 * download listener hands URLs to other apps. showProgress and refreshItem are shared between the
 * view client and onCreateOptionsMenu, so a spinner requested before the menu exists still appears
 * once it is built. Lifecycle callbacks forward to ActivityLifecycleHelper and pause or resume the
 * WebView and cookie syncing.
 */
package top.free.snipers.android;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage225853 extends SherlockActivity {

    /**
     * -1 marks the style as not yet resolved; onCreate fills it from
     * ActionBarHelper.getActivityIndex, and onStart passes it on to updateNavigation.
     */
    int actionBarStyle = -1;
    WebView webView;
	private int lastIndex = -1;
    
    /**
     * Static, so one ThemeProvider serves every instance of this activity; onCreate asks it
     * whether "classic" is enabled.
     */
    private static ThemeProvider themeProvider = new ThemeProvider();
    
    /**
     * showProgress is written by the view client and read when the menu is built;
     * geolocationEnabled gates both the WebView setting and the answer to permission prompts.
     */
    boolean 	enabled = true, showProgress = false, geolocationEnabled = false ;
    private boolean 	zoomEnabled = true ;
    /**
     * Null until onCreateOptionsMenu runs, which is why both spinner methods check it first.
     */
    private MenuItem	refreshItem ;

    // Calls a WebView lifecycle method by reflection; ignored where the method is missing
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            }
        }
    }
    
    /**
     * Swaps the refresh item for an indeterminate progress layout; before the menu exists it does
     * nothing, and showProgress lets onCreateOptionsMenu replay it.
     */
    protected final void showActionProgress(){
    	if(refreshItem != null){
    		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    	}
    }
    
    protected final void hideActionProgress(){
    	if(refreshItem != null){
    		refreshItem.setActionView(null);
    	}
    }    


    @Override
    public void onBackPressed() {
        // The helper is told before the default back handling runs.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage225853);
        if(actionBarStyle == -1){
        	actionBarStyle = ActionBarHelper.getActivityIndex(this);
        }
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ActionBarHelper.configure(ab, false, themeProvider.isEnabled(this, "classic"));
			ActionBarHelper.setupNavigation(this, ab, actionBarStyle);
		}
        // Must run before onPause and onResume call CookieSyncManager.getInstance(), which relies
        // on this instance having been created.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new Custompage225853ChromeClient(this));
    	// With the default false, geolocation stays off in the WebView and the chrome client also
    	// denies every prompt.
    	if(geolocationEnabled){
        	webView.getSettings().setGeolocationEnabled(true);
    	}
        webView.setWebViewClient(new Custompage225853ViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Keeps WebView databases under the app's own data folder, for example
        // "/data/data/<package name>/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
	    webView.getSettings().setDomStorageEnabled(true);
        // Plugin state is only set on API levels above ECLAIR_MR1 (7).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        /* Always zoomable */
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new Custompage225853DownloadListener(this));
        String navigationPage = "";
    	Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("top.free.snipers.android.NAVIGATION_PAGE");
        }
        if(navigationPage != null && !navigationPage.equals("")){
        	String url = "file:///android_asset/Custompage225853" + navigationPage;
        	webView.loadUrl(url);
        } else {
        	// Restores the back/forward history written by onSaveInstanceState; only with neither
        	// an extra nor saved state is the default URL from resources loaded.
        	if(savedInstanceState != null){
	        	webView.restoreState(savedInstanceState);
        	} else {
        		webView.loadUrl(getString(R.string.Custompage225853_webview_content));
        	}
        }
		ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout), LayoutMode.NONE);
        StartupHelper.init(this);
    }
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Id 0 is the only dialog built here; any other id goes to the default implementation,
        // which returns null for ids it does not know.
        switch (id) {
            case 0:
                dialog = DialogFactory.createDialog(this);
                break;
        
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		menuInflater.inflate(R.menu.default_options_menu, menu);
		// Picks up a page load that began before the menu existed, since onPageStarted could only
		// set the flag then.
		refreshItem = menu.findItem(R.id.refresh);
		if(showProgress){
			showActionProgress();
		}
		return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and consumes the key; only when there is no
        // history does the activity's own back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true ;
        switch (item.getItemId()) {
	        case R.id.refresh:
		        if(webView != null){
		        	webView.reload();
		        }
	        	break;
            default:
            	// Short-circuits: super is consulted only if ActionBarHelper did not handle the
            	// item.
            	handled = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        invokeWebViewMethod("onPause");
        // Stops cookie syncing while the activity is paused; onResume restarts it.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause in reverse order: the activity first, then the WebView, cookies and
        // finally the helper.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        ActivityLifecycleHelper.onResume(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView's history into the same bundle that onCreate later hands to
        // restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        // Reapplies navigation with the style resolved in onCreate each time the activity starts.
        ActionBarHelper.updateNavigation(getSupportActionBar(), actionBarStyle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
    }

    static final class Custompage225853ChromeClient extends WebChromeClient {
        private final Custompage225853 page;

        Custompage225853ChromeClient(Custompage225853 page) {
            this.page = page;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants access only if geolocationEnabled is true; the false third argument keeps the
            // answer from being remembered, so each request prompts again.
            callback.invoke(origin, page.geolocationEnabled, false);
        }
    }

    static final class Custompage225853ViewClient extends WebViewClient {
        private final Custompage225853 page;

        Custompage225853ViewClient(Custompage225853 page) {
            this.page = page;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The flag is set before the spinner call so that, if refreshItem is still null,
            // onCreateOptionsMenu can show the spinner later.
            page.showProgress = true;
            page.showActionProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing the flag stops a later menu rebuild from showing a stale spinner.
            page.showProgress = false;
            page.hideActionProgress();
        }
    }

    static final class Custompage225853DownloadListener implements DownloadListener {
        private final Custompage225853 page;

        Custompage225853DownloadListener(Custompage225853 page) {
            this.page = page;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Nothing is fetched here; the URL is passed to whichever app handles ACTION_VIEW for
            // it.
            page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
