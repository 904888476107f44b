/*
 * Holds the content URIs for feed entries, the entry list and channels, all under one provider
 * authority. The nested classes inherit the standard _ID and _COUNT column names from BaseColumns.
 */
package com.ixlerel.dev18147.app1070572;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedContract {
	public static final class EntriesColumns implements BaseColumns {
		public static final Uri ENTRIES_URI = Uri.parse("content://com.ixlerel.dev18147.app1070572.provider.RSSFeed/entries");
    public static final Uri ENTRIES_LIST_URI = Uri.parse("content://com.ixlerel.dev18147.app1070572.provider.RSSFeed/entrieslist");
	}

	public static final class ChannelsColumns implements BaseColumns {
		public static final Uri CHANNELS_URI = Uri.parse("content://com.ixlerel.dev18147.app1070572.provider.RSSFeed/channels");
	}
}
