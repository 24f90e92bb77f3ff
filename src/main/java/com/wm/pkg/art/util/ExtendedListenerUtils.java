/*
 * Runs the administrative services for adapter listener instances. Each public method reads named
 * values from an IData pipeline, builds a request IData and passes it to ARTAdmin, ListenerManager
 * or NotificationManager. Create and update follow one path: template property metadata is fetched
 * with two built-in retry entries added in front, the supplied settings are validated against it,
 * and every key except retryLimit and retryBackoffTimeout gets the ".CPROP." prefix before the
 * settings are copied flat into the request. Update and delete check the listener's state first
 * and refuse listeners that are not disabled. Most services wrap any failure other than
 * DetailedServiceException with message codes and the pipeline.
 */
package com.wm.pkg.art.util;

import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmNotification;
import com.wm.adk.util.DebugUtil;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.admin.ARTAdmin;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.metadata.ConnectionMetadataService;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.util.JournalLogger;

import java.util.Iterator;
import java.util.List;

/**
 * Holds only static members and string constants, so the services share no state between calls;
 * each works on the pipeline it is given.
 */
final public class ExtendedListenerUtils extends ExtendedUtils
{
private static final String _LISTENER_TMPL = "listenerTemplate";
private static final String _LISTENER_NAME = "listenerName";
private static final String _LISTENER_SETTINGS = "listenerSettings";
private static final String _LISTENER_STATE = "listenerState";
/**
 * Built-in setting keys that are never given the ".CPROP." prefix; the metadata, current-value and
 * suspended-state code all treat these two keys specially.
 */
private static final String _RETRY_LIMIT = "retryLimit";
private static final String _RETRY_BACKOFF = "retryBackoffTimeout";
/**
 * Key under which ARTAdmin.setListenerStatus receives the wanted transition; the constants up to
 * _LISTENER_RESUME are its values, except _FORCE_DISABLE, which is a pipeline input key.
 */
private static final String _ACTION = "action";
private static final String _LISTENER_ENABLE = "enableListener";
private static final String _LISTENER_DISABLE = "disableListener";
private static final String _LISTENER_FORCE = "forceListener";
private static final String _FORCE_DISABLE = "forceDisable";
private static final String _LISTENER_SUSPEND = "suspendListener";
private static final String _LISTENER_RESUME = "resumeListener";
/**
 * Lists the listeners of an adapter type with their node name,
 * package name and enabled flag.
 */
public static void listAdapterListeners(IData pipeline) throws DetailedServiceException
{
	IDataCursor pc = pipeline.getCursor();
	
	IData requestData = IDataFactory.create();
	IDataCursor rc = requestData.getCursor();
	
	try 
	{
	    //Fetch service input parameters
	    String adapterType = IDataUtil.getString(pc, "adapterTypeName");

	    //Validate the adapter type
	    AdapterTypeManager.validataAdapterTypeName(adapterType);
	    
	    // The admin call reads its input from requestData and writes its result back into it, so
	    // the listener list is read through the same cursor rc afterwards.
	    IDataUtil.put(rc, "adapterTypeName", adapterType);


	    //Call admin api
	    ARTAdmin.retrieveListeners(requestData);
	    
        IData[] requestedListeners = IDataUtil.getIDataArray(rc, "listenerDataList");
      	// Stays null when the admin call returns no list or an empty one, so the output
      	// listenerDataList is then null rather than an empty array.
      	IData[] responseListeners = null;
	    if((requestedListeners != null) && (requestedListeners.length > 0))
	    {
	    	int count = requestedListeners.length;
	    	responseListeners = new IData[count];
	    	
	    	for(int i = 0; i < count; i++)
	    	{	  
	    		IDataCursor rqc = requestedListeners[i].getCursor();
	    		responseListeners[i] = IDataFactory.create();
	    		IDataCursor rsc = responseListeners[i].getCursor();
	    		try
	    		{
	    			// Only these three fields are copied into each output entry; any other field
	    			// in the admin response is dropped.
	    			IDataUtil.put(rsc, "listenerNodeName", IDataUtil.getString(rqc, "listenerNodeName"));
	    			IDataUtil.put(rsc, "packageName", IDataUtil.getString(rqc, "packageName"));
	    			IDataUtil.put(rsc, "listenerEnabled", IDataUtil.getString(rqc, "listenerEnabled"));
	    		}
	    		finally
	    		{
	    			// Both per-entry cursors are destroyed in finally, so an exception on one
	    			// entry still releases them before it propagates.
	    			rqc.destroy();
	    			rsc.destroy();
	    		}
	    	}
	    }
	    
	    
	    IDataUtil.put(pc, "listenerDataList", responseListeners);
	}
	finally
	{
	    pc.destroy( );
	    rc.destroy();
	}
		

    //Leave response output in pipeline
}

/**
 * Suspends a listener instance.
 */
public static void suspendListener(IData pipeline) throws DetailedServiceException
{
	IDataCursor pc = pipeline.getCursor();
	
	IData requestData = IDataFactory.create();
	IDataCursor rc = requestData.getCursor();
	
	try {

	    //Fetch service input parameters
	    String listenerName = IDataUtil.getString(pc, _LISTENER_NAME);

	    //Set up input parameters for admin api
	    IDataUtil.put(rc, "listenerNodeName", listenerName);
	    // The caller's listenerName is sent as listenerNodeName, and the action value selects the
	    // suspend transition inside setListenerStatus.
	    IDataUtil.put(rc, _ACTION, _LISTENER_SUSPEND);
	    

	    //Call admin api
	    ARTAdmin.setListenerStatus(requestData);
	}
	finally
	{
	    pc.destroy( );
	    rc.destroy();
	}
	
    //Leave response output in pipeline
}

/**
 * Resumes a suspended listener instance.
 */
public static void resumeListener(IData pipeline) throws DetailedServiceException
{
	IDataCursor pc = pipeline.getCursor();
	
	IData requestData = IDataFactory.create();
	IDataCursor rc = requestData.getCursor();
	
	try {

	    //Fetch service input parameters
	    String listenerName = IDataUtil.getString(pc, _LISTENER_NAME);

	    //Set up input parameters for admin api
	    IDataUtil.put(rc, "listenerNodeName", listenerName);
	    // Same request shape as suspendListener; only the action value differs.
	    IDataUtil.put(rc, _ACTION, _LISTENER_RESUME);

	    //Call admin api
	    ARTAdmin.setListenerStatus(requestData);
	}
	finally
	{
	    pc.destroy( );
	    rc.destroy();
	}
    //Leave response output in pipeline
}
		

public static void fetchListenerTemplateMetadata( IData pipeline )
throws DetailedServiceException {

  // The template value is a listener class name, and the adapter type is found by that class name.
  String lt = ( String ) IDataExt.get( pipeline, _LISTENER_TMPL );

  try {

    AdapterType adapter = AdapterTypeManager.getAdapterTypeByListenerClassName( lt );
    // theoretically never null but let's be safe
    if ( adapter == null ) {
      // Error 115/3272 carries the template name when no adapter type owns that listener class.
      throw DetailedServiceException.create( 115, 3272, lt, pipeline );
    }

    String atn = adapter.getAdapterName( );
    // getListenerAdapterMetadata reads these two keys from the same pipeline inside
    // fetchAndMassagePropsList.
    IDataExt.set( pipeline, "adapterTypeName", atn );
    IDataExt.set( pipeline, "listenerTypeName", lt );

    // Retrieve the list of properties for the listener template.
    IData[ ] props = fetchAndMassagePropsList( pipeline );

    // put the list of properties in a more appropriate field
    IDataExt.remove( pipeline, "parameters" );
    // The list includes the two built-in retry entries, so a template with three parameters yields
    // five templateProperties entries.
    IDataExt.append( pipeline, "templateProperties", props );

    // up and down the list
    for ( int i = 0; i < props.length; i++ ) {

      // fetchAndMassagePropsList gives every entry a "properties" IData, possibly empty, so attrs
      // is never null here.
      IData attrs = ( IData ) IDataExt.get( props[ i ], "properties" );

      // subsume the properties list into the property itself
      IDataAppender da = new IDataAppender( props[ i ] );
      // Each attribute inside "properties" is copied up as a key of the property itself, so
      // {systemName, parameterType, properties:{a:1}} becomes {systemName, parameterType, a:1}
      // once "properties" is removed below.
      IDataExt.each( attrs, da );

      // and dump the residual element
      IDataExt.remove( props[ i ], "properties" );
    }

    // done, pipeline now contains the list of properties
    return;

  } catch ( DetailedServiceException e ) {
    // Rethrown unchanged so an already detailed error is not wrapped a second time.
    throw e;
  } catch ( Throwable t ) {
    // Any other failure, including a missing or malformed metadata list, is reported as 115/3221
    // with the template name.
    throw DetailedServiceException.create( 115, 3221, lt, pipeline, t );
  }
}

public static void createListenerNode( IData pipeline )
throws DetailedServiceException {

  String ln = ( String ) IDataExt.get( pipeline, _LISTENER_NAME );

  try {

    String pn = ( String ) IDataExt.get( pipeline, "packageName" );
    String ca = ( String ) IDataExt.get( pipeline, "connectionAlias" );
    String lt = ( String ) IDataExt.get( pipeline, _LISTENER_TMPL );
    // listenerSettings maps each property systemName to its value, for example retryLimit and the
    // template's own parameters.
    IData vals = ( IData ) IDataExt.get( pipeline, _LISTENER_SETTINGS );

    AdapterType adapter = AdapterTypeManager.getAdapterTypeByListenerClassName( lt );
    // theoretically never null but let's be safe
    if ( adapter == null ) {
      throw DetailedServiceException.create( 115, 3272, lt, pipeline );
    }

    String atn = adapter.getAdapterName( );

    // Retrieve the list of properties for the listener template.
    IData params = IDataFactory.create( );
    IDataExt.set( params, "adapterTypeName", atn );
    IDataExt.set( params, "listenerTypeName", lt );
    IData[ ] props = fetchAndMassagePropsList( params );

    // validate supplied property settings with the
    // metadata retrieved from the listener
    vals = massageAndValidateSettings( vals, props );

    // These keys are added after the metadata call, so params now holds the type names, node,
    // package, connection and the flattened settings together.
    IDataExt.set( params, "listenerNodeName", ln );
    IDataExt.set( params, "packageName", pn );
    IDataExt.set( params, "connDataNodeName", ca );

    IDataAppender da = new IDataAppender( params );
    // Copies each prefixed setting as a top-level key of params, since createListener and
    // setListenerProperties read flat keys.
    IDataExt.each( vals, da );

    //Call admin api

    ListenerManager.createListener(params);

    // Properties are applied by listener name after createListener has made the node.
    ARTAdmin.setListenerProperties(ln, params);

    // wipe pipeline if all is well
    pipeline = null;

  } catch ( DetailedServiceException e ) {
    throw e;
  } catch ( Throwable t ) {
    // Message 3209 carries the listener name and the cause's message.
    throw DetailedServiceException.create( 115, 3209, new String [] { ln, t.getMessage( ) }, pipeline, t );
  }
}


public static void setListenerNodeConnection ( IData pipeline ) throws DetailedServiceException {
	
	
    IDataCursor pipeCursor = pipeline.getCursor();
    try
    {
		String listenerName = IDataUtil.getString(pipeCursor, _LISTENER_NAME);
		String connectionName = IDataUtil.getString(pipeCursor, "connectionAlias");
		ListenerManager lM = ListenerManager.getManager();
		// Only the connection alias changes; unlike updateListenerNode, this path checks neither
		// listener state nor whether the alias exists.
		lM.updateListenerConnection(listenerName, connectionName);

    }
    finally
    {
		pipeCursor.destroy();

    }
    
}
/**
 *
 * Changes the property settings associatd with an existing
 * listener instance.
 */
public static void updateListenerNode( IData pipeline )
throws DetailedServiceException {

  String ln = ( String ) IDataExt.get( pipeline, _LISTENER_NAME );

  try {

    // getListenerState returns "enabled", "suspended" or "disabled"; only "disabled" passes the
    // check that follows.
    String listenerState = getListenerState( ln );

    // listener has to be disabled first
    if ( ! listenerState.equals( "disabled" ) ) {
      throw DetailedServiceException.create( 115, 3223,
        new String[ ]{ ln, "Disable listener first" }, pipeline );
    }
    String at, lt, pkgName, ca;

	// Adapter type, listener class and package come from the stored node, not from the pipeline,
	// so a caller cannot change them here.
	ListenerNode node = ListenerManager.getManager().getListenerNode(ln) ; 

	at   = node.getAdapterTypeName() ;
	lt   = node.getListenerClassName() ;
	pkgName   = node.getPackageName() ;
	ca = (String)IDataExt.get( pipeline, "connectionAlias" );
	// A supplied alias must name an existing connection node, otherwise 118/5013; with no alias
	// the node's current connection is kept.
	if (ca != null) {
		ConnectionDataNode cdn = ConnectionDataNodeManager.getConnectionDataNode( ca );
		if ( cdn == null )
		      throw DetailedServiceException.create( 118, 5013, ca, pipeline );
	} else 
		ca = node.getConnectionDataNodeName();

    // Retrieve the list of properties for the listener template.
    IData params = IDataFactory.create( );
    IDataExt.set( params, "adapterTypeName", at );
    IDataExt.set( params, "listenerTypeName", lt );

    IData newVals = ( IData ) IDataExt.get( pipeline, _LISTENER_SETTINGS );

    if ( listenerState.equals( "suspended" ) ) {

        // a suspended listener only accepts new retry settings
        IDataCursor cursor = newVals.getCursor( );
        while( cursor.next( ) ) {
          String thisKey = cursor.getKey( );
          if ( ! thisKey.equals( _RETRY_LIMIT ) &&
               ! thisKey.equals( _RETRY_BACKOFF ) )
            throw DetailedServiceException.create( 115, 3267,
              new String [ ] { ln },
              pipeline );
        }

    }

    // params holds only adapterTypeName and listenerTypeName at this point, which is what the
    // metadata lookup needs.
    IData[] props = fetchAndMassagePropsList( params );
    // Current settings come back as a flat map of systemName to value, including the two retry
    // keys.
    IData currVals = fetchCurrentListenerVals( ln );

    // Receives the package, the metadata and both the new and current values before they are
    // merged.
    processPasswordFields( pkgName, props, newVals, currVals );

      // add missing props from the current settings
      IData mergedVals = mergePropValues( newVals, currVals );

      // validate supplied property settings with the
      // metadata retrieved from the listener
      mergedVals = massageAndValidateSettings( mergedVals, props );

    // A fresh params drops the metadata lookup keys, so updateListenerData receives only node,
    // connection, the flag and the settings.
    params = IDataFactory.create( );

    IDataExt.set( params, "listenerNodeName", ln );
    IDataExt.set( params, "connDataNodeName", ca );
    // requiresConnection is always "yes" on this update path.
    IDataExt.set( params, "requiresConnection", new String( "yes" ) );

    IDataAppender da = new IDataAppender( params );
    IDataExt.each( mergedVals, da );

    //Call admin api
    ARTAdmin.updateListenerData( params );

  } catch ( DetailedServiceException e ) {
    throw e;
  } catch ( Throwable t ) {
    // Message 3223 is also used for the "Disable listener first" rejection above, with a different
    // second argument.
    throw DetailedServiceException.create( 115, 3223, new String [ ] { ln, t.getMessage( ) }, pipeline, t );
  }
}

/**
 * Deletes a listener instance; rejected while the listener is enabled.
 */
public static void deleteListenerNode( IData pipeline )
throws DetailedServiceException {

  String ln = ( String ) IDataExt.get( pipeline, _LISTENER_NAME );

  try {

    // rejects if service is not disabled
    if ( isListenerEnabled( ln ).booleanValue( ) ) {
      throw DetailedServiceException.create( 115, 3225,
        new String[ ]{ ln, "Disable listener first" }, pipeline );
    }

    //Call admin api
    IDataExt.set(pipeline, "listenerNodeName", ln);
    // deleteListener receives the caller's whole pipeline with listenerNodeName added, not a
    // separate request IData.
    ARTAdmin.deleteListener(pipeline);

    // empty pipeline if all is well.
    pipeline = null;

  } catch ( DetailedServiceException e ) {
    throw e;
  } catch ( Throwable t ) {
    throw DetailedServiceException.create( 115, 3225, new String [ ] { ln, t.getMessage( ) }, pipeline, t );
  }
}


/**
 * Enables a listener instance.
 */
public static void enableListener( IData pipeline )
throws DetailedServiceException {

  String ln = ( String ) IDataExt.get( pipeline, _LISTENER_NAME );

  try {

    IData params = IDataFactory.create( );
    IDataExt.set( params, "listenerNodeName", ln );
    IDataExt.set( params, _ACTION, _LISTENER_ENABLE );
    // Defaults to true when the pipeline does not supply the flag, and is passed to
    // setListenerStatus.
    boolean saveAsDisabledOnEnableFailure = IDataUtil.getBoolean(pipeline.getCursor(), "saveAsDisabledOnEnableFailure", true);
    IDataExt.set(params, "saveAsDisabledOnEnableFailure", saveAsDisabledOnEnableFailure);
    //Call admin api
    ARTAdmin.setListenerStatus(params);

    // empty pipeline if all is well.
    pipeline = null;

  } catch ( DetailedServiceException e ) {
    throw e;
  } catch ( Throwable t ) {
    // Message 3256 carries the listener name and the cause's message.
    throw DetailedServiceException.create( 115, 3256, new String [ ] { ln, t.getMessage( ) }, pipeline, t );
  }
}

/**
 *
 * removes a listener instance from the enabled state
 */
public static void disableListener( IData pipeline )
throws DetailedServiceException {

  String ln = ( String ) IDataExt.get( pipeline, _LISTENER_NAME );

  try {

    IData params = IDataFactory.create( );
    IDataExt.set( params, "listenerNodeName", ln );
    IDataExt.set( params, _ACTION, _LISTENER_DISABLE );
    //Call admin api
    ARTAdmin.setListenerStatus(params);

    // optionally force the disable as a second step
    Boolean fd = Boolean.FALSE;
    // forceDisable may arrive as a Boolean or as a String; a String is converted by getBoolValue.
    Object val = IDataExt.get( pipeline, _FORCE_DISABLE );
    if ( val != null ) {
      if ( val instanceof Boolean ) {
	    fd = ( Boolean ) val;
      } else {
	    fd = getBoolValue( (String)val );
      }

      // only if TRUE (of course)
      if ( fd ) {
        // Reuses the same params, so the force request targets the same node and runs only after
        // the plain disable call has returned.
        IDataExt.set( params, _ACTION, _LISTENER_FORCE );

        //Call admin api
        ARTAdmin.setListenerStatus(params);
      }
    }

  } catch ( DetailedServiceException e ) {
    throw e;
  } catch ( Throwable t ) {
    throw DetailedServiceException.create( 115, 3264, new String [ ] { ln, t.getMessage( ) }, pipeline, t );
  }
}

/**
 *
 * Fetches the status of a listener instance
 */
public static void queryListenerState( IData pipeline )
throws DetailedServiceException {

  String ln = ( String ) IDataExt.get( pipeline, _LISTENER_NAME );

  try {
    // Reports the listener's execution state, which is read from the listener object rather than
    // derived from the enabled and suspend flags like getListenerState.
    String status = ListenerManager.getManager().getListener(ln).getExecState();
    IDataExt.set( pipeline, _LISTENER_STATE, status );

  } catch ( Throwable t ) {
    // Any failure, including a lookup that yields no listener, is reported as 115/3221 with the
    // listener name.
    throw DetailedServiceException.create( 115, 3221, ln, pipeline, t );
  }
}

/**
 * Derives the state from two node flags: the suspend flag is consulted only when the node is
 * enabled, so enabled and suspended gives "suspended", enabled alone gives "enabled", and a
 * disabled node is always "disabled".
 */
private static String getListenerState( String nodeName )
throws DetailedException {

  String state = null;
  ListenerNode node = ListenerManager.getManager().getListenerNode(nodeName);
  if ( node.getEnabledStatus() ) {
    state = node.getSuspendStatus() ?
              "suspended" :
              "enabled";
  } else {
    state = "disabled";
  }

  return state;
}

/**
 * Validation runs before the prefixing, so validatePropValues sees plain systemName keys that
 * match the metadata.
 */
private static IData massageAndValidateSettings( IData vals, IData[ ] props )
throws DetailedServiceException {

  // validate the values against the property metadata
  vals = validatePropValues( vals, props );

  // Every item that SHOULD BE a property (not one
  // of the built in configurables like
  // retryLimit) MUST BE marked by ".CPROP."
  // on the prepend to the key value

  IDataListenerPropSwapper dlps = new IDataListenerPropSwapper( vals );
  // The walk runs over a clone because the swapper removes and adds keys in vals; for example
  // {retryLimit:3, pollInterval:10} becomes {retryLimit:3, ".CPROP.pollInterval":"10"}.
  IDataExt.each( IDataUtil.clone( vals ), dlps );


  return vals;
}

/**
 * Unlike the other admin requests, this one names the listener under "nodeName".
 */
private static Boolean isListenerEnabled( String lName )
throws DetailedServiceException {


  IData params = IDataFactory.create( );
  IDataExt.set( params, "nodeName", lName );
  ARTAdmin.queryListenerProperties( params );

  // The answer is read from the listenerEnabled key that queryListenerProperties writes back into
  // params.
  return ( Boolean ) IDataExt.get( params, "listenerEnabled" );
}

private static IData[ ] fetchAndMassagePropsList( IData pipeline )
throws DetailedServiceException {

  // Retrieve the list of properties for the listener template.
  ConnectionMetadataService.getListenerAdapterMetadata( pipeline );

  IData[ ]  inProps = ( IData[ ] ) IDataExt.get( pipeline, "parameters" );
  // Two slots more than the template's list: for three template parameters, indices 0 and 1 are
  // the new retry entries and indices 2 to 4 are inProps[0] to inProps[2].
  IData[ ] outProps = new IData[ inProps.length + 2 ];

  for ( int i = 0; i < outProps.length; i++ ) {

    // add the built in retry limit and backoff timeout parameter metadata
    // in front of the listener's own parameters.

    // the first two are imaginary
    outProps[ i ] = ( i < 2 ) ? IDataFactory.create( ) : inProps[ i - 2 ];

    // The built-in entries have only a systemName and an Integer type; they get an empty
    // "properties" IData just below.
    if ( i == 0 ) {
      IDataExt.set( outProps[ i ], "systemName", _RETRY_LIMIT );
      IDataExt.set( outProps[ i ], "parameterType", "java.lang.Integer" );
    }
    if ( i == 1 ) {
      IDataExt.set( outProps[ i ], "systemName", _RETRY_BACKOFF );
      IDataExt.set( outProps[ i ], "parameterType", "java.lang.Integer" );
    }

    // Every entry is guaranteed a "properties" IData, so callers can read and walk it without a
    // null check.
    IData attrs = ( IData ) IDataExt.get( outProps[ i ], "properties" );
    if ( attrs == null ) {
      attrs = IDataFactory.create( );
      IDataExt.set( outProps[ i ], "properties", attrs );
    }

  }

  // dump the old list
  IDataExt.remove( pipeline, "parameters" );

  return outProps;
}

private static IData fetchCurrentListenerVals( String lName )
throws DetailedServiceException {

  IData results = IDataFactory.create( );

  IData params = IDataFactory.create( );
  IDataExt.set( params, "listenerNodeName", lName );

  //Api to retrieve data
  ARTAdmin.retrieveListenerData( params );

  // Each listenerData entry holds a systemName and a value, and the loop flattens them into
  // results keyed by systemName.
  IData[ ] ld = ( IData[ ] ) IDataExt.get( params, "listenerData" );
  for ( int i = 0; i < ld.length; i++ ) {
    IData ldc = IDataUtil.clone( ld[ i ] );
    String sn = ( String ) IDataExt.get( ldc, "systemName" );
    Object pv = IDataExt.get( ldc, "value" );
    IDataExt.set( results, sn, pv );
  }

  // The retry settings sit at the top level of the response, not in listenerData, so they are
  // copied separately, even when the value is null.
  Object pv = IDataExt.get( params, _RETRY_LIMIT );
  IDataExt.set( results, _RETRY_LIMIT, pv );

  pv = IDataExt.get( params, _RETRY_BACKOFF );
  IDataExt.set( results, _RETRY_BACKOFF, pv );

  return results;
}

// Prefixes every non-retry setting key with ".CPROP."
static class IDataListenerPropSwapper implements IDataExt.Proc {

