package de.sellebex.android.utils;

/**
 * Mutable static defaults, read each time a connection is opened. Timeouts are in milliseconds, so
 * 30000 means 30 seconds.
 */
public class CommonSettings
{
    /**
     * Standard Timeout for Connections
     */
    public static int CONNECTION_TIMEOUT = 30000;
    /**
     * Standard Timeout for Read
     */
    public static int READ_TIMEOUT = 30000;

    /**
     * Message to be displayed on Timeout.
     *
     * Default value is german: "Es konnte zur Zeit keine Verbindung zum Server hergestellt werden."
     */
    public static String TIMEOUT_MESSAGE = "Es konnte zur Zeit keine Verbindung zum Server hergestellt werden.";
}
