/*
 * Returns the lowercase 32-character hex MD5 of a string's bytes in the platform default charset,
 * or an empty string if MD5 is unavailable.
 */
package de.sellebex.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {
	public static String md5(String text) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(text.getBytes());
			byte[] bytes = m.digest();

			StringBuilder s = new StringBuilder();
			for (byte aByte : bytes) {
				// & 0xFF maps the signed byte to 0..255 and the loop pads to two digits, e.g. byte
				// 0x0A gives "a", then "0a".
				StringBuilder s2 = new StringBuilder(Integer.toHexString(aByte & 0xFF));
				while (s2.length() < 2) {
					s2.insert(0, "0");
				}
				s.append(s2);
			}

			return s.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return "";
	}
}
