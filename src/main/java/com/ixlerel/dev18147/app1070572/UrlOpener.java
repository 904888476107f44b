package com.ixlerel.dev18147.app1070572;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in whatever app handles them, usually the browser.
 */
public final class UrlOpener {
    private UrlOpener() {
    }

    /**
     * @throws ActivityNotFoundException when no app can show the link
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
