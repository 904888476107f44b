package com.ixlerel.dev18147.app1070572;

import android.graphics.drawable.Drawable;

/**
 * Glide target that delivers a palette result to a listener instead of a view; it always requests
 * Target.SIZE_ORIGINAL for both sizes.
 */
public final class PalettePreviewTarget extends com.bumptech.glide.request.target.BaseTarget {
    private final int width;
    private final int height;
    PaletteListener callback = null;

    public PalettePreviewTarget(PaletteListener callback) {
        // The byte argument only selects the private overload and is never read.
        this(callback, (byte) 0);
    }

    private PalettePreviewTarget(PaletteListener callback, byte b) {
        this.callback = callback;
        this.width = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;
        this.height = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;
    }

    @Override
    public final void getSize(com.bumptech.glide.request.target.SizeReadyCallback sizeCallback) {
        // The constructor always sets both fields to Target.SIZE_ORIGINAL, so the outcome depends
        // only on how that value is judged.
        if (com.bumptech.glide.util.Util.isValidDimensions(width, height)) {
            sizeCallback.onSizeReady(width, height);
        } else {
            StringBuilder sb = new StringBuilder("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: ");
            sb.append(width);
            sb.append(" and height: ");
            sb.append(height);
            sb.append(", either provide dimensions in the constructor or call override()");
            throw new IllegalArgumentException(sb.toString());
        }
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable drawable) {
        super.onLoadFailed(e, drawable);
    }

    @Override
    public final void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
        // Throws ClassCastException if the loaded resource is not this palette type.
        android.support.v7.graphics.Palette palette = (android.support.v7.graphics.Palette) resource;
        // With no callback the palette is dropped silently.
        if (callback != null) {
            this.callback.onPaletteReady(palette);
        }
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
    }
}
