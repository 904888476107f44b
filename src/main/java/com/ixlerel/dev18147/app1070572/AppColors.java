package com.ixlerel.dev18147.app1070572;

/**
 * App-wide colours. 0 means unset, so the theme's colours apply.
 */
public final class AppColors {
    public static int primaryColor = 0;

    private AppColors() {
    }
}
