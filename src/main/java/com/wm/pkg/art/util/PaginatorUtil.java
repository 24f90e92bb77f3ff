package com.wm.pkg.art.util;

/**
 * Helpers for the page navigation of paged lists.
 */
public class PaginatorUtil {

	/** The most page links offered at once. */
	private static final int MAX_LINKS = 10;

	/**
	 * Returns the numbers of the pages to offer as links: at most ten consecutive page numbers,
	 * a window that contains the current page.
	 */
	public static String[] getPages(int totalPages, int currentPage) {
		int count = Math.min(Math.max(totalPages, 0), MAX_LINKS);
		int first = Math.max(1, Math.min(currentPage - MAX_LINKS / 2, totalPages - count + 1));
		String[] pages = new String[count];
		for (int i = 0; i < count; i++) {
			pages[i] = Integer.toString(first + i);
		}
		return pages;
	}
}
