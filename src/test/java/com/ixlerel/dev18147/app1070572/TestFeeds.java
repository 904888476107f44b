package com.ixlerel.dev18147.app1070572;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Feeds written for a test, the service runs the system would make, and reads of the feed store.
 */
final class TestFeeds {
    /** The port of the feed server that the feed URL strings name. */
    static final int PORT = 18147;

    private TestFeeds() {
    }

    static String url(String file) {
        return "http://localhost:" + PORT + "/" + file;
    }

    static void write(File folder, String name, String xml) throws IOException {
        Files.write(new File(folder, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** An RSS 2.0 document with the given items. */
    static String rss(String... items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>Test feed</title>"
                + String.join("", items) + "</channel></rss>";
    }

    static String item(String title, String link, String description, String pubDate) {
        return "<item><title>" + title + "</title><link>" + link + "</link><description>" + description
                + "</description><pubDate>" + pubDate + "</pubDate></item>";
    }

    static Intent refreshIntent(String url, long channelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssService.class);
        intent.putExtra("URL", url);
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("MEDIA_SUPPORT", true);
        return intent;
    }

    /** Runs the intent through RssService as the system would, then delivers what it posted. */
    static void runService(Intent intent) {
        Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
        idle();
    }

    /** Runs the RssService intents the app started; false when it started none. */
    static boolean runStartedServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(RssService.class.getName())) {
                runService(intent);
                ran = true;
            }
        }
        return ran;
    }

    /** The refresh item of the screen's toolbar menu; null when the menu has none. */
    static MenuItem refreshItem(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; CursorLoaders load on their own thread. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    /** The channel's entries in store order, each row as its column values. */
    static List<ContentValues> entries(long channelId) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FeedContract.EntriesColumns.ENTRIES_URI,
                null, "channel_id = ?", new String[]{String.valueOf(channelId)}, null);
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }
}
