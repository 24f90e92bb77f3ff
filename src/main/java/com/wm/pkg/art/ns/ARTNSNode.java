package com.wm.pkg.art.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.Namespace;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.error.DetailedException;
import com.wm.util.Base64;
import com.wm.util.Values;
import com.wm.util.coder.IDataBinCoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * This class extends the base class <code>NSNode</code> to provide base functionality for
 * Reverse Invoke Adapter SDK nodes, such as <code>ConnectionDataNode</code>,
 * <code>NotificationNode</code> and <code>ListenerNode</code>.
 */
public abstract class ARTNSNode extends NSNode { 
	private static final String EMPTY_STRING = "";
	public static final String KEY_IRTNODE_PROPERTIES	        = "IRTNODE_PROPERTIES";
	public static final String KEY_IRTNODE_PROPERTY_ENC	    = "IRTNODE_PROPERTY";
	public static final String KEY_IRTNODE_VERSION          = "IRTNODE_VERSION";
	public static final int DEFAULT_BUFFER_SIZE = 1024;
	public static final String DEFAULT_ENCODING = "UTF8";
  /**
   * Not final, so a change here affects only nodes constructed afterwards; setValues overwrites
   * the version with the stored value anyway.
   */
  public static int CURRENT_VERSION = 1;
  /**
   * Volatile so an unload flag set by one thread is seen by other threads calling
   * isUnloadTriggered.
   */
  private volatile boolean unloadTriggered = false;
 
  protected int _nodeVersion = CURRENT_VERSION;
	
  public int get_nodeVersion() {
		return _nodeVersion;
	}
	
  /**
   * Constructor that parses passed-in values parameter to populate NSNode.
   * 
   * @param ns The target namespace.
   * @param v The information that will be used to populate this node.
   */
  public ARTNSNode(Namespace ns, Values v) {
    super(ns, v);
  }

  /**
   * Constructor that creates a node with the provided qualified name, in the naming context of the given package.
   *
   * @param ns Namespace object, in which open description is taking place.
   * @param pkg Package object that contains this node.
   * @param nsName Name of node in namespace naming context.
   */
  public ARTNSNode(Namespace ns, NSPackage pkg, NSName nsName) {
    super(ns, pkg, nsName, null);
  }
	
  /**
   * Returns the node type object for this node, based on the type specified by
   * getIRTNodeType().
   * 
   * @see com.wm.lang.ns.NSNode#getNodeTypeObj()
   */
  public NSType getNodeTypeObj() { 
    return getIRTNodeType(); 
	}
		
  /**
   * Returns the node type for this node. Implementation provided by each
   * class that extends ARTNSNode. 
   * 
   * @return The node type for this node.
   */
	public abstract NSType getIRTNodeType();
		
  /**
   * Overrides NSNode.getAsData().
   * Returns the values that populate this node 
   * in the form of an IData object.
   * 
   * @see com.wm.lang.ns.NSNode#getAsData()
   */		
	public IData getAsData(){
		return getValues(); 
	}
		
  /**
   * Sets the values within this node from 
   * the passed-in IData object. 
   */	
	public void setFromData(IData values){
		setValues(iDataToValues(values));
	}
		
  /**
   * Overrides NSNode.setValues().
   * 
   * Sets the values for this node. The properties 
   * specific to this node type are encoded and stored 
   * under the IRTNODE_PROPERTY field. This method decodes 
   * them and passes them to the concrete node class.
   * 
   * @see com.wm.lang.ns.NSNode#setValues(com.wm.util.Values)
   */			
	public void setValues(Values v){
		super.setValues(v);
		IDataCursor cursor = v.getCursor();
		String nodePropertiesString = IDataUtil.getString(cursor, KEY_IRTNODE_PROPERTY_ENC);
		// Throws NumberFormatException when the version entry is missing or not numeric, after
		// super.setValues has already applied the base fields.
		_nodeVersion = Integer.parseInt(IDataUtil.getString(cursor, KEY_IRTNODE_VERSION));
		cursor.destroy();
			
		//call the nodeproperties method to decode and parse the propertiesString 
		//in concrete classes (that extend ARTNSNode) and set their specific properties
		setNodePropertiesFromIData(stringToIDataNodeProperties(nodePropertiesString));
	}
		
  /**
   * Overrides NSNode.getValues().
   * 
   * Returns an instance of com.wm.util.Values to the caller.
   * First, calls the parent implementation to get the values
   * positioned by NSNode. This method then "fills in the 
   * blanks" with this node's specific values.
   * 
   * Values specific to the specializations of this node 
   * are encoded into a single entry and stored under the 
   * IRTNODE_PROPERTY field.
   * 
   * @see com.wm.lang.ns.NSNode#getValues()
   */			
	public Values getValues(){ 
		Values v = super.getValues();
		IDataCursor c = v.getCursor();

		IDataUtil.put(c, "node_type", getIRTNodeType().getType());
		// Written here so setValues can read it back; a Values without this entry cannot be
		// loaded.
		IDataUtil.put(c, KEY_IRTNODE_VERSION, get_nodeVersion());
		//Encode the node properties
		IDataUtil.put(c,KEY_IRTNODE_PROPERTY_ENC,iDataNodePropertiesToString(nodePropertiesToIData()));
		c.destroy();
			
		return v;
	}
		
