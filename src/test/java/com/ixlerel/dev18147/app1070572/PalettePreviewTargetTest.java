/*
 * Checks that PalettePreviewTarget asks Glide for the original image size and hands a delivered
 * Palette, unchanged, to its PaletteListener. The arrays let the anonymous callbacks record what
 * they receive. A 16 by 16 bitmap filled with red then gives a real palette to deliver and
 * inspect.
 */
package com.ixlerel.dev18147.app1070572;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PalettePreviewTargetTest {
    private final int[] size = new int[2];
    private final Palette[] delivered = new Palette[1];

    @Test
    public void asksForTheOriginalSizeAndHandsThePaletteToItsListener() {
        PalettePreviewTarget target = new PalettePreviewTarget(new PaletteListener() {
            @Override
            public void onPaletteReady(Palette palette) {
                delivered[0] = palette;
            }
        });
        target.getSize(new SizeReadyCallback() {
            @Override
            public void onSizeReady(int width, int height) {
                size[0] = width;
                size[1] = height;
            }
        });
        assertEquals(Target.SIZE_ORIGINAL, size[0]);
        assertEquals(Target.SIZE_ORIGINAL, size[1]);

        Bitmap red = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Palette palette = Palette.from(red).generate();
        // The transition argument is null because only the delivery of the palette is under test.
        target.onResourceReady(palette, null);

        assertSame(palette, delivered[0]);
        // Masking with 0xFFFFFF drops the alpha byte. Palette quantizes colours before it builds
        // swatches, so pure red comes back as F80000.
        assertEquals(0xF80000, delivered[0].getDominantSwatch().getRgb() & 0xFFFFFF);
    }
}
