/*
 * Holds one setting as an integer id and value, both starting at zero.
 */
package com.prinera.core;

/**
 * Settings
 */
class SettingsParams {
    public int SettingId = 0;
    public int SettingValue = 0;
}
