/*
 * Base for detail screens that show a channel's entries in a ViewPager. onCreate reads the extras
 * sent by the list screen (position, channel id, title, link mode, ad flags, up intent), builds
 * the pager and adapter through the subclass hooks and starts loader 1. onLoadFinished gives the
 * cursor to the adapter and jumps to the initial page. The options menu adds a share item, and the
 * up button launches the intent the list screen passed in when there is one.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public abstract class RSSContentActivity extends AndromoActivity implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener {
  protected CursorPagerAdapter pagerAdapter;
  protected ViewPager viewPager;

  String title = "";
  boolean openLinkInApp = false;
  int lastPage = -1;
  /**
   * Stays 0 when there are no extras; when extras exist but lack CHANNELID, onCreate sets it to
   * -1.
   */
  private long channelId = 0;
  /**
   * Without extras this stays -1; with extras and no POSITION it becomes 0.
   */
  private int initialPosition = -1;
  private boolean suppressAdmob;
  private boolean suppressAds;
  private Intent upIntent;
  private boolean onlyShowFeedItems = false;

  protected abstract CursorPagerAdapter createAdapter();
  protected abstract ViewPager getPager();
  protected abstract int getMenuResource();

  /**
   * Falls back from content to description to summary, treating empty strings as missing, and
   * never returns null. For example, content "", description null and summary "Hi" yield "Hi"; a
   * null summary at the end yields "".
   */
  protected static String extractContent(Cursor cursor) {
    String body = cursor.getString(cursor.getColumnIndexOrThrow("content"));
    if (body == null || body.equals("")) {
      body = cursor.getString(cursor.getColumnIndexOrThrow("description"));
    }
    if (body == null || body.equals("")) {
      body = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
      if (body == null) {
        body = "";
      }
    }
    return body;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return title;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  public void onClick(View view) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      initialPosition = extras.getInt("POSITION", 0);
      channelId = extras.getLong("CHANNELID", -1);
      title = extras.getString("FEED_LIST_ACTIVITY_TITLE");
      openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
      suppressAdmob = extras.getBoolean("SUPPRESS_ADMOB", false);
      suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
      upIntent = extras.getParcelable("UP_INTENT");
      onlyShowFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
    }

    if (title == null) {
      title = "";
    }

    // title is set to "" just above when the extra was missing, so the toolbar title is never
    // null.
    setToolbarTitle(title);

    viewPager = getPager();
    // Keeps two pages on each side of the current one alive while swiping.
    viewPager.setOffscreenPageLimit(2);
    pagerAdapter = createAdapter();
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);

    getSupportLoaderManager().initLoader(1, null, this);

    // suppressAds skips the banner entirely, while suppressAdmob is passed through for the helper
    // to handle.
    if (!suppressAds) {
      AdBannerHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
          com.ixlerel.dev18147.app1070572.ads.AdConfig.DEFAULT, suppressAdmob);
    }
  }

  @Override
  public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
    String[] projection =
        {"_id",
            "title",
            "summary",
            "description",
            "content",
            "link",
            "media_link",
            "pubdate",
            "_data",
            "thumb"};

    String channelIdAsString = Long.toString(channelId);
    String selection = "channel_id = ?";
    String[] selectionArgs = {channelIdAsString};

    // With onlyShowFeedItems, the stored refresh date for this channel limits the query to entries
    // whose last_update is at or after it. Stored value X gives "channel_id = ? AND last_update >=
    // ?" with arguments [id, X]; with no stored value the whole channel is loaded.
    if (onlyShowFeedItems) {
      SharedPreferences refreshPrefs = getSharedPreferences("com.ixlerel.dev18147.app1070572.RssRefreshDates", Context.MODE_PRIVATE);
      String lastUpdate = refreshPrefs != null ? refreshPrefs.getString(channelIdAsString, null) : null;
      if (lastUpdate != null) {
        selection += " AND last_update >= ?";
        selectionArgs = new String[]{channelIdAsString, lastUpdate};
      }
    }

    return new android.support.v4.content.CursorLoader(this, FeedContract.EntriesColumns.ENTRIES_URI, projection, selection, selectionArgs, null);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The subclass picks the menu resource, and share is added as an always-visible item on top of
    // it.
    getMenuInflater().inflate(getMenuResource(), menu);

    MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
    if (shareMenuItem != null) {
      shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    if (!suppressAds) {
      AdBannerHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
          com.ixlerel.dev18147.app1070572.ads.AdConfig.DEFAULT, suppressAdmob);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
    Cursor cursor = (Cursor) data;
    int id = loader.getId();
    if (id == 1) {
      if (pagerAdapter != null) {
        pagerAdapter.swapCursor(cursor);
      }
      if (viewPager != null) {
        // Each time the loader delivers a cursor, the pager jumps back to the starting entry.
        viewPager.setCurrentItem(initialPosition, false);
      }
    }
  }

  @Override
  public void onLoaderReset(android.support.v4.content.Loader loader) {
    pagerAdapter.swapCursor(null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int resId = item.getItemId();
    if (resId == android.R.id.home) {
      // With no up intent, the home press falls through to the superclass.
      if (upIntent != null){
        ActivityLauncher.launch(this, upIntent);
        return true;
      }
    }
    else if (resId == R.id.share) {
      int current = viewPager.getCurrentItem();

      Intent intent = null;
      Cursor cursor = pagerAdapter.getCursor();
      if (current >= 0 && cursor != null && cursor.getCount() > 0) {
        cursor.moveToPosition(current);
        String strTitle = String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        String strLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));

        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // ": " is appended only for a non-empty title, so "News" with a link gives "News: "
        // followed by the link. Unlike the list's long press, this starts the send intent without
        // a chooser.
        strTitle += strTitle.equals("") ? "" : ": ";

        intent.putExtra(Intent.EXTRA_TEXT, strTitle + strLink);
      }

      if (intent != null) {
        startActivity(intent);
      }
      // The share item is reported as handled even when there was nothing to share.
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onPageSelected(int position) {
  }

  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels) {
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
