/*
 * Shows AnalyticsPreferences as the whole content of the activity; on recreation after a
 * configuration change the fragment manager restores it, so it is only added on first creation.
 */
package com.ixlerel.dev18147.app1070572;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen the list screens' menu opens.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AnalyticsPreferences())
                    .commit();
        }
    }
}
