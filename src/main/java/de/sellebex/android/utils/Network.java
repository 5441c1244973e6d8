package de.sellebex.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Utility methods to check if network connection is available.
 */
public class Network {
    /**
     * Check if internet connection is available.
     *
     * @param context Context of the application.
     * @return true, if internet connection is available.
     */
    public static boolean checkInternetConnection(Context context) {
        // Any exception, such as a SecurityException when network-state permission is absent, is
        // logged and reported as no connection.
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Connected only if a service, an active network, and both available and connected
            // flags are present; each getActiveNetworkInfo call is queried again.
            return (connectivityManager != null) && (connectivityManager.getActiveNetworkInfo() != null)
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            Log.e("Network", "Exception in check connection: " + e.getMessage());
            return false;
        }
    }

    /**
     * Check if WIFI connection is available.
     *
     * @param context Context of the application.
     * @return true, if WIFI connection is available.
     */
    public static boolean checkWifiConnection(Context context) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Same checks as checkInternetConnection, plus the active network must be of type
            // TYPE_WIFI.
            return (connectivityManager != null) && (connectivityManager.getActiveNetworkInfo() != null)
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()
                    && (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
            Log.e("Network", "Exception in check wifi-connection: " + e.getMessage());
            return false;
        }
    }
}
