package com.prinera.entity;

/**
 * Folds the Turkish letters of a search text to their plain Latin letters (ç→c, ğ→g, ı→i, İ→I,
 * ö→o, ş→s, ü→u), so that a query typed either way finds the item.
 */
public class LatinCharacters {

	private static final String TURKISH = "çÇğĞıİöÖşŞüÜ";
	private static final String LATIN = "cCgGiIoOsSuU";

	public static String latinString(String text) {
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int index = TURKISH.indexOf(c);
			builder.append(index < 0 ? c : LATIN.charAt(index));
		}
		return builder.toString();
	}
}
