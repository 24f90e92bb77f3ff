package com.wm.pkg.art.ui;

import com.wm.util.Values;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items (tabs) of an adapter's page in the server administrator: name, url and
 * optional help url of each, in the order added.
 */
public class AdminUi {

	private final List<Values> _items = new ArrayList<Values>();

	public void addItem(String name, String url) {
		addItem(name, url, null);
	}

	public void addItem(String name, String url, String help) {
		Values item = new Values();
		item.put("name", name);
		item.put("url", url);
		if (help != null) {
			item.put("help", help);
		}
		_items.add(item);
	}

	/** The items, each with "name", "url" and, if given, "help". */
	public Values[] toValuesArray() {
		return _items.toArray(new Values[0]);
	}
}
