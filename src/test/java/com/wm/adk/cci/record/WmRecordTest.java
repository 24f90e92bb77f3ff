/*
 * Tests that WmRecord's key set, values and entry set views read and write the record's IData. It
 * also checks that entries keep insertion order through put, putAll, removal and iteration. Each
 * check starts from a fresh three-entry record built by record(). A keys snapshot lets order be
 * compared as well as contents.
 */
package com.wm.adk.cci.record;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

/**
 * WmRecord as an adapter writer uses it: a MappedRecord over an IData, whose key set, values and entry set
 * read and write the IData underneath.
 */
public class WmRecordTest {

	/**
	 * Three entries a, b, c in that order, where b holds a Long, so value checks against it must
	 * use 2L, not 2.
	 */
	private static WmRecord record() {
		WmRecord r = WmRecord.create();
		r.put("a", "1");
		r.put("b", 2L);
		r.put("c", "3");
		return r;
	}

	/**
	 * Copies the key set into a list so that assertEquals compares order as well as membership.
	 */
	private static List<Object> keys(WmRecord r) {
		return new ArrayList<>(Arrays.asList(r.keySet().toArray()));
	}

	@Test
	public void viewsReadAndWriteTheIData() throws Exception {
		IData nested = IDataFactory.create();
		IDataUtil.put(nested.getCursor(), "x", "y");
		WmRecord r = record();
		// put returns the previous value, here "1".
		assertEquals("1", r.put("a", "one"));
		Comparable<?>[] values = r.values().toArray(new Comparable<?>[0]);
		assertArrayEquals(new Comparable<?>[] { "one", 2L, "3" }, values);
		r.put("n", nested);
		// A nested IData stored as a value is read back as a WmRecord, so its own keys can be read
		// through get.
		assertEquals("y", ((WmRecord) r.get("n")).get("x"));
		assertEquals(List.of("a", "b", "c", "n"), keys(r));
		// copyOf to length 3 drops the fourth value, the nested record, and compares only the
		// first three.
		assertArrayEquals(new Object[] { "one", 2L, "3" }, Arrays.copyOf(r.values().toArray(), 3));
		// RecordEntry matches an entry by key and value together, so ("c", "3") is found.
		assertTrue(r.values().contains(2L) && r.entrySet().contains(new RecordEntry("c", "3")));

		// setValue on an entry writes through: the plain IData cursor read below sees "three".
		for (Object e : r.entrySet()) {
			if ("c".equals(((Map.Entry<?, ?>) e).getKey())) {
				((Map.Entry<Object, Object>) e).setValue("three");
			}
		}
		assertEquals("three", IDataUtil.getString(r.getIData().getCursor(), "c"));

		// removing through an iterator, then going on, visits every entry once
		List<Object> seen = new ArrayList<>();
		// Every key except "c" is removed through the iterator. Recording each key shows that
		// removal neither skips nor repeats the next entry: all four are seen once.
		for (Iterator<Object> i = r.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			seen.add(key);
			if (!"c".equals(key)) {
				i.remove();
			}
		}
		assertEquals(List.of("a", "b", "c", "n"), seen);
		assertEquals(List.of("c"), keys(r));
		// remove returns the removed value, and with "c" gone the record is empty.
		assertEquals("three", r.remove("c"));
		assertTrue(r.isEmpty());

		// putAll adds to what the record holds
		r.put("z", "26");
		// putAll appends a, b, c after the existing z rather than replacing the record.
		r.putAll(record());
		assertEquals(List.of("z", "a", "b", "c"), keys(r));
	}

	@Test
	public void retainAllAndRemoveAllChangeOnlyWhatTheyMust() {
		// The preemptive timeout turns a view operation that never returns into a test failure.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			WmRecord r = record();
			// retainAll returns true only when something was removed, so repeating it with the
			// same list returns false.
			assertTrue(r.keySet().retainAll(List.of("b", "c")));
			assertEquals(List.of("b", "c"), keys(r));
			assertFalse(r.keySet().retainAll(List.of("b", "c")));

			r = record();
			// Retaining by value keeps only entries whose value is in the list: just a, whose
			// value is "1".
			assertTrue(r.values().retainAll(List.of("1")));
			assertEquals(List.of("a"), keys(r));

			r = record();
			WmRecord other = record();
			other.remove("a");
			// Entries match by key and value, so only a, missing from other, is dropped.
			assertTrue(r.entrySet().retainAll(other.entrySet()));
			assertEquals(List.of("b", "c"), keys(r));
			// The retained entry needs the Long 2L to match b, so c is dropped.
			assertTrue(r.entrySet().retainAll(List.of(new RecordEntry("b", 2L))));
			assertEquals(List.of("b"), keys(r));

			// retaining nothing empties the record (each view)
			WmRecord[] emptied = { record(), record(), record() };
			assertTrue(emptied[0].keySet().retainAll(List.of()));
			assertTrue(emptied[1].values().retainAll(List.of()));
			assertTrue(emptied[2].entrySet().retainAll(List.of()));
			for (WmRecord e : emptied) {
				assertTrue(e.isEmpty());
			}

			r = record();
			// removeAll still returns true when some keys ("z") are absent, as long as at least
			// one was removed.
			assertTrue(r.keySet().removeAll(List.of("a", "c", "z")));
			assertEquals(List.of("b"), keys(r));
		});
	}
}
