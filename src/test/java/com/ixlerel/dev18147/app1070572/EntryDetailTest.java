/*
 * Exercises the detail pager end to end: a local server serves a feed written into a temporary
 * folder, the list activity's refresh runs, and a row tap is simulated to capture the intent that
 * RSSClassicContentActivity is then built from. Helpers poll until the pager has the expected page
 * count and the current fragment has a view, and only then read the title, the date view and the
 * WebView's loaded data. Each test gets a fresh folder and server, stopped afterwards.
 */
package com.ixlerel.dev18147.app1070572;

import static com.ixlerel.dev18147.app1070572.TestFeeds.item;
import static com.ixlerel.dev18147.app1070572.TestFeeds.refreshItem;
import static com.ixlerel.dev18147.app1070572.TestFeeds.rss;
import static com.ixlerel.dev18147.app1070572.TestFeeds.runStartedServices;
import static com.ixlerel.dev18147.app1070572.TestFeeds.waitFor;
import static com.ixlerel.dev18147.app1070572.TestFeeds.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/**
 * RSSClassicContentActivity, started with the extras of a tap on the list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryDetailTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // The temporary folder is the server root, so a test that writes rss.xml again replaces
        // the feed served.
        server = FeedServer.start(TestFeeds.PORT, folder.getRoot());
        // The links sort against the dates, so the pages show the store's newest-first order.
        write(folder.getRoot(), "rss.xml", rss(
                "<item><title>One</title><link>http://site/2</link><description>First description</description>"
                        + "<content:encoded>&lt;p&gt;First content&lt;/p&gt;</content:encoded>"
                        + "<pubDate>Tue, 15 Dec 2026 09:30:00 GMT</pubDate></item>",
                item("Two", "http://site/1", "Second description", "Mon, 14 Dec 2026 09:30:00 GMT"),
                item("", "http://site/3", "Untitled", "")));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The intent a tap on the row at position starts, with the list in the given open mode. */
    private static Intent tap(int position, int openMode) throws Exception {
        // Building the list starts a refresh service; runStartedServices runs it so the store
        // holds the feed before rows are awaited.
        final Rss_1608041598_d9f2a5b998 list = Robolectric.buildActivity(Rss_1608041598_d9f2a5b998.class).setup().get();
        runStartedServices();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        // Set after the rows load and just before the click, so the mode chosen here shapes the
        // intent this tap starts.
        list.openMode = openMode;
        // Calls the list's click handler directly with the cursor at position, bypassing touch
        // dispatch.
        list.onClick(((CursorRecyclerAdapter) rows.getAdapter()).getCursorAt(position), position);
        return shadowOf(list).getNextStartedActivity();
    }

    private static RSSClassicContentActivity open(Intent intent, final int pages) throws Exception {
        final RSSClassicContentActivity detail = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the count shows the cursor has loaded, and a
                // non-null page view shows the current fragment has been created.
                return detail.pagerAdapter.getCount() == pages && page(detail) != null;
            }
        });
        return detail;
    }

    private static View page(RSSClassicContentActivity detail) {
        // Asks the adapter for the fragment at the current position; its view is null until that
        // fragment has been created.
        Fragment fragment = (Fragment) detail.pagerAdapter.instantiateItem(detail.viewPager, detail.viewPager.getCurrentItem());
        return fragment.getView();
    }

    private static String pageTitle(RSSClassicContentActivity detail) {
        return ((TextView) page(detail).findViewById(R.id.title)).getText().toString();
    }

    private static ShadowWebView pageWeb(RSSClassicContentActivity detail) {
        return shadowOf((WebView) page(detail).findViewById(R.id.web_view));
    }

    @Test
    public void opensAtPositionAndPagesThroughTitleDateAndBody() throws Exception {
        // Tapping position 1 of three rows opens on page 1; with newest first that is Two, which
        // has no content, so its description becomes the body and its link the base URL.
        RSSClassicContentActivity detail = open(tap(1, RSSActivityBase.OpenMode.DETAIL_EXTERNAL_LINK), 3);

        assertEquals(1, detail.viewPager.getCurrentItem());
        assertEquals("Two", pageTitle(detail));
        assertFalse(((TextView) page(detail).findViewById(R.id.date)).getText().toString().isEmpty());
        assertEquals("Second description", pageWeb(detail).getLastLoadDataWithBaseURL().data);
        assertEquals("http://site/1", pageWeb(detail).getLastLoadDataWithBaseURL().baseUrl);

        // Switching without animation and idling lets page 0's fragment load; One has
        // content:encoded, and that decoded markup is shown rather than its description.
        detail.viewPager.setCurrentItem(0, false);
        TestFeeds.idle();
        assertEquals("One", pageTitle(detail));
        assertEquals("<p>First content</p>", pageWeb(detail).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void shareSendsTitleAndLinkOrTheLinkAloneWithoutTitle() throws Exception {
        RSSClassicContentActivity detail = open(tap(0, RSSActivityBase.OpenMode.DETAIL_EXTERNAL_LINK), 3);

        shadowOf(detail).clickMenuItem(R.id.share);
        // Title and link are joined by ": "; the untitled entry on page 2 sends its link alone.
        assertEquals("One: http://site/2", shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        detail.viewPager.setCurrentItem(2, false);
        shadowOf(detail).clickMenuItem(R.id.share);
        assertEquals("http://site/3", shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuIsBuiltForAnEntryWithoutLinkAndForAChannelWithoutEntries() throws Exception {
        // A single entry without a link: after the menu is rebuilt the refresh item must be
        // absent.
        write(folder.getRoot(), "rss.xml", rss("<item><title>No link</title><description>d</description></item>"));
        Intent intent = tap(0, RSSActivityBase.OpenMode.DETAIL_IN_APP_LINK);
        RSSClassicContentActivity detail = open(intent, 1);
        detail.supportInvalidateOptionsMenu();
        TestFeeds.idle();
        assertNull(refreshItem(detail));

        // Channel 99 has no entries, so the activity opens on an empty cursor; the wait is for the
        // cursor to exist, not for a page.
        intent.putExtra("CHANNELID", 99L);
        final RSSClassicContentActivity empty = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return empty.pagerAdapter.getCursor() != null;
            }
        });
        empty.supportInvalidateOptionsMenu();
        TestFeeds.idle();
        assertNull(refreshItem(empty));
    }

    @Test
    public void upLaunchesTheUpIntent() throws Exception {
        RSSClassicContentActivity detail = open(tap(0, RSSActivityBase.OpenMode.DETAIL_EXTERNAL_LINK), 3);

        shadowOf(detail).clickMenuItem(android.R.id.home);

        assertEquals(Rss_1608041598_d9f2a5b998.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyShowItemsInFeedKeepsTheEntriesOfTheLastRefresh() throws Exception {
        Intent intent = tap(0, RSSActivityBase.OpenMode.DETAIL_EXTERNAL_LINK);
        // The pause lets the second refresh stamp a later last_update than the first, which is
        // what separates the two refreshes' entries.
        Thread.sleep(5);
        write(folder.getRoot(), "rss.xml", rss(item("Three", "http://site/3", "d", "Wed, 16 Dec 2026 09:30:00 GMT"), item("Four", "http://site/4", "d", "")));
        TestFeeds.runService(TestFeeds.refreshIntent(TestFeeds.url("rss.xml?feed=1"), 1));

        // Without the flag all four stored entries page; with it only the two from the last
        // refresh remain, and the dated Three sorts ahead of the undated Four.
        assertEquals(4, open(new Intent(intent), 4).pagerAdapter.getCount());
        intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", true);
        RSSClassicContentActivity detail = open(intent, 2);
        assertEquals("Three", pageTitle(detail));
    }

    @Test
    public void linksOpenInThePageOnlyInInAppModeWhereRefreshReloadsIt() throws Exception {
        RSSClassicContentActivity external = open(tap(0, RSSActivityBase.OpenMode.DETAIL_EXTERNAL_LINK), 3);
        WebView externalWeb = (WebView) page(external).findViewById(R.id.web_view);
        // External mode: the client returns true and the link leaves as a VIEW intent, recorded on
        // the application.
        assertTrue(shadowOf(externalWeb).getWebViewClient().shouldOverrideUrlLoading(externalWeb, "http://site/more"));
        assertEquals("http://site/more", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        RSSClassicContentActivity inApp = open(tap(0, RSSActivityBase.OpenMode.DETAIL_IN_APP_LINK), 3);
        WebView inAppWeb = (WebView) page(inApp).findViewById(R.id.web_view);
        // In-app mode returns false so the WebView navigates itself, and the fragment's refresh
        // item reloads that WebView exactly once.
        assertFalse(shadowOf(inAppWeb).getWebViewClient().shouldOverrideUrlLoading(inAppWeb, "http://site/more"));
        shadowOf(inApp).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(inAppWeb).getReloadInvocations());
    }
}
