package com.wm.adk.metadata;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterException;
import com.wm.adk.i18n.AdapterResourceBundleManager;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.isproxy.Server;
import com.wm.pkg.art.metadata.ComplexTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

/**
 * An adapter metadata object that contains the original adapter template
 * object. This metadata type supports getting and setting field and operation
 * values.
 * 
 */
public class ComplexMetadata extends BaseMetadata implements WmTemplateDescriptor {

	private Hashtable<String, String> _fieldMaps;

	/**
	 * Creates a complex metadata object that contains the original adapter
	 * template object. Template fields are represented in the metadata object
	 * as adapter parameters.
	 * 
	 * @param adapterName
	 *            An adapter name.
	 * @param templateObject
	 *            An adapter template object.
	 * @param locale
	 *            A target server locale.
	 * @param metadataVersion
	 *            The metadata version.
	 * @return A <code>ComplexMetadata</code> object for the adapter name.
	 * @exception DetailedException
	 *                If an adapter throws an exception during metadata
	 *                generation.
	 */
	public static ComplexMetadata create(String adapterName, ComplexTemplate templateObject, Locale locale,
			int metadataVersion) throws DetailedException {
		// The metadata version is set first, and the template is asked for its ignored fields with
		// that same version, so both steps see one value.
		ComplexMetadata metadata = new ComplexMetadata();
		metadata.setMetadataVersion(metadataVersion);
		metadata.setClassName(templateObject.getClass().getName());

		try {
			// The ignored fields are registered on the parameters before discoverParameters runs,
			// so that discovery can see them. A null or empty array leaves the ignored set
			// untouched.
			AdapterParameters parameter = metadata.getParameters();
			String[] ignoredFields = templateObject.fieldsToIgnoreInMetadataDefinition(metadataVersion);
			if (ignoredFields != null && ignoredFields.length > 0) {
				Set<String> setIgnoredFields = new HashSet<String>();
				Collections.addAll(setIgnoredFields, ignoredFields);
				parameter.setTemplateIgnoredFields(setIgnoredFields);
			}
			parameter.discoverParameters(templateObject, null);

			// This runs after discovery so the template can work with the parameters just found,
			// such as grouping, field maps and resource domains.
			templateObject.populateMetadata(metadata, locale);
			// Translate the descriptions using the adapter resource bundle
			//
			if (Server.inILive()) {
				// Descriptions are translated only when Server.inILive() is true. Otherwise they
				// stay as the template populated them.
				AdapterResourceBundleManager ar = AdapterTypeManager.getAdapterType(adapterName).getAdapter()
						.getAdapterResourceBundleManager();
				metadata.setDescriptions(ar, locale);
			}

			// Sets up the designTimeLocale parameter, if present
            //
            metadata.setupARTParms();
		}
		catch (DetailedException de) {
			// A DetailedException is rethrown unchanged so the Throwable branch below does not
			// wrap it a second time.
			throw de;
		}
		catch (Throwable t) {
			// Any other failure, including an AdapterException or a runtime error from the
			// template, is wrapped with the metadata name as its argument.
			throw new DetailedException(114, 203, new String[] { metadata.getName() },
					"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
		}
		return metadata;
	}

	/**
	 * This constructor is only used internally, it should never be called by
	 * any other part of the adapter development kit.
	 * 
	 * @see com.wm.adk.metadata.ComplexMetadata#create(String,
	 *      ComplexTemplate, Locale, int)
	 */
	protected ComplexMetadata() {
	}
	
	/******* Methods for getting and setting feature values of fields (parameters). *****/
	
	/**
	 * Identifies the fields included in the field map.
	 * 
	 * @param members
	 *            An array of strings containing the adapter parameters. The
	 *            first parameter in the array is the master field in the map.
	 * @param variable
	 *            Indicates how the parameters are mapped to the output
	 *            namespace, where:
	 *            <ul>
	 * 	            <li><code>true</code> The map is variable up to the first member of the array. The first
	 *            parameter is the master field.
	 *            <li><code>false</code> The map is to the array specified.
	 *            </ul>
	 * @throws AdapterException
	 *             If one of the fields in this relationship has already been
	 *             set to this group.
	 */
	@Override
	public void createFieldMap(String[] members, boolean variable) throws AdapterException {
		createFieldMap(members, variable, false);
	}

	/**
	 * Identifies the fields included in the field map.
	 * 
	 * @param members
	 *            An array of strings containing the adapter parameters. The
	 *            first parameter is the master field.
	 * @param variable
	 *            Indicates how the parameters are mapped to the output
	 *            namespace, where:
	 *            <ul>
	 * 	          <li><code>true</code> The map is variable up to the first member of the array.
	 *           	  The first parameter is the master field.
	 * 	          <li><code>false</code> The map is to the array specified.
	 * </ul>
	 *            If this property is set to <code>false</code>, then the 
	 *            <code>fillAll</code> property is ignored.
	 * @param fillAll
	 *            Indicates the how the metadata parser fills the array, where:
	 *            <ul>
	 * 	          <li><code>true</code> The map is mapped up to the first member of the array.
	 * 	          <li><code>false</code> The map is mapped to the array. If the master field
	 *                is used, it must be the first parameter. In an entire map,
	 *                all of the fields in the map must be used only once.
	 * </ul>
	 * 
	 * @throws AdapterException
	 *             If one of the fields in this relationship has already been
	 *             set to this group.
	 */
	@Override
	public void createFieldMap(String[] members, boolean variable, boolean fillAll) throws AdapterException {

		// The map key is the first member's name, with "+" appended when the map is variable. For
		// example, members {"a","b"} with variable true gives the key "a+" for both a and b. An
		// empty array fails here with ArrayIndexOutOfBoundsException.
		String fieldMap = members[0];

		if (variable) {
			fieldMap += "+";
		} // if (variable)

		for (int i = 0; i < members.length; i++) {
			String parameter = members[i];
			// Each member is looked up in turn, so an unknown name stops the loop. Members handled
			// before it keep the field map already set on them.
			AdapterFeatureDescriptor fd = getParameterDescriptor(parameter);

			try {
				String groupName = fd.getGroupName();

				if (groupName == null) {
					groupName = "";
				} // if (groupName == null)

				// The task is to check to see if this map exits
				// if it doesnot exist then we can add this map and these
				// fields
				// if it does then we need to see if the previous one
				// is
				// in the same group.
				//
				if (_fieldMaps == null) {
					_fieldMaps = new Hashtable<String, String>(16);
					_fieldMaps.put(fieldMap, groupName);
				} // if (_fieldMaps == null)
				else {
					// Every member is checked against the same key. The group stored for the map
					// is the first member's group, with null counted as "". Any member in a
					// different group fails with 114.550.
					String other = _fieldMaps.get(fieldMap);

					if (other == null) {
						_fieldMaps.put(fieldMap, groupName);
					} // if (other == null)
					else if (! other.equals(groupName)) {
						// No good, this map has already been created with
						// another group name
						//
						throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.550", null, null, null);
					} // else if (! other.equals(groupName))

					// Check that the variable and non-variable forms of
					// this fieldMap do not both exist.
					//
					int index = fieldMap.indexOf("+");
					// A variable and a fixed map with the same master cannot both exist. For
					// example, "a+" is refused when "a" is already stored, and the other way
					// round.
					if (index != -1) {
						other = _fieldMaps.get(fieldMap.substring(0, index));
					} // if (index != -1)
					else {
						other = _fieldMaps.get(fieldMap + "+");
					} // else

					if (other != null) {
						// No good, the other form of this map has already
						// been created
						//
						throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.551", null, null, null);
					} // if (other)
				} // else
			} // try
			catch (AdapterException ex) {
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, null, null, null, ex);
			} // catch(AdapterException ex)

			// This is reached only after the group and form checks pass, so a member that fails
			// keeps its earlier field map.
			fd.setFieldMap(fieldMap);

			// Set only the first field to fill the map
			//
			if (i == 0) {
				if (!variable) {
					// If not variable set fill to true, otherwise use fillAll
					//
					fd.setFill(true);
				} // if (!variable)
				else {
					fd.setFill(fillAll);
				} // else
			} // if (i == 0)
		} // for(int i=0; i<members.length; i++)
	}

