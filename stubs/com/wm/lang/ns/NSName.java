/*
 * Stand-in for Integration Server's NSName: a namespace name "folder.sub:node", parsed into its interface and node parts.
 */
package com.wm.lang.ns;

import com.wm.util.Name;

public class NSName {
    private final String ifc;      // "folder.sub", or null for a top-level name
    private final String node;     // "node"
    private final boolean folder;  // true for a folder name (no ':'), e.g. "folder.sub"

    private NSName(String ifc, String node, boolean folder) {
        this.ifc = ifc == null || ifc.isEmpty() ? null : ifc;
        this.node = node;
        this.folder = folder || this.ifc == null;
    }

    /** "a.b:c" is node c in folder a.b; "a.b" (no colon) is folder b in folder a. */
    public static NSName create(String fullName) {
        if (fullName == null) return null;
        int i = fullName.indexOf(':');
        if (i >= 0) return new NSName(fullName.substring(0, i), fullName.substring(i + 1), false);
        i = fullName.lastIndexOf('.');
        return i < 0 ? new NSName(null, fullName, true) : new NSName(fullName.substring(0, i), fullName.substring(i + 1), true);
    }

    public static NSName create(String ifc, String node) {
        return new NSName(ifc, node, false);
    }

    /** Returns null when the name is valid, else what is wrong with it. */
    public static String validateName(String name) {
        if (name == null || name.isEmpty()) return "The name is empty";
        if (name.indexOf(':') != name.lastIndexOf(':')) return "More than one ':' in " + name;
        for (String part : name.split("[.:]", -1)) {
            if (part.isEmpty()) return "Empty folder or node name in " + name;
            if (!Character.isLetter(part.charAt(0)) && part.charAt(0) != '_') return "'" + part + "' must start with a letter or '_'";
            for (char c : part.toCharArray())
                if (!Character.isLetterOrDigit(c) && c != '_') return "Illegal character '" + c + "' in " + name;
        }
        return null;
    }

    public String getFullName() {
        return ifc == null ? node : ifc + (folder ? "." : ":") + node;
    }

    public String getValue() { return getFullName(); }

    public Name getInterfaceName() { return ifc == null ? null : Name.create(ifc); }

    public Name getNodeName() { return Name.create(node); }

    public NSName getInterfaceNSName() { return ifc == null ? null : create(ifc); }

    /** The folders of this name, outermost first: those of its interface, or of the name itself when it is a folder. */
    public Name[] getInterfacePath() {
        String path = folder ? getFullName() : ifc;
        String[] parts = path.split("\\.");
        Name[] names = new Name[parts.length];
        for (int i = 0; i < parts.length; i++) names[i] = Name.create(parts[i]);
        return names;
    }

    public String toString() { return getFullName(); }

    public boolean equals(Object o) { return o instanceof NSName && getFullName().equals(((NSName) o).getFullName()); }

    public int hashCode() { return getFullName().hashCode(); }
}
