/*
 * Stand-in for Integration Server's JournalLogHandler: the log's filter, i.e. which facilities of each product
 * (product id -> int[] facility codes) are written.
 */
package com.wm.app.log;

import java.util.Hashtable;

public class JournalLogHandler {

    private final Hashtable<String, Object> filterProductIds = new Hashtable<>();

    /** The live table: product id -> int[] of its logged facilities. */
    public Hashtable<String, Object> getFilterProductIds() {
        return filterProductIds;
    }

    public void addFilterProductId(String product, int[] facilities) {
        filterProductIds.put(product, facilities.clone());
    }

    public void removeFilterProductId(String product) {
        filterProductIds.remove(product);
    }
}
