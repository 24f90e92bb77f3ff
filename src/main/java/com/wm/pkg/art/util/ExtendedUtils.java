package com.wm.pkg.art.util;

import com.wm.adk.metadata.AdapterValues;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.WmPathInfo;
import com.wm.pkg.art.admin.ARTAdmin;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.ns.ConnectionDataNode;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class ExtendedUtils
{
	static final String _SYSTEM_NAME				= "systemName";
	static final String _TMPL_PROPS					= "templateProperties";
	static final String _IS_REQUIRED				= "isRequired";
	static final String _IS_PASSWORD				= "isPassword";
	static final String _DESIGN_TIME_LOCALE			= "designTimeLocale";

	// Java wrapper types are stored as OFFSET + wrapper type to tell them apart from field types
	private static final int UNKNOWN				= -1;
	/**
	 * Wrapper codes sit at OFFSET plus a small number so that they never collide with the field
	 * types 1 to 4. setFieldType subtracts it again, so 106 becomes wrapper type 6.
	 */
	private static final int OFFSET    				= 100;

	/*
	 * Maps type names to field types (1 string, 2 record, 3 object, 4 record reference)
	 * or to OFFSET + Java wrapper type.
	 */ 
	private static final Hashtable<String, Integer> fieldTypes = new Hashtable<String, Integer>();
	static {
		// An empty type name counts as a string field.
		fieldTypes.put( "",		           new Integer( 1 ) );
		fieldTypes.put( "string",          new Integer( 1 ) );
		fieldTypes.put( "String",          new Integer( 1 ) );
		fieldTypes.put( "unicode_string",  new Integer( 1 ) );
		fieldTypes.put( "java.lang.String",new Integer( 1 ) );
		fieldTypes.put( "record",	       new Integer( 2 ) );
		fieldTypes.put( "object",          new Integer( 3 ) );
		fieldTypes.put( "Object",          new Integer( 3 ) );
		fieldTypes.put( "java.lang.Object",new Integer( 3 ) );
		fieldTypes.put( "recref",          new Integer( 4 ) );
		fieldTypes.put( "UNKNOWN",          new Integer( 100 ) );
		fieldTypes.put( "java.lang.Boolean",new Integer( 101 ) );
		fieldTypes.put( "java.lang.Byte",   new Integer( 102 ) );
		fieldTypes.put( "java.lang.Character",new Integer( 103 ) );
		fieldTypes.put( "java.util.Date",	 new Integer( 109 ) );
		fieldTypes.put( "java.lang.Double",  new Integer( 104 ) );
		fieldTypes.put( "java.lang.Float",   new Integer( 105 ) );
		fieldTypes.put( "java.lang.Integer", new Integer( 106 ) );
		fieldTypes.put( "java.lang.Long",    new Integer( 107 ) );
		fieldTypes.put( "java.lang.Short",   new Integer( 108 ) );
		fieldTypes.put( "java.math.BigDecimal", new Integer( 111 ) );
		fieldTypes.put( "java.math.BigInteger", new Integer( 112 ) );
	}

	/**
	 * 
	 *    A "registeredAdapterList" name-value pair is inserted into the
	 *    specified IData.<p>
	 * 
	 *    There is no specified order of the records in the list.
	 */
	public static void listRegisteredAdapters( IData pipeline ) throws DetailedServiceException {
		IDataCursor pc = pipeline.getCursor();
		IDataCursor adMetadataCur = null, adCursor = null;

		try {
			IData adapterTypes = (IData)AdapterTypeManager.getAllAdapterTypes( "IData" );

			if (adapterTypes != null)
			{
				Locale locale = ARTAdmin.getSessionLocale();
				adCursor = adapterTypes.getCursor();
				// The array is sized from the cursor, so an empty adapterTypes still stores an
				// empty list. A null one stores nothing.
				IData[] adapterMetadata = new IData[IDataUtil.size( adCursor )];

				if (adCursor.first()) {
					int i = 0;

					do {
						adapterMetadata[i] = IDataFactory.create();
						adMetadataCur = adapterMetadata[i].getCursor();

						AdapterType adapterType = (AdapterType)IDataUtil.get( adCursor, adCursor.getKey() );

						IDataUtil.put( adMetadataCur, "adapterTypeName", adapterType.getAdapterName() );
						IDataUtil.put( adMetadataCur, "adapterDisplayName", adapterType.getAdapterDisplayName( locale ) );

						i++;

					} while (adCursor.next());
				}

				IDataExt.set( pipeline, "registeredAdapterList", adapterMetadata );
			}
		}
		catch (Throwable t)
		{
			// Every failure, including a cast failure on an entry, is reported as this one service
			// error.
			throw DetailedServiceException.create( 114, 2, pipeline, t );
		}
		finally
		{
			if (adMetadataCur != null)	adMetadataCur.destroy();
			if (adCursor != null)		adCursor.destroy();

			pc.destroy();
		}
	}
	
	/**
	 * Validates and adds default values for props.{systemName} name-value pairs in vals
	 */
	static IData validatePropValues( IData inVals, IData[] props ) throws DetailedServiceException
	{
		// Work on a copy so inVals is left unchanged. Each handled key is then removed from the
		// copy, so anything left over was not declared in props.
		IData vals = IDataUtil.clone( inVals );
		IData results = IDataFactory.create();

		for (int i=0; i<props.length; i++) {
			String sysName = ( String ) IDataExt.get( props[i], _SYSTEM_NAME );

			// if necessary, add name-value pair with default value for {sysName}
			if (!IDataExt.hasKey( vals, sysName ))
			{
				if (sysName.equals( _DESIGN_TIME_LOCALE )) {
					IDataExt.set( vals, _DESIGN_TIME_LOCALE, Locale.getDefault().toString() );
				}
				else {
					Object value = getDefaultPropertyValue( props[i] );
					IDataExt.set( vals, sysName, value );	
				}
			}
			Object obj = IDataExt.get( vals, sysName );
			String dataType = (String) IDataExt.get( props[i], "parameterType" );

			// need to make sure there is a valid (non-null) value present
			if (obj == null && !isArrayType(dataType))
				obj = new String();		

			IDataExt.remove( vals, sysName );

			// possible string conversions for basic data types

			if (obj != null)
			{
				// type check - if not a basic data type, ensure value is a java.lang.String
				Object checkedObj = fieldMatchesType( obj, dataType );
				if (checkedObj == null)
					throw DetailedServiceException.create( 114, 238, new String[] { sysName, dataType } );

				if (isPropRequired(props[i]))
				{
					if (dataType.endsWith("String"))
					{
						if( ((String)checkedObj).length() < 1 ) 
						   throw DetailedServiceException.create( 114, 237, sysName );
					}
					if (isArrayType(dataType) )
					{
						if (Array.getLength( checkedObj ) < 1)
							throw DetailedServiceException.create( 114, 237, sysName );
					}
				}

				IDataExt.set( results, sysName, checkedObj );
			}
			else	// valid values for this property?
			{
				if( isPropRequired(props[i]) && (dataType.endsWith("String") || isArrayType(dataType)))
					throw DetailedServiceException.create( 114, 237, sysName );
			}
		}

		// did we process all the name-value pairs
		if (IDataExt.size( vals ) > 0)
		{
			IDataCursor idc = vals.getCursor();
			String key = idc.first() ? idc.getKey() : "unknown";
			idc.destroy();
			throw DetailedServiceException.create( 114, 241, key, vals );
		}

		return results;
	}

	/**
	 * Get key, "defaultValue" from a property definition
	 */
	private static Object getDefaultPropertyValue( IData property )
	{
		IDataCursor c = property.getCursor();
		try
		{
			return IDataUtil.get( c, "defaultValue" );
		}
		finally
		{
			c.destroy();
		}
	}

	/**
	 * Returns the field in data type that matches the specified Object, null if there's no match
	 */
	static Object fieldMatchesType( Object field, String dataType )  throws DetailedServiceException
	{
		// Every failed conversion, such as a bad number, a wrong cast or charAt on an empty
		// string, is swallowed and leaves null. Callers treat null as a type mismatch.
		Object test = null;

		try
		{
			// The exact primitive names are tested before the suffix tests. "object" is tested
			// before the "Object" suffix.
			if( dataType.equals("char") )
			{
				test = field instanceof String ? new Character( ((String)field).charAt(0) ) : (Character) field;
			}
			else if( dataType.equals("short") )
			{
			   test = field instanceof String ? new Short( (String) field ) : (Short) field;
			}
			else if( dataType.equals("int") )
			{
			   test = field instanceof String ? new Integer( (String) field ) : (Integer) field;
			}
			else if( dataType.equals("long") )
			{
			   test =  field instanceof String ? new Long( (String) field ) : (Long) field;					
			}
			else if( dataType.equals("float") )
			{
			   test = field instanceof String ? new Float( (String) field ) : (Float) field;
			}
			else if( dataType.equals("double") )
			{
			   test = field instanceof String ? new Double( (String) field ) : (Double) field;
			}
			else if( dataType.equals("boolean") )
			{
			   test = field instanceof String ? new Boolean( (String) field ) : (Boolean) field;
			}
			else if( dataType.endsWith( "Character" ) )
			{
				test = field instanceof String ? new Character( ((String)field).charAt(0) ) : (Character) field;
			}
			else if( dataType.endsWith( "Short" ) )
			{
				test = field instanceof String ? new Short( (String) field ) : (Short) field;
			}
			else if( dataType.endsWith( "Integer" ) )
			{
				test = field instanceof String ? new Integer( (String) field ) : (Integer) field;
			}
			else if( dataType.endsWith( "Long" ) )
			{
				test =  field instanceof String ? new Long( (String) field ) : (Long) field;					
			}
			else if( dataType.endsWith( "Float" ) )
			{
				test = field instanceof String ? new Float( (String) field ) : (Float) field;
			}
			else if( dataType.endsWith( "Double" ) )
			{
				test = field instanceof String ? new Double( (String) field ) : (Double) field;
			}
			else if( dataType.endsWith( "Boolean" ) )
			{
				test = field instanceof String ? new Boolean( (String) field ) : (Boolean) field;
			}
			else if( dataType.equals("object") )
			{
				test = field;
			}
			else if( dataType.endsWith( "Object" ) )
			{
				test = field;
			}
			else if( isArrayType(dataType) )
			{
				if( field instanceof String )
				{
					field = AdapterValues.toArray( (String) field );
				}
				test = field instanceof String[] 
				            ? DataTypeUtil.stringArrayToBasicDataTypeArray( (String[]) field, dataType )
				            : field;
			}
			else
			{
				// assume it's a java.lang.String
				test = (String) field;
			}
		}
		catch (Exception e)
		{
		}
		
		return test;
	}

	/**
	 * Merges the values of vNew into vBase
	 */
	static IData mergePropValues( IData vNew, IData vBase )
	{
		// vBase is changed in place and returned. If either argument is null, vBase is returned as
		// it was.
		if (vNew != null && vBase != null)
		{
			IDataReplacer dr = new IDataReplacer( vBase );
			IDataExt.each( vNew, dr );
		}
		return vBase;
	}

	/**
	 * Only the part after the first colon is kept: "f.g:node" with suffix "Doc" gives "nodeDoc".
	 */
	static String makeDocName( String nodeName, String suffix )
	{
		int i = nodeName.indexOf(':');
		String tmp = i > -1 ? nodeName.substring( i + 1 ) : nodeName;
		return new String( tmp + suffix );
	}

	/**
	 * Returns the system names of the password properties; stored passwords in currVals
	 * that get no new value in newVals are decoded in place.
	 */ 
	static String[] processPasswordFields( String pkgName, IData[] props, IData newVals, IData currVals ) throws Exception
	{
		ArrayList<String> passwdFlds = new ArrayList<String>();

		for (int i=0; i<props.length; i++) 
		{
			if (isPropPassword(props[i]))
			{
				// The Siebel test searches the whole printed property definition, not just its
				// name. For Siebel, the literal "password" is left as stored.
				String testStr = props[i].toString();
				boolean isSiebelSvc = false;
				if (testStr.indexOf( "Siebel" ) != -1) {
					isSiebelSvc = true;
				}
				
				String sysName = ( String ) IDataExt.get( props[i], _SYSTEM_NAME );
				
				passwdFlds.add( sysName );

				// there was a currVals and this field was not given a new value?
				if (currVals != null && !IDataExt.hasKey( newVals, sysName ))
				{
					String encodedPasswd = (String) IDataExt.get( currVals, sysName );

					if (encodedPasswd != null && encodedPasswd.length() > 0 && 
						(isSiebelSvc == false || encodedPasswd.equals("password") == false))	// not an empty string, nor the 'password' string for Siebel
					{
						// Values are decoded only for node versions one and two. For any other
						// version they stay encoded.
						int nodeVersion = ServerUtils.getDefaultConnectionNodeVersion();

						if (nodeVersion == ConnectionDataNode.VERSION_ONE_VALUE) {
							IDataExt.set( currVals, sysName, StringUtil.decString(encodedPasswd) );
						}
						else if (nodeVersion == ConnectionDataNode.VERSION_TWO_VALUE) {
							IDataExt.set( currVals, sysName, StringUtil.getFromPassman(pkgName, encodedPasswd) );
						}
					}
				}
			}
		}

		String[] passwdStrs = new String[passwdFlds.size()];
		for (int i=0; i<passwdStrs.length; i++)
		{
			passwdStrs[i] = passwdFlds.get(i);
		}

		return passwdStrs;
	}
	
	/**
	 * Returns boolean value of the isRequired value for prop, false if not defined
	 */
	static boolean isPropRequired (IData prop)
	{
		Boolean isRequired = null;
		IData propAttrs = (IData) IDataExt.get( prop, "properties" );
		if (propAttrs != null) {
			isRequired = (Boolean) IDataExt.get( propAttrs, ExtendedUtils._IS_REQUIRED );
		}
		
		return( isRequired != null ? isRequired.booleanValue() : false );		
	}
	
	/**
	 * Returns boolean value of the isPassword value for prop, false if not defined
	 */
	static boolean isPropPassword (IData prop)
	{
		Boolean isPassword = null;
		IData propAttrs = (IData) IDataExt.get( prop, "properties" );
		if (propAttrs != null) {
			isPassword = (Boolean) IDataExt.get( propAttrs, ExtendedUtils._IS_PASSWORD );
		}
		
		return( isPassword != null ? isPassword.booleanValue() : false );
	}

	static boolean isArrayType( String dataType )
	{
    	// dataType must be non-null and non-empty.
    	return dataType.charAt(0) == '[';
	}

	/**
	 * This method sets a field's type to the type passed in.  If the field is a name based path,
	 * this method generates the appropriate path based on the name and the type that is passed in
	 * and sets that path's type.
	 */
	static void setFieldType( String sigFldName, int type, NSRecord fieldTypeDef )
	{
		int wrapperType = -1;
		// types above 4 (record reference) are Java wrapper types, stored as object fields (3)
		if (type > 4)
		{
			wrapperType = type - OFFSET;
			type = 3;
		}

		String path = nameToPath( sigFldName, type );

		NSField field =  fieldTypeDef.findFromPath( path );
		if (field == null)
			fieldTypeDef.mergePath( path, fieldTypeDef.getNamespace() );
		else
			field.setType( type );

		if (type == 3)
		{
			// After mergePath the variable still holds null, so the field is looked up again here.
			// The lookup uses the plain name, not the path.
			field = fieldTypeDef.getFieldByName( sigFldName );
			
			if (field != null)
				field.setJavaWrapperType( wrapperType );
		}
	}

	/**
	 * given a name-based path, returns a path based path, setting the designated field's
	 * type to 'type'.
	 */
	static String nameToPath( String name, int type )
	{
		// Example: "a.b[]" gives a record element for "a" (dimension 0), then "b" with the given
		// type and dimension 1.
		StringBuffer sb = new StringBuffer();

		StringTokenizer st = new StringTokenizer( name, "." );
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			String fieldName = ExtendedUtils.getLabel( token );
			int dim = ExtendedUtils.getDimension( token );

			if (st.hasMoreTokens())
			{
				// intermediate path elements are records
				sb.append( WmPathInfo.getPath( fieldName, 2, dim ) );
			}
			else
			{
				// A type of -1 yields a bare "/name" segment with no type or dimension.
				if (type == -1)
				{
					sb.append( "/" );
					sb.append( fieldName );
				}
				else
				{
					sb.append( WmPathInfo.getPath( fieldName, type, dim ) );
				}
			}
		}

		return (sb.toString());
	}

	/**
	 * Counts every '[' in the name, so "x[][]" gives 2 and "x" gives 0.
	 */
	static int getDimension( String field )
	{
		int dim = 0;

		if (field != null)
		{
			String tmp = field;
			int pos = tmp.indexOf( "[" );

			while (pos > -1)
			{
				dim++;
				tmp = tmp.substring( pos+1 );
				pos = tmp.indexOf( "[" );
			}
		}

		return( dim );
	}

	static String getLabel( String str )
	{
		// "[]" is stripped only when its first occurrence is at the end. "x[]" gives "x", but
		// "x[][]" is returned unchanged.
		if (str != null && str.length() >= 2 && str.indexOf("[]") == str.length() - 2)
			return (str.substring( 0, str.length() - 2 ));
		else
			return str;
	}
	
	static String baseTypeString( String typeName )
	{
		int pos = typeName.indexOf( "[]" );
		if (pos < 0)
			return typeName;
		else {
			try {
				return (typeName.substring( 0, pos ));
			}
			catch (IndexOutOfBoundsException ex) {			}
		}
		return typeName;
	}

	/**
	 * Unknown or null type names give 0, a value not present in fieldTypes. Any "[]" suffix is
	 * ignored, so "java.lang.Integer[]" gives 106.
	 */
	static int getType( String typeName )
	{
		Integer type = null;

		if (typeName != null) {
			type = fieldTypes.get( baseTypeString(typeName) );
		}
				
		return( type != null ? type.intValue() : 0 );
	}
	
	static Boolean getBoolValue( String str )
	{
		// The match ignores case; anything other than these four words is FALSE. str must not be
		// null.
		if (str.equalsIgnoreCase( "yes") || 
			str.equalsIgnoreCase( "true" )	||
			str.equalsIgnoreCase( "1" ) ||
			str.equalsIgnoreCase( "on" ))
		{
			return Boolean.TRUE;
		}
		else 
			return Boolean.FALSE;
	}

	static class IDataReplacer implements IDataExt.Proc
	{
		IData _baseVals = null;

		IDataReplacer( IData baseVals ) {		
			_baseVals = baseVals;
		}

		public void sub( String key, Object value )
		{
			IDataExt.set( _baseVals, key, value );
		}
	}
	
	static class IDataAppender implements IDataExt.Proc
	{
		IData _baseVals = null;

		IDataAppender( IData baseVals ) {		
			_baseVals = baseVals;
		}

		public void sub( String key, Object value )
		{
			// Unlike IDataReplacer, this uses append rather than set.
			IDataExt.append( _baseVals, key, value );
		}
	}
}
