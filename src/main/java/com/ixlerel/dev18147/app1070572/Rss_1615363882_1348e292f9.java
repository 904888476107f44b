/*
 * Sets up one RSS feed list screen by overriding RSSActivityBase methods with constants and
 * resource lookups for the feed URL, title, grid layout, detail screen and theme. onCreate first
 * runs the base setup, then finds the swipe container and wires a pull gesture to loadFeed(true).
 * That view's spinner is turned on in onLoadingStarted and off in onRefreshStopped. The binding
 * helper and parent checker are static, shared by all instances of the class.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1615363882_1348e292f9 extends RSSActivityBase {

    /**
     * Left null if the layout lacks R.id.swipe_container, hence the null checks in both loading
     * callbacks.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    // region Setup
    private static DefaultItemBindingUtils itemBindingUtils;
    /**
     * Never reassigned, so the adapter and isMediaSupportEnabled always receive true.
     */
    private boolean mediaSupportEnabled = true;
    private static AndromoActivity.ParentReachability parentChecker = new AndromoActivity.ParentReachability();

    /**
     * Initialised to SYSTEM_BROWSER; package-private and non-final, so it can be altered before
     * getOpenMode reads it.
     */
    int openMode = RSSActivityBase.OpenMode.SYSTEM_BROWSER;

    @Override
    protected final int getOpenMode() {
        return openMode;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss_1615363882_1348e292f9_rss_feed_url);
    }

    @Override
    protected final boolean isMediaSupportEnabled() {
        return mediaSupportEnabled;
    }

    /**
     * Returns a fresh adapter per call, passing this activity for three parameters, the media flag
     * and the fixed ratio "16:9".
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new FeedListAdapter(this, this, this, mediaSupportEnabled, "16:9");
    }

    @Override
    protected final String getFeedType() {
        return "RSS";
    }

    @Override
    protected final String getFeedTitle() {
        return getString(R.string.Rss_1615363882_1348e292f9_activity_title);
    }

    @Override
    protected final void onRefreshStopped() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected final void onLoadingStarted() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Made on the first call and then reused; as the field is static, later instances of this
     * class share the same helper.
     */
    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    /**
     * Grid values are fixed: 4 columns, a 4-span minimum, at most 4 spans in portrait and 5 in
     * landscape.
     */
    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Loaded from the activity_000_classes string-array resource, so the list is edited
        // without code changes.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        // Up navigation leads to this same class.
        return ActivityIntents.createIntent(this, Rss_1615363882_1348e292f9.class);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }
    // endregion Setup

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss_1615363882_1348e292f9;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swipe lookup below expects the content view to be set once this returns; otherwise
        // findViewById gives null and pull-to-refresh stays unwired.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss_1615363882_1348e292f9_activity_title);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                loadFeed(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // Inflation happens before the superclass call, so the base class sees a menu already
        // containing these items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        // rss_main has to include a view with id swipe_container for pull-to-refresh to work.
        setContentView(R.layout.rss_main);
    }

}
