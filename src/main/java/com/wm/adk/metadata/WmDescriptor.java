/*
 * Declares the contract for describing a named item and its fields. It covers item-level flags,
 * free-form feature strings, a name, a display name and a description, plus per-field display
 * names, descriptions, groups, hidden, required and password flags, length bounds and valid
 * values. Methods that take a field name declare AdapterException, while the item-level flag,
 * feature, name and description setters declare none.
 */
package com.wm.adk.metadata;

import com.wm.adk.error.AdapterException;
import com.wm.adk.i18n.AdapterResourceBundleManager;

import java.util.Locale;

public interface WmDescriptor {

    /**
     * Feature values are plain strings keyed by feature name and read back through
     * getFeatureValue.
     */
    public void setFeatureValue(String featureName, String value);

    public String getFeatureValue(String featureName);

    public void setShowConnectionName(boolean value);

    public void setPassFullPipeline(boolean value);

    public void setSignatureWrapped(boolean value);

    public boolean isShowConnectionName();

    public boolean isPassFullPipeline();

    public boolean isSignatureWrapped();

    public String getName();

    public void setName(String displayName);

    public String getDisplayName();

    public void setDisplayName(String displayName);

    public String getDescription();

    public void setDescription(String desc);

    public void setGroupName(String groupName, String description) throws AdapterException;

    /**
     * Unlike the one-argument setDescription, this overload targets one named field and can throw
     * AdapterException.
     */
    public void setDescription(String fieldName, String desc) throws AdapterException;

    /**
     * Groups list member fields by name, and setGroupName attaches a description to a group.
     */
    public void createGroup(String groupName, String[] fieldNames) throws AdapterException;

    public void setDisplayName(String fieldName, String displayName) throws AdapterException;

    public void setHidden(String fieldName, boolean value) throws AdapterException;

    /**
     * This overload takes only the field name, with no flag value, as do the single-argument
     * setRequired and setPassword.
     */
    public void setHidden(String fieldName) throws AdapterException;

    public void setRequired(String fieldName, boolean value) throws AdapterException;

    public void setRequired(String fieldName) throws AdapterException;

    public void setMinStringLength(String fieldName, int value) throws AdapterException;

    public void setMaxStringLength(String fieldName, int value) throws AdapterException;

    public void setMinSeqLength(String fieldName, int value) throws AdapterException;

    /**
     * Adds an overflow int to the two-argument form.
     */
    public void setMinSeqLength(String fieldName, int value, int overflow) throws AdapterException;

    public void setMaxSeqLength(String fieldName, int value) throws AdapterException;

    public void setPassword(String fieldName, boolean value) throws AdapterException;

    public void setPassword(String fieldName) throws AdapterException;

    public void setValidValues(String fieldName, String[] values) throws AdapterException;

    /**
     * Takes a resource bundle manager and a locale rather than literal description text.
     */
    public void setDescriptions(AdapterResourceBundleManager bundleManager, Locale locale) throws AdapterException;

    /**
     * Only a getter is declared for the metadata version.
     */
    public int getMetadataVersion();
}
