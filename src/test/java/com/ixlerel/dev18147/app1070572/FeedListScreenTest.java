/*
 * Drives the feed list screens under Robolectric against a local HTTP server that serves the
 * sample files in stubs/feeds. The server is started before each test and stopped after it. The
 * open helpers set up an activity, run the services it started through TestFeeds, and wait until
 * the list has rows laid out, so that tests can read those rows through row. The tests cover the
 * launcher entries and the five-minute fetch window, manual and swipe refresh, the spinner that
 * broadcasts drive, tap and long-press actions, and how FeedListAdapter turns a cursor row into a
 * ListItem. channelCount reads the channels table to check how many channel rows the screens
 * stored.
 */
package com.ixlerel.dev18147.app1070572;

import static com.ixlerel.dev18147.app1070572.TestFeeds.refreshItem;
import static com.ixlerel.dev18147.app1070572.TestFeeds.runStartedServices;
import static com.ixlerel.dev18147.app1070572.TestFeeds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The Rss_* feed list screens through RSSActivityBase, against the sample feeds of stubs/feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedListScreenTest {
    /**
     * A new server is created for each test on TestFeeds.PORT. stop(0) waits for no open exchange,
     * so the port is free again before the next test binds it.
     */
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = FeedServer.start(TestFeeds.PORT, new File("stubs/feeds"));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Opens the screen, runs the refresh it starts and waits until its list shows the entries. */
    private static <T extends RSSActivityBase> ActivityController<T> open(Class<T> screen) throws Exception {
        return open(screen, null);
    }

    /**
     * setup() creates, starts and resumes the screen, but the refresh it asks for runs only when
     * runStartedServices executes it. The wait checks two conditions because the adapter can hold
     * items before the RecyclerView has laid out any child view. Until then, row would get null.
     */
    private static <T extends RSSActivityBase> ActivityController<T> open(Class<T> screen, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        runStartedServices();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
        return controller;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that has no bound view, so
     * callers depend on open having waited for layout. The cast assumes that the list's adapter
     * creates ItemViewHolder rows.
     */
    private static ItemViewHolder row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        return (ItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Counts every row of the channels table with an unfiltered query. The tests use this count to
     * check that repeated fetches reuse a screen's channel row instead of adding another.
     */
    private static long channelCount() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                FeedContract.ChannelsColumns.CHANNELS_URI, null, null, null, null);
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Each screen

    @Test
    public void everyScreenIsALauncherEntryThatFetchesAndListsItsFeed() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Launcher activities of this package are keyed by class name, so that each simple name
        // from activity_000_classes can be looked up after the package prefix is added.
        Map<String, ResolveInfo> entries = new HashMap<String, ResolveInfo>();
        for (ResolveInfo entry : packageManager.queryIntentActivities(launcher, 0)) {
            entries.put(entry.activityInfo.name, entry);
        }
        String[] screens = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.activity_000_classes);
        // The titles cycle through i % 3: screen i must show the label "Feed " plus i + 1 and
        // firstTitles[i % 3]. For example, i = 3 expects "Feed 4" with the first title of the
        // array.
        String[] firstTitles = {"Harbour bridge reopens after repairs", "Compiler release notes", "Trail map updated for winter"};
        for (int i = 0; i < screens.length; i++) {
            ResolveInfo entry = entries.get(getClass().getPackage().getName() + "." + screens[i]);
            assertNotNull(screens[i] + " has no launcher entry", entry);
            assertEquals("Feed " + (i + 1), entry.loadLabel(packageManager).toString());
            Class<? extends RSSActivityBase> screen = Class.forName(entry.activityInfo.name).asSubclass(RSSActivityBase.class);
            // Opening with the launcher intent aimed at the class starts the screen the same way a
            // launcher tap would, before waiting for its rows.
            Activity activity = open(screen, new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).get();

            assertEquals("Feed " + (i + 1), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            assertEquals(screens[i], firstTitles[i % 3], row(activity, 0).title.getText().toString());
        }
        // Every screen opened in the loop has fetched once, and together they are expected to have
        // stored twelve channel rows.
        assertEquals(12, channelCount());
    }

    @Test
    public void listRowShowsTitleSummaryAndDate() throws Exception {
        Activity activity = open(Rss_1608041598_d9f2a5b998.class).get();

        ItemViewHolder row = row(activity, 0);
        assertEquals("Harbour bridge reopens after repairs", row.title.getText().toString());
        assertEquals("Traffic is back on the harbour bridge after two weeks.", row.description.getText().toString());
        // The date text is checked only for being non-empty, not for its wording.
        assertFalse(row.date.getText().toString().isEmpty());
        // Three is the number of items in this screen's sample feed.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    // The five-minute window

    @Test
    public void reopeningFetchesOnlyWhenTheLastUpdateIsOverFiveMinutesOld() throws Exception {
        ActivityController<Rss_1608041598_d9f2a5b998> first = open(Rss_1608041598_d9f2a5b998.class);
        // The first open fetched and stamped the channel's last_update. The activity is destroyed
        // so that the next screen is a separate instance.
        first.pause().stop().destroy();

        // Built without open, because here the test checks whether any service was started and
        // must not wait for rows.
        Robolectric.buildActivity(Rss_1608041598_d9f2a5b998.class).setup();
        assertFalse("fetched within five minutes", runStartedServices());
        assertEquals(1, channelCount());

        ContentValues old = new ContentValues();
        // Moves last_update back 6 * 60 * 1000 = 360000 ms, which is past the 300000 ms of the
        // five-minute window. The update has no selection, so it stamps every channel row.
        old.put("last_update", FeedDateUtils.formatDate(new java.util.Date(System.currentTimeMillis() - 6 * 60 * 1000)));
        RuntimeEnvironment.getApplication().getContentResolver().update(FeedContract.ChannelsColumns.CHANNELS_URI, old, null, null);
        Robolectric.buildActivity(Rss_1608041598_d9f2a5b998.class).setup();
        assertTrue("not fetched after five minutes", runStartedServices());
        // After the refetch the channel count is still one, so the refresh reused the stored
        // channel.
        assertEquals(1, channelCount());
    }

    @Test
    public void aScreenResumedAfterAnotherStillRefreshesItsOwnFeed() throws Exception {
        ActivityController<Rss_1608041598_d9f2a5b998> first = open(Rss_1608041598_d9f2a5b998.class);
        // The first screen is stopped but not destroyed. The second screen then fetches its own
        // feed and stores a second channel row before the first screen resumes.
        first.pause().stop();
        open(Rss_1608041927_c7ebfbb26a.class);
        first.restart().resume();

        shadowOf(first.get()).clickMenuItem(R.id.refresh);

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The refresh must use the resumed screen's own feed URL and channel id 1, since that
        // channel was stored first. It must not use the feed of the screen that ran in between.
        assertEquals(first.get().getString(R.string.Rss_1608041598_d9f2a5b998_rss_feed_url), service.getStringExtra("URL"));
        assertEquals(1, service.getLongExtra("CHANNEL_ID", -1));
    }

    // Manual refresh

    @Test
    public void refreshItemFetchesAtOnceButNotWhileARefreshIsInFlight() throws Exception {
        Activity activity = open(Rss_1608041598_d9f2a5b998.class).get();

        shadowOf(activity).clickMenuItem(R.id.refresh);
        // The second click comes while the first refresh has not run yet.
        shadowOf(activity).clickMenuItem(R.id.refresh);

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RssService.class.getName(), service.getComponent().getClassName());
        // Only one service start was queued, so a refresh in flight blocks another one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void spinnerRunsFromFeedStartingUntilFeedProcessed() throws Exception {
        // Built without open, so no service has run and the spinner starts collapsed.
        Activity activity = Robolectric.buildActivity(Rss_1608041598_d9f2a5b998.class).setup().get();
        assertFalse(refreshItem(activity).isActionViewExpanded());

        // Mimics the service's start broadcast with the default category and this screen's feed
        // URL. The screen expands the refresh item's action view as a spinner.
        Intent starting = new Intent("com.ixlerel.dev18147.app1070572.intent.action.FEED_STARTING");
        starting.addCategory(Intent.CATEGORY_DEFAULT);
        starting.putExtra("URL", activity.getString(R.string.Rss_1608041598_d9f2a5b998_rss_feed_url));
        activity.sendBroadcast(starting);
        // Idling before the check lets the broadcast reach the screen's receiver.
        TestFeeds.idle();
        assertTrue(refreshItem(activity).isActionViewExpanded());

        // Running the queued refresh ends with a processed broadcast. That broadcast collapses the
        // spinner and also clears the swipe indicator.
        runStartedServices();
        assertFalse(refreshItem(activity).isActionViewExpanded());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void swipeFetchesAtOnce() throws Exception {
        Activity activity = open(Rss_1608041598_d9f2a5b998.class).get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh is called as a swipe would call it. This ties
        // the test to the support library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);

        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        assertTrue(runStartedServices());
    }

    // Open and share an entry

    @Test
    public void tapOpensTheEntryLinkInTheBrowser() throws Exception {
        Activity activity = open(Rss_1608041598_d9f2a5b998.class).get();

        // Row 1 is the second entry of the sample feed, and its link points at the local test
        // server.
        row(activity, 1).itemView.performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:18147/news/library", view.getDataString());
    }

    @Test
    public void tapWithNoBrowserShowsTheErrorToast() throws Exception {
        Activity activity = open(Rss_1608041598_d9f2a5b998.class).get();
        // With checkActivities(true), startActivity throws when no activity resolves the intent.
        // That sends the tap down the screen's error path, which shows error_loading_url.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        row(activity, 0).itemView.performClick();

        assertEquals(activity.getString(R.string.error_loading_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapInDetailModeOpensTheDetailScreenWithTheListExtras() throws Exception {
        Rss_1608041598_d9f2a5b998 activity = open(Rss_1608041598_d9f2a5b998.class).get();
        // Setting openMode after open changes what a tap does: it opens the in-app detail screen
        // instead of the browser.
        activity.openMode = RSSActivityBase.OpenMode.DETAIL_IN_APP_LINK;

        row(activity, 1).itemView.performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), detail.getComponent().getClassName());
        // POSITION matches the tapped row. The other extras carry the channel id, list title,
        // open-in-app flag, theme and an up intent back to this list screen.
        assertEquals(1, detail.getIntExtra("POSITION", -1));
        assertEquals(1, detail.getLongExtra("CHANNELID", -1));
        assertEquals("Feed 1", detail.getStringExtra("FEED_LIST_ACTIVITY_TITLE"));
        assertTrue(detail.getBooleanExtra("OPEN_LINK_IN_APP", false));
        assertEquals(R.style.ActivityTheme_Rss_1608041598_d9f2a5b998, detail.getIntExtra("ThemeResourceId", 0));
        assertEquals(Rss_1608041598_d9f2a5b998.class.getName(),
                ((Intent) detail.getParcelableExtra("UP_INTENT")).getComponent().getClassName());
    }

    @Test
    public void longPressSharesTitleAndLink() throws Exception {
        Activity activity = open(Rss_1608041598_d9f2a5b998.class).get();

        // A long press wraps a send intent in a chooser. The shared text joins the title and the
        // link with ": ".
        row(activity, 0).itemView.performLongClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Harbour bridge reopens after repairs: http://localhost:18147/news/bridge", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The rules of a list row

    private static ListItem build(boolean useMediaLink, String title, String summary, String mediaLink, String thumb) {
        // A one-row cursor with just the columns that buildItem reads. moveToFirst is needed
        // because buildItem reads the cursor's current row.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "summary", "pubdate", "media_link", "thumb"});
        cursor.addRow(new Object[]{1, title, summary, "2026-12-15 09:30:00.000", mediaLink, thumb});
        cursor.moveToFirst();
        // create() alone is enough to give the adapter an activity context and theme.
        Activity activity = Robolectric.buildActivity(Rss_1608041598_d9f2a5b998.class).create().get();
        // useMediaLink decides whether the media columns reach the item. The last argument is the
        // cursor position.
        return new FeedListAdapter(activity, null, null, useMediaLink, "16:9").buildItem(activity, cursor, 0);
    }

    @Test
    public void summaryIsDroppedWhenEmptyOrTheTitleAndTrimmedAtItsStart() {
        // The summary is dropped when it equals the title once markup is stripped, as with
        // "<b>Same</b>" against "Same", and when it is empty.
        assertNull(build(true, "<b>Same</b>", "Same", null, null).description);
        assertNull(build(true, "Title", "", null, null).description);
        // Leading spaces and the newline are trimmed, but the trailing space stays: "  \n Text "
        // gives "Text ".
        assertEquals("Text ", build(true, "Title", "  \n Text ", null, null).description);
        // The title also loses its markup, so "<b>Same</b>" shows as "Same".
        assertEquals("Same", build(true, "<b>Same</b>", null, null, null).title.toString());
    }

    @Test
    public void mediaLinkIsTheImageAndThumbTheThumbnailOnlyWithMediaSupport() {
        ListItem item = build(true, "T", "S", "http://site/big.jpg", "http://site/small.jpg");
        assertEquals("http://site/big.jpg", item.imageUrl);
        assertEquals("http://site/small.jpg", item.thumbnailUrl);
        // With media on, media_link becomes the image, thumb becomes the thumbnail, and the feed
        // icon is the placeholder.
        assertEquals(R.drawable.ic_rss_feed_black_48dp, item.imagePlaceholderRes);

        ListItem off = build(false, "T", "S", "http://site/big.jpg", "http://site/small.jpg");
        assertNull(off.imageUrl);
        // With media off, both image URLs are null even though the cursor holds them.
        assertNull(off.thumbnailUrl);
    }
}
