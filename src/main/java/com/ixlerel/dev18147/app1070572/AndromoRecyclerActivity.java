/*
 * Builds a list screen on AndromoActivity: after the base onCreate sets the content view, it
 * creates the adapter, prepares a cursor-backed one, picks the grid's column count from screen
 * width and orientation, adds row spacing and attaches the adapter. Subclasses later pass fresh
 * cursors through swapCursor, which reaches the adapter only when it is a CursorRecyclerAdapter.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A screen whose content is a list: puts createAdapter() on the layout's RecyclerView and lays it
 * out as a grid of columns at least getLayoutMinSpanSize() dp wide.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {
    private RecyclerView.Adapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract float getDecorationSize();

    /**
     * 0: no spacing between rows; any other value: getDecorationSize() dp around each row.
     */
    protected abstract int getDecorationType();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract int getLayoutColumns();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutStyle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so the content view exists. Stable ids must be set before
        // setAdapter below, since RecyclerView refuses that change once the adapter has observers.
        // itemBindingUtils must be set before any row is bound.
        adapter = createAdapter();
        if (adapter instanceof CursorRecyclerAdapter) {
            CursorRecyclerAdapter cursorAdapter = (CursorRecyclerAdapter) adapter;
            cursorAdapter.setHasStableIds(cursorAdapter.hasStableIds);
            cursorAdapter.itemBindingUtils = getItemBindingUtils();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        if (getDecorationType() != 0) {
            // Converts dp to pixels with rounding: 8 dp at density 2.0 gives 16 px. Every side of
            // every row gets this, so neighbouring rows sit two spacings apart.
            final int spacing = Math.round(getDecorationSize() * getResources().getDisplayMetrics().density);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(spacing, spacing, spacing, spacing);
                }
            });
        }
        recyclerView.setAdapter(adapter);
    }

    private int getSpanCount() {
        Configuration configuration = getResources().getConfiguration();
        int maxSpans = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // Example: 411 dp wide with a 150 dp minimum gives 2 spans. A minimum of 0 or less falls
        // back to maxSpans, and the result is capped at maxSpans but never drops below 1.
        int spans = getLayoutMinSpanSize() > 0 ? (int) (configuration.screenWidthDp / getLayoutMinSpanSize()) : maxSpans;
        return Math.max(1, Math.min(spans, maxSpans));
    }

    /**
     * Does nothing when the adapter is not cursor-backed.
     */
    protected void swapCursor(Cursor cursor) {
        if (adapter instanceof CursorRecyclerAdapter) {
            ((CursorRecyclerAdapter) adapter).swapCursor(cursor);
        }
    }
}
