/*
 * Tests the content provider behind FeedContract's channel and entry URIs through the
 * application's ContentResolver, and the date parsing and formatting of FeedDateUtils. The helpers
 * insert channels identified by link and entries tied to a channel id, and count rows for a
 * selection, closing each cursor. The provider tests expect ids to start at 1 in each test's
 * store, so entries given channel_id 1 or 2 belong to the first or second channel inserted. The
 * date tests go through stored, which parses text and formats it back into the stored text form.
 */
package com.ixlerel.dev18147.app1070572;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The RSSFeed provider behind FeedContract's URIs, and FeedDateUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedStoreTest {
    /**
     * Resolves against the Robolectric application, so every call reaches the app's own provider.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The link also serves as the title. The method returns the URI the provider gives back, which
     * tests compare for duplicates.
     */
    private Uri insertChannel(String link) {
        ContentValues values = new ContentValues();
        values.put("title", link);
        values.put("link", link);
        return resolver.insert(FeedContract.ChannelsColumns.CHANNELS_URI, values);
    }

    private void insertEntry(long channelId, String link) {
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("link", link);
        resolver.insert(FeedContract.EntriesColumns.ENTRIES_URI, values);
    }

    /**
     * With a null selection, the empty varargs array is passed as the selection arguments.
     */
    private int count(Uri uri, String selection, String... args) {
        Cursor cursor = resolver.query(uri, null, selection, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // The provider

    @Test
    public void aChannelLinkIsStoredOnceAndKeepsItsUri() {
        Uri first = insertChannel("http://a/feed");
        Uri other = insertChannel("http://b/feed");

        // Inserting a link that already exists returns the first row's URI and adds no row. Three
        // inserts of two distinct links therefore leave two rows.
        assertEquals(first, insertChannel("http://a/feed"));
        assertTrue(!first.equals(other));
        assertEquals(2, count(FeedContract.ChannelsColumns.CHANNELS_URI, null));
    }

    @Test
    public void rowUriAndSelectionsReachOnlyTheirRows() {
        Uri channel = insertChannel("http://a/feed");
        insertChannel("http://b/feed");
        insertEntry(1, "http://a/1");
        insertEntry(1, "http://a/2");
        insertEntry(2, "http://b/1");

        // A row URI from insert selects only that channel.
        Cursor row = resolver.query(channel, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("http://a/feed", row.getString(row.getColumnIndexOrThrow("link")));
        assertEquals(1, row.getCount());
        row.close();

        ContentValues stamp = new ContentValues();
        stamp.put("last_update", "2026-12-16 10:00:00.000");
        // The update selects the second channel by id and reports one affected row. The count that
        // follows confirms no other channel got the stamp.
        assertEquals(1, resolver.update(FeedContract.ChannelsColumns.CHANNELS_URI, stamp, "_id=?", new String[]{"2"}));
        assertEquals(1, count(FeedContract.ChannelsColumns.CHANNELS_URI, "last_update = ?", "2026-12-16 10:00:00.000"));

        assertEquals(2, count(FeedContract.EntriesColumns.ENTRIES_URI, "channel_id = ?", "1"));
        // Deleting by channel and link removes one of channel 1's two entries and leaves channel
        // 2's entry alone.
        assertEquals(1, resolver.delete(FeedContract.EntriesColumns.ENTRIES_URI, "channel_id= ? AND link = ?", new String[]{"1", "http://a/1"}));
        assertEquals(1, count(FeedContract.EntriesColumns.ENTRIES_URI, "channel_id = ?", "1"));
        assertEquals(1, count(FeedContract.EntriesColumns.ENTRIES_URI, "channel_id = ?", "2"));
    }

    @Test
    public void queriesWatchTheirTableAndWritesNotifyIt() {
        final List<Uri> changes = new ArrayList<Uri>();
        // notifyForDescendants is true, so changes reported on the entries URI or on any row URI
        // below it are all recorded.
        resolver.registerContentObserver(FeedContract.EntriesColumns.ENTRIES_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        Cursor cursor = resolver.query(FeedContract.EntriesColumns.ENTRIES_URI, null, null, null, null);
        // The query sets its notification URI to the table URI, so cursors over entries are told
        // about every write to that table.
        assertEquals(FeedContract.EntriesColumns.ENTRIES_URI, cursor.getNotificationUri());
        cursor.close();

        insertEntry(1, "http://a/1");
        ContentValues values = new ContentValues();
        values.put("title", "T");
        resolver.update(FeedContract.EntriesColumns.ENTRIES_URI, values, "link = ?", new String[]{"http://a/1"});
        resolver.delete(FeedContract.EntriesColumns.ENTRIES_URI, "link = ?", new String[]{"http://a/1"});

        // The insert, the update and the delete each notify once, which gives three changes.
        assertEquals(3, changes.size());
    }

    // Dates

    private static String stored(String text) {
        Date date = FeedDateUtils.parseDate(text);
        // Returns null when no format fits. Otherwise it returns the canonical stored text, so a
        // round trip shows what the app would save.
        return date == null ? null : FeedDateUtils.formatDate(date);
    }

    @Test
    public void storedFormRoundTripsAndSortsAsText() throws Exception {
        String before = FeedDateUtils.currentTimestamp();
        // The 2 ms pause makes the refresh date fall on a later millisecond than the first
        // timestamp.
        Thread.sleep(2);
        String refresh = FeedDateUtils.getRefreshDate();

        assertEquals(refresh, stored(refresh));
        // Plain string comparison orders the stored form by time, because its fields run from year
        // down to milliseconds at fixed widths.
        assertTrue(before.compareTo(refresh) < 0);
        // Text without milliseconds gains ".000" when stored.
        assertEquals("2026-12-16 10:00:00.000", stored("2026-12-16 10:00:00"));
    }

    @Test
    public void rfc822DatesOfRssAreRead() {
        assertEquals("2026-12-15 09:30:00.000", stored("Tue, 15 Dec 2026 09:30:00 GMT"));
        // The offset is applied: 09:30 at +0100 is stored as 08:30.
        assertEquals("2026-12-15 08:30:00.000", stored("Tue, 15 Dec 2026 09:30:00 +0100"));
        // A named zone works too: 09:30 EST is stored as 14:30. Seconds and a two-digit day are
        // both optional.
        assertEquals("2026-12-05 14:30:00.000", stored("Sat, 5 Dec 2026 09:30 EST"));
        // The leading day name is optional.
        assertEquals("2026-12-15 09:30:00.000", stored("15 Dec 2026 09:30:00 GMT"));
    }

    @Test
    public void iso8601DatesOfAtomAndDublinCoreAreRead() {
        assertEquals("2026-12-15 12:00:00.000", stored("2026-12-15T12:00:00Z"));
        // A fraction of .25 becomes 250 ms, and +01:00 moves 12:00 back to 11:00.
        assertEquals("2026-12-15 11:00:00.250", stored("2026-12-15T12:00:00.25+01:00"));
        assertEquals("2026-12-15 12:00:00.000", stored("2026-12-15T13:00+01:00"));
        // Seconds may be left out, and a bare date is stored as midnight.
        assertEquals("2026-12-15 00:00:00.000", stored("2026-12-15"));
    }

    @Test
    public void textThatNoFormFitsGivesNull() {
        assertNull(FeedDateUtils.parseDate("yesterday"));
        // The whole text must match a format, so a valid timestamp followed by extra words is
        // rejected.
        assertNull(FeedDateUtils.parseDate("2026-12-15T12:00:00Z trailing"));
        assertNull(FeedDateUtils.parseDate(null));
    }

    @Test
    public void relativeTimeSaysHowLongAgo() {
        Date now = FeedDateUtils.parseDate("2026-12-16 10:00:00");

        // The reference time is passed in, so 09:55 against 10:00 gives five minutes no matter
        // what the clock says.
        assertEquals("5 minutes ago", FeedDateUtils.formatRelativeTime(FeedDateUtils.parseDate("2026-12-16 09:55:00"), now));
    }
}
