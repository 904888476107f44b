package com.ixlerel.dev18147.app1070572;

import android.content.Context;
import android.content.Intent;

/**
 * Intents and titles of the screens listed in R.array.activity_000_classes.
 */
public final class ActivityIntents {
    private ActivityIntents() {
    }

    public static Intent createIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass);
    }

    /**
     * The title of the screen at this index of R.array.activity_000_classes, read from its
     * "<Class>_activity_title" string; "" for -1 or a screen without a title.
     */
    public static String getTitleForIndex(Context context, int index) {
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        if (index < 0 || index >= classes.length) {
            return "";
        }
        int titleId = context.getResources().getIdentifier(classes[index] + "_activity_title", "string",
                context.getPackageName());
        return titleId != 0 ? context.getString(titleId) : "";
    }
}
