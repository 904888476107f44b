package com.ixlerel.dev18147.app1070572;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from another screen.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
