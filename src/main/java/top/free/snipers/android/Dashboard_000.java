/*
 * Runs the app's dashboard screen. onCreate sets the layout, rescales the root background's bitmap
 * layer to the display, inflates the tile layout into a ViewStub, configures the action bar and
 * hands the activity to lifecycle and startup helpers. A tapped tile's position inside the
 * ScrollableDashboardLayout selects the same index in the activity_000 titles and classes arrays,
 * and that class is launched. Each lifecycle callback also calls ActivityLifecycleHelper, and
 * onDestroy walks the root view tree to detach backgrounds and empty every group.
 */
package top.free.snipers.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.andromo.widget.ScrollableDashboardLayout;

import junit.framework.Assert;

public class Dashboard_000 extends SherlockActivity implements View.OnClickListener, ClassNamesProvider {

    /**
     * Static, so one instance is shared by every dashboard instance; onCreate only reads the
     * classic setting from it.
     */
    private static ThemeProvider preferenceHelper = new ThemeProvider();
    
    /**
     * -1 means the navigation index has not been looked up yet; onCreate fills it in and onStart
     * reuses it.
     */
    int mActivityIndex = -1;
    /**
     * These flags are set only here, so with these values onCreate takes the home-icon branch,
     * onStart skips updateNavigation, the dashboard menu is inflated and exit confirmation is set
     * up.
     */
    private boolean showHomeIcon = true;
    private boolean showTitle = true;
    private boolean showMenuButton = true;
    private boolean showExitConfirmation = true;
    /**
     * If set, unbindDrawables clears and nulls it on its first pass through the tree.
     */
    private ImageView stubImageView;
    
    private int getMaintainAspectHeight(Drawable d, int desiredWidth) {
    	// The cast makes the product a float, so nothing is truncated until the final int cast: a
    	// 300x200 drawable at width 1000 gives 200*1000/300 = 666.67, returned as 666.
    	float desiredHeight = (float)d.getIntrinsicHeight() * desiredWidth / d.getIntrinsicWidth();
    	return (int)desiredHeight;
    }

    private int getMaintainAspectWidth(Drawable d, int desiredHeight) {
    	float desiredWidth = (float)d.getIntrinsicWidth() * desiredHeight / d.getIntrinsicHeight();
    	return (int)desiredWidth;
    }
    
    private void restoreLayerAspectRatio(LayerDrawable layerDrawable, int id) {
        boolean scaleToWidth = false;
        boolean scaleToHeight = false;
        // The layer must hold a BitmapDrawable or the cast throws ClassCastException; its gravity
        // decides which axis is scaled.
        BitmapDrawable bitmapdrawable = (BitmapDrawable)layerDrawable.findDrawableByLayerId(id);
        int gravity = bitmapdrawable.getGravity();
        // Every bit of the fill mask must be present; when both fill axes are set, width wins
        // because it is tested first.
        if ((gravity & Gravity.FILL_HORIZONTAL) == Gravity.FILL_HORIZONTAL)
        	scaleToWidth = true;
        if ((gravity & Gravity.FILL_VERTICAL) == Gravity.FILL_VERTICAL)
            scaleToHeight = true;
    	int desiredWidth = 0;
        int desiredHeight = 0;
    	DisplayMetrics outMetrics = new DisplayMetrics();
    	Display display = getWindowManager().getDefaultDisplay();
    	display.getMetrics(outMetrics);
    	// relevant gravity bits set with FILL_HORIZONTAL?
    	if (scaleToWidth) {
    		// scale to fill available width
    		desiredWidth = outMetrics.widthPixels;
    		desiredHeight = getMaintainAspectHeight(bitmapdrawable, desiredWidth);
    		setLayerBitmapScaled(layerDrawable, id, bitmapdrawable.getBitmap(), desiredWidth, desiredHeight, gravity);
        }
    	else if (scaleToHeight) {
    		// scale to fill available height
    		desiredHeight = outMetrics.heightPixels;
    		// Height scaling subtracts the action bar height from the display height, and it does
    		// nothing at all when there is no action bar.
    		ActionBar actionBar = getSupportActionBar();
    		if (actionBar != null) {
    			int actionBarHeight = actionBar.getHeight();
    			desiredHeight -= actionBarHeight;
    			desiredWidth = getMaintainAspectWidth(bitmapdrawable, desiredHeight);
    			setLayerBitmapScaled(layerDrawable, id, bitmapdrawable.getBitmap(), desiredWidth, desiredHeight, gravity);
    		}
    	}    	
	}
    
    private void setLayerBitmapScaled(LayerDrawable layerDrawable, int id, Bitmap bitmap, int width, int height, int gravity) {
    	// The filter flag smooths the scaled bitmap; the new drawable keeps the old gravity so it
    	// aligns the same way inside the layer.
    	Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    	if (scaledBitmap != null) {
    		BitmapDrawable bd = new BitmapDrawable(this.getResources(), scaledBitmap);
    		bd.setGravity(gravity);
    		layerDrawable.setDrawableByLayerId(id, bd);
    	}
	}    

