/*
 * Runs RssService against feed files written into a temporary folder and served over HTTP by
 * FeedServer on TestFeeds.PORT, restarted for each test. Each test writes a feed with the
 * TestFeeds helpers, builds a refresh intent for a URL and channel id, runs the service, and reads
 * back that channel's stored entries. The tests cover RSS 2.0, RDF and Atom parsing, the media
 * columns and the flags that switch them, gzip responses, updating and pruning on refresh, and the
 * broadcasts at the start and end of a refresh. They also cover the toasts shown for an
 * unresolvable host, bad XML and a URL without a host.
 */
package com.ixlerel.dev18147.app1070572;

import static com.ixlerel.dev18147.app1070572.TestFeeds.entries;
import static com.ixlerel.dev18147.app1070572.TestFeeds.item;
import static com.ixlerel.dev18147.app1070572.TestFeeds.refreshIntent;
import static com.ixlerel.dev18147.app1070572.TestFeeds.rss;
import static com.ixlerel.dev18147.app1070572.TestFeeds.runService;
import static com.ixlerel.dev18147.app1070572.TestFeeds.url;
import static com.ixlerel.dev18147.app1070572.TestFeeds.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
    /**
     * A new folder is created for each test and removed after it. The server serves from this
     * folder, so no test sees another's feed files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = FeedServer.start(TestFeeds.PORT, folder.getRoot());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    // RSS 2.0

    @Test
    public void rss2FeedStoresEveryItemWithItsColumns() throws Exception {
        // The first item is written by hand to include content:encoded, an enclosure and
        // media:thumbnail. The second uses the item helper with a date at a +0100 offset.
        write(folder.getRoot(), "feed.xml", rss(
                "<item><title>First &amp; best</title><link>http://site/1</link>"
                        + "<description>&lt;p&gt;Hello &lt;b&gt;world&lt;/b&gt;&lt;/p&gt;</description>"
                        + "<content:encoded><![CDATA[<p>Full text</p>]]></content:encoded>"
                        + "<pubDate>Tue, 15 Dec 2026 09:30:00 GMT</pubDate>"
                        + "<enclosure url=\"http://site/1.jpg\" type=\"image/jpeg\"/>"
                        + "<media:thumbnail url=\"http://site/1-small.jpg\"/></item>",
                item("Second", "http://site/2", "Plain", "Mon, 14 Dec 2026 17:05:00 +0100")));

        // Channel id 7 has no channel row. The stored entries still carry it as channel_id.
        runService(refreshIntent(url("feed.xml"), 7));

        List<ContentValues> rows = entries(7);
        assertEquals(2, rows.size());
        ContentValues first = rows.get(0);
        assertEquals("First & best", first.getAsString("title"));
        assertEquals("http://site/1", first.getAsString("link"));
        // The escaped description is decoded once into markup, and the summary is that text with
        // its tags removed.
        assertEquals("<p>Hello <b>world</b></p>", first.getAsString("description"));
        assertEquals("<p>Full text</p>", first.getAsString("content"));
        assertEquals("Hello world", first.getAsString("summary"));
        assertEquals("2026-12-15 09:30:00.000", first.getAsString("pubdate"));
        assertEquals("http://site/1.jpg", first.getAsString("media_link"));
        assertEquals("http://site/1-small.jpg", first.getAsString("thumb"));
        // Entries come back in feed order, and 17:05 at +0100 is stored as 16:05.
        assertEquals("2026-12-14 16:05:00.000", rows.get(1).getAsString("pubdate"));
        assertEquals("7", rows.get(1).getAsString("channel_id"));
    }

    @Test
    public void withoutMediaSupportNoMediaColumnsAreStored() throws Exception {
        write(folder.getRoot(), "feed.xml", rss("<item><title>A</title><link>http://site/a</link>"
                + "<media:content url=\"http://site/a.jpg\" medium=\"image\"/><media:thumbnail url=\"http://site/t.jpg\"/></item>"));
        Intent intent = refreshIntent(url("feed.xml"), 1);
        // With MEDIA_SUPPORT false, the enclosure and thumbnail are parsed but not stored.
        intent.putExtra("MEDIA_SUPPORT", false);

        runService(intent);

        assertNull(entries(1).get(0).getAsString("media_link"));
        assertNull(entries(1).get(0).getAsString("thumb"));
    }

    // RSS 1.0 (RDF) and Atom

    @Test
    public void rdfFeedStoresItsItemsWithDublinCoreDates() throws Exception {
        // An RDF feed with the RSS 1.0 default namespace and a dc:date. The second item has
        // neither a description nor a date and is stored anyway.
        write(folder.getRoot(), "feed.rdf", "<?xml version=\"1.0\"?><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
                + " xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<channel rdf:about=\"x\"><title>RDF channel</title><link>http://site/</link></channel>"
                + "<item rdf:about=\"http://site/r1\"><title>R1</title><link>http://site/r1</link>"
                + "<description>One</description><dc:date>2026-12-15T10:00:00+01:00</dc:date></item>"
                + "<item rdf:about=\"http://site/r2\"><title>R2</title><link>http://site/r2</link></item></rdf:RDF>");

        // The channel row is inserted with only a link. The assertion further down then shows the
        // service filling in the title from the feed.
        ContentValues channel = new ContentValues();
        channel.put("link", url("feed.rdf"));
        long channelId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(FeedContract.ChannelsColumns.CHANNELS_URI, channel));

        runService(refreshIntent(url("feed.rdf"), channelId));

        Cursor channels = RuntimeEnvironment.getApplication().getContentResolver().query(FeedContract.ChannelsColumns.CHANNELS_URI, null, null, null, null);
        channels.moveToFirst();
        assertEquals("RDF channel", channels.getString(channels.getColumnIndexOrThrow("title")));
        channels.close();
        List<ContentValues> rows = entries(channelId);
        assertEquals(2, rows.size());
        assertEquals("R1", rows.get(0).getAsString("title"));
        assertEquals("http://site/r1", rows.get(0).getAsString("link"));
        assertEquals("One", rows.get(0).getAsString("summary"));
        // The Dublin Core date 10:00 at +01:00 is stored as 09:00.
        assertEquals("2026-12-15 09:00:00.000", rows.get(0).getAsString("pubdate"));
        assertEquals("http://site/r2", rows.get(1).getAsString("link"));
    }

    @Test
    public void atomFeedStoresItsEntries() throws Exception {
        // In Atom, the link with rel alternate becomes the entry link, an image link with rel
        // enclosure becomes media_link, and HTML content is decoded from its escaped form.
        write(folder.getRoot(), "feed.atom", "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Atom</title>"
                + "<entry><title>A1</title><link rel=\"alternate\" href=\"http://site/a1\"/>"
                + "<link rel=\"enclosure\" type=\"image/png\" href=\"http://site/a1.png\"/>"
                + "<updated>2026-12-15T12:00:00Z</updated><summary>Short</summary>"
                + "<content type=\"html\">&lt;p&gt;Long&lt;/p&gt;</content></entry></feed>");

        runService(refreshIntent(url("feed.atom"), 4));

        ContentValues row = entries(4).get(0);
        assertEquals("A1", row.getAsString("title"));
        assertEquals("http://site/a1", row.getAsString("link"));
        assertEquals("Short", row.getAsString("summary"));
        assertEquals("<p>Long</p>", row.getAsString("content"));
        assertEquals("2026-12-15 12:00:00.000", row.getAsString("pubdate"));
        assertEquals("http://site/a1.png", row.getAsString("media_link"));
    }

    @Test
    public void gzipResponseIsRead() throws Exception {
        // Only the compressed file exists, so the stored title shows that the service read the
        // gzip response served for feed.xml.
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(folder.getRoot(), "feed.xml.gz")))) {
            out.write(rss(item("Zipped", "http://site/z", "z", "")).getBytes(StandardCharsets.UTF_8));
        }

        runService(refreshIntent(url("feed.xml"), 1));

        assertEquals("Zipped", entries(1).get(0).getAsString("title"));
    }

    // Refreshing

    @Test
    public void refreshUpdatesStoredItemsAndAddsNoRow() throws Exception {
        // The second write keeps both links but renames the first item, so the refresh has to
        // update that row rather than add one.
        write(folder.getRoot(), "feed.xml", rss(item("Old title", "http://site/1", "d", ""), item("Two", "http://site/2", "d", "")));
        runService(refreshIntent(url("feed.xml"), 1));
        String firstUpdate = entries(1).get(0).getAsString("last_update");
        // The pause makes the second refresh stamp a later millisecond, so the last_update
        // comparison can tell the two runs apart.
        Thread.sleep(5);
        write(folder.getRoot(), "feed.xml", rss(item("New title", "http://site/1", "d", ""), item("Two", "http://site/2", "d", "")));

        runService(refreshIntent(url("feed.xml"), 1));

        List<ContentValues> rows = entries(1);
        assertEquals(2, rows.size());
        assertEquals("New title", rows.get(0).getAsString("title"));
        assertTrue(rows.get(0).getAsString("last_update").compareTo(firstUpdate) > 0);
    }

    @Test
    public void removeItemsNotInFeedDropsItemsThatLeftTheFeed() throws Exception {
        write(folder.getRoot(), "feed.xml", rss(item("One", "http://site/1", "d", ""), item("Two", "http://site/2", "d", "")));
        runService(refreshIntent(url("feed.xml"), 1));
        Thread.sleep(5);
        // The rewritten feed drops the first link. With REMOVE_ITEMS_NOT_IN_FEED set, that stored
        // entry should be deleted.
        write(folder.getRoot(), "feed.xml", rss(item("Two", "http://site/2", "d", "")));
        Intent intent = refreshIntent(url("feed.xml"), 1);
        intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);

        runService(intent);

        List<ContentValues> rows = entries(1);
        assertEquals(1, rows.size());
        assertEquals("http://site/2", rows.get(0).getAsString("link"));
    }

    @Test
    public void removeItemsNotInFeedKeepsTheItemsWhenTheRefreshFails() throws Exception {
        write(folder.getRoot(), "feed.xml", rss(item("One", "http://site/1", "d", "")));
        runService(refreshIntent(url("feed.xml"), 1));
        Thread.sleep(5);
        // One request asks for a file the server doesn't have, and the other goes to the reserved
        // .invalid domain, which never resolves. In both cases the fetch fails, so nothing may be
        // pruned.
        for (String failing : new String[]{url("missing.xml"), "http://feeds.invalid/feed.xml"}) {
            Intent intent = refreshIntent(failing, 1);
            intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);

            runService(intent);

            assertEquals(failing, 1, entries(1).size());
        }
    }

    @Test
    public void flickrActivityPathStoresMediaRss() throws Exception {
        write(folder.getRoot(), "photos.xml", rss("<item><title>Photo</title><link>http://site/p</link>"
                + "<media:content url=\"http://site/p.jpg\" type=\"image/jpeg\"/><media:thumbnail url=\"http://site/p_s.jpg\"/></item>"));
        Intent intent = refreshIntent(url("photos.xml"), 5);
        // FLICKR_ACTIVITY stores media:content and media:thumbnail even while MEDIA_SUPPORT is
        // off.
        intent.putExtra("MEDIA_SUPPORT", false);
        intent.putExtra("FLICKR_ACTIVITY", true);

        runService(intent);

        ContentValues row = entries(5).get(0);
        assertEquals("Photo", row.getAsString("title"));
        assertEquals("http://site/p.jpg", row.getAsString("media_link"));
        assertEquals("http://site/p_s.jpg", row.getAsString("thumb"));
    }

    @Test
    public void startAndEndOfARefreshAreBroadcast() throws Exception {
        write(folder.getRoot(), "feed.xml", rss(item("One", "http://site/1", "d", "")));

        runService(refreshIntent(url("feed.xml"), 1));

        // The first broadcast carries STARTING true and the second carries STARTING false with the
        // feed URL. The list screen uses these to match its feed and drive its spinner.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.ixlerel.dev18147.app1070572.intent.action.FEED_STARTING", broadcasts.get(0).getAction());
        assertTrue(broadcasts.get(0).getBooleanExtra("STARTING", false));
        assertEquals("com.ixlerel.dev18147.app1070572.intent.action.FEED_PROCESSED", broadcasts.get(1).getAction());
        assertFalse(broadcasts.get(1).getBooleanExtra("STARTING", true));
        assertEquals(url("feed.xml"), broadcasts.get(1).getStringExtra("URL"));
    }

    // Failures end in a toast

    @Test
    public void unknownHostShowsItsToast() {
        runService(refreshIntent("http://feeds.invalid/feed.xml", 1));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedXmlShowsItsToast() throws Exception {
        // The item and channel tags are never closed, so the XML is malformed.
        write(folder.getRoot(), "bad.xml", "<rss><channel><item><title>Broken</item></rss>");

        runService(refreshIntent(url("bad.xml"), 1));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());

        // Resetting the toasts makes the next assertion see only the toast from the truncated
        // feed.
        ShadowToast.reset();
        write(folder.getRoot(), "cut.xml", "<?xml version=\"1.0\"?><rss><channel><title>Broken</title><item><title>Half");
        runService(refreshIntent(url("cut.xml"), 1));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
        // Neither broken feed stored anything, including the item that had started before the file
        // was cut off.
        assertTrue(entries(1).isEmpty());
    }

    @Test
    public void urlWithoutHostShowsItsToast() {
        // A bare file name has no scheme or host, which leads to the invalid URL toast instead of
        // a network error.
        runService(refreshIntent("feed.xml", 1));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_url_unable_to_process_data),
                ShadowToast.getTextOfLatestToast());
    }
}
