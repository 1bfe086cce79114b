/*
 * Shows web content in a WebView inside an action-bar activity. onCreate sets up the action bar
 * and the WebView, attaches three nested listeners that each hold the activity, then loads a page:
 * an asset path named by the launching intent, else saved WebView state, else a URL from string
 * resources. The WebViewClient keeps progressVisible and the refresh item's spinner in step with
 * page loads, and the menu replays that flag when it is built. Lifecycle callbacks forward to
 * shared helpers and pause or resume the WebView and cookie syncing in pairs.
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

public class Custompage225842 extends SherlockActivity {

	/**
	 * Static, so one instance serves every activity of this class; it is only asked whether the
	 * "classic" theme is on.
	 */
	private static ThemeProvider themeHelper = new ThemeProvider();
	/**
	 * Null until onCreateOptionsMenu runs, so showLoading and hideLoading do nothing for page
	 * events that come earlier.
	 */
	private MenuItem refreshItem;

	// nav style
	int navStyle = -1;
	private int pendingIndex = -1;

	WebView webView;

	// default settings
	boolean allowCache = true;
	/**
	 * Written by the WebViewClient so the spinner can be restored when the menu is built after a
	 * load has started.
	 */
	boolean progressVisible = false;
	/**
	 * Read in onCreate to turn on WebView geolocation, and by the chrome client as the answer to
	 * each location prompt.
	 */
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	
	// Calls a no-argument WebView method by name, if the platform has it
	private void invokeWebViewMethod(String method) {
		if (webView != null) {
			try {
				// Reflection makes the call a no-op where WebView lacks a public no-argument
				// method of that name; exceptions thrown by the method itself are swallowed too.
				WebView.class.getMethod(method).invoke(webView);
			} catch (NoSuchMethodException e) {
				return;
			} catch (IllegalAccessException e) {
				return;
			} catch (InvocationTargetException e) {
				return;
			}
		}
	}

	protected final void showLoading() {
		if (refreshItem !=null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideLoading() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custompage225842);

		// -1 means unset; only then is the index fetched from the helper, so a value already
		// stored is kept.
		if (navStyle == -1) navStyle = ActionBarHelper.getActivityIndex(this);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.configure(actionBar, false, themeHelper.isEnabled(this, "classic"));
			ActionBarHelper.setupNavigation(this, actionBar, navStyle);
		}

		// Must run before onResume and onPause call CookieSyncManager.getInstance(), which throws
		// if no instance was created.
		CookieSyncManager.createInstance(this);

		/* Configure the WebView to display the content */
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Custompage225842ChromeClient(this));

		if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);

		webView.setWebViewClient(new Custompage225842WebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);        

		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new Custompage225842DownloadListener(this));

		String webUrl = "";

		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent; the check below sends null and empty
		// alike to the fallback.
		if (intent != null) webUrl = intent.getStringExtra("top.free.snipers.android.NAVIGATION_PAGE");		

		if (webUrl != null && !webUrl.equals("")) {
			webUrl = "file:///android_asset/Custompage225842" + webUrl;
			webView.loadUrl(webUrl);
		} else {
			// Saved history is used only when no page was requested; a fresh start loads the
			// resource URL instead.
			if (savedInstanceState != null)
				webView.restoreState(savedInstanceState);
			else
				webView.loadUrl(this.getString(R.string.Custompage225842_webview_content));
		}

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout); 
		ActivityLifecycleHelper.onCreate(this, contentLayout, LayoutMode.NONE);

		StartupHelper.init(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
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

		refreshItem = menu.findItem(R.id.refresh);
		// A load that started before the menu existed found no item to show a spinner on; this
		// shows it now.
		if (progressVisible)
			showLoading();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks WebView history first; with no history the key goes to the activity's normal
		// back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Handle item selection
		case R.id.refresh:
			if (webView != null)
				webView.reload();
			break;
		default:
			// Other items go to the helper; if it declines, the superclass decides the result.
			if (ActionBarHelper.handleOptionsItem(this, item))
				break;
			else
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		ActivityLifecycleHelper.onPause(this);

		super.onPause();
		// Pairs with onResume, which resumes the WebView and restarts cookie syncing.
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
		CookieSyncManager.getInstance().startSync();

		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Adds WebView history to the same bundle that onCreate restores from when no page extra
		// is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);
		ActionBarHelper.updateNavigation(getSupportActionBar(), navStyle);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityLifecycleHelper.onStop(this);
	}

	static final class Custompage225842ChromeClient extends WebChromeClient {
		private final Custompage225842 page;

		Custompage225842ChromeClient(Custompage225842 page) {
			this.page = page;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Passes the activity's flag as the answer and false for retain, so the answer is not
			// remembered and each request prompts again.
			callback.invoke(origin, page.geolocationEnabled, false);
		}
	}

	static final class Custompage225842WebViewClient extends WebViewClient {
		private final Custompage225842 page;

		Custompage225842WebViewClient(Custompage225842 page) {
			this.page = page;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			page.progressVisible = true;
			page.showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			page.progressVisible = false;
			page.hideLoading();
		}
	}

	static final class Custompage225842DownloadListener implements DownloadListener {
		private final Custompage225842 page;

		Custompage225842DownloadListener(Custompage225842 page) {
			this.page = page;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Every download is handed to whatever app handles ACTION_VIEW for the URL; the
			// WebView saves nothing itself.
			page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