    private void unbindDrawables(View view) {
        if (stubImageView != null) {
        	stubImageView.setImageDrawable(null);
        	stubImageView.setBackgroundDrawable(null);
        	stubImageView = null;
        }
        // Clearing the callback drops the drawable's reference back to this view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // Children are unbound first and removed only afterwards, because removing inside the loop
        // would shift the getChildAt indices.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // The helper runs before super, which finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();    
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
			// Only direct children of a ScrollableDashboardLayout count as tiles; other clicked
			// views are ignored.
			if (v.getParent() instanceof ScrollableDashboardLayout) {
                String[] activity_titles = getResources().getStringArray(R.array.activity_000_titles);
                String[] activity_classes = getResources().getStringArray(R.array.activity_000_classes);
				ScrollableDashboardLayout dashboardLayout = (ScrollableDashboardLayout)findViewById(R.id.dashboard_layout);
				// The tile's child index selects the title and the class at the same array
				// position; for example, the third tile gives index 2, so activity_000_classes[2]
				// is launched with activity_000_titles[2] as its title.
				int childPosition = dashboardLayout.indexOfChild(v);
				// Sanity check - class file and item index file should have same number of elements
				Assert.assertTrue("Calculated item position too large for number of items in activity_classes array.", childPosition < activity_classes.length);
                String itemTitle = activity_titles[childPosition];
                if (childPosition < activity_classes.length) {
                    ActivityLauncher.launch(this, activity_classes[childPosition], itemTitle);
                }
			}
		}

    }

    /**
     * Returns the same class-name array that onClick indexes, read through the given context's
     * resources.
     */
    @Override
    public String [] getClassNamesArray(Context ctx) {
    	return ctx.getResources().getStringArray(R.array.activity_000_classes);
    }

    public int getClassNamesArrayResId() {
    	return R.array.activity_000_classes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById; the RootView background must be a
        // LayerDrawable with a background_layer entry.
        setContentView(R.layout.dashboard_000_layout);
        restoreLayerAspectRatio((LayerDrawable) findViewById(R.id.RootView).getBackground(), R.id.background_layer);
       // Inflate selected themed content layout view into ViewStub
		ViewStub classic = (ViewStub)this.findViewById(R.id.classic);
		// The stub is optional; when present it is replaced by the classic tile layout, and it is
		// hidden if inflation returns no view.
		if (classic != null) {
			classic.setLayoutResource(R.layout.andromo_dashboard_classic_items_000);
			// The inflated root keeps the id from its own layout.
			classic.setInflatedId(View.NO_ID);
			View view = classic.inflate();
			if (view == null) {
				classic.setVisibility(View.GONE);
			}
		}
        // The slide-in transition is set here only on API level 10 (GINGERBREAD_MR1) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	if (showHomeIcon) {
                ActionBarHelper.configure(actionBar, true, false);
                String activityTitle = getString(R.string.app_name);
                if (actionBar != null) {
                    actionBar.setTitle(activityTitle);
                }
                actionBar.setHomeButtonEnabled(false);
        	}
        	else {
        		// Looked up only once; a value kept from an earlier call is reused.
        		if (mActivityIndex == -1) {
					mActivityIndex = ActionBarHelper.getActivityIndex(this);
				}
        		ActionBarHelper.configure(actionBar, false, preferenceHelper.isEnabled(this, "classic"));
        		ActionBarHelper.setupNavigation(this, actionBar, mActivityIndex);
        	}
		}
		if (showExitConfirmation) {
			// RootView must be a LinearLayout here or the cast throws.
			LinearLayout mainView = (LinearLayout)findViewById(R.id.RootView);
			ActivityLifecycleHelper.onCreate(this, mainView, LayoutMode.NONE);
		}
        StartupHelper.init(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Dialog id 0 comes from DialogFactory; any other id goes to the platform default.
        switch(id) {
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
        MenuInflater inflater = getSupportMenuInflater();
        if (showMenuButton) {
            // The share item gets the default history file and a share intent built by
            // MarketIntents; a missing item or provider is skipped.
            inflater.inflate(R.menu.dashboard_options_menu, menu);

            MenuItem shareMenuItem = menu.findItem(R.id.share);
            if (shareMenuItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
                    shareActionProvider.setShareIntent(MarketIntents.createShareIntent(this));
                }
            }
        }
        // inflate menu - always present, but the last item
        inflater.inflate(R.menu.default_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The helper runs before super, views are unbound after it, and then a garbage collection
        // is requested.
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        // try to safely release image views
        unbindDrawables(findViewById(R.id.RootView));
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // super is consulted only when the helper returns false.
        return ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
    }

    // called every time before displaying requested dialog
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        // Resume, start and stop call super first and then the helper, while pause, destroy and
        // back call the helper first.
        super.onResume();
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Navigation is refreshed only when the home icon is hidden, using the index stored by
        // onCreate.
        if (!showHomeIcon) {
            ActionBarHelper.updateNavigation(getSupportActionBar(), mActivityIndex);
        }
        ActivityLifecycleHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
    }
}
