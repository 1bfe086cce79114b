/*
 * Shows one web page in a WebView inside a Sherlock action-bar activity. onCreate sets up the
 * action bar and the WebView settings. It then loads one of three things: a bundled asset named by
 * the NAVIGATION_PAGE intent extra, the saved WebView state, or the URL held in a string resource.
 * Three nested helpers each keep a reference to the activity. The web client toggles a spinner in
 * the refresh slot, the chrome client answers geolocation prompts from the activity's flag, and
 * the download listener hands downloads to another app. Lifecycle callbacks forward to
 * ActivityLifecycleHelper and pause or resume the WebView and cookie syncing.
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

public class Custompage225889 extends SherlockActivity {
	/**
	 * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
	 * menu exists.
	 */
	private MenuItem refreshItem;
	WebView webView;
	int actionBarMode = -1;
    private int pendingIndex = -1;
	boolean defaultEnabled = true;
    /**
     * Set true when a page starts loading and false when it finishes, so a menu built mid-load can
     * start with the spinner showing.
     */
    boolean showProgressOnCreate = false;
	/**
	 * Read in onCreate to turn on WebView geolocation, and by the chrome client as its answer to
	 * every location prompt.
	 */
	boolean geolocationEnabled = false;
    /**
     * One flag drives four settings in onCreate: built-in zoom controls, zoom support, overview
     * mode and wide viewport.
     */
    private boolean zoomEnabled = true;
    private static ThemeProvider themeHelper = new ThemeProvider();

	// Calls a no-argument WebView method by reflection; does nothing where the platform lacks it.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// getMethod finds public methods only. Every failure, including an exception
				// thrown inside the WebView method and wrapped as InvocationTargetException, is
				// caught, so the lifecycle callback carries on.
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Swaps the refresh icon for the indeterminate-progress layout; hideProgress clears it back to
	 * the plain item.
	 */
	protected final void showProgress(){
    	if(refreshItem != null){
    		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    	}
    }
    protected final void hideProgress(){
    	if(refreshItem != null){
    		refreshItem.setActionView(null);
    	}
    }


	/**
	 * Tells ActivityLifecycleHelper first, because the base handling that follows may finish the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Order matters: the layout is set before findViewById, and the clients, settings and download
	 * listener are installed before any URL loads, so the first page already runs under them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage225889);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.configure(actionBar, true, themeHelper.isEnabled(this, "classic"));
            ActionBarHelper.setTitle(actionBar, R.string.Custompage225889_activity_title);
        }

		// Needed before the CookieSyncManager.getInstance calls in onResume and onPause.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Custompage225889ChromeClient(this));
		
		// Applied only if the flag is already true here; a later change affects the chrome
		// client's answers but not this setting.
		if(geolocationEnabled){
			WebSettings webSettings = webView.getSettings();
			webSettings.setGeolocationEnabled(true);
		}
		
		
		webView.setWebViewClient(new Custompage225889WebClient(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setDatabaseEnabled(true);
		// For a package name p the path becomes /data/data/p/databases/.
		webSettings.setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webSettings.setDomStorageEnabled(true);

		// Plugins are switched on only above API 7 (Eclair MR1), that is, from API 8.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
			webSettings.setPluginState(WebSettings.PluginState.ON);
		}

        // With zoomEnabled at its initial true, the page loads zoomed out to its full width and
        // can be zoomed with the built-in controls.
        webSettings.setBuiltInZoomControls(zoomEnabled);
        webSettings.setSupportZoom(zoomEnabled);
        webSettings.setLoadWithOverviewMode(zoomEnabled);
        webSettings.setUseWideViewPort(zoomEnabled);

			webView.setDownloadListener(new Custompage225889DownloadListener(this));
	    
		// getStringExtra yields null when the extra is absent, so the test below treats null and
		// empty alike and falls through to restore or default loading.
		String navigationPage = "";
		Intent intent = this.getIntent();
		if(intent != null)
			navigationPage = intent.getStringExtra("top.free.snipers.android.NAVIGATION_PAGE");
		if(navigationPage != null && !navigationPage.equals("")){
			String absoluteUrl = "file:///android_asset/" + "Custompage225889" + navigationPage;
			webView.loadUrl(absoluteUrl);
		} else {
			// Saved history is restored only when no page was named; a named page wins even when
			// the activity is recreated.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(getString(R.string.Custompage225889_webview_content));
			}
		}
		ActivityLifecycleHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout), LayoutMode.NONE);
		StartupHelper.init(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return DialogFactory.createDialog(this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getSupportMenuInflater();
    	inflater.inflate(R.menu.webview_options_menu, menu);
    	inflater.inflate(R.menu.default_options_menu, menu);
		// Taken after both menus are inflated; findItem gives null if neither menu defines
		// R.id.refresh.
		refreshItem = menu.findItem(R.id.refresh);
    	
    	// Covers a page that started loading before the menu existed, when onPageStarted had no
    	// item to change.
    	if(showProgressOnCreate){
    		showProgress();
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
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back walks the WebView history and returns true so the activity stays; only with no
			// history left does the base class get the key.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
    	switch(item.getItemId()){
    		case R.id.refresh:
			if (webView != null) {
				webView.reload();
			}
    		break;
		default:
			// The base class sees an item only when ActionBarHelper returns false for it.
			if(!ActionBarHelper.handleOptionsItem(Custompage225889.this, item)){
				handled = super.onOptionsItemSelected(item);
			}
			break;
    	}
       	return handled;
    }

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);
		super.onPause();
		// Called after the base onPause; on a WebView without onPause the reflective call does
		// nothing.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		// Restarts the cookie syncing that onPause stopped.
		CookieSyncManager.getInstance().startSync();
		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Puts the WebView history into the bundle that onCreate restores when no navigation page
		// is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		// Reapplies the navigation mode, initially -1, each time the activity becomes visible.
		ActionBarHelper.updateNavigation(getSupportActionBar(), actionBarMode);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityLifecycleHelper.onStop(this);
	}

	static final class Custompage225889ChromeClient extends WebChromeClient {
		private final Custompage225889 page;

		Custompage225889ChromeClient(Custompage225889 page) {
			this.page = page;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The final false means the answer is not retained, so the same origin can be asked
			// again.
			callback.invoke(origin, page.geolocationEnabled, false);
		}
	}

	static final class Custompage225889WebClient extends WebViewClient {
		private final Custompage225889 page;

		Custompage225889WebClient(Custompage225889 page) {
			this.page = page;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The flag is set before showProgress so that, if the menu is not built yet,
			// onCreateOptionsMenu can still show the spinner.
			page.showProgressOnCreate = true;
			page.showProgress();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			page.showProgressOnCreate = false;
			page.hideProgress();
		}
	}

	static final class Custompage225889DownloadListener implements DownloadListener {
		private final Custompage225889 page;

		Custompage225889DownloadListener(Custompage225889 page) {
			this.page = page;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Only the URL is used; the user agent, disposition, MIME type and length are ignored,
			// and the system picks the app that views it.
			page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
