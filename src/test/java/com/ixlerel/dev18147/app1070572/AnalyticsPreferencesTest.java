/*
 * Follows the path from the list screen's settings menu item to the analytics switch: the menu
 * must start SettingsActivity, whose first preference row is then clicked twice. Each click must
 * log a category/action event and flip Firebase collection, off and then back on.
 */
package com.ixlerel.dev18147.app1070572;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPreferencesTest {

    /**
     * Reads only the newest logged event, joined as "category/action"; with no events logged it
     * fails with an index error.
     */
    private static String lastAction(FirebaseAnalytics analytics) {
        List<Bundle> events = analytics.getLoggedEvents();
        Bundle last = events.get(events.size() - 1);
        return last.getString("category") + "/" + last.getString("action");
    }

    @Test
    public void switchFromTheListMenuTurnsCollectionOffAndOn() {
        Rss_1608041598_d9f2a5b998 list = Robolectric.buildActivity(Rss_1608041598_d9f2a5b998.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.settings);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        AnalyticsPreferences preferences = (AnalyticsPreferences) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = preferences.getListView();
        // The instance the preferences act on; collection must start enabled for the off-then-on
        // sequence to hold.
        FirebaseAnalytics analytics = AnalyticsTracker.firebaseAnalytics;
        assertTrue(analytics.isCollectionEnabled());

        // Row 0 is the analytics switch; the first click turns collection off and logs the
        // disabling event.
        rows.getChildAt(0).performClick();
        assertEquals("Analytics/Disabled in Prefs", lastAction(analytics));
        assertFalse(analytics.isCollectionEnabled());

        rows.getChildAt(0).performClick();
        assertEquals("Analytics/Enabled in Prefs", lastAction(analytics));
        assertTrue(analytics.isCollectionEnabled());
    }
}