	/**
	 * Disables the appendAll fill method for the variable fieldMap whose
	 * master field is the given parameter.
	 * 
	 * @param fieldMap
	 *            The name of the master field of the fieldMap.
	 * 
	 * @throws AdapterException
	 *             - failed to disable the appendAll fill method.
	 */
	@Override
	public void disableAppendAll(String fieldMap) throws AdapterException {

		try {
			AdapterFeatureDescriptor fd = getParameterDescriptor(fieldMap);

			// The given name must already belong to a field map, so createFieldMap has to be
			// called first. Otherwise this fails with 114.564.
			String realFieldMapName = fd.getFieldMap();

			if (realFieldMapName == null || realFieldMapName.length() == 0) {
				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.564", new String[] { fieldMap }, null, null);
			} // if(realFieldMapName == null||realFieldMapName.length()==0)

			boolean isVariable = realFieldMapName.endsWith("+");

			if (!isVariable) {
				// only applies to variable fieldMaps
				return;
			} // if(!isVariable)

			// check if master field for this fieldMap
			String tmpStr = fieldMap + "+";
			// Only the master of a variable map may disable appendAll. For example, with the map
			// "a+", only "a" passes. Any other member gets 114.565, which names master "a".
			if (!tmpStr.equals(realFieldMapName)) {

				throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.565", new String[] { fieldMap, realFieldMapName.substring(0, realFieldMapName.length() - 1) }, null, null);
			} // if(!tmpStr.equals(realFieldMapName))

			fd.setDisableAppendAll(true);
		} // try
		catch (AdapterException ae) {
			// An AdapterException is passed through unchanged so it keeps its own message key
			// instead of becoming 114.566.
			throw ae;
		} // catch(AdapterException ae)
		catch (Throwable t) {
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.566", null, null, t);
		} // catch(Throwable t)
	}

