package com.wm.adk.util;

/**
 * A piece of a statement parsed by StatementFormat: literal text, or the name of a field whose value
 * replaces it. Escaped characters are kept without their escape character.
 */
public class StatementToken {

	private final String value;
	private final boolean field;

	public StatementToken(String value, boolean isField, char escape) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == escape && i + 1 < value.length()) {
				c = value.charAt(++i);
			}
			sb.append(c);
		}
		this.value = sb.toString();
		this.field = isField;
	}

	/**
	 * @return true if the token names a field
	 */
	public boolean isField() {
		return field;
	}

	/**
	 * @return the field name, or the literal text
	 */
	public String getValue() {
		return value;
	}
}
