/*
 * Builds a typed property map for a listener from a pipeline. It invokes a metadata service and
 * reads each parameter the service describes from that service's result, using a prefixed key.
 * Each value has its string length checked, is converted to its declared type, and is noted as a
 * password when flagged. The constructor runs init, so properties and password names are filled
 * once construction returns. Per-parameter failures are gathered and raised together only after
 * every parameter has been tried.
 */
package com.wm.pkg.art.ns;

import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.Session;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.MultiReasonException;
import com.wm.pkg.art.util.DataTypeUtil;

import java.util.Locale;
import java.util.Vector;

public class ListenerProperties {
	/**
	 * Prepended to a parameter's system name to form its lookup key; the name "port" is read from
	 * ".CPROP.port".
	 */
	public final static String CONNECTION_PROPERTIES_PREFIX = ".CPROP.";
	private static final String METADATA_PARAM_NAME = "systemName";
	/**
	 * Falls back to Locale.US both when no session exists and when the session carries no locale.
	 */
	public static Locale getSessionLocale() {
		Session s = Service.getSession();
		Locale l = (s == null) ? null : s.getLocale();
		return (l == null) ? Locale.US : l;
	}
	private IData _properties = IDataFactory.create();
	private Vector<String> _passwordFields = new Vector<String>();
	private IData _pipeline;
	/**
	 * Null means no parameter has failed yet in the current extraction pass.
	 */
	private MultiReasonException _mre; // multi-reason exception
	public ListenerProperties(IData pipeline) throws DetailedServiceException {
		_pipeline = pipeline;
		init();
	}
	public IData getProperties() {
		return _properties;
	}
	/**
	 * Returns a new array with names in the order they were found, or an empty array when none
	 * were flagged.
	 */
	public String[] getPasswordFields() {
		String[] ary = new String[_passwordFields.size()];
		if (_passwordFields.size() > 0)
			_passwordFields.toArray(ary);
		return ary;
	}
	protected void init() throws DetailedServiceException {
		// Set before the invoke because the metadata service receives this same pipeline object.
		IDataExt.set(_pipeline, "locale", getSessionLocale()); // save locale
		IData listenerProp = null;
		try {
			listenerProp = Service.doInvoke(NSName.create("wm.art.metadata:getListenerAdapterMetadata"), _pipeline);
		} catch (Throwable t) {
			throw makeDetailedServiceException(5005, t);
		}
		IData[] params = (IData[]) IDataExt.get(listenerProp, "parameters");
		// Without parameter metadata the map becomes null, so getProperties then returns null
		// rather than an empty map.
		if (params == null)
			_properties = null;
		else
			extractParameters(listenerProp, params);
	}
	protected void extractParameters(IData listenerProperties, IData[] params) throws DetailedServiceException {
		// note that we're iterating the parameters in the order the providers returned us.
		_properties = IDataFactory.create();
		IDataExt propData = new IDataExt(_properties);
		// Cleared so failures from an earlier extraction are not reported again.
		_mre = null;
		for (int i=0; i<params.length; i++)
			if (params[i] != null)
				extractParameter(params[i], i, propData, listenerProperties);
		if (_mre != null)
			throw makeDetailedServiceException(5005, _mre);
	}
	protected void extractParameter(IData param, int paramIndex, IDataExt propData, IData listenerProperties) {
		String paramName = null;
		String paramVal = null; // string value
		try {
			IDataExt paramData = new IDataExt(param);
			paramName = (String) paramData.get(METADATA_PARAM_NAME);
			if (paramName == null)
				throw makeParamException(5001, new String[] { String.valueOf(paramIndex) }, null, null, paramIndex, null);
			// The value comes from the metadata service's result, not from the caller's pipeline.
			paramVal = (String) IDataExt.get(listenerProperties, CONNECTION_PROPERTIES_PREFIX + paramName);
			IData properties = (IData) paramData.get("properties");
			validateMinAndMaxStringLengths(properties, paramName, paramVal, paramIndex);
			String paramType = (String) paramData.get("parameterType");
			try {
				if (paramType == null)
					propData.set(paramName, paramVal);
				else {
					Object v = null;
					if (DataTypeUtil.isArrayType(paramType))
						v = DataTypeUtil.stringToBasicDataTypeArray(paramVal, paramType);
					else
						v = DataTypeUtil.stringToBasicDataType(paramVal, paramType);
					// A conversion that yields null still stores the raw string, so the property
					// is never silently dropped.
					if (v == null)
						v = paramVal; // just go with the string value
					propData.set(paramName, v);
				}
			} catch (Throwable t) {
				throw makeParamException(5004, new String[] { paramName }, paramName, paramVal, paramIndex, t);
			}
			// Reached only after conversion succeeds, so a failed parameter adds neither a
			// property nor a password entry.
			Object isPwd = IDataExt.get(properties, "isPassword");
			if (isPwd != null && isPwd instanceof Boolean && ((Boolean) isPwd).booleanValue())
				_passwordFields.addElement(paramName);
		} catch (DetailedException de) {
			addException(de);
		} catch (Throwable t) {
			addException(makeParamException(5004, new String[] { paramName == null ? "<???>" : paramName }, paramName, paramVal, paramIndex, t));
		}
	}
	protected void addException(Throwable t) {
		if (_mre == null)
			_mre = makeMultiReasonException(5000);
		_mre.addReason(t);
	}
	public static DetailedException makeParamException(int minorCode, String[] params, String paramName, String paramValue, int paramIndex, Throwable t) {
		return new DetailedException(118, minorCode, params, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
			IDataFactory.create(new Object[][] { { "paramName", paramName }, { "paramValue", paramValue }, { "paramIndex", String.valueOf(paramIndex) } }), t);
	}
	public static MultiReasonException makeMultiReasonException(int minorCode) {
		return new MultiReasonException(118, minorCode, null, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle");
	}
	public DetailedServiceException makeDetailedServiceException(int minorCode, Throwable t) {
		return DetailedServiceException.create(118, minorCode, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", _pipeline, t);
	}
	protected static void validateStringLength(IData properties, String fieldName, int minorCode, String paramName, String paramValue, int paramIndex, int factor)
			throws DetailedException {
		// An absent limit skips the check; a non-numeric limit makes parseInt throw, which
		// extractParameter reports under code 5004.
		String strLenString = (String) IDataExt.get(properties, fieldName);
		if (strLenString != null) {
			int limitStrLen = Integer.parseInt(strLenString);
			int length = (paramValue == null) ? 0 : paramValue.length();
			// a factor of -1 turns the maximum check into a minimum check
			if ((length * factor) > (limitStrLen * factor))
				throw makeParamException(minorCode, new String[] { paramName, strLenString }, paramName, paramValue, paramIndex, null);
		}
	}
	protected static void validateMinAndMaxStringLengths(IData properties, String paramName, String paramValue, int paramIndex) throws DetailedException {
		validateStringLength(properties, "minStringLength", 5002, paramName, paramValue, paramIndex, -1);
		validateStringLength(properties, "maxStringLength", 5003, paramName, paramValue, paramIndex, 1);
	}
}
