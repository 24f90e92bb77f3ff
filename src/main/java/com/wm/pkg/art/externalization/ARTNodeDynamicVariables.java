/*
 * Carries one adapter asset through externalization: its name and a colon form of it, package,
 * path, file, and the property IData that a processor such as the connection one reads template
 * values from. The name-derived fields are fixed at construction, and the rest are set through
 * setters.
 */
package com.wm.pkg.art.externalization;

import com.wm.data.IData;
import com.wm.data.IDataFactory;

import java.io.File;

public class ARTNodeDynamicVariables {
    private String nsName;
    private String name;
    private String path;
    private String pkg;
    private File file;
    /**
     * Starts as an empty IData, so processors can read it before anything has been set.
     */
    private IData nodeProperties = IDataFactory.create();

    public ARTNodeDynamicVariables(String name, String pkg) {
        // A null or empty name leaves both name and nsName null.
        if (null != name && !name.isEmpty()) {
            this.name = name;
            this.nsName = DynamicVariablesUtils.replaceLastDotWithChar(name, DynamicVariablesConstants.DOT_PAT,
                                                               DynamicVariablesConstants.COLON_CHAR);
        }
        if (null != pkg)
            this.pkg = pkg;
        file = null;
    }

    public String getPackage() {
        return this.pkg;
    }

    public void setPackage(String pckage) {
        this.pkg = pckage;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File f) {
        this.file = f;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public IData getNodeProperties() {
        return nodeProperties;
    }

    public void setNodeProperties(IData nodeProperties) {
        this.nodeProperties = nodeProperties;
    }

    public String getName() {
        return name;
    }

    /**
     * The asset name with its last dot replaced by a colon.
     */
    public String getNsName() {
        return nsName;
    }
}