	/**
	 * Identifies parameters that are grouped together.
	 * <ul>
	 * <li><code>members[0]</code> - group name.</li>
	 * <li>The parameters to the method are parameter names for the fields that
	 * are part of the group.</li>
	 * </ul>
	 * 
	 * @param members
	 *            An array of strings containing parameter names.
	 * 
	 * @throws AdapterException
	 *             - Parameter name does not exist.
	 */
	@Override
	public void createTuple(String[] members) throws AdapterException {

		// members[0] is both the tuple name and a member, so the first parameter names the tuple
		// it belongs to.
		String tupleName = members[0];

		for (int i = 0; i < members.length; i++) {
			String parameter = members[i];
			AdapterFeatureDescriptor fd = getParameterDescriptor(parameter);
			fd.setTupleName(tupleName);
		} // for(int i=0; i<members.length; i++)
	}

	/**
	 * Identifies parameters that are grouped together. Used as a deployment
	 * editor table populator.
	 * 
	 * @param members
	 *            An array of strings containing parameter names.
	 * @param delimiter
	 *            A hierarchy delimiter. When specified, provides a
	 *            parent-child relationship for the list of parameters listed in
	 *            the param argument. The first parameter on the list will be
	 *            the parent while the second will be the child. The children
	 *            are contained within the parameter named or it is a special
	 *            case in which all the fields between the starttag and endtag
	 *            logical fields are contained with the parent. Any field can
	 *            only be contained inside one parent logical field.
	 * 
	 * @throws AdapterException
	 *             A parameter name does not exist.
	 */
	@Override
	public void setTreeChooser(String[] members, String delimiter) throws AdapterException {

		// members[0] names the tree, and every member, including the first, gets the same
		// delimiter.
		String treeName = members[0];
		for (int i = 0; i < members.length; i++) {
			String parameter = members[i];
			AdapterFeatureDescriptor fd = getParameterDescriptor(parameter);
			fd.setTreeName(treeName);
			fd.setTreeDelimiter(delimiter);
		} // for (int i=0; i<members.length; i++)
	}

	/**
	 * Identifies a logical tree element generated by a mapping rule. The type
	 * of this tree is either map or tuple depending on whether this rule
	 * represents a map element or tuple element.
	 * 
	 * @param element
	 *            A logical tree element name that was generated by a mapping
	 *            rule into a parent-child map or a tuple.
	 * @param delimiter
	 *            A hierarchy delimiter along which the mapping rule generates a
	 *            parent-child map or tuple.
	 * 
	 * @throws AdapterException
	 *             - A parameter name does not exist.
	 */
	@Override
	public void setTreeMap(String element, String delimiter) throws AdapterException {

		AdapterFeatureDescriptor fd = getParameterDescriptor(element);
		// The element must already be in a field map, which createFieldMap sets. Otherwise this
		// fails with 114.552.
		if (fd.getFieldMap() == null) {
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.552", null, null, null);
		} // if(fd.getFieldMap() == null);

		fd.setTreeDelimiter(delimiter);
	}

	/**
	 * Sets the treeView editor property. Used to show optional parameters along
	 * the tree view as a set of children attached to the fieldMap that they
	 * belong to.
	 * 
	 * @param element
	 *            A logical tree element name that was generated by a mapping
	 *            rule into a parent-child map or a tuple.
	 * 
	 * @throws AdapterException
	 *             - A parameter name does not exist.
	 */
	@Override
	public void setTreeView(String element) throws AdapterException {

		AdapterFeatureDescriptor fd = getParameterDescriptor(element);
		// As with setTreeMap, a field map must exist first. Otherwise this fails with 114.567.
		if (fd.getFieldMap() == null) {
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.567", null, null, null);
		} // if(fd.getFieldMap() == null);

		fd.setTreeView(element);
	}

