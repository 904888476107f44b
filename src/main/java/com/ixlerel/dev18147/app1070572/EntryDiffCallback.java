/*
 * Tells DiffUtil how two entry cursors differ, so CursorRecyclerAdapter updates only the changed
 * rows. Each check moves both cursors to the requested positions and leaves them there, so no
 * caller should rely on either cursor's position after a diff.
 */
package com.ixlerel.dev18147.app1070572;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

/**
 * Compares the rows of two entry cursors: rows are the same entry when their _id is, and unchanged
 * when every column of the old row holds the same value in the new one.
 */
public final class EntryDiffCallback extends DiffUtil.Callback {
    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldIdColumn;
    private final int newIdColumn;

    public EntryDiffCallback(Cursor oldCursor, Cursor newCursor, int oldIdColumn, int newIdColumn) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldIdColumn = oldIdColumn;
        this.newIdColumn = newIdColumn;
    }

    @Override
    public int getOldListSize() {
        return oldCursor.getCount();
    }

    @Override
    public int getNewListSize() {
        return newCursor.getCount();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // A position that a cursor cannot reach counts as a different entry.
        return oldCursor.moveToPosition(oldPosition) && newCursor.moveToPosition(newPosition)
                && oldCursor.getLong(oldIdColumn) == newCursor.getLong(newIdColumn);
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        if (!oldCursor.moveToPosition(oldPosition) || !newCursor.moveToPosition(newPosition)) {
            return false;
        }
        // Columns are matched by name and compared as text, so null equals null. A column missing
        // from the new cursor counts as a change, while columns that only the new cursor has are
        // not checked.
        String[] columns = oldCursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            int newColumn = newCursor.getColumnIndex(columns[i]);
            if (newColumn < 0 || !TextUtils.equals(oldCursor.getString(i), newCursor.getString(newColumn))) {
                return false;
            }
        }
        return true;
    }
}
