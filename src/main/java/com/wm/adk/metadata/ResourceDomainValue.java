package com.wm.adk.metadata;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

/**
 * One value of a resource domain, with how it is shown: its display name, the name given to
 * the field it ends up in, and whether the value is required.
 */
public class ResourceDomainValue
{
	private String _value;
	private String _displayName;
	private String _endName;
	private boolean _required;

	public ResourceDomainValue( String value )
	{
		this( value, null, null, false );
	}

	public ResourceDomainValue( String value, String displayName, String endName, boolean required )
	{
		_value = value;
		_displayName = displayName;
		_endName = endName;
		_required = required;
	}

	public void setDisplayName( String displayName )
	{
		_displayName = displayName;
	}

	public void setEndName( String endName )
	{
		_endName = endName;
	}

	public void setRequired( boolean required )
	{
		_required = required;
	}

	@Override
	public String toString()
	{
		return "value=" + _value + "\ndisplayName=" + _displayName + "\nendName=" + _endName + "\nrequired=" + _required + "\n";
	}

	/**
	 * Method for serializing a ResourceDomainValue as an idata.
	 */
	public IData saveAsIData()
	{
		IData data = IDataFactory.create();
		IDataCursor cursor = data.getCursor();
		cursor.insertAfter( "value", _value );
		if ( _displayName != null )
		{
			cursor.insertAfter( "displayName", _displayName );
		}
		if ( _endName != null )
		{
			cursor.insertAfter( "endName", _endName );
		}
		cursor.insertAfter( "isRequired", Boolean.valueOf( _required ) );
		cursor.destroy();
		return data;
	}
}
