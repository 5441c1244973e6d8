package de.sellebex.android.utils;

import java.nio.charset.StandardCharsets;

/**
 * URL helpers.
 */
public class URLUtils {

    private static final String KEEP = ":/?#[]@!$&'()*+,;=-._~%";

    /**
     * Percent-encodes the characters a URL may not carry (spaces, umlauts, ...) as UTF-8, and keeps
     * scheme, host, separators and existing %XX escapes as they are.
     */
    public static String encodeURL(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c < 128 && KEEP.indexOf(c) >= 0)) {
                sb.append(c);
            } else {
                sb.append(String.format("%%%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
