/*
 * Declares a single method that supplies a color as an int.
 */
package com.ixlerel.dev18147.app1070572;

public interface ColorProvider {
    int getColor();
}
