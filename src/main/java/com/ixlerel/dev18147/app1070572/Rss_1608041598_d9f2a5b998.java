/*
 * Configures the shared RSS list screen for a single feed. The feed URL, title and theme come from
 * this activity's own resources, items open in the system browser, media support is on, and the
 * grid and decoration values are fixed. onCreate sets the toolbar title and wires the swipe
 * container so that a pull calls loadFeed(true). The loading-started and refresh-stopped hooks
 * switch its spinner on and off.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Rss_1608041598_d9f2a5b998 extends RSSActivityBase {

    /**
     * Static, so a single reachability checker serves every instance of this activity.
     */
    private static AndromoActivity.ParentReachability parentChecker = new AndromoActivity.ParentReachability();

    private boolean mediaSupportEnabled = true;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Static and created lazily in getItemBindingUtils, so after the first call every instance
     * shares one binding helper.
     */
    private static DefaultItemBindingUtils bindingUtils;

    int openMode = RSSActivityBase.OpenMode.SYSTEM_BROWSER;

    @Override
    protected final int getOpenMode() {
        return openMode;
    }

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Rss_1608041598_d9f2a5b998_rss_feed_url);
    }

    @Override
    protected final boolean isMediaSupportEnabled() {
        return mediaSupportEnabled;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter takes this activity for its first three arguments, then the media support
        // flag and the ratio string 16:9.
        FeedListAdapter adapter = new FeedListAdapter(this, this, this,
                mediaSupportEnabled, "16:9");

        return adapter;
    }

    @Override
    protected final String getFeedType() {
        return "RSS";
    }

    @Override
    protected final String getFeedTitle() {
        return getString(R.string.Rss_1608041598_d9f2a5b998_activity_title);
    }

    @Override
    protected final void onRefreshStopped() {
        // refreshLayout stays null when the layout has no swipe_container, and both refresh hooks
        // then do nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void onLoadingStarted() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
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

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // The first call creates the helper; later calls, from any instance, return that same
        // object.
        if (bindingUtils == null) {
            bindingUtils = new DefaultItemBindingUtils();
        }

        return bindingUtils;
    }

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
        // Landscape allows up to 5 spans and portrait up to 4, the same as the minimum span count.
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final Class<?> getDetailActivityClass() {
        return RSSClassicContentActivity.class;
    }

    @Override
    protected final Intent getUpIntent() {
        // The up intent targets this same activity class.
        return ActivityIntents.createIntent(this, Rss_1608041598_d9f2a5b998.class);
    }

    @Override
    protected boolean isParentReachable() {
        // Passes this activity and "material" to the shared checker.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected final int getThemeResourceId() {
        return R.style.ActivityTheme_Rss_1608041598_d9f2a5b998;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setToolbarTitle(R.string.Rss_1608041598_d9f2a5b998_activity_title);
        
        // Looked up after super.onCreate; the null check keeps a layout without swipe_container
        // from failing, and a pull on the container reloads with loadFeed(true).
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    loadFeed(true);
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated before calling super, so the base class receives a menu that already holds the
        // rss_list_options_menu items.
        getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    }

	@Override
	protected void setContentView() {
		setContentView(R.layout.rss_main);
	}
}
