/*
 * Downloads an image over HTTP and decodes it into a Bitmap, using the shared CommonSettings
 * connect and read timeouts.
 */
package de.sellebex.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils
{
    public static Bitmap getImageBitmap(String url)
    {
        Bitmap bm = null;

        try
        {
            final URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
            conn.setReadTimeout(CommonSettings.READ_TIMEOUT);
            conn.connect();

            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // decodeStream yields null for bytes it cannot decode, and that null is returned.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        }
        catch (IOException e)
        {
            // Any IOException, such as a bad URL, a timeout or an error status, is logged and the
            // method returns null.
            Log.e("sellebex-common", "Error getting bitmap", e);
        }

        return bm;
    }
}
