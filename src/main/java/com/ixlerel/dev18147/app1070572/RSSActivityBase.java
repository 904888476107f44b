/*
 * Shows one RSS feed as a list and keeps it fresh. onCreate and onResume register a receiver for
 * feed-start broadcasts and call loadFeed. loadFeed inserts a channel row for the feed URL,
 * decides whether a refresh is due and, if so, registers a response receiver and starts
 * RssService. When a processed broadcast for this URL arrives, the response receiver stops the
 * refresh UI, unregisters itself and stamps the channel's last_update. A cursor loader feeds that
 * channel's entries to the list, and onPause unregisters both receivers and stops the service, so
 * each resume begins the cycle again.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * Subclasses supply the feed URL, open mode, titles, theme, up intent and detail activity class,
 * and this class routes list taps and long presses through its onClick and onLongClick.
 */
public abstract class RSSActivityBase extends AndromoRecyclerActivity implements LoaderManager.LoaderCallbacks, FeedListAdapter.ItemClickListener, FeedListAdapter.ItemLongClickListener {
  /**
   * This screen's feed URL, set in onCreate. Both receivers compare broadcast URLs against it.
   */
  private String feedUrl;

  /**
   * Non-null only while a refresh started by loadFeed is waiting for its processed broadcast;
   * loadFeed returns at once while it is set, so each screen has at most one refresh request
   * outstanding.
   */
  private RSSResponseReceiver responseReceiver;
  private RSSStartReceiver startReceiver;
  /**
   * Null until onCreateOptionsMenu runs; refreshPending remembers a start request made before then
   * so the menu can replay it.
   */
  private MenuItem refreshMenuItem;
  private boolean refreshPending;

  /**
   * -1 means not yet resolved; onCreate fills it from the activity_000_classes array, and onClick
   * passes it to ActivityIntents.getTitleForIndex.
   */
  int activityIndex = -1;
  /**
   * Stays -1 until loadFeed finds the channel row; the entry loader and the detail intent both use
   * it.
   */
  private long channelId = -1;

  /**
   * The null check makes a second call a no-op, which matters on first launch because onCreate and
   * then onResume both call this.
   */
  private void registerStartReceiver() {
    if (startReceiver == null) {
      IntentFilter startFilter = new IntentFilter("com.ixlerel.dev18147.app1070572.intent.action.FEED_STARTING");
      startFilter.addCategory(Intent.CATEGORY_DEFAULT);
      startReceiver = new RSSStartReceiver();
      registerReceiver(startReceiver, startFilter);
    }
  }

  public static final class OpenMode {
    public static final int DETAIL_EXTERNAL_LINK = 1;
    public static final int DETAIL_IN_APP_LINK = 2;
    public static final int SYSTEM_BROWSER = 3;

    protected OpenMode() {
    }
  }

  protected abstract int getOpenMode();

  @Override
  public final void onClick(Cursor cursor, int position) {
    if (position >= 0) {
      String strLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));

      Intent intent = null;

