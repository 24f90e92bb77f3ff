/*
 * Stand-in for Integration Server's xml Document: an XML document parsed from a stream (with the JDK's DOM parser).
 */
package com.wm.lang.xml;

import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.net.URL;

public class Document {
    private final org.w3c.dom.Document dom;

    /** Parses the stream; encoding and base URL may be null (taken from the document), namespaceAware as in DOM. */
    public Document(InputStream in, String encoding, URL baseURL, boolean validate, boolean namespaceAware) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(namespaceAware);
        f.setValidating(validate);
        org.xml.sax.InputSource src = new org.xml.sax.InputSource(in);
        if (encoding != null) src.setEncoding(encoding);
        if (baseURL != null) src.setSystemId(baseURL.toString());
        dom = f.newDocumentBuilder().parse(src);
    }

    /** The root element of the document. */
    public Element getDocumentElement() { return dom.getDocumentElement(); }
}
