/*
 * Looks up one row's image, title, description and date views once, when the holder is created, so
 * binding a recycled row only sets values on fields it already holds.
 */
package com.ixlerel.dev18147.app1070572;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView title;
    public final TextView description;
    public final TextView date;

    /**
     * Each field is found by id in the inflated row; a row layout without one of these ids leaves
     * that field null, and binding code must then skip it.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(R.id.description);
        date = (TextView) itemView.findViewById(R.id.date);
    }
}