      switch (getOpenMode()) {
        case OpenMode.DETAIL_IN_APP_LINK:
          intent = new Intent(this, getDetailActivityClass());
          // CLEAR_TOP reuses an existing detail activity in the task instead of stacking another
          // copy above this list.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("OPEN_LINK_IN_APP", true);
          break;
        case OpenMode.DETAIL_EXTERNAL_LINK:
          intent = new Intent(this, getDetailActivityClass());
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("OPEN_LINK_IN_APP", false);
          break;
        case OpenMode.SYSTEM_BROWSER:
          try {
            // The system browser path needs no extras; a missing browser only shows a toast.
            UrlOpener.openUrl(this, strLink);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_loading_url, Toast.LENGTH_SHORT).show();
          }
          break;
      }

      if (intent != null) {
        // RSSContentActivity.onCreate reads these extras: POSITION becomes its first page and
        // CHANNELID selects which entries it loads.
        intent.putExtra("POSITION", position);
        intent.putExtra("CHANNELID", channelId);
        intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityIntents.getTitleForIndex(this, activityIndex));
        intent.putExtra("SUPPRESS_ADMOB", false);
        intent.putExtra("SUPPRESS_ADS", false);
        intent.putExtra("UP_INTENT", getUpIntent());
        intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
        intent.putExtra("ThemeResourceId", getThemeResourceId());
      }

      try {
        // A missing detail activity is swallowed, so the user simply stays on the list.
        if (intent != null) {
          ActivityLauncher.launch(this, intent);
        }
      } catch (ActivityNotFoundException e) {
        // Ignore
      }
    }
  }

  public final void loadFeed(boolean forceRefresh) {
    // A refresh is already pending, so even a forced refresh from the menu is dropped here.
    if (responseReceiver != null) {
      return;
    }

    // A null or empty URL does nothing: no channel row, no service, and onCreate also skips the
    // loader.
    if (feedUrl != null && !feedUrl.equals("")) {
      ContentResolver cr = getContentResolver();

      ContentValues cv = new ContentValues();
      cv.put("title", feedUrl);
      cv.put("link", feedUrl);

      // Title and link are both stored as the URL; the returned URI's id becomes channelId only if
      // querying that URI yields a row.
      Uri uriChannel = cr.insert(FeedContract.ChannelsColumns.CHANNELS_URI, cv);

      boolean update = false;
      // The current time goes through the same timestamp format that is parsed back below, so both
      // dates compare on equal terms.
      String now = FeedDateUtils.currentTimestamp();
      Cursor c = cr.query(uriChannel, null, null, null, null);
      if (c != null && c.moveToFirst()) {
        channelId = ContentUris.parseId(uriChannel);
        // A refresh is due when forced, when last_update is empty or unparseable, or when
        // last_update plus five minutes is before now. With last_update 10:00, now 10:04 gives
        // 10:05 after 10:04 and no refresh, while now 10:06 compares negative and refreshes. If
        // now fails to parse, iDatesCompare stays -1 and a refresh runs.
        if (!forceRefresh) {
          String lastUpdate = c.getString(c.getColumnIndexOrThrow("last_update"));
          if (lastUpdate == null || lastUpdate.equals("")) {
            update = true;
          } else {
            Date dDate = FeedDateUtils.parseDate(lastUpdate);

            if (dDate != null) {
              // Refresh only when the last update is more than five minutes old
              Calendar calDate = Calendar.getInstance();
              calDate.setTime(dDate);
              calDate.add(Calendar.MINUTE, 5);

              Date dCurrentDate = FeedDateUtils.parseDate(now);

              int iDatesCompare = -1;

              if (calDate != null) {
                Date dtCalDate = calDate.getTime();

                if (dtCalDate != null && dCurrentDate != null) {
                  iDatesCompare = dtCalDate.compareTo(dCurrentDate);
                }
              }

              update = iDatesCompare < 0;
            } else {
              update = true;
            }
          }
        } else {
          update = true;
        }

        c.close();
      }

      if (update) {
        if (!forceRefresh) {
          // Only automatic loads announce the start to the subclass; a forced refresh from the
          // menu skips this hook.
          onLoadingStarted();
        }

        IntentFilter filter = new IntentFilter("com.ixlerel.dev18147.app1070572.intent.action.FEED_PROCESSED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        responseReceiver = new RSSResponseReceiver();
        // The receiver is registered before startService so it is already listening when the
        // service broadcasts.
        registerReceiver(responseReceiver, filter);

        ContentValues cvResetLastUpdate = new ContentValues();
        cvResetLastUpdate.put("last_update", "");
        // Clearing the stamp first means a refresh cut off by onPause leaves last_update empty, so
        // the next loadFeed fetches again.
        cr.update(FeedContract.ChannelsColumns.CHANNELS_URI, cvResetLastUpdate, "_id=?", new String[]{channelId + ""});

        Intent intentRSS = new Intent(this, RssService.class);
        intentRSS.putExtra("URL", feedUrl);
        intentRSS.putExtra("CHANNEL_ID", channelId);
        intentRSS.putExtra("MEDIA_SUPPORT", isMediaSupportEnabled());
        intentRSS.putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);

        startService(intentRSS);
      } else {
        unregisterResponseReceiver();
      }
    }
  }

  protected abstract String getFeedUrl();

  @Override
  public final void onLongClick(Cursor cursor, int position) {
    // Shares "Title: link" as plain text through a chooser. An empty title leaves only the link.
    if (position >= 0) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");

      String strLink = cursor.getString(cursor.getColumnIndexOrThrow("link"));
      String strTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
      if (strTitle != null && !strTitle.equals("")) {
        strLink = strTitle + ": " + strLink;
      }

      intent.putExtra(Intent.EXTRA_TEXT, strLink);

      startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
    }
  }

  protected abstract boolean isMediaSupportEnabled();
  protected abstract String getFeedType();
  protected abstract String getFeedTitle();
  protected abstract void onRefreshStopped();
  protected abstract void onLoadingStarted();

  @Override
  protected String getActivityTitleForAnalytics() {
    return getFeedTitle();
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return getFeedType();
  }

  protected abstract Class<?> getDetailActivityClass();
  protected abstract Intent getUpIntent();

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  protected abstract int getThemeResourceId();

  /**
   * FEED_STARTING broadcasts come for any feed; only one whose URL matches this screen's feed
   * shows the refresh indicator.
   */
  public class RSSStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String strURL = intent.getStringExtra("URL");
      if (strURL != null && strURL.equals(feedUrl)) {
        startRefreshUi();
      }
    }
  }

  public class RSSResponseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String strURL = intent.getStringExtra("URL");
      boolean bStarting = intent.getBooleanExtra("STARTING", false);

      // Only a broadcast whose URL matches this screen's feed goes past this point; one with
      // STARTING set shows the indicator, and one without it ends the refresh.
      if (intent.getAction().equals("com.ixlerel.dev18147.app1070572.intent.action.FEED_STARTING")) {
        startRefreshUi();
      } else {
        if (strURL != null && strURL.equals(feedUrl)) {
          if (!bStarting) {
            // Unregistering clears responseReceiver, which lets loadFeed run again, and the new
            // last_update starts a fresh five-minute window.
            stopRefreshUi();

            unregisterResponseReceiver();

            String lastUpdate = FeedDateUtils.currentTimestamp();
            ContentResolver cr = getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put("last_update", lastUpdate);
            cr.update(FeedContract.ChannelsColumns.CHANNELS_URI, cv, "_id=?", new String[]{channelId + ""});
          } else {
            startRefreshUi();
          }
        }
      }
    }
  }

  protected final void unregisterResponseReceiver() {
    if (responseReceiver != null) {
      unregisterReceiver(responseReceiver);
      responseReceiver = null;
    }
  }

  protected final void startRefreshUi() {
    // Without a menu item yet, the request is kept in refreshPending for onCreateOptionsMenu to
    // replay.
    boolean pending = true;
    if (refreshMenuItem != null) {
      android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
      pending = false;
    }
    refreshPending = pending;
  }

  protected final void stopRefreshUi() {
    if (refreshMenuItem != null) {
      android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
    }
    // onRefreshStopped runs even when there is no menu item, and any pending start request is
    // dropped.
    onRefreshStopped();
    refreshPending = false;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // feedUrl must be set before loadFeed runs and before either receiver compares broadcast URLs
    // against it.
    feedUrl = getFeedUrl();

    if (activityIndex == -1) {
      int activityIndex = -1;
      // Matches the runtime class name against the package name plus each array entry; with
      // package com.x and entry FooActivity, the class com.x.FooActivity gets that entry's index.
      // No match leaves -1.
      String[] classes = getResources().getStringArray(R.array.activity_000_classes);
      String packageClassName = getClass().getName();
      String packageStart = getPackageName() + ".";
      for (int i = 0, len = classes.length; i < len; i++) {
        String activityClassName = classes[i];
        if (packageClassName.equals(packageStart + activityClassName)) {
          activityIndex = i;
          break;
        }
      }
      this.activityIndex = activityIndex;
    }

    registerStartReceiver();
    // loadFeed runs before initLoader so channelId is already set when onCreateLoader builds its
    // selection.
    loadFeed(false);
    if (feedUrl != null && !feedUrl.equals("")) {
      getSupportLoaderManager().initLoader(1, null, this);
    }
    AdBannerHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
    String[] projection = {
        "_id",
        "title",
        "summary",
        "description",
        "content",
        "link",
        "media_link",
        "pubdate",
        "_data",
        "thumb"};

    String selection = "channel_id = ?";
    String[] selectionArgs = {Long.toString(channelId)};

    return new android.support.v4.content.CursorLoader(this, FeedContract.EntriesColumns.ENTRIES_URI, projection, selection, selectionArgs, null);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    refreshMenuItem = menu.findItem(R.id.refresh);
    // Replays a start request that arrived before this menu existed.
    if (refreshPending) {
      startRefreshUi();
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdBannerHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
    Cursor cursor = (Cursor) data;

    final int id = loader.getId();
    // Only loader 1 is started here, so only its cursor is handed to the list.
    if (id == 1) {
      swapCursor(cursor);
    }
  }

  @Override
  public void onLoaderReset(android.support.v4.content.Loader loader) {
    swapCursor(null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int resId = item.getItemId();
    if (resId == R.id.refresh) {
      // A forced refresh; it is still ignored while an earlier refresh is pending.
      loadFeed(true);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();

    if (startReceiver != null) {
      unregisterReceiver(startReceiver);
      startReceiver = null;
    }

    unregisterResponseReceiver();

    // Stopping the service while a refresh is pending leaves last_update empty from loadFeed, so
    // onResume triggers a new fetch.
    stopRefreshUi();
    stopService(new Intent(this, RssService.class));
  }

  @Override
  public void onResume() {
    super.onResume();

    // After onCreate the start receiver is already registered and this call is skipped; later
    // resumes re-register it after onPause removed it.
    registerStartReceiver();
    loadFeed(false);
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
