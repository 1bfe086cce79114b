/*
 * Hosts one WebView in an action-bar activity and decides its first content. It loads an asset
 * page named by the NAVIGATION_PAGE intent extra, or else WebView state saved in the bundle, or
 * else the URL in a string resource. Three nested helpers keep a reference to the activity. The
 * chrome client answers geolocation prompts from geolocationEnabled, the view client flips
 * showProgress and swaps the refresh item's action view while loading, and the download listener
 * passes each download URL to an ACTION_VIEW intent. Lifecycle callbacks forward to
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

public class Custompage225840 extends SherlockActivity {
	/**
	 * Static, so a single instance serves every instance of this activity; read only in onCreate,
	 * to ask whether "classic" applies to the action bar.
	 */
	private static ThemeProvider themeResolver = new ThemeProvider();
	/**
	 * Null until onCreateOptionsMenu stores the refresh item; showLoading and hideLoading guard
	 * against that.
	 */
	private MenuItem refreshItem; 
	private int cachedIndex = -1;
	/**
	 * -1 means unresolved; onCreate fills it from ActionBarHelper.getActivityIndex and onStart
	 * passes it to updateNavigation.
	 */
	int actionBarStyle = -1;
	boolean cacheEnabled = true;
	
	/**
	 * Updated by the view client at page start and finish, so a menu created mid-load can still
	 * show the spinner.
	 */
	boolean showProgress = false;
	/**
	 * onCreate turns on WebView geolocation only when this is true, and the chrome client answers
	 * each prompt with it, so with the default false every prompt is refused.
	 */
	boolean geolocationEnabled = false;
	/**
	 * One flag drives four settings in onCreate: built-in zoom controls, zoom support, overview
	 * mode and wide viewport.
	 */
	private boolean zoomControlsEnabled = true;

	WebView webView;
	
	// Calls a no-argument WebView method by name, ignoring any failure
	private void invokeWebViewMethod(String methodName) {
		// Resolving the method by name at runtime lets a WebView class without that public
		// no-argument method be skipped quietly; a null webView, before onCreate sets it, is
		// skipped as well.
		if (webView != null) {
        	try {
        		java.lang.reflect.Method method = WebView.class.getMethod(methodName);
        		method.invoke(webView);
        	}
        	catch (NoSuchMethodException e) {}
            catch (IllegalAccessException e) {}
            catch (InvocationTargetException e) {}
        }
	}

	/**
	 * Puts the indeterminate progress layout in the refresh item's place; does nothing before the
	 * menu is built.
	 */
	protected final void showLoading() {
    	if (refreshItem != null)
    		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}
	
	/**
	 * Clearing the action view returns the refresh item to its plain form.
	 */
	protected final void hideLoading() {
    	if (refreshItem != null)
    		refreshItem.setActionView(null);
	}

	@Override
	public void onBackPressed() {
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the findViewById calls below, since webView1 and contentLayout live in this
		// layout.
		setContentView(R.layout.custompage225840);

        // Only resolved while still -1, so a value set before onCreate is kept.
        if (actionBarStyle==-1)
		    actionBarStyle = ActionBarHelper.getActivityIndex(this);

        ActionBar ab = getSupportActionBar();

        if (ab != null)
        {
            ActionBarHelper.configure(ab, false, themeResolver.isEnabled(this, "classic"));
            ActionBarHelper.setupNavigation(this, ab, actionBarStyle);
        }

        // Creates the cookie sync manager that onPause and onResume reach with getInstance; they
        // rely on this having run.
        CookieSyncManager.createInstance(this);
        
        webView = (WebView) findViewById(R.id.webView1); 
        
		webView.setWebChromeClient(new Custompage225840ChromeClient(this));
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new Custompage225840WebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Derived from the package name, e.g. a package a.b gives /data/data/a.b/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

    	webView.getSettings().setBuiltInZoomControls(zoomControlsEnabled);
    	webView.getSettings().setSupportZoom(zoomControlsEnabled);
    	webView.getSettings().setLoadWithOverviewMode(zoomControlsEnabled);
    	webView.getSettings().setUseWideViewPort(zoomControlsEnabled);
		webView.setDownloadListener(new Custompage225840DownloadListener(this));

		// getStringExtra can swap the empty default for null when the extra is absent, hence both
		// checks below.
		String navigationPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			navigationPage = intent.getStringExtra("top.free.snipers.android.NAVIGATION_PAGE");
		}
		if (navigationPage != null && !navigationPage.equals("")) {
			String navigationStartUrl = "file:///android_asset/Custompage225840" + navigationPage;
			webView.loadUrl(navigationStartUrl);
		} else {
			// Without a navigation extra, a recreated activity restores its saved WebView history;
			// a first launch loads the resource URL.
			if(savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				String url = getString(R.string.Custompage225840_webview_content);
				webView.loadUrl(url);
			}
		}

        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
        ActivityLifecycleHelper.onCreate(this, contentLayout, LayoutMode.NONE);

		StartupHelper.init(this);
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
        // Dialog id 0 is made by DialogFactory; any other id falls through to the platform
        // default.
        switch (id) {
		case 0:
			dialog = DialogFactory.createDialog(Custompage225840.this);
            break;
        default:
			dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);
        
    	// Saved so the view client can swap its action view; if a load is already running, the
    	// spinner appears at once.
    	refreshItem = menu.findItem(R.id.refresh);
    	if (showProgress)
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
       // Back walks the WebView history first; the default key handling runs only when there is no
       // earlier page.
       if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
           webView.goBack();
           return true;
       }
       return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
            // Reloads the current page and reports the item handled even when webView is null.
            case R.id.refresh: {
            	if (webView != null)
            		webView.reload();
                result = true;
                break;
            }
            // Other items go to ActionBarHelper first and reach the superclass only when it
            // declines them.
            default: {
                if (ActionBarHelper.handleOptionsItem(this, item))
                    result = true;
                else
                    result = super.onOptionsItemSelected(item);
            }
    	}
        return result;
	}
    
	@Override
    protected void onPause() {
    	// Mirrors onResume: the helper runs first on pause and last on resume.
    	ActivityLifecycleHelper.onPause(this);
    	super.onPause();
    	// Pauses the WebView through reflection, then stops cookie syncing; onResume restarts
    	// both.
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
		// Writes the WebView history into the bundle that onCreate restores when no navigation
		// extra is given.
		webView.saveState(outState);
    }

	@Override
    protected void onStart() {
		super.onStart();
        ActivityLifecycleHelper.onStart(this);
        // Reapplies navigation with the index from onCreate whenever the activity starts.
        ActionBarHelper.updateNavigation(getSupportActionBar(), actionBarStyle);
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	ActivityLifecycleHelper.onStop(this);
    }

	/**
	 * Answers with geolocationEnabled and false for retain, so no decision is remembered between
	 * prompts.
	 */
	static final class Custompage225840ChromeClient extends WebChromeClient {
		private final Custompage225840 page;

		Custompage225840ChromeClient(Custompage225840 page) {
			this.page = page;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			callback.invoke(origin, page.geolocationEnabled, false);
		}
	}

	/**
	 * Keeps showProgress and the spinner together: on when a page starts, off when it finishes.
	 */
	static final class Custompage225840WebViewClient extends WebViewClient {
		private final Custompage225840 page;

		Custompage225840WebViewClient(Custompage225840 page) {
			this.page = page;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			page.showProgress = true;
			page.showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			page.showProgress = false;
			page.hideLoading();
		}
	}

	/**
	 * Each download URL is sent out as an ACTION_VIEW intent so another app can open it.
	 */
	static final class Custompage225840DownloadListener implements DownloadListener {
		private final Custompage225840 page;

		Custompage225840DownloadListener(Custompage225840 page) {
			this.page = page;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
