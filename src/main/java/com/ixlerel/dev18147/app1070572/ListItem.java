/*
 * Plain holder of a row's display data (text, date, thumbnail and image URLs with their Glide
 * cache keys and fallback resources) plus its context, position, colour and click callbacks;
 * package code sets the fields directly.
 */
package com.ixlerel.dev18147.app1070572;

import android.content.Context;

import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * What one list row shows, and who handles its clicks.
 */
public abstract class ListItem {
    CharSequence title;
    String description;
    Date date;
    String thumbnailUrl;
    Key thumbnailSignature;
    int thumbnailErrorRes;
    String imageUrl;
    Key imageSignature;
    int imagePlaceholderRes;
    int entries;
    int displayMode;
    String imageMode;
    Context context;
    int position;
    ItemClickHandler clickHandler;
    ItemLongClickHandler longClickHandler;
    int color;
}
