package com.ixlerel.dev18147.app1070572;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;

import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stores the items of one refresh of a channel in the entries table, one row per link: an item
 * whose link is stored already updates that row and its last_update.
 */
public final class FeedWriter {
    private static final Pattern IMAGE_SOURCE = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final ContentResolver resolver;
    private final long channelId;
    private final boolean mediaSupport;
    private final boolean pinterest;
    private final HashMap<String, Long> storedLinks = new HashMap<String, Long>();

    public FeedWriter(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterest) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.mediaSupport = mediaSupport;
        this.pinterest = pinterest;
    }

    /**
     * Reads the links the channel has stored, so that their items update the rows.
     */
    public void open() {
        storedLinks.clear();
        Cursor cursor = resolver.query(FeedContract.EntriesColumns.ENTRIES_URI, new String[]{"_id", "link"},
                "channel_id = ?", new String[]{String.valueOf(channelId)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                storedLinks.put(cursor.getString(1), cursor.getLong(0));
            }
            cursor.close();
        }
    }

    public void close() {
        storedLinks.clear();
    }

    public void setChannelTitle(String title) {
        if (!title.equals("")) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            resolver.update(FeedContract.ChannelsColumns.CHANNELS_URI, values, "_id = ?", new String[]{String.valueOf(channelId)});
        }
    }

    /**
     * Stores one item, given under the entries table's column names: a missing title as "", the
     * date in the store's form, the summary as plain text (from the description or content when
     * the feed has none), and media_link and thumb only with media support. Pinterest feeds carry
     * their image in the description.
     */
    public void write(ContentValues item) {
        ContentValues values = new ContentValues(item);
        values.put("channel_id", channelId);
        values.put("last_update", FeedDateUtils.currentTimestamp());
        if (!values.containsKey("title")) {
            values.put("title", "");
        }

        Date date = FeedDateUtils.parseDate(item.getAsString("pubdate"));
        if (date != null) {
            values.put("pubdate", FeedDateUtils.formatDate(date));
        }

        String summary = firstOf(item.getAsString("summary"), item.getAsString("description"), item.getAsString("content"));
        values.put("summary", summary != null ? Html.fromHtml(summary).toString().replace('\uFFFC', ' ').trim() : null);

        if (!mediaSupport) {
            values.remove("media_link");
            values.remove("thumb");
        } else if (pinterest && !values.containsKey("media_link") && item.getAsString("description") != null) {
            Matcher image = IMAGE_SOURCE.matcher(item.getAsString("description"));
            if (image.find()) {
                values.put("media_link", image.group(1));
            }
        }

        String link = values.getAsString("link");
        Long id = storedLinks.get(link);
        if (id != null) {
            resolver.update(FeedContract.EntriesColumns.ENTRIES_URI, values, "_id = ?", new String[]{String.valueOf(id)});
        } else {
            Uri uri = resolver.insert(FeedContract.EntriesColumns.ENTRIES_URI, values);
            storedLinks.put(link, ContentUris.parseId(uri));
        }
    }

    private static String firstOf(String... texts) {
        for (String text : texts) {
            if (text != null && !text.equals("")) {
                return text;
            }
        }
        return null;
    }
}
