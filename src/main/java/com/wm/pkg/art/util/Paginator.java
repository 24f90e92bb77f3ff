package com.wm.pkg.art.util;

/**
 * Pages through a list. Page numbers start at 1; moving before the first or after the last
 * page stays on it.
 */
public interface Paginator {

	/** The first page; null if the list is empty. */
	public Page getFirstPage();

	public Page getNextPage(Page current);

	public Page getPrevPage(Page current);

	/** The page with the given number, limited to the existing pages; the current page if there is none. */
	public Page getPage(Page current, int pageNum);
}
