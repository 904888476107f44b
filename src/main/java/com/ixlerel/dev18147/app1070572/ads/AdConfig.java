package com.ixlerel.dev18147.app1070572.ads;

/**
 * Stand-in for the ad network's settings: banners are not loaded in this build, so the default
 * is the only configuration.
 */
public final class AdConfig {
    public static final AdConfig DEFAULT = new AdConfig();

    private AdConfig() {
    }
}
