/*
 * Turns each cursor row into a card list item. It reads the media_link, thumb, title, summary and
 * pubdate columns, cleans the summary, parses the date, and uses the raw date string as the image
 * cache signature. Clicks and long clicks on items come back through the handler interfaces. They
 * are passed on, with the row's cursor and adapter position, to the listeners given to the
 * constructor. List changes are diffed by an EntryDiffCallback over the old and new cursors.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.bumptech.glide.load.Key;

import java.util.Date;

@SuppressWarnings("WeakerAccess")
public final class FeedListAdapter extends CursorRecyclerAdapter implements ItemClickHandler, ItemLongClickHandler {

    /**
     * Fully transparent. One instance is shared by every inline image in titles.
     */
    protected static ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
    /**
     * Every img source in a title gets the shared transparent placeholder, so Html.fromHtml keeps
     * the image span without fetching anything.
     */
    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public final Drawable getDrawable(String source) {
            return placeholder;
        }
    };
    /**
     * Only read when useMediaLink is true. When set and media_link is non-empty, the media link
     * doubles as the thumbnail.
     */
    protected boolean useThumbnails;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    /**
     * When false, buildItem reads neither media column and both image and thumbnail stay null.
     */
    protected boolean useMediaLink;
    protected boolean selected;
    private int accentColor;
    private int iconRes;

    /**
     * Either listener may be null: clicks are then ignored and long clicks report false.
     * accentColor is resolved once from the theme's colorPrimary and only used when
     * AppColors.primaryColor is 0.
     */
    public FeedListAdapter(Context context, ItemClickListener clickListener, ItemLongClickListener longClickListener,
                           boolean useMediaLink, String userCategory) {
        super(new LayoutSpec(R.layout.list_square_title_desc_date_01), userCategory);
        hasStableIds = true;
        colorScheme.setPrimaryColor(AppColors.primaryColor);
    this.clickListener = clickListener;
    this.longClickListener = longClickListener;
        this.useMediaLink = useMediaLink;
        selected = false;
        accentColor = AttrUtils.resolveColor(context, R.attr.colorPrimary);
        iconRes = R.drawable.ic_rss_feed_black_48dp;
    }

    // Image cache signature built from the publication date; an empty signature when there is none.
    private static Key toGlideKey(String pubDateString) {
        // A null or empty date gives Glide's empty signature. Any other date becomes a string
        // signature, so a row whose pubdate changes no longer matches its older cached images.
        if (pubDateString == null || pubDateString.equals("")) {
            return com.bumptech.glide.signature.EmptySignature.obtain();
        }
        return new com.bumptech.glide.signature.StringSignature(pubDateString);
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldLocation, int newLocation) {
        // Passing false turns off move detection, so reordered rows come out as removals and
        // insertions.
        return android.support.v7.util.DiffUtil.calculateDiff(new EntryDiffCallback(oldCursor, newCursor, oldLocation, newLocation), false);
    }

    @Override
    public final ListItem buildItem(Context context, Cursor cursor, int position) {
        // A missing cursor yields no item rather than an exception.
        if (cursor == null) {
            return null;
        }

        String imageLink;
        String pubDateString, desc, thumb;

        if (!useMediaLink) {
            imageLink = thumb = null;
        } else {
            imageLink = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
            // Example: with useThumbnails set and media_link "a.jpg", thumbnail and image are both
            // "a.jpg". If media_link is null or "", the thumb column is used instead.
            if (useThumbnails && imageLink != null && !imageLink.equals("")) {
                // prefer the media link as thumbnail when enabled
                thumb = imageLink;
            } else {
                thumb = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
            }
        }

        Spanned title = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")),
                imageGetter, null);
        desc = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
        // The check runs before trimming. Example: title "<b>Hi</b>" gives plain text "Hi", so a
        // summary of "Hi" or "" is dropped, while "  Hi" is kept and becomes "Hi".
        if (desc != null) {
            // checks if the summary equals the title or is empty then ... should be fine using "post title" in both cases
            if (desc.equals(title.toString()) || desc.equals("")) {
                desc = null;
            } else {
                desc = desc.replaceAll("^\\s+", ""); // remove empty spaces from the beginning of the string
            }
        }
        Date pubDate;
        pubDateString = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        // Null and empty dates skip parsing and leave the item without a date.
        if (pubDateString == null || pubDateString.equals("")) {
            pubDate = null;
        } else {
            pubDate = FeedDateUtils.parseDate(pubDateString);
        }

        // the publication date serves as the image cache signature
        return new CardListItem.Builder()
                .title(title)
                .description(desc)
                .date(pubDate)
                .thumbnail(thumb, toGlideKey(pubDateString), iconRes)
                .image(imageLink, toGlideKey(pubDateString), iconRes)
                .entries(entries)
                .displayMode(displayMode)
                .imageMode(settings.imageMode)
                .context(context)
                .position(position)
                .clickHandler(this)
                .longClickHandler(this)
                .color(AppColors.primaryColor != 0 ? AppColors.primaryColor : accentColor)
                .build();
    }

    @Override
    public final boolean onItemLongClick(ItemViewHolder holder) {
        // The position is read at click time, so it reflects the holder's current place in the
        // adapter.
        int adapterPosition = holder.getAdapterPosition();
        Cursor cursor = getCursorAt(adapterPosition);

        // Returns true only when a listener received the event, marking the long click as
        // consumed.
        if ( longClickListener != null )
        {
            longClickListener.onLongClick(cursor,adapterPosition);
            return true;
        }

        return false;
    }

    @Override
    public final void onItemClick(View view, ItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        Cursor cursor = getCursorAt(position);

        // Without a listener the click is silently ignored.
        if ( clickListener != null )
            clickListener.onClick(cursor,position);
    }

    /**
     * Receives the row's cursor together with its adapter position.
     */
    public interface ItemClickListener {
        void onClick(Cursor cursor,int position);
    }

    public interface ItemLongClickListener {
        void onLongClick(Cursor cursor,int position);
    }
}
