package com.ixlerel.dev18147.app1070572;

/**
 * The layout resource of one list row.
 */
public final class LayoutSpec {
    public final int layout;

    public LayoutSpec(int layout) {
        this.layout = layout;
    }
}
