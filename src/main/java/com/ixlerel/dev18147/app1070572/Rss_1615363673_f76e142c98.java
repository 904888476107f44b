/*
 * Sets up one RSS feed screen by overriding RSSActivityBase hooks with fixed values. The feed URL,
 * title and theme come from resources named after this class, and the list layout and decoration
 * values are constants. A pull on the swipe container calls loadFeed(true). The onLoadingStarted
 * and onRefreshStopped hooks switch that container's spinner on and off. The media flag feeds both
 * isMediaSupportEnabled and createAdapter.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1615363673_f76e142c98 extends RSSActivityBase {

    /**
     * Static, so one helper is shared by all instances of this activity; it stays null until the
     * first getItemBindingUtils call creates it.
     */
    private static DefaultItemBindingUtils itemBindingUtils;
    private static AndromoActivity.ParentReachability parentReachability = new AndromoActivity.ParentReachability();

    /**
     * Null until onCreate looks the view up, and it stays null if the layout has no
     * swipe_container, so every use checks for null first.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read by both isMediaSupportEnabled and createAdapter, so the adapter and the base class see
     * the same setting.
     */
    private boolean mediaSupportEnabled = true;
    /**
     * Package-private and not final, so code in the same package can change the mode getOpenMode
     * reports; it starts as the system browser.
     */
    int openMode = OpenMode.SYSTEM_BROWSER;

    @Override
    protected final int getOpenMode() {
        return openMode;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss_1615363673_f76e142c98_rss_feed_url);
    }

    @Override
    protected final boolean isMediaSupportEnabled() {
        return mediaSupportEnabled;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Passes this activity for three of the adapter's parameters, along with the media flag
        // and a 16:9 ratio string.
        return new FeedListAdapter(this, this, this, mediaSupportEnabled, "16:9");
    }

    @Override
    protected final String getFeedType() {
        return "RSS";
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        return ActivityIntents.createIntent(this, Rss_1615363673_f76e142c98.class);
    }

    @Override
    protected boolean isParentReachable() {
        return parentReachability.isReachable(this, "material");
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss_1615363673_f76e142c98;
    }

    @Override
    protected final String getFeedTitle() {
        return getString(R.string.Rss_1615363673_f76e142c98_activity_title);
    }

    @Override
    protected final void onRefreshStopped() {
        // The guard covers calls made before onCreate assigns the field or when the layout lacks
        // the view.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void onLoadingStarted() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }
    @Override
    protected float getDecorationSize() {
        return 4.0F;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Created lazily on the first call; later calls, from any instance, get the same object.
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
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
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180f;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.rss_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Rss_1615363673_f76e142c98_activity_title);
        
        // findViewById returns null when the content view has no view with this id, so the
        // listener is attached only if the container exists.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    loadFeed(true);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        // The menu is inflated before delegating, and the superclass's return value decides
        // whether it is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Save the activity state when it's going to stop.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
