package com.ixlerel.dev18147.app1070572;

/**
 * Has no members; the preference listener is AnalyticsPreferences$1.
 */
final class AnalyticsPreferences
{
}
