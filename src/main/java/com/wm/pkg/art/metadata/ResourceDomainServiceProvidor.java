/*
 * Holds two tables of resource domain registrations, lookups and check values, and answers lookup
 * and check requests against them. The constructor hands this object to a
 * ResourceDomainDataProvider, which fills the tables through the add methods. Each entry is keyed
 * by the bare domain name or by "template/domain". Queries first try the template-qualified key,
 * then the bare key, and raise an AdapterException when neither exists. Lookup entries are either
 * stored ResourceDomainValues arrays, returned as they are, or a data provider that is called back
 * when a request arrives.
 */
package com.wm.pkg.art.metadata;

import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ResourceDomainDataProvider;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;
import com.wm.adk.util.AdapterUtil;

import java.util.Hashtable;

/**
 * Collects the resource domain lookups and check values that a
 * ResourceDomainDataProvider registers, keyed by resource domain name
 * or by "template/resource domain name".
 */

class ResourceDomainServiceProvidor 
                    implements WmAdapterAccess {

  /**
   * Maps a domain key to either a ResourceDomainValues[] or a ResourceDomainDataProvider; doLookup
   * tells them apart with instanceof.
   */
  private Hashtable<String,Object> _resourceDomainLookups = 
    new Hashtable<String,Object>();
  /**
   * Maps a domain key to the object answering doCheck; a result comes back only for
   * ResourceDomainDataProvider entries.
   */
  private Hashtable<String,Object> _checkValues = 
    new Hashtable<String,Object>();
  private String _dataProvidorName;
  /**
   * Stays 0 until setMetadataVersion is called, and is passed on only in treeViewFieldValues
   * lookups.
   */
  private int metadataVersion;

  public ResourceDomainServiceProvidor(ResourceDomainDataProvider dp)  throws AdapterException {
    // Registration runs before the name is assigned, so the name is still null while the provider
    // adds its entries.
    dp.registerResourceDomain(this);
    // Used only as an argument of the not-found error in getResourceDomainLookup.
    _dataProvidorName = dp.getLoggableName();
  }


  /* 
   * Resolves the values of a resource domain. The detailed error domain is answered
   * with the client locale; all others come from the registered lookup.
   */
  public ResourceDomainValues[] doLookup(
                          String serviceTemplate,
                          String resourceDomainName,
                          String[][] values) throws AdapterException {

    ResourceDomainValues[] result = null;

    // ART.dtlRD needs no registration: it answers with one value, the client locale string, marked
    // complete.
    if (resourceDomainName.equals("ART.dtlRD")) {
      ResourceDomainValues rdvs = 
        new ResourceDomainValues(
                "ART.dtlRD",
                new String[]{
                    AdapterUtil.getClientLocale().toString()
                });
      rdvs.setComplete(true);
      result = new ResourceDomainValues[]{rdvs};
    } else {
      Object lookupSpec =
        getResourceDomainLookup(serviceTemplate, resourceDomainName);
      if (lookupSpec instanceof ResourceDomainDataProvider){ 
       if (resourceDomainName.equals("treeViewFieldValues")) {
         // values[0][0] names the current node; with null or empty values there is no current node
         // and a children lookup is assumed.
         String currentNode = ( values == null || values.length == 0 )?null:values[0][0];
         // The first entry of the second row picks the mode: the literal
         // "currentNodeChildrenLookup" gives true, any other string gives false.
         boolean isCurrentNodeChildrenLookup = (values == null || values.length == 0)?true:((values[1][0]).equals("currentNodeChildrenLookup"))?true:false;
         result = ((ResourceDomainDataProvider)lookupSpec)
                .adapterTreeViewResourceDomainLookup(
                        serviceTemplate, 
                        resourceDomainName, 
                        currentNode, 
                        isCurrentNodeChildrenLookup,
                        metadataVersion);
        } else 
          result = ((ResourceDomainDataProvider)lookupSpec)
                                          .adapterResourceDomainLookup(
                                              serviceTemplate, 
                                              resourceDomainName, 
                                              values);
      } else {
        // Non-provider entries hold the whole array that addResourceDomain stored, so any other
        // domains registered in that array are returned as well.
        result = ((ResourceDomainValues[])lookupSpec);
      }
    }
    return result;
  }

  public Boolean doCheck(
                          String serviceTemplate,
                          String resourceDomainName,
                          String[][] values,
                          String testValue) throws AdapterException {

    // Stays null when the check entry exists but is not a data provider.
    Boolean result = null;
    Object lookupSpec =
      getResourceDomainCheckValue(serviceTemplate, resourceDomainName);
    if (lookupSpec instanceof ResourceDomainDataProvider) 
      result = ((ResourceDomainDataProvider)lookupSpec)
                                      .adapterCheckValue(
                                                    serviceTemplate, 
                                                    resourceDomainName, 
                                                    values,
                                                    testValue);
    return result;
  }

  public void addResourceDomainLookup(
                String resourceDomainName, Object lookup) {

    // A null name stores the entry under the bare domain name, which then serves as the fallback
    // for every template.
    addResourceDomainLookup(null, resourceDomainName, lookup);
  }

  public void addResourceDomainLookup(String serviceName,
                String resourceDomainName, Object lookup) {
   
    if( serviceName == null ) {
      _resourceDomainLookups.put(resourceDomainName, lookup);
    } else {
      // Example: service "svcA" and domain "tables" give the key "svcA/tables".
      _resourceDomainLookups.put(
        serviceName + "/" + resourceDomainName, lookup);
    }
  }

  public void addResourceDomainWithCheck(String resourceDomainName,
                                         Object lookup) {
    addResourceDomainWithCheck(null, resourceDomainName, lookup);
  }

  public void addResourceDomainWithCheck(String templateName,
           String resourceDomainName, Object lookup) {

    try {
      ResourceDomainValues result = 
        new ResourceDomainValues(resourceDomainName);
      // The stored values carry only the name and the validate flag; doCheck answers through the
      // check-value table instead.
      result.setCanValidate(true);
      // The lookup entry is added before the check value, so if this step throws, the check value
      // is not registered either.
      addResourceDomain(templateName,
        new ResourceDomainValues[]{result});
      addCheckValue(templateName, resourceDomainName, lookup);
    } catch (Throwable e) {
    }
  }
    
  public void addResourceDomain(ResourceDomainValues values) {
    addResourceDomain(null, new ResourceDomainValues[]{values});
  }

  public void addResourceDomain(String templateName,
                                ResourceDomainValues values) {

    addResourceDomain(templateName, new ResourceDomainValues[]{values});
  }

  public void addResourceDomain(ResourceDomainValues[] values) {
    addResourceDomain(null, values); 
  }

  public void addResourceDomain(String templateName, 
                                ResourceDomainValues[] values) {
   
    // Each element is keyed by its own name but mapped to the entire array. Registering [A, B]
    // gives keys "A" and "B", both pointing to the two-element array. A later registration under
    // the same key replaces the earlier one.
    for (int v = 0; v < values.length; v++) {
      if (templateName == null) {
        _resourceDomainLookups.put(values[v].getName(), values);
      } else {
        _resourceDomainLookups.put(
          templateName + "/" + values[v].getName(), values);
      }
    }
  }

  public void addCheckValue(String resourceDomainName,
                            Object lookup) {

    addCheckValue(null, resourceDomainName, lookup);
  }

  public void addCheckValue(String templateName,
                            String resourceDomainName,
                            Object lookup) {

    if (templateName == null) {
      _checkValues.put(resourceDomainName, lookup);
    } else {
      _checkValues.put(templateName + "/" + resourceDomainName, lookup);
    }
  }

  private Object getResourceDomainLookup(
                                     String templateName, 
                                     String resourceDomain) throws AdapterException {

    // With a null templateName, string concatenation makes this key "null/domain", so that case
    // falls through to the bare name.
    Object lookup = 
      _resourceDomainLookups.get(templateName + "/" + resourceDomain);
    if (lookup == null) {
      lookup =  _resourceDomainLookups.get(resourceDomain);
      if (lookup == null) {
        // The message arguments are the domain name and the provider's loggable name.
        throw new AdapterException(114, 244, new String[]{
                                    resourceDomain, _dataProvidorName},
                                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                    null,
                                    null); 
      }
    }
    return lookup;
  }

  private Object getResourceDomainCheckValue(
                                     String templateName, 
                                     String resourceDomain)
    throws AdapterException {

    Object checkValue = 
      _checkValues.get(templateName + "/" + resourceDomain);

    if (checkValue == null) {
      checkValue = 
        _checkValues.get(resourceDomain);
      // Unlike the lookup error, this one carries only the domain name.
      if (checkValue == null)
        throw new AdapterException(114, 219, new String[]{resourceDomain},
                                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                    null,
                                    null); 
    }
    return checkValue;
  }

  public void setMetadataVersion(int metadataVersion) 
  {
    this.metadataVersion = metadataVersion;
  }
}
