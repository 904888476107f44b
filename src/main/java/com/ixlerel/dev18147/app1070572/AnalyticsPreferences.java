package com.ixlerel.dev18147.app1070572;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Settings with the analytics switch; the switch's change listener is AnalyticsToggleListener.
 */
public final class AnalyticsPreferences extends PreferenceFragmentCompat
{
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.analytics_preferences, rootKey);
        findPreference("analytics_enabled").setOnPreferenceChangeListener(new AnalyticsToggleListener());
    }

    /**
     * Reacts to the analytics preference toggle, logs it, and passes the new state on to Firebase.
     */
    static final class AnalyticsToggleListener implements Preference.OnPreferenceChangeListener
    {
        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue)
        {
            boolean disabled;
            // The new value must be a Boolean or the cast throws.
            // disabled is true when analytics was switched off; the event label and the enabled
            // value both come from it.
            disabled = !((Boolean) newValue).booleanValue();
            AnalyticsTracker.logEvent("Analytics", disabled ? "Disabled in Prefs" : "Enabled in Prefs");
            if(AnalyticsTracker.firebaseAnalytics != null)
            {
                FirebaseAnalytics firebaseAnalytics = AnalyticsTracker.firebaseAnalytics;
                boolean enabled = !disabled;
                // Field usesMeasurement chooses which path receives the enabled setting. Every path
                // returns true, so the change is always accepted.
                if(firebaseAnalytics.usesMeasurement)
                {
                    firebaseAnalytics.measurement.setMeasurementEnabled(enabled);
                    return true;
                }else
                {
                    firebaseAnalytics.service.getSettings().setCollectionEnabled(enabled);
                    return true;
                }
            }
            return true;
        }
    }
}