  /**
   * The IData being rewritten; the iteration runs over a separate clone, so changing this map does
   * not disturb the walk.
   */
  IData _baseVals = null;

  IDataListenerPropSwapper( IData baseVals ) {
    _baseVals = baseVals;
  }

  @Override
  public void sub(String key, Object value) {
    if ( ! key.equals( _RETRY_LIMIT ) &&
         ! key.equals( _RETRY_BACKOFF ) ) {
      IDataExt.remove( _baseVals, key );
      // The old key is removed before the prefixed key is added, and the value is stored as its
      // string form.
      IDataExt.set( _baseVals, ".CPROP." + key, value.toString( ) );
    }
  }
}
/**
 * Logs every listener with its registered notifications and flags
 * notifications that are associated with a different listener.
 */
public static void analyzeListenerNodes( IData pipeline )
throws DetailedServiceException {

  DebugUtil.logForAnalysis(" *********************************************************************** ");        
  DebugUtil.logForAnalysis(" Analyzing listener nodes ");
  
  ListenerManager lM = ListenerManager.getManager();
  NotificationManager nM = NotificationManager.getInstance();
  
  // With no listener names the method returns after the header lines and logs no count.
  String[] listenerNames = ListenerManager.getListenerNames();
  if(listenerNames == null)
    return;
  
  DebugUtil.logForAnalysis(" Number of listener nodes : " + listenerNames.length);
  
  ListenerNode tempListenerNode = null;
  
  for(int i=0; i < listenerNames.length; i++)
  {
    try
    {
      // Each listener is handled inside its own try, so a failure on one is logged and the loop
      // moves on to the next.
      tempListenerNode = lM.getListener(listenerNames[i]);
      DebugUtil.logForAnalysis(" *********************************** ");        
      DebugUtil.logForAnalysis(" Evaluating listener : " + listenerNames[i] + "( Class Name : "+ tempListenerNode.getListenerClassName() + ")");
      @SuppressWarnings("unchecked")
      List<WmNotification> registeredNotifications = tempListenerNode.getRegisteredNotifications(false);
      
      
      if(registeredNotifications != null && registeredNotifications.size() > 0)
        DebugUtil.logForAnalysis(" Number of active listener notifications : "+ registeredNotifications.size());
      
      Iterator<WmNotification> it = registeredNotifications.iterator();
      WmListenerNotification notif = null;
      String tempName = "";
      int counter = 0;
      while(it.hasNext())
      {
        counter = counter + 1;
        try
        {
          // A notification that is not a WmListenerNotification fails this cast; the catch below
          // logs it and the loop continues with the next one.
          notif = (WmListenerNotification)it.next();
          tempName = notif.nodeName();//name
          NotificationNode notifNode = nM.getNotificationNode(tempName);
          DebugUtil.logForAnalysis(" [Count : " + counter + "] Listener notification : "+ tempName + "( Class Name : "+ notifNode.getNotificationClassName() + ")");
          
          if(notif.enabled())
            DebugUtil.logForAnalysis(" [Count : " + counter + "] Status : enabled");
          else
            DebugUtil.logForAnalysis(" [Count : " + counter + "] Status : disabled");
          
          String listenerName = notifNode.getListenerNodeName();
          DebugUtil.logForAnalysis(" [Count : " + counter + "] Associated listener : "+ listenerName);
          
          
          // Flags a notification whose own listener reference is null or names a different
          // listener from the one it is registered with.
          if(listenerName == null || !listenerName.equals(listenerNames[i]))
            DebugUtil.logForAnalysis(" [Count : " + counter + "] Error >> Associated listener notification (" + tempName + ") has listener : " + listenerName + ", but it should be : "+listenerNames[i]);
        }
        catch(Exception ex)
        {
          DebugUtil.logErrrorForAnalysis(" [Count : " + counter + "] Error for listener: " + listenerNames[i],ex);                    
        }
      }//while
    }
    catch(Exception rex)
    {
      DebugUtil.logErrrorForAnalysis(" Error in analysing listener nodes ",rex);                    
    }
  
  }//for
}//analyzeListenerNodes

/**
 * Registers listener notifications that are missing from their
 * listener's list; "*" selects all listeners.
 */
public static void updateRegisteredNotifications( IData pipeline )
throws DetailedServiceException {

  IDataCursor pipeCursor = pipeline.getCursor();
  String listenerNodeName = "";
  
  try {
  	// Any failure while reading the input is ignored, and listenerNodeName then keeps its empty
  	// default.
  	listenerNodeName =    IDataUtil.getString(pipeCursor, "listenerNodeName");
  }
  catch (Exception e) {
	  //nothing
  }
  finally {
	  pipeCursor.destroy();
  }
  
  DebugUtil.logForAnalysis(" *********************************************************************** ");        
  DebugUtil.logForAnalysis(" Updating registered notifications for listener : "+listenerNodeName );

  ListenerManager lM = ListenerManager.getManager();
  NotificationManager nM = NotificationManager.getInstance();
  
  // The walk starts from the notification side: each listener notification names its listener,
  // which is then checked for that registration.
  String[] listenerNotifications = NotificationManager.queryListenerNotifications();
  
  ListenerNode tempListenerNode = null;
  NotificationNode notifNode = null;
  
  for(int i=0; i < listenerNotifications.length; i++)
  {
    try
    {
      notifNode = nM.getNotificationNode(listenerNotifications[i]);
      DebugUtil.logForAnalysis(" *********************************** ");        
      DebugUtil.logForAnalysis(" Listener notification : "+ listenerNotifications[i] + "[ Class Name: "+ notifNode.getNotificationClassName() + "]");
      
      String tempListenerNodeName = notifNode.getListenerNodeName();
      tempListenerNode = lM.getListenerNode(tempListenerNodeName);

      DebugUtil.logForAnalysis(" Linked listener node : "+ tempListenerNodeName + "[ Class Name: "+ tempListenerNode.getListenerClassName() + "]");
      
      // "*" selects every listener; any other value must exactly equal the notification's listener
      // name.
      if(listenerNodeName.equals("*") || listenerNodeName.equals(tempListenerNodeName)){
    	  String notificationName = notifNode.getNSName().getFullName();
          // Registration is checked by the notification's full namespace name.
          boolean found = tempListenerNode.isNotificationRegistered(notificationName);
          if(!found)
          {
        	  JournalLogger.log(1403, 114,
              		3,new String[]{" Listener notification ("+ listenerNotifications[i] + ") is not registered for listener: "+notifNode.getListenerNodeName()});
        	  try
              {
                  tempListenerNode.registerNotification((WmListenerNotification)notifNode.getNotification());
                  // The node is saved right after registration so that the change is stored.
                  tempListenerNode.saveNode();
                  JournalLogger.log(1403, 114,
                  		3,new String[]{" Registering listener notification :" + listenerNotifications[i] + " in the list for listener :"+notifNode.getListenerNodeName()});
              }
              catch(Exception ex)
              {
            	  // Failures are recorded in ErrorManager under the notification name instead of
            	  // being thrown, so the other notifications are still processed.
            	  ErrorManager.put(
            		new DetailedException(
            			114,
            			1403,
            			new String[]{ " Error while registering for notification ("+ listenerNotifications[i]+ ") & listener: "+notifNode.getListenerNodeName()}, 
            			"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", ex),
            		listenerNotifications[i]);
              }
          }
      }
    }
    catch(Exception ex)
    {
    	// Any other failure on one notification, such as a missing listener node, is logged and
    	// the loop continues.
    	DebugUtil.logErrrorForAnalysis("Error for notification ("+ listenerNotifications[i] + ") ",ex);                    
    }
  }  
}
  
}
