package com.wm.adk.metadata;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Vector;

/**
 * Class for representing a Resource Domain object.
 * A Resource Domain is a list of values associated to a property. 
 * Attributes of the values may also be modified.
 * These values are returned back to the client after a call to adapterResourceDomainLookup.
 *
 */
public class ResourceDomainValues
{
	// *****************************************************************************
	// PRIVATE VARIABLES
	// *****************************************************************************
	private String _name;
	private Vector<ResourceDomainValue> _values;
	private boolean _complete = false;
	private boolean _canValidate = false;
	private boolean _disabled = false;

	/**
	 * Constructs a resource domain values object. 
	 * Additional properties of the values need to be set by using the addValue method.
	 */
	public ResourceDomainValues( String name ) throws AdapterException
	{				
		_name = name;
		_values = new Vector<ResourceDomainValue>();
	}

	
	/**
	 * Constructs a resource domain values object. 
	 * Convenience Constructor.  This constructor accepts a list of values as input. 
	 * The list of values is converted into a vector of ResourceDomainValue objects and the completed 
	 * flag is set to true.
	 */
	public ResourceDomainValues( String name, String[] values ) throws AdapterException
	{
		this( name, values, null, null, null );
	}

	/**
	 * Constructs a resource domain values object. 
	 * Convenience Constructor.  This constructor accepts a list of values as input. 
	 * The list of values is converted into a vector of ResourceDomainValue objects. 
	 * Additional attributes of a value are provided as input parameters
	 */
	public ResourceDomainValues( String name, String[] values, String[] displayNameList, String[] endNameList, boolean[] requiredList ) throws AdapterException
	{
		// Length checks come before any value is built, so a mismatch leaves no partly filled
		// object. For example, 3 values with 2 display names fail with 114.562 naming
		// "displayNames".
		this( name );
     			
		// Basic Checking to ensure that the passed in arrays are correct.
		if ( values == null )
		{
			throw new AdapterException( ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.561", null, null, null);			
		}
	
		if ( displayNameList != null && displayNameList.length != values.length )
		{
			throw new AdapterException( ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.562", new String[]{"displayNames"}, null, null);			
		}
	
		if ( endNameList != null && endNameList.length != values.length )
		{
			throw new AdapterException( ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.562", new String[]{"endNames"}, null, null);			
		}
		
		if ( requiredList != null && requiredList.length != values.length )
		{
			throw new AdapterException( ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.562", new String[]{"required"}, null, null);			
		}
	
        // Loop through and create ResourceDomainValue objects and place them into the values dynamic array.
		//
		for( int i = 0; i < values.length; i++)
		{
			ResourceDomainValue value = new ResourceDomainValue(values[i]);
			
			// Each optional list is applied only when it is non-null, and the check above has
			// already ensured it matches values index for index.
			if ( displayNameList != null  )
			{
				value.setDisplayName( displayNameList[i]);
			}
			
			if ( endNameList != null )
			{
				value.setEndName(endNameList[i]);
			}
			
			if ( requiredList != null )
			{
				value.setRequired(requiredList[i]);
			}
			
			_values.addElement( value );
		}
		// Only the array-based constructors mark the list complete. The name-only constructor
		// leaves it false so values can still be added.
		_complete = true;
	}

	/**
	 * Constructs a resource domain values object.  The values are ResourceDomainValue objects.
	 */
	public ResourceDomainValues( String name, 
                                 ResourceDomainValue[] resourceDomainValues )
			throws AdapterException
	{
		this( name );

		// A null array throws NullPointerException, and null elements are added as they are.
		for ( int v = 0 ; v < resourceDomainValues.length ; v++ )
		{
			_values.addElement( resourceDomainValues[v] );
		}
		_complete = true;
	}

	
	/**
	 * Constructs a resource domain values object.  The values are ResourceDomainTreeNodeValue objects.
	 */
	public ResourceDomainValues( String name, ResourceDomainTreeNodeValue[] treeNodeValue ) throws AdapterException
	{		
		// Unlike the other array constructors, this one leaves _complete false, so the caller must
		// call setComplete to mark the list complete.
		this(name);
		 
		for ( int v = 0 ; v < treeNodeValue.length; v++)
        {
        	_values.addElement(treeNodeValue[v]);
        }
	}
	
	/**
	 * Sets the completed flag for this ResourceDomainValues object
	 * @param isComplete 
	 */
	public void setComplete( boolean isComplete )
	{
		_complete = isComplete;
	}
	
	/**
	 * Sets the validate flag for this ResourceDomainValues object
	 * @param canValidate 
	 */
	public void setCanValidate( boolean canValidate )
	{
		_canValidate = canValidate;
	}
	
	/**
	 * Sets the disabled flag for this ResourceDomainValues object
	 * @param isDisabled 
	 */
	public void setDisabled( boolean isDisabled )
	{
		_disabled = isDisabled;
	}
	
	/**
	 * Get the Resource Domain Name  
	 * @return the resource domain name
	 */
	public String getName()
	{
		return _name;
	}

	/**
	 * Add the specified ResourceDomainValue to the one of the values associated with this ResourceDomainValues 
	 * @param value 
	 */
	public void addValue( ResourceDomainValue value )
	{
		_values.addElement( value );
	}
	
	/**
	 * Returns a String representation of a ResourceDomainValues object.
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
        
		for(int i = 0; i < _values.size(); i++)
        {
			// Each value starts on a new line, and the three flags are always printed afterwards,
			// whatever their values.
			buf.append( "\n" );
			ResourceDomainValue value = _values.elementAt(i);
			buf.append(value.toString());
        }
		if(_complete)
		{
			buf.append("\nisComplete=true");				
		}
		else
		{
			buf.append("\nisComplete=false");				
		}

		if(_canValidate)
		{
			buf.append("\ncanValidate=true");				
		}
		else
		{
			buf.append("\ncanValidate=false");				
		}

		if(_disabled)
		{
			buf.append("\nisDisabled=true");				
		}
		else
		{
			buf.append("\nisDisabled=false");				
		}
		
		return buf.toString();
	
	}

    /**
     * Method for serializing a ResourceDomainValues as an idata. 
     * @return the values as an IData
     */
    public IData saveAsIData()
    {
            // create the top level idata
            //
            IData pipeline = IDataFactory.create(); 
            IDataCursor cursor = pipeline.getCursor();

            // Create an idata for each value associated with this ResourceDomainValues object
            //
            IData[] valuesPipeline = new IData[_values.size() ];
            
            
            
            for(int i = 0; i < _values.size(); i++)
            {
                    ResourceDomainValue value = _values.elementAt(i);
                    
                    valuesPipeline[i] = IDataFactory.create();
                    // Each value's IData is copied into a fresh IData, so the output does not
                    // share the top level of the value's own IData.
                    IDataUtil.copy(value.saveAsIData(), valuesPipeline[i] );
            }

            cursor.insertAfter("resourceDomainName", getName() );

            cursor.insertAfter("values", valuesPipeline );
   
            // This moves to the end so the three flags follow "values" whatever the cursor
            // position was. The order is resourceDomainName, values, then the flags.
            cursor.last();
            cursor.insertAfter("isComplete", new Boolean(_complete) );
            cursor.insertAfter("canValidate", new Boolean(_canValidate) );
            cursor.insertAfter("isDisabled", new Boolean(_disabled) );
            
            cursor.destroy();
                    
            return(pipeline);
    }
}
