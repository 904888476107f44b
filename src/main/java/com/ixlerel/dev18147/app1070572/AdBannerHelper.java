package com.ixlerel.dev18147.app1070572;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ixlerel.dev18147.app1070572.ads.AdConfig;

/**
 * Stand-in for the ad network's banner: the ad service is not part of this build, so no ad is
 * loaded and the ad layout stays empty.
 */
public final class AdBannerHelper {
    private AdBannerHelper() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout) {
        loadBanner(activity, adLayout, AdConfig.DEFAULT, false);
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig config, boolean suppressAdmob) {
        // No ad network: nothing to load.
    }
}