  /**
   * 
   * Encodes IData.
   * 
   * @param data Data object to encode.
   * @return Data object, as a string.
   */
	public static String iDataNodePropertiesToString(IData data) {
	  ByteArrayOutputStream bos = null;
	  try {
	    IDataBinCoder coder = new IDataBinCoder();
	    bos = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
	    coder.encode(bos, data);
	    // Every exception, including encoder failures, is swallowed and the method falls through
	    // to return null.
	    return new String(Base64.encode(bos.toByteArray(), false),DEFAULT_ENCODING);
	  } catch (Throwable e) {}
	  finally{
	    if( bos != null ){
	      try{
		bos.close();
	      }catch (Throwable ignore) {
	      }
	      bos = null;
	    }
	  }
	  return null;
	}

  /**
   * Decodes IData.
   * 
   * @param encodedData Encoded data as a string.
   * @return Decoded data object.
   */	
	public static IData stringToIDataNodeProperties(String encodedData){
	  ByteArrayInputStream bis = null;
	  try {
	    IDataBinCoder coder = new IDataBinCoder();
	    // A null argument makes getBytes throw; the catch turns that, and any malformed input,
	    // into a null result.
	    bis= new ByteArrayInputStream(Base64.decode(encodedData.getBytes(DEFAULT_ENCODING)));
	    return coder.decode(bis);
	  } catch (Throwable e) {}
	  finally{
	    if( bis != null) {
	      try{
		bis.close();
	      }catch(Throwable ignore){
	      }
	      bis = null;
	    }
	  }
	  return null;
	}

  /**
   * Sets the values for the particular type of node. Implemented by the following classes: 
   * ConnectionDataNode, NotificationNode and ListenerNode. Called by setValues(). 
   * 
   * @param data - Data object that specifies values
   */	 
	protected abstract void setNodePropertiesFromIData(IData data);
		
  /**
   * Gets the node properties based on the type of node. Implemented by the
   * following classes: ConnectionDataNode, NotificationNode and ListenerNode. 
   * 
   * @return Node properties as a data object.
   */	
	protected abstract IData nodePropertiesToIData();
		
  /**
   * Gets the adapter type.
   * 
   * @return Adapter type object.
   */			
	public abstract AdapterType getAdapterType();
 
  /**
   * Tells whether the node this node depends on has been initialized.
   * 
   * @return True by default.
   */			
	public boolean isDependentInitialized() {
		return true;
	}
	
  /**
   * Tells whether this node depends on another node.
   * 
   * @return False by default.
   */			
	public boolean isDependent(){
		return false;
	}
	
  /**
   * There is a dependency when the return value from this method is not an empty string.
   * 
   * @return Dependent asset name as string.
   * 
   */			
	public String getDepedentAssetName() {
		return EMPTY_STRING;
	}
	
	protected static Values iDataToValues(IData data){
    // Exact class match, not instanceof, so subclasses of Values are copied into a plain Values. A
    // plain Values is returned as the same instance, and later changes affect the caller's object.
    if (data.getClass() == Values.class) {
      return ((Values) data);
    }
    Values v = new Values();
    IDataUtil.copy(data, v);
    return v;
	}
	
  /*
   * Methods for dealing with node errors 
   */
	
  private Throwable error = null;
  private long lastErrorTime = 0;
	
  /**
   * Sets this node's error object to the passed-in error and records the
   * current time as the last error time, or resets it when the error is null.
   * @param err The error object that describes an error.
   */
  public void setError(Throwable err) {
    error = err;
    if (err != null) {
      lastErrorTime = System.currentTimeMillis();
    }
    else {
      // Zero means no error is recorded; any nonzero value is the time in milliseconds when the
      // current error was set.
      lastErrorTime = 0;
    }
  }
	
  /**
   * Gets the error object for this node.
   * 
   * @return The error object for this node. 
   */
  public Throwable getError() {
    return error;
  }
	
  /**
   * Clears the error object and reset the last error time.
   * 
   */
  public void clearError() {
    error = null;
    lastErrorTime = 0;
  }

  /**
   * Sets any extended variables to their default/initial state.<br>
   * <br>
   * By default it clears the error state.
   */
  public void setDefaultState() {
    clearError();
  }

  /**
   * Method for getting the last error time, delegate classes should implement if they expose errors
   * 
   * @return The last time an error occurred.
   */
  public long getLastErrorTime() {
    return lastErrorTime;
  }

  /**
   * This method is a hook for extended classes so they can initialize their static variable, or
   * any non-resetable states they have.
   * @throws DetailedException 
   */
  public void initialize() throws DetailedException {
  }
  
  public void setUnloadTriggered(boolean unloadTriggered) {
    this.unloadTriggered = unloadTriggered;
  }
  
  public boolean isUnloadTriggered() {
    return unloadTriggered;
  }
}
