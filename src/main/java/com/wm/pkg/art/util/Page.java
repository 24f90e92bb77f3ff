package com.wm.pkg.art.util;

/**
 * One page of a paged list: its number (from 1), its entries and its place in the whole list.
 */
public class Page {

	private final Paginator _paginator;
	private final int _pageNum;
	private final int _totalPage;
	private final int _first;
	private final int _totalCount;
	private final Object[] _contents;

	Page(Paginator paginator, int pageNum, int totalPage, int first, int totalCount, Object[] contents) {
		_paginator = paginator;
		_pageNum = pageNum;
		_totalPage = totalPage;
		_first = first;
		_totalCount = totalCount;
		_contents = contents;
	}

	public int getPageNum() {
		return _pageNum;
	}

	public int getTotalPage() {
		return _totalPage;
	}

	/** The entries of this page, in an array of the type of the paged list. */
	public Object[] getContents() {
		return _contents;
	}

	/** The paginator this page belongs to. */
	public Paginator getPaginator() {
		return _paginator;
	}

	/** The page as a label: "first - last of total" (positions from 1). */
	public String displayFormat() {
		return (_first + 1) + " - " + (_first + _contents.length) + " of " + _totalCount;
	}
}