	/**
	 * Associates a resource domain and its dependent parameters with this
	 * parameter.
	 * 
	 * @param name
	 *            An adapter parameter name.
	 * @param resourceDomainName
	 *            A resource domain name.
	 * @param members
	 *            An array of strings containing the parameters.
	 * 
	 * @throws AdapterException
	 *             - Failed to set the resource domain.
	 */
	@Override
	public void setResourceDomain(String name, String resourceDomainName, String[] members) throws AdapterException {
		setResourceDomain(name, resourceDomainName, members, null);
	}

	/**
	 * Associates a resource domain and its dependent parameters with this
	 * parameter.
	 * 
	 * @param name
	 *            An adapter parameter name.
	 * @param resourceDomainName
	 *            A resource domain name.
	 * @param members
	 *            An array of strings containing the parameters.
	 * @param useParam
	 *            The name of the adapter connection parameter that specifies
	 *            the namespace key to which the resource domain should be
	 *            restricted for this parameter.
	 * 
	 * @throws AdapterException
	 *             - Failed to set the resource domain.
	 */
	@Override
	public void setResourceDomain(String name, String resourceDomainName, String[] members, String useParam) throws AdapterException {
		// This lookup is outside the try, so an unknown name is not wrapped in 114.557.
		AdapterFeatureDescriptor fd = getParameterDescriptor(name);
		StringBuffer resourceDomain = new StringBuffer(resourceDomainName);

		try {
			if (useParam != null) {
				// The result is discarded; the call only makes sure useParam names an existing
				// parameter before it is recorded.
				getParameterDescriptor(useParam);
				fd.setUseParam(useParam);
			} // if ( useParam != null )

			StringBuffer dependencyString = new StringBuffer();
			if (members != null && members.length > 0) {
				for (int i = 0; i < members.length; i++) {
					// The dependencies are joined as "(a,b,...)". For example, members {"x","*y"}
					// with domain "rd" give "rd(x,*y)". The "*" stays in the string, but it is
					// stripped before the name is looked up.
					if (i == 0) {
						dependencyString.append("(");
					} // if (i == 0)
					else {
						dependencyString.append(",");
					} // else
					String dependency = members[i];
					dependencyString.append(dependency);
					// Takes care of the case where there is a '*' in front
					// of the dependent param
					if (dependency.startsWith("*")) {
						dependency = dependency.substring(1);
					} // if ( dependency.startsWith("*") )

					getParameterDescriptor(dependency);
					// This is checked after the lookup, so a self-reference to a name that exists
					// still fails with 114.554.
					if (dependency.equals(name)) {
						// A resource domain cannot depend on itself!
						//
						throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.554", new String[] { name }, null, null);
					} // if (dependency.equals(name))
				} // for (int i=0; i<members.length; i++)
				dependencyString.append(")");

				// Tuple check to ensure that all tuple members are dependent
				// on
				// the same list of fields
				//
				String tupleName = fd.getTupleName();
				// In a tuple, only the member named like the tuple, the master, appends its
				// dependency list. Other members keep a plain domain name, but their list must
				// match the master's exactly, including order and any "*" prefixes.
				if (tupleName != null && tupleName.length() > 0) {
					if (tupleName.equals(name)) {
						resourceDomain.append(dependencyString.toString());
					} // if (tupleName.equals(name))
					else {
						// The master must have its resource domain set first. Otherwise
						// tupleParmDep is null and 114.555 is thrown.
						AdapterFeatureDescriptor tupleParm = getParameterDescriptor(tupleName);
						String tupleParmDep = getDependencyString(tupleParm.getResourceDomain());

						if (tupleParmDep == null) {
							// The "master" of the tuple parm doesn't have any
							// dependent fields.
							//
							throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.555", new String[] { name, tupleParm.getName() }, null, null);
						} // if (tupleParmDep == null )
						if (!dependencyString.toString().equals(tupleParmDep)) {
							// The two tuple params must be dependent on the
							// same
							// list of fields.
							//
							throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.556", new String[] { name, tupleParm.getName(), dependencyString.toString(), tupleParmDep }, null, null);
						} // if (! dependencyString.equals(tupleParmDep) )
					} // else
				} // if (tupleName != null && tupleName.length()>0)
				else {
					resourceDomain.append(dependencyString.toString());
				} // else
			} // if(members != null && members.length>0)
			// With null or empty members, the domain is stored as the plain name with no
			// parentheses.
			fd.setResourceDomain(resourceDomain.toString());
		} // try
		catch (AdapterException ex) {
			// Every AdapterException raised in the try, including failed lookups, is wrapped in
			// 114.557 with the parameter name.
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.557", new String[] { name }, null, ex);
		}
	}

