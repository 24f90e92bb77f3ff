/*
 * Extends the descriptor contract with template-level structure. It adds field maps, tuples of
 * fields, tree chooser, tree map and tree view services, resource-domain lookups, and per-field
 * key and multiline flags. The four constants give fixed string names for output fields, input
 * fields, input expressions and tree-view field values.
 */
package com.wm.adk.metadata;

import com.wm.adk.error.AdapterException;

public interface WmTemplateDescriptor extends WmDescriptor {

    public static final String OUTPUT_FIELD_NAMES = "outputFieldNames";
    public static final String INPUT_FIELD_NAMES = "inputFieldNames";
    public static final String INPUT_EXPRESSIONS = "inputExpressions";
    public static final String TREE_VIEW_FIELD_VALUES = "treeViewFieldValues";

    /**
     * The three-argument form adds allowOrderChange to the allowAppendAll flag of the two-argument
     * form.
     */
    public void createFieldMap(String[] values, boolean allowAppendAll, boolean allowOrderChange) throws AdapterException;

    public void createFieldMap(String[] values, boolean allowAppendAll) throws AdapterException;

    public void disableAppendAll(String type) throws AdapterException;

    public void createTuple(String[] fields) throws AdapterException;

    /**
     * The service name and label field arrive together in one array, alongside an icon16 string.
     */
    public void setTreeChooser(String[] serviceNameAndLabelField, String icon16) throws AdapterException;

    public void setTreeMap(String mapName, String mapService) throws AdapterException;

    public void setTreeView(String serviceName) throws AdapterException;

    public void setResourceDomain(String serviceName, String connectionName, String[] additionalParams) throws AdapterException;

    /**
     * Adds a findWithKey string to the same service, connection and extra parameters.
     */
    public void setResourceDomain(String serviceName, String connectionName, String[] additionalParams, String findWithKey) throws AdapterException;

    public void setKey(String fieldName, boolean key) throws AdapterException;

    /**
     * Like setMultiline(String), this form takes no boolean flag.
     */
    public void setKey(String fieldName) throws AdapterException;

    public void setMultiline(String fieldName, boolean value) throws AdapterException;

    public void setMultiline(String fieldName) throws AdapterException;

}
