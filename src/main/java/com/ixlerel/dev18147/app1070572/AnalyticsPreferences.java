package com.ixlerel.dev18147.app1070572;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Settings with the analytics switch; the switch's change listener is AnalyticsPreferences$1.
 */
public final class AnalyticsPreferences extends PreferenceFragmentCompat
{
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.analytics_preferences, rootKey);
        findPreference("analytics_enabled").setOnPreferenceChangeListener(new AnalyticsPreferences$1(this));
    }
}