	/**
	 * Identifies whether the adapter parameter is a key.
	 * 
	 * @param name
	 *            An adapter parameter name.
	 * @param key
	 *            Specifies whether the adapter parameter is part of an adapter
	 *            template's key.
	 * 
	 * @throws AdapterException
	 *             Adapter parameter is not found.
	 */
	@Override
	public void setKey(String name, boolean key) throws AdapterException {
		getParameterDescriptor(name).setKey(key);
	}

	/**
	 * Identifies whether the adapter parameter is a key.
	 * 
	 * @param name
	 *            An adapter parameter name.
	 * @throws AdapterException
	 *             Adapter parameter is not found.
	 */
	@Override
	public void setKey(String name) throws AdapterException {
		setKey(name, true);
	}

	/**
	 * Indicates that a particular <add> value looks better as a <textarea>.
	 * 
	 * @param name
	 *            An adapter parameter name.
	 * @param multiline
	 *            Specifies if a particular <add> value looks better as a
	 *            <textarea>.
	 * 
	 * @throws AdapterException
	 *             Adapter parameter is not found.
	 */
	@Override
	public void setMultiline(String name, boolean multiline) throws AdapterException {
		getParameterDescriptor(name).setMultiline(multiline);
	}

	/**
	 * Indicates that a particular <add> value looks better as a <textarea>.
	 * 
	 * @param name
	 *            An adapter parameter name.
	 * @throws AdapterException
	 *             Adapter parameter is not found.
	 */
	@Override
	public void setMultiline(String name) throws AdapterException {
		setMultiline(name, true);
	}

	/**
	 * Returns the metadata as a pipeline.
	 * 
	 * @return An IData object (a pipeline) containing the metadata.
	 */
	public IData toIData() {
		IData data = IDataFactory.create();
		IDataCursor cursor = data.getCursor();
		// Each insertAfter moves the cursor onto the new entry, so the keys appear in the order
		// written here, followed by the parameters saved below.
		cursor.insertAfter("description", getDescription());
		cursor.insertAfter("displayName", getDisplayName());
		cursor.insertAfter("TemplateURL", getTemplateURL());
		cursor.insertAfter("isConnectionName", getFeatureValue("isConnectionName"));
		cursor.insertAfter("isFullPipeline", getFeatureValue("isFullPipeline"));
		cursor.insertAfter("isSignatureWrapped", getFeatureValue("isSignatureWrapped"));
		cursor.insertAfter("metadataVersion", getMetadataVersion());
		AdapterParameters.saveIntoPipeline(getParameters(), data);
		cursor.destroy();
		return data;
	}

	// Returns the portion of the resouceDomain string that begins with '('.
	// Returns null if there is no '(' found in the string.
	private String getDependencyString(String resourceDomain) {
		if (resourceDomain == null)
			return null;
		// For example, "rd(a,b)" gives "(a,b)", and "rd" gives null. The result is compared as a
		// string against a newly built "(...)" list.
		int index = resourceDomain.indexOf('(');
		if (index != -1) {
			return resourceDomain.substring(index);
		} // if (index != -1)
		return null;
	}

	// Sets up the designTimeLocale parameter (if it exists): puts it into the
	// group of another parameter, hides it and assigns its resource domain.
	private void setupARTParms() throws AdapterException {
		String dtlParm = "designTimeLocale";
		// The names are copied into an ArrayList so one can be removed without touching the
		// parameters themselves.
		ArrayList<String> parmNames = new ArrayList<String>(Arrays.asList(getParameters().getParameterNames()));
		int dtlIndex = parmNames.indexOf(dtlParm);
		if (dtlIndex != -1) {
			parmNames.remove(dtlIndex);
			// designTimeLocale joins the group of whichever parameter comes first once it is
			// removed. When it is the only parameter, its group is left as it is.
			if (parmNames.size() > 0) {
				String someOtherParmName = parmNames.get(0);
				String groupName = getParameters().getAdapterParameter(someOtherParmName).getGroupName();
				getParameters().getAdapterParameter(dtlParm).setGroupName(groupName);
			} // if (parmNames.size() > 0)
			setHidden(dtlParm);
			// Passing null members stores the plain domain "ART.dtlRD" with no dependency list.
			setResourceDomain(dtlParm, "ART.dtlRD", null);
		} // if (dtlIndex != -1)
	}
}
