/*
 * Maps four URI shapes onto two SQLite tables: table and isRow classify a URI, and rowSelection
 * and rowArgs fold a single-row id into the caller's selection, so query, update and delete share
 * one path for both shapes. Notifications go to the table-level contract URI whatever URI was
 * used, so a change to one row reaches every observer of that table. Channel inserts are
 * deduplicated by link before writing.
 */
package com.ixlerel.dev18147.app1070572.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ixlerel.dev18147.app1070572.FeedContract;

/**
 * The feed store behind FeedContract's URIs: channels (one row per feed link) and their entries,
 * in SQLite. Query cursors watch their table's URI and every write notifies it, so open lists
 * reload when entries change.
 */
public class RSSFeed extends ContentProvider {
    public static final String AUTHORITY = "com.ixlerel.dev18147.app1070572.provider.RSSFeed";

    /**
     * Codes returned by MATCHER; each table has one code for the whole table and one for a single
     * row.
     */
    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ENTRIES = 3;
    private static final int ENTRY_ID = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        // The # wildcard matches only numeric segments, so a path such as entries/abc is unknown
        // and table() throws.
        MATCHER.addURI(AUTHORITY, "channels/#", CHANNEL_ID);
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entries/#", ENTRY_ID);
    }

    /**
     * Creates both tables the first time the database file is opened.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "rssfeed.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // link is UNIQUE, so inserting a second channel with the same link fails at the
            // database; insert() looks the link up first.
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                    + " link TEXT UNIQUE, last_update TEXT)");
            db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,"
                    + " title TEXT, summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT,"
                    + " pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT)");
            // Index on (channel_id, link) serves lookups of an entry by channel and link.
            db.execSQL("CREATE INDEX entries_channel ON entries (channel_id, link)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The order of entries when the caller gives none: newest first, undated entries last.
     */
    private static final String ENTRY_ORDER = "pubdate IS NULL, pubdate DESC";

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens or creates the database only on the first getReadableDatabase or
        // getWritableDatabase call, so creating the provider does no disk work.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * The table of the URI; IllegalArgumentException for an unknown URI.
     */
    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CHANNELS:
            case CHANNEL_ID:
                return "channels";
            case ENTRIES:
            case ENTRY_ID:
                return "entries";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static boolean isRow(Uri uri) {
        int match = MATCHER.match(uri);
        return match == CHANNEL_ID || match == ENTRY_ID;
    }

    private static String rowSelection(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        // Example: entries/7 with selection "link = ?" becomes "_id = ? AND (link = ?)"; the
        // parentheses keep an OR in the caller's selection from escaping the id filter.
        return "_id = ?" + (selection != null ? " AND (" + selection + ")" : "");
    }

    /**
     * The selection's arguments, after the row's _id for a single-row URI.
     */
    private static String[] rowArgs(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        // Example: entries/7 with arguments {"x"} gives {"7", "x"}, matching the order
        // rowSelection puts _id first; a null array gives just {"7"}.
        int count = selectionArgs != null ? selectionArgs.length : 0;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    /**
     * The FeedContract URI of the URI's table, which query cursors watch and writes notify.
     */
    private static Uri tableUri(Uri uri) {
        return table(uri).equals("channels") ? FeedContract.ChannelsColumns.CHANNELS_URI : FeedContract.EntriesColumns.ENTRIES_URI;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        // Only entries get a default order; channels without a sort order come back in SQLite's
        // unspecified order.
        if (sortOrder == null && table.equals("entries")) {
            sortOrder = ENTRY_ORDER;
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection, rowSelection(uri, selection),
                rowArgs(uri, selectionArgs), null, null, sortOrder);
        // Registers on the table URI, not on the given row URI, so the cursor reloads on any write
        // to that table.
        cursor.setNotificationUri(getContext().getContentResolver(), tableUri(uri));
        return cursor;
    }

    /**
     * A channel whose link is stored already is not added again: its URI is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only channels are checked for an existing link; entries are always inserted.
        if (table.equals("channels")) {
            Cursor existing = db.query("channels", new String[]{"_id"}, "link = ?",
                    new String[]{values.getAsString("link")}, null, null, null);
            try {
                if (existing.moveToFirst()) {
                    // Returns the existing row's URI without notifying, since nothing was written.
                    return ContentUris.withAppendedId(tableUri(uri), existing.getLong(0));
                }
            } finally {
                existing.close();
            }
        }
        // insertOrThrow raises SQLException on a constraint failure instead of returning -1, so an
        // id of -1 never reaches the returned URI.
        long id = db.insertOrThrow(table, null, values);
        getContext().getContentResolver().notifyChange(tableUri(uri), null);
        return ContentUris.withAppendedId(tableUri(uri), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Observers are notified even when no row matched and count is zero.
        int count = helper.getWritableDatabase().update(table(uri), values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(tableUri(uri), null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), rowSelection(uri, selection), rowArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(tableUri(uri), null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
