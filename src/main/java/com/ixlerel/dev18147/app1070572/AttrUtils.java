package com.ixlerel.dev18147.app1070572;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * Reads values of theme attributes.
 */
public final class AttrUtils {
    private AttrUtils() {
    }

    /**
     * The colour the context's theme gives the attribute, or 0 when the theme does not set it.
     */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        return value.data;
    }
}
