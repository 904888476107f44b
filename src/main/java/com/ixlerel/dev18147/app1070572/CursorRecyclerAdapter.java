package com.ixlerel.dev18147.app1070572;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over the rows of a cursor. Subclasses turn a row into a ListItem; the
 * activity's ItemBindingUtils shows it in the row's views.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * The colours rows are drawn with.
     */
    public static final class ColorScheme implements ColorProvider {
        private int primaryColor;

        public void setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
        }

        @Override
        public int getColor() {
            return primaryColor;
        }
    }

    /**
     * How rows show their images; imageMode is the image's aspect ratio, such as "16:9".
     */
    public static final class Settings {
        public String imageMode;
    }

    protected final LayoutSpec layoutSpec;
    protected final ColorScheme colorScheme = new ColorScheme();
    protected final Settings settings = new Settings();
    /**
     * Applied by AndromoRecyclerActivity before the adapter is attached.
     */
    protected boolean hasStableIds;
    /**
     * The number of rows of the current cursor.
     */
    protected int entries;
    protected int displayMode;
    ItemBindingUtils itemBindingUtils;
    private Cursor cursor;

    public CursorRecyclerAdapter(LayoutSpec layoutSpec, String imageMode) {
        this.layoutSpec = layoutSpec;
        settings.imageMode = imageMode;
    }

    /**
     * oldLocation and newLocation are the indexes of the _id column in each cursor.
     */
    protected abstract DiffUtil.DiffResult calculateDiff(Cursor oldCursor, Cursor newCursor, int oldLocation, int newLocation);

    public abstract ListItem buildItem(Context context, Cursor cursor, int position);

    /**
     * Shows the rows of newCursor; the rows that changed against the current cursor are updated.
     */
    public void swapCursor(Cursor newCursor) {
        Cursor oldCursor = cursor;
        if (oldCursor == newCursor) {
            return;
        }
        DiffUtil.DiffResult diff = null;
        if (oldCursor != null && !oldCursor.isClosed() && newCursor != null) {
            diff = calculateDiff(oldCursor, newCursor, oldCursor.getColumnIndexOrThrow("_id"),
                    newCursor.getColumnIndexOrThrow("_id"));
        }
        cursor = newCursor;
        entries = newCursor != null ? newCursor.getCount() : 0;
        if (diff != null) {
            diff.dispatchUpdatesTo(this);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * The cursor moved to the row at position; it stays where it was for a position below 0.
     */
    public Cursor getCursorAt(int position) {
        if (cursor != null && position >= 0) {
            cursor.moveToPosition(position);
        }
        return cursor;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutSpec.layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        itemBindingUtils.bind(buildItem(holder.itemView.getContext(), getCursorAt(position), position), holder);
    }

    @Override
    public int getItemCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        Cursor row = getCursorAt(position);
        return row != null ? row.getLong(row.getColumnIndexOrThrow("_id")) : RecyclerView.NO_ID;
    }
}
