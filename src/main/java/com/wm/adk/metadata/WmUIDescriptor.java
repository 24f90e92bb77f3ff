/*
 * Declares resource-domain lookup for a named field, with optional string parameters, and both
 * forms may throw AdapterException.
 */
package com.wm.adk.metadata;

import com.wm.adk.error.AdapterException;

public interface WmUIDescriptor {
    public void setResourceDomainLookup(String fieldName, String[] params) throws AdapterException;
    public void setResourceDomainLookup(String fieldName) throws AdapterException;        
}
