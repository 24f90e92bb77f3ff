/*
 * Stand-in for Integration Server's AdminAPIUtils: required request parameters and links to admin API resources.
 */
package com.softwareag.is.admin.util;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AdminAPIUtils {

    /** Returns the named request parameter; a missing or empty one answers 400. */
    public static String getRequiredStrParam(IDataMap in, String name) throws AdminAPIException {
        String value = in == null ? null : in.getAsString(name);
        if (value == null || value.isEmpty()) {
            throw new AdminAPIException("Missing required parameter: " + name, 400, null, null);
        }
        return value;
    }

    /**
     * A link {name, href} to the resource at the given path segments (each URL-encoded); the query, if any,
     * and expand=true are appended as request parameters.
     */
    public static IData makeLink(String name, String[] path, String query, boolean expand) {
        StringBuilder href = new StringBuilder();
        for (String segment : path) {
            href.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        String params = query == null || query.isEmpty() ? (expand ? "expand=true" : "")
                : query + (expand ? "&expand=true" : "");
        if (!params.isEmpty()) {
            href.append('?').append(params);
        }
        IData link = IDataFactory.create();
        IDataCursor c = link.getCursor();
        IDataUtil.put(c, "name", name);
        IDataUtil.put(c, "href", href.toString());
        c.destroy();
        return link;
    }
}
