package com.ixlerel.dev18147.app1070572;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reacts to the analytics preference toggle, logs it, and passes the new state on to Firebase.
 */
final class AnalyticsPreferences$1 implements Preference.OnPreferenceChangeListener
{
    final PreferenceFragmentCompat fragment;

    AnalyticsPreferences$1(PreferenceFragmentCompat fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        boolean flag;
        // The new value must be a Boolean or the cast throws.
        obj = (Boolean)obj;
        // flag is true when analytics was switched off; the event label and the enabled value both
        // come from it.
        flag = !((Boolean) (obj)).booleanValue();
        fragment.getActivity();
        AnalyticsTracker.logEvent("Analytics", ((String) (flag ? "Disabled in Prefs" : "Enabled in Prefs")));
        if(AnalyticsTracker.firebaseAnalytics != null)
        {
            FirebaseAnalytics firebaseanalytics = AnalyticsTracker.firebaseAnalytics;
            obj = firebaseanalytics;
            boolean enabled;
            if(!flag)
                enabled = true;
            else
                enabled = false;
            // Field c chooses which path receives the enabled setting. Every path returns true, so
            // the change is always accepted.
            if(((FirebaseAnalytics) (obj)).c)
            {
                ((FirebaseAnalytics) (obj)).b.setMeasurementEnabled(enabled);
                return true;
            }else
            {
                ((FirebaseAnalytics) (obj)).a.d().a(enabled);
                return true;
            }
        }
        return true;
    }
}
