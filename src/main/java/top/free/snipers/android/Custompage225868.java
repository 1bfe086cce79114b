/*
 * Shows one page in a WebView under an action bar. onCreate sets up the view, attaches three
 * nested callbacks and picks the first page from an intent extra, from saved state or from a
 * string resource. The nested classes keep a reference back to the activity. Page-load events flip
 * showProgress and swap the refresh menu item for a spinner, geolocation prompts are answered from
 * geolocationEnabled, and downloads leave the app through a view intent. onPause and onResume
 * pause and resume the WebView by reflection and stop and start cookie syncing, which relies on
 * the CookieSyncManager instance that onCreate creates first. Lifecycle, menu and dialog work is
 * also passed to shared helper classes.
 */
package top.free.snipers.android;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class Custompage225868 extends SherlockActivity 
{
	/** The web view. */
	WebView webView;
	/**
	 * Passed to ActionBarHelper.updateNavigation on every onStart; nothing in this class changes
	 * it from -1.
	 */
	int actionBarState = -1;
	private int pendingIndex = -1;
	boolean defaultEnabled = true;
	/**
	 * Set true by ViewClient when a page starts loading and false when it finishes;
	 * onCreateOptionsMenu reads it, so a load that began before the menu existed still gets its
	 * spinner.
	 */
	boolean showProgress = false;
	/**
	 * Read in onCreate to turn on WebView geolocation and in ChromeClient as the answer to each
	 * permission prompt; at false the setting stays off and every origin is refused.
	 */
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Null until onCreateOptionsMenu runs, which is why both progress methods check it before
	 * touching the item.
	 */
	private MenuItem refreshItem;
	private static ThemeProvider themeHelper = new ThemeProvider();

	/**
	 * Calls a public no-argument WebView method by name through reflection, so the call still runs
	 * where the platform lacks that method; a missing method, an access failure or an exception
	 * thrown inside the method are all swallowed, and nothing happens while webView is null.
	 */
	private void invokeWebViewMethod(String methodName) 
	{
		if (webView != null)	
		{
			try 
			{
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} 
			catch (NoSuchMethodException e) { /* Optional method */ } 
			catch (IllegalAccessException e) { /* Only public methods */ } 
			catch (InvocationTargetException e) { /* No exception handling */ }
		}
	}

	protected final void showActionProgress() 
	{
		if (refreshItem != null) 
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}

	protected final void hideActionProgress() 
	{
		if (refreshItem != null) 
			refreshItem.setActionView(null);
	}

	@Override 
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this); 
		super.onBackPressed();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before findViewById below, or webView would be null and every
		// settings call would throw.
		setContentView(R.layout.custompage225868);
		{
			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null)
			{
				ActionBarHelper.configure(actionBar, true, themeHelper.isEnabled(this, "classic"));

				ActionBarHelper.setTitle(actionBar, R.string.Custompage225868_activity_title);
			}
		}

		// WebKit cookie support
		CookieSyncManager.createInstance(this);

		webView = (WebView) findViewById(R.id.webView1);

		webView.setWebChromeClient(new ChromeClient225868(this));

		if (geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new ViewClient225868(this));

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLightTouchEnabled(true);

		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");

		webView.getSettings().setDomStorageEnabled(true);

		// ECLAIR_MR1 is API 7, so plugins are switched on only from API 8, where setPluginState
		// exists.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// With zoomEnabled true, pages get zoom controls, open zoomed out to fit the screen and
		// honour a wide viewport.
		webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		webView.getSettings().setSupportZoom(this.zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
		webView.getSettings().setUseWideViewPort(this.zoomEnabled);

		webView.setDownloadListener(new DownloadHandler225868(this));

		String url = "";
		{
			Intent intent = getIntent();
			if (intent != null)
			{
				url = intent.getStringExtra("top.free.snipers.android.NAVIGATION_PAGE");
			}
		}
		// Order of precedence: a non-empty NAVIGATION_PAGE extra wins, then saved state, then the
		// default page resource; getStringExtra gives null when the extra is absent, which the
		// null check covers.
		if ((url != null) && !url.equals(""))
		{
			url = "file:///android_asset/Custompage225868" + url;
			webView.loadUrl(url);
		}
		else if (savedInstanceState != null)
		{
			// Restores the history that onSaveInstanceState wrote, so a recreated activity keeps
			// its back stack instead of reloading the default page.
			webView.restoreState(savedInstanceState);
		}
		else
		{
			webView.loadUrl(getString(R.string.Custompage225868_webview_content));
		}

		{
			LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

			ActivityLifecycleHelper.onCreate(this, contentLayout, LayoutMode.NONE);
		}
		StartupHelper.init(this);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case 0:
			return DialogFactory.createDialog(this);

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh); 

		if (showProgress)
		{
			showActionProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first walks the WebView history; only at the first page does the key reach the
		// activity, which then runs onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Refresh reloads the current page and reports the item handled; any other item goes to
		// ActionBarHelper, and the superclass sees it only when that helper declines.
		switch (item.getItemId())
		{
		case R.id.refresh:
			if (webView != null)
			{
				webView.reload();
			}
			break;
		default:
			if (!ActionBarHelper.handleOptionsItem(this, item))
			{
				return super.onOptionsItemSelected(item);
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);
		super.onPause();

		// WebView work pauses after the activity pause, then cookie syncing stops; onResume
		// restarts both before telling the lifecycle helper.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();		
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();		

		ActivityLifecycleHelper.onResume(this);
	}

	@Override 
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Save the state of the WebView
		webView.saveState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		ActivityLifecycleHelper.onStart(this);

		ActionBarHelper.updateNavigation(getSupportActionBar(), actionBarState);
	}

	@Override
	protected void onStop()
	{
		super.onStop();	    
		ActivityLifecycleHelper.onStop(this);
	}

	static final class ChromeClient225868 extends WebChromeClient
	{
		private final Custompage225868 page;

		ChromeClient225868(Custompage225868 page)
		{
			this.page = page;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			// Grants or refuses the origin according to geolocationEnabled; the false third
			// argument keeps the answer from being remembered, so the next request prompts again.
			callback.invoke(origin, page.geolocationEnabled, false);
		}
	}

	static final class ViewClient225868 extends WebViewClient
	{
		private final Custompage225868 page;

		ViewClient225868(Custompage225868 page)
		{
			this.page = page;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			page.showProgress = true;
			page.showActionProgress();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			page.showProgress = false;
			page.hideActionProgress();
		}
	}

	static final class DownloadHandler225868 implements DownloadListener
	{
		private final Custompage225868 page;

		DownloadHandler225868(Custompage225868 page)
		{
			this.page = page;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			// Downloads are not handled in the app: the URL goes to whatever activity can view it,
			// and the user agent, content disposition, MIME type and length are ignored.
			page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
