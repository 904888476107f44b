package com.ixlerel.dev18147.app1070572;

import android.support.v7.graphics.Palette;

/**
 * Receives the palette that PalettePreviewTarget takes from a loaded image.
 */
public interface PaletteListener {
    void onPaletteReady(Palette palette);
}
