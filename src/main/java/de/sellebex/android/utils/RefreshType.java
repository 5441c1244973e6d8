/*
 * Modes a RefreshConfig can carry.
 */
package de.sellebex.android.utils;

public enum RefreshType {
    NONE,
    MANUAL,
    AT_START_OF_VIEW,
    REGULARLY
}
