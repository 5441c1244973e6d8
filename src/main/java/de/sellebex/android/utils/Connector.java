package de.sellebex.android.utils;

import de.sellebex.android.datastatus.DataStatus;
import de.sellebex.android.datastatus.db.DataStatusPM;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class Connector
{
    private static String TAG = "Connector";

    /**
     * Conditional GET. The stored ETag is sent as If-None-Match. On 200/201 the new ETag and time
     * are saved through DataStatusPM and the body is returned. On 304 and on every other status
     * the result is null.
     */
    public static String httpGetWithETAG(String url, DataStatusPM dataStatusPersistenceManager) throws Exception {
        try {
            final URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
            conn.setReadTimeout(CommonSettings.READ_TIMEOUT);
            conn.addRequestProperty("Accept-Encoding", "gzip, deflate");

            DataStatus data = dataStatusPersistenceManager.getDataStatus(url);
            // Without a stored ETag the request is unconditional.
            if(data != null && data.lastUpdateHash != null) {
                conn.setRequestProperty("If-None-Match", data.lastUpdateHash);
            }
            // Bypasses the platform HTTP cache, so the status code is the server's answer to this
            // request.
            conn.setUseCaches(false);
            conn.connect();

            int responseCode = conn.getResponseCode();
            Log.d(TAG, "Response-Code " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                // Response erhalten
                String eTag = conn.getHeaderField("ETag");
                if(eTag != null)
                    Log.d(TAG, "ETag for url " + url + " is " + eTag);
                // The first successful fetch for a URL creates its status record with all three
                // dates set to now. If the server sends no ETag, null is stored and the next
                // request is unconditional.
                if(data == null) {
                    data = new DataStatus(url, eTag, new Date(), new Date(), new Date());
                }
                else {
                    data.lastUpdateHash = eTag;
                    data.lastUpdateTime = new Date();
                }
            }
            else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // A 304 only moves lastUpdateTime forward; the stored ETag stays.
                if(data != null) {
                    data.lastUpdateTime = new Date();
                    dataStatusPersistenceManager.saveDataStatus(data);
                }
                return null;
            }
            else {
                // Fehler.
                return null;
            }

            // The status is saved only after the body has been read completely, so a failed read
            // keeps the old ETag.
            String body = readResponse(conn, false, null);
            dataStatusPersistenceManager.saveDataStatus(data);
            return body;
        }
        catch (Throwable t) {
            throw (t);
        }
    }

    /**
     * Same conditional request as httpGetWithETAG, but it returns the raw body, always unwrapped
     * as gzip whatever the Content-Encoding says. Exceptions are logged and turned into null
     * instead of being thrown.
     */
    public static InputStream getInputStreamWithETAG(String url, DataStatusPM dataStatusPersistenceManager) throws Exception {
        try {
            final URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
            conn.setReadTimeout(CommonSettings.READ_TIMEOUT);
            conn.addRequestProperty("Accept-Encoding", "gzip, deflate");

            DataStatus data = dataStatusPersistenceManager.getDataStatus(url);
            if(data != null && data.lastUpdateHash != null) {
                conn.setRequestProperty("If-None-Match", data.lastUpdateHash);
            }
            conn.connect();

            int responseCode = conn.getResponseCode();
            Log.d(TAG, "Response-Code " + responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                // Response erhalten
                String eTag = conn.getHeaderField("ETag");
                if(eTag != null)
                    Log.d(TAG, "ETag for url " + url + " is " + eTag);

                if(data == null) {
                    data = new DataStatus(url, eTag, new Date(), new Date(), new Date());
                }
                else {
                    data.lastUpdateHash = eTag;
                    data.lastUpdateTime = new Date();
                }
            }
            else if(responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                if(data != null) {
                    data.lastUpdateTime = new Date();
                    dataStatusPersistenceManager.saveDataStatus(data);
                }
                return null;
            }
            else {
                // Fehler.
                return null;
            }

            InputStream in = conn.getInputStream();
            // The GZIPInputStream constructor reads the gzip header now. A body that is not gzip
            // throws here and ends as null; the status is saved only after the header was read.
            // The caller owns the returned stream and must close it.
            GZIPInputStream gzin = gunzip(in, conn);
            dataStatusPersistenceManager.saveDataStatus(data);
            return gzin;
        }
        catch(Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Sends the given URL and returns the result as string.
     * @param url to send
     * @return The response as String
     * @throws Exception
     */
    public static String httpGet(String url) throws Exception {
        return httpGet(url, false);
    }

    /**
     * Sends the given URL and returns the result as string.
     * @param url to send
     * @param latin1 Pass true if result string is latin1 encoded
     * @return The response as String
     * @throws Exception
     */
    public static String httpGet(String url, boolean latin1) throws Exception {
        try {
            final URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
            conn.setReadTimeout(CommonSettings.READ_TIMEOUT);
            conn.addRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setUseCaches(false);

            // There is no status check. readResponse opens the connection implicitly, and an error
            // status surfaces as the IOException from getInputStream.
            return readResponse(conn, latin1, null);
        }
        catch(Throwable t) {
            throw (t);
        }
    }

    /**
     * Liefert den Inputstream für eine URL.
     */
    public static InputStream getInputStream(String url) throws IOException {
        // The caller must close the returned stream. Decompression follows streamFromConnection.
        final URL aURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
        conn.addRequestProperty("Accept-Encoding", "gzip, deflate");
        conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
        conn.setReadTimeout(CommonSettings.READ_TIMEOUT);
        conn.setUseCaches(false);

        return streamFromConnection(conn);
    }

    /** Reads the gzip header now; a body that is not gzip closes the stream and the connection and throws. */
    private static GZIPInputStream gunzip(InputStream in, HttpURLConnection connection) throws IOException {
        try {
            return new GZIPInputStream(in);
        }
        catch(IOException e) {
            in.close();
            connection.disconnect();
            throw e;
        }
    }

    private static InputStream streamFromConnection(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        String encoding = connection.getHeaderField("Content-Encoding");
        Log.d(TAG, "Encoding: " + encoding);
        String contentType = connection.getHeaderField("Content-Type");
        Log.i(TAG, "contentType: " + contentType);
        // A fixed locale keeps the upper-casing independent of the device locale. Content types
        // are compared exactly, so a value with parameters such as "; charset=..." does not match.
        // Zip or octet-stream bodies that are not gzip fail in the GZIPInputStream constructor.
        boolean bgzip = (encoding != null && encoding.toUpperCase(Locale.GERMAN).contains("GZIP"))
                || "application/x-gzip".equals(contentType)
                || "application/octetstream".equals(contentType)
                || "application/octet-stream".equals(contentType)
                || "application/zip".equals(contentType);
        if(bgzip) {
            return gunzip(in, connection);
        }
        else if (encoding != null && encoding.toUpperCase(Locale.GERMAN).contains("DEFLATE")) {
            return new InflaterInputStream(in);
        }
        else {
            return in;
        }
    }

    /**
     * Führt einen http Aufruf durch und gibt das Ergebnis als String zurück
     * @param surl Die Url für die Anforderung
     * @param latin1 true: String ist latin1 kodiert
     * @param headerFields Optionale Header Parameter
     * @param postData Optional: Daten für den Request-Body. Werden nur gesendet, wenn requestMethod nicht null ist
     * @param requestMethod Optional: z.B. "GET" / "POST"
     * @return Das Ergebnis als String, null wenn der Response-Code nicht 200 oder 201 ist
     * @throws Exception
     */
    public static String http(String surl, boolean latin1, Map<String, String> headerFields, String postData, String requestMethod)
            throws Exception
    {
        try
        {
            final URL aURL = new URL(surl);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(CommonSettings.CONNECTION_TIMEOUT);
            conn.setReadTimeout(CommonSettings.READ_TIMEOUT);
            conn.setUseCaches(false);

            // setRequestProperty replaces any earlier value for the same key.
            if(headerFields != null)
            {
                for(String key : headerFields.keySet())
                    conn.setRequestProperty(key, headerFields.get(key));
            }

            // Hier steuern: GET oder POST
            if(requestMethod != null)
            {
                // Without requestMethod the default GET is used and postData is ignored. The body
                // is always sent as UTF-8, independent of latin1. No Content-Type is added unless
                // headerFields contains one.
                conn.setRequestMethod(requestMethod);
                if(postData != null)
                {
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    OutputStream os = conn.getOutputStream();
                    os.write(postData.getBytes("UTF-8"));
                    os.close();
                }
            }

            // This call sends the request and connects implicitly.
            int responseCode = conn.getResponseCode();
            Log.d(TAG, "Response-Code " + responseCode);
            // Only 200 and 201 yield a body. Any other status, including other 2xx codes, returns
            // null.
            if(responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED)
            {
                // Fehler.
                return null;
            }
            return readResponse(conn, latin1, null);
        }
        catch(Throwable t)
        {
            throw (t);
        }
    }

    /**
     * Liest die Antwort der übergebenen HttpConnection aus
     * @param conn Connection deren Antwort gelesen werden soll
     * @param latin1 true: Antwort ist latin1 kodiert
     * @param br Wird nicht verwendet, es wird immer ein neuer Reader angelegt
     * @return Das Ergebnis als String
     * @throws Exception
     */
    public static String readResponse(HttpURLConnection conn, boolean latin1, BufferedReader br) throws Exception
    {
        // The br argument is always replaced. Without latin1 the platform default charset is used,
        // which is UTF-8 on Android.
        StringBuilder sb = new StringBuilder();
        String line;
        InputStream in = streamFromConnection(conn);
        if(latin1)
            br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
        else
            br = new BufferedReader(new InputStreamReader(in));

        String EOL = System.getProperty("line.separator");
        // Lines are rejoined with the platform separator, so "\r\n" line endings are normalized. A
        // separator is always appended after the last line, even if the body had none.
        try
        {
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
                sb.append(EOL);
            }
        }
        finally
        {
            br.close();
        }

        return sb.toString();
    }
}
