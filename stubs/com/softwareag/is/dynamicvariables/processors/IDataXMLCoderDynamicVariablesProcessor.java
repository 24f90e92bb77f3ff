/*
 * Stand-in for Integration Server's IDataXMLCoderDynamicVariablesProcessor: base of the processors that apply
 * dynamic variables to assets saved as node files; substitutes the variables of one value.
 */
package com.softwareag.is.dynamicvariables.processors;

import com.softwareag.is.dynamicvariables.DynamicVariable;
import com.softwareag.is.dynamicvariables.DynamicVariablesHelper;

import java.util.Properties;

public abstract class IDataXMLCoderDynamicVariablesProcessor {

    /** The kind of asset handled, the first token of its template keys. */
    public abstract String getType();

    /** The current values of the assets, as template properties. */
    public abstract Properties getTemplateProperties();

    /** Applies the properties ("package.asset.property" keys) to the assets. */
    public abstract void process(Properties p);

    protected DynamicVariable processVariable(String value) {
        return new DynamicVariable(DynamicVariablesHelper.substitute(value));
    }
}
