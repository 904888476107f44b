package com.ixlerel.dev18147.app1070572;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's events to the analytics service.
 */
public final class AnalyticsTracker {
    public static FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker() {
    }

    /**
     * Sets up the analytics service once; later calls keep it.
     */
    public static void init(Context context) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void logEvent(String category, String action) {
        if (firebaseAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("category", category);
            params.putString("action", action);
            firebaseAnalytics.logEvent("event", params);
        }
    }
}
