/*
 * Splits an array into pages of a fixed size; apart from the empty-array cases, navigation goes
 * through page(), which clamps the number into 1..total and copies that slice into a new Page.
 */
package com.wm.pkg.art.util;

import java.util.Arrays;

/**
 * Pages through an array with a fixed page size.
 */
public class PaginatorImpl implements Paginator {

	private final Object[] _data;
	private final int _pageSize;
	private final int _totalPage;

	public PaginatorImpl(Object[] data, int pageSize) {
		_data = data == null ? new Object[0] : data;
		_pageSize = Math.max(1, pageSize);
		// Ceiling division, at least one: 25 entries, size 10 give 3.
		_totalPage = Math.max(1, (_data.length + _pageSize - 1) / _pageSize);
	}

	public Page getFirstPage() {
		return _data.length == 0 ? null : page(1);
	}

	public Page getNextPage(Page current) {
		return page(current == null ? 1 : current.getPageNum() + 1);
	}

	public Page getPrevPage(Page current) {
		return page(current == null ? 1 : current.getPageNum() - 1);
	}

	public Page getPage(Page current, int pageNum) {
		return _data.length == 0 ? current : page(pageNum);
	}

	private Page page(int pageNum) {
		int n = Math.min(Math.max(pageNum, 1), _totalPage);
		// Page 3, size 10: entries 20 up to min(30, 25).
		int first = (n - 1) * _pageSize;
		int end = Math.min(first + _pageSize, _data.length);
		return new Page(this, n, _totalPage, first, _data.length, Arrays.copyOfRange(_data, first, end));
	}
}
