package com.ixlerel.dev18147.app1070572;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.util.Date;

/**
 * Shows an item in its row: title, description and date as text, the image through Glide, and
 * hands clicks and long clicks to the item's handlers.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {

    @Override
    public void bind(final ListItem item, final ItemViewHolder holder) {
        holder.title.setText(item.title);
        if (item.color != 0) {
            holder.title.setTextColor(item.color);
        }
        showText(holder.description, item.description);
        showText(holder.date, item.date != null ? FeedDateUtils.formatRelativeTime(item.date, new Date()) : null);
        bindImage(item, holder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.clickHandler != null) {
                    item.clickHandler.onItemClick(view, holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return item.longClickHandler != null && item.longClickHandler.onItemLongClick(holder);
            }
        });
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the media link, with the thumbnail shown until it arrives; without a media link the
     * thumbnail is the image. With neither, the error image shows.
     */
    private static void bindImage(ListItem item, ItemViewHolder holder) {
        boolean hasImage = !TextUtils.isEmpty(item.imageUrl);
        DrawableRequestBuilder<String> request = Glide.with(item.context)
                .load(hasImage ? item.imageUrl : item.thumbnailUrl)
                .signature(hasImage ? item.imageSignature : item.thumbnailSignature)
                .placeholder(item.imagePlaceholderRes)
                .error(item.thumbnailErrorRes);
        if (hasImage && !TextUtils.isEmpty(item.thumbnailUrl)) {
            request = request.thumbnail(Glide.with(item.context).load(item.thumbnailUrl).signature(item.thumbnailSignature));
        }
        request.into(holder.image);
    }
}
