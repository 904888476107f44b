package com.ixlerel.dev18147.app1070572;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme handed over in the "ThemeResourceId" extra, sets
 * the content view and toolbar, shows Up when the screen has a parent and logs the screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * Simple class names of the top-level screens.
     */
    public abstract String[] getParentClassNamesArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int themeResourceId = getIntent().getIntExtra("ThemeResourceId", 0);
        if (themeResourceId != 0) {
            setTheme(themeResourceId);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        AnalyticsTracker.init(this);
        AnalyticsTracker.logEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    public void setToolbarTitle(int titleResId) {
        setToolbarTitle(getString(titleResId));
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    /**
     * Called when ads may be loaded after the screen has shown; screens with an ad layout reload it.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether a screen has a parent to go up to. In the "material" style the screens named in
     * getParentClassNamesArray() are top level and have none. The answer is computed once and kept.
     */
    public static class ParentReachability {
        private Boolean reachable;

        public boolean isReachable(AndromoActivity activity, String style) {
            if (reachable == null) {
                boolean topLevel = false;
                if ("material".equals(style)) {
                    String name = activity.getClass().getSimpleName();
                    for (String parent : activity.getParentClassNamesArray()) {
                        topLevel |= parent.equals(name);
                    }
                }
                reachable = !topLevel;
            }
            return reachable;
        }
    }
}
