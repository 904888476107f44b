/*
 * Assembles a CardListItem step by step: Builder creates one instance up front, and each setter
 * writes straight into it and returns the builder for chaining. build() hands back that same
 * instance, so a second build() or a setter called afterwards changes the item already returned.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * A list row shown as a card: image, title, description and date.
 */
public final class CardListItem extends ListItem {

    public static final class Builder {
        private final CardListItem item = new CardListItem();

        public Builder title(CharSequence title) {
            item.title = title;
            return this;
        }

        public Builder description(String description) {
            item.description = description;
            return this;
        }

        public Builder date(Date date) {
            item.date = date;
            return this;
        }

        /**
         * DefaultItemBindingUtils loads this URL when no image URL is set, and otherwise uses it
         * as a preview. errorRes shows when loading fails or neither URL is set.
         */
        public Builder thumbnail(String url, Key signature, int errorRes) {
            item.thumbnailUrl = url;
            item.thumbnailSignature = signature;
            item.thumbnailErrorRes = errorRes;
            return this;
        }

        /**
         * placeholderRes shows while the image or thumbnail loads.
         */
        public Builder image(String url, Key signature, int placeholderRes) {
            item.imageUrl = url;
            item.imageSignature = signature;
            item.imagePlaceholderRes = placeholderRes;
            return this;
        }

        public Builder entries(int entries) {
            item.entries = entries;
            return this;
        }

        public Builder displayMode(int displayMode) {
            item.displayMode = displayMode;
            return this;
        }

        public Builder imageMode(String imageMode) {
            item.imageMode = imageMode;
            return this;
        }

        /**
         * Must be set before binding, since the image is loaded through Glide.with(item.context).
         */
        public Builder context(Context context) {
            item.context = context;
            return this;
        }

        public Builder position(int position) {
            item.position = position;
            return this;
        }

        /**
         * Without a click handler, taps do nothing; without a long-click handler, long presses
         * report unhandled.
         */
        public Builder clickHandler(ItemClickHandler clickHandler) {
            item.clickHandler = clickHandler;
            return this;
        }

        public Builder longClickHandler(ItemLongClickHandler longClickHandler) {
            item.longClickHandler = longClickHandler;
            return this;
        }

        /**
         * 0 keeps the title colour from the layout.
         */
        public Builder color(int color) {
            item.color = color;
            return this;
        }

        public CardListItem build() {
            return item;
        }
    }
}
