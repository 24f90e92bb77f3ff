/*
 * Base class for adapter services that act both as a CCI interaction spec and as a complex
 * metadata template. Subclasses supply the two-argument execute, and should override the
 * three-argument execute and fillWmTemplateDescriptor, whose defaults throw. A node reference set
 * through _setNodeReference supplies the service name, the record names and, on demand, a
 * connection. A per-thread connection slot is filled by useConnection or retrieveConnection and
 * emptied by releaseConnection. configureIOProperties runs the setSignatureProperties hook and
 * then releases the thread's connection in every case.
 */
package com.wm.adk.cci.interaction;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.ConnectionEventManager;
import com.wm.adk.connection.WmConnectionSpec;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.connection.WmManagedConnectionFactory;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.adk.metadata.WmTemplateDescriptor;
import com.wm.adk.util.AdapterUtil;
import com.wm.data.IData;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.metadata.ComplexTemplate;
import com.wm.pkg.art.ns.AdapterServiceNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.InteractionSpec;
import javax.resource.spi.ConnectionEvent;

public abstract class WmAdapterService implements InteractionSpec,
		ComplexTemplate {
	private static final long serialVersionUID = 3469634370771620138L;
	private static final String CONN_KEY = "connection";
	private Locale _designTimeLocale = null;
	private AdapterServiceNode _node = null;
	
	/**
	 * Holds one map per thread, so each thread sees only the connection it stored under CONN_KEY.
	 */
	private ThreadLocal<Map<String,WmManagedConnection>> _tlData = new ThreadLocal<Map<String,WmManagedConnection>>();
	
	/**
	 * Returns null until a locale has been set, and otherwise the Locale's toString form.
	 */
	public String getDesignTimeLocale(){
		String localeString  = null;
		if(_designTimeLocale != null) {
			localeString = _designTimeLocale.toString();
		}
		return localeString ;
	}
	
	public void setDesignTimeLocale(String val){
		_designTimeLocale = AdapterUtil.parseLocaleString(val);
	}
	
	/**
	 * A null connection raises an AdapterException with message key 114.538 instead of a
	 * NullPointerException.
	 */
	protected WmManagedConnectionFactory getConnectionProperties(WmManagedConnection connection)
										throws ResourceException{
		if(connection != null){
			return connection.getFactory();
		} 
		else {
			throw new AdapterException(
				ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.538", null, null, null);
		}
	}
	
	public abstract WmRecord execute(WmManagedConnection connection,
									 WmRecord input)
									 	throws ResourceException ;

	/**
	 * Unless a subclass overrides it, every call fails with key 114.539, and the subclass's class
	 * name fills the message.
	 */
	public boolean  execute(WmManagedConnection connection,
						 	WmRecord input,
						 	WmRecord output)
					 throws ResourceException{
		throw new 
			AdapterException(
				ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.539", new String[] {getClass().getName()}, null, null);
	}
		
	/**
	 * populateMetadata delegates here, so a subclass that does not override this cannot supply
	 * metadata; the default throws with key 114.540.
	 */
	public void fillWmTemplateDescriptor(WmTemplateDescriptor descriptor, Locale locale)
									throws ResourceException {
		throw new AdapterException(
				ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.540", new String[] {getClass().getName()},  null, null);
	}

	/**
	 * The default only logs at debug level and gives no connection spec.
	 */
	public WmConnectionSpec getConnectionSpec(IData pipeline) throws ResourceException {
		ARTJLog.debugPlus(5, 1111, new String[] {"getConnectionSpec", getClass().getName()});
		return null;
	}

	/**
	 * Until this is called, serviceName and both record-name methods return null, and
	 * retrieveConnection cannot open a connection.
	 */
	public void _setNodeReference(AdapterServiceNode node) {
		_node = node;
	}
	
	public String serviceName() {
		if(_node == null) {
			return null;
		}
		return _node.getNSName().getFullName();		
	}
	
	public String inputRecordName() {
		if(_node == null) {
			return null;
		}
		return _node.getInputRecordName();
	}
	
	public String outputRecordName() {
		if(_node == null) {
			return null;
		}
		return _node.getOutputRecordName();
	}

	/**
	 * Default hook that only logs. An AdapterConnectionException thrown from an override sends
	 * configureIOProperties down its connection-event path.
	 */
	protected void setSignatureProperties(PipelineRecordProperties inputSigProps,
											PipelineRecordProperties outputSigProps) throws ResourceException{		
		ARTJLog.debugPlus(5, 1111, new String[]{"setSignatureProperties", serviceName()});
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.wm.pkg.art.metadata.ComplexTemplate#configureIOProperties(com.wm.adk.metadata.PipelineRecordProperties, com.wm.adk.metadata.PipelineRecordProperties)
	 * <p>
	 * This method should not be overridden or implemented by implementation classes
	 * <p>
	 * If setSignatureProperties throws an AdapterConnectionException, a connection event is fired
	 * for the current connection and the exception is rethrown
	 */
	public final void configureIOProperties(PipelineRecordProperties input,PipelineRecordProperties output) throws ResourceException   {
		try {
			setSignatureProperties(input,output);
		} catch(AdapterConnectionException aee){
			//notify the connection via a connection event
			WmManagedConnection conn = getCurrentConnection();
			// The event is fired only when this thread holds a connection, and it carries the
			// exception's fatal flag.
			if(conn != null){
				ConnectionEvent ce = 
					ConnectionEventManager.createEvent(conn,ConnectionEvent.CONNECTION_ERROR_OCCURRED,aee, conn.retrieveAssociatedConn(), aee.isFatal());
				conn.fireConnectionEvent(ce);
			}
			//Re-throw the exception
			throw aee;
		}finally {
			//Release the associated connection
			releaseConnection();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.wm.pkg.art.metadata.ComplexTemplate#populateMetadata(com.wm.adk.metadata.ComplexMetadata, java.util.Locale)
	 */
	public void populateMetadata(ComplexMetadata md,Locale l) throws ResourceException{
		fillWmTemplateDescriptor(md,l);
	}
	
	//method used to retrieve the WmConnection 
	protected WmManagedConnection retrieveConnection(){
		// Reuses this thread's connection when present. Otherwise the node is asked for a CCI
		// connection with null arguments, and any throwable goes to ErrorManager, leaving the
		// result null. Only a WmConnection result is stored, so later calls on this thread reuse
		// it until releaseConnection.
		WmManagedConnection connection = getCurrentConnection();
		if( connection == null && _node != null){
			Connection cciConnection = null;
			try {
				cciConnection = _node.getConnection(null,null);
			}
			catch (Throwable t) {
				ErrorManager.put(t);
			}
			if( cciConnection != null && cciConnection instanceof WmConnection ){
				//Get the underlying managedConnection and save it 
				connection = ((WmConnection)cciConnection).getManagedConnection();
				useConnection(connection);
			}
		}
		return connection;
	}
	
	public void useConnection(WmManagedConnection connection) {
		// Passing null empties the slot, which is how releaseConnection resets it.
		getThreadLocalData().put(CONN_KEY,connection);
	}
	
	private WmManagedConnection getCurrentConnection(){
		return getThreadLocalData().get(CONN_KEY);
	}
	
	private Map<String,WmManagedConnection> getThreadLocalData(){
		// The map is created lazily on a thread's first access, so callers never receive a null
		// map.
		Map<String,WmManagedConnection> data = _tlData.get();
		if(data == null){
			data = new HashMap<String,WmManagedConnection>();
			_tlData.set(data);
		}
		return data;
	}
	
	protected  void releaseConnection() {
		WmManagedConnection connection = getThreadLocalData().get(CONN_KEY);
		
		if(connection != null) {
			try{
				// Closing may fail; the throwable is recorded rather than propagated, and the
				// finally block still clears the slot so the next retrieveConnection obtains a
				// fresh connection.
				connection.retrieveAssociatedConn().close();
			} 
			catch (Throwable t) {
				//Just log the exception - there is nothing we can do here!
				ErrorManager.put(t);
			}	
			finally {
				useConnection(null);
			}
		}
	}
	
	
	public void accessPipeline(IData pipeline, String inputRecordName) {}
	
	public int metadataVersion() { return 0;};
	
	/**
	 * Returns null whatever version is passed.
	 */
	public String[] fieldsToIgnoreInMetadataDefinition(int metadataVersion) { return null; };

}
