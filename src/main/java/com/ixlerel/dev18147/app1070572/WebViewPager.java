package com.ixlerel.dev18147.app1070572;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the entry detail screen, one WebView page per entry.
 */
public class WebViewPager extends ViewPager {
    public WebViewPager(Context context) {
        super(context);
    }

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
