/*
 * Tests that StatementFormat parses a template into field names and that format replaces each
 * field with the record's value, keeping the literal text and escapes.
 */
package com.wm.adk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.wm.adk.cci.record.WmRecord;

/**
 * StatementFormat's rules: %field% tokens between literal text, escaped delimiters, other delimiters.
 */
public class StatementFormatTest {

	/**
	 * Takes alternating key and value arguments; an odd count makes keyValues[i + 1] out of range.
	 */
	private static WmRecord record(String... keyValues) {
		WmRecord r = WmRecord.create();
		for (int i = 0; i < keyValues.length; i += 2) {
			r.put(keyValues[i], keyValues[i + 1]);
		}
		return r;
	}

	@Test
	public void formatsFieldsIntoTheStatement() {
		StatementFormat f = new StatementFormat("select * from %table% where id = % id %");
		// Spaces around a field name are dropped: "% id %" gives the field "id".
		assertEquals(List.of("table", "id"), f.getFieldList());
		assertEquals("select * from t1 where id = 7", f.format(record("table", "t1", "id", "7")));
	}

	@Test
	public void escapesAndOtherDelimiters() {
		// an escaped delimiter is text; one inside a field belongs to the field's name
		StatementFormat f = new StatementFormat("100\\% of %n% and %a\\%b% left");
		assertEquals(List.of("n", "a%b"), f.getFieldList());
		assertEquals("100% of 5 and x left", f.format(record("n", "5", "a%b", "x")));

		// Here '{' opens a field, '}' closes it and '$' escapes: "$$" gives "$" and "$}" gives
		// "}", so "{x}-$$$}{y}" formats as "1-$}2".
		f = new StatementFormat("{x}-$$$}{y}", '{', '}', '$');
		assertEquals("1-$}2", f.format(record("x", "1", "y", "2")));
		// As the expected "1 %" shows, zero characters fall back to the default % delimiters and
		// backslash escape.
		assertEquals("1 %", new StatementFormat("%x% \\%", '\0', '\0', '\0').format(record("x", "1")));
	}
}
