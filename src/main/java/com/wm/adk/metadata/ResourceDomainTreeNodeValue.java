package com.wm.adk.metadata;

import com.wm.data.IData;
import com.wm.data.ValuesEmulator;

/**
 * Class for representing a Resource Domain TreeNode Value. <br>
 * A TreeNode-Value is a value associated to a tree-Node with the view definition of this value.<br>
 * The view of a TreeNode could be represented by tree structure.<br>
 * <br>
 *
 */
public class ResourceDomainTreeNodeValue extends ResourceDomainValue
{
	// *****************************************************************************
	// PRIVATE VARIABLES
	// *****************************************************************************
	private String _nodeInfo;


	/**
	 * Values can have the following base types: string. 
	 * Optional <code>nodeInfo</code> parameter value is the information associated with the node. 
	 */
	public ResourceDomainTreeNodeValue( String value,
			                            String displayName,
	         					        String nodeInfo)
	{
		super( value, displayName, null, true);
		_nodeInfo = nodeInfo;
	}

	
	/**
	 * Set the nodeInfo for this ResourceDomainTreeNodeValue.
	 * 
	 * @param _nodeInfo
	 */
	public void set_nodeInfo(String _nodeInfo)
	{
		this._nodeInfo = _nodeInfo;
	}
	
	@Override
	public String toString()
	{
		return super.toString() + "nodeInfo=" + _nodeInfo + "\n";
	}
	
	/**
	 * Method for serializing a ResourceDomainTreeNodeValue as an idata. 
	 */
	@Override
	public IData saveAsIData()
	{
		// create the top level idata
        //
		IData valueAsIdata = super.saveAsIData();
		
		// Optional parameter
		//
		ValuesEmulator.put(valueAsIdata, "nodeInfo", _nodeInfo );
		
				
		return valueAsIdata;
	}

}
