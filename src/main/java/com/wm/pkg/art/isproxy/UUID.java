package com.wm.pkg.art.isproxy;

/**
 * Generator of unique identifiers.
 */
public class UUID {

	/** A new random unique identifier, 32 hexadecimal digits. */
	public static String generate() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}
}
