package com.wm.pkg.art.ns;

import com.wm.adk.connection.WmConnectionSpec;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.DetailedSystemException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.util.Values;

import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;

/**
 * Adapter service node for an ODATA service. The service is executed
 * through an interaction on the connection of the adapter.
 *
 */
public class OdataAdapterServiceNode extends AdapterServiceNode {

	public static final String NODE_SUBTYPE = "ODataService";
	public static final String ODATA_VERSION = "ODataVersion";
	
	/**
	 * Stays null when the node is built from Values, until updateService or setODataVersion
	 * assigns it.
	 */
	String ODataVersion;
	/**
	 * Create a new ODATA service.
	 * 
	 * @param packageAdapter   The package that holds the service
	 * @param name             The service name
	 * @param data             The service data
	 */
	public OdataAdapterServiceNode(com.wm.app.b2b.server.Package packageAdapter, NSName name, Values data) {
		super(packageAdapter, name, data, NODE_SUBTYPE);
	}

	/**
	 * Constructor of the ODATA Service. 
	 * 
	 * @param packageAdapter The package that holds the service
	 * @param name The service name
	 * @param adapterName The adapter name
	 * @param templateName The template name
	 * @param defaultConnectionName The default connection name that this service uses
	 * @param metadataPropSettings The metadata property settings 
	 * @param version      The version of the ODATA service
	 */
	OdataAdapterServiceNode(com.wm.app.b2b.server.Package packageAdapter,
			NSName name, String adapterName, String templateName,
			String defaultConnectionName, IData metadataPropSettings, String version) {
		super(packageAdapter, name, adapterName, templateName, defaultConnectionName, metadataPropSettings, NODE_SUBTYPE);

		ODataVersion = version;

	}
	
	/**
	 * Invoke the adapter service node.
	 * <p>
	 * The interaction spec of this service is used to create the input record.
	 * <p>
	 * 
	 * @param pipeline The service input parameters
	 * @exception DetailedServiceException Thrown if invoke fails.
	 * @exception DetailedSystemException Thrown If the invocation fails due to a temporary system-level problem.
	 */
	public void invokeService(IData pipeline) throws DetailedServiceException, DetailedSystemException {
		
		InteractionSpec interactionSpecIf = null;
		String connectionName = null;
		WmConnectionSpec wmConnSpec = null;

		// resource connection
		ConnectionResource connectionResource = null;

		// data connection
		Connection connection = null;
		
		try {

			// get the InteractionSpec for this service
			try {
				
				interactionSpecIf = getInteractionSpec();

			}
			catch (Throwable t) {				
				// A failure to get the interaction spec is reported as 4800 with the service and
				// spec names. Being a DetailedServiceException, it passes the outer handler
				// unchanged.
				throw DetailedServiceException.create(117,
		                   4800,
		                   new String[] { getNSName().toString(), getInteractionSpecName() },
		                   "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
		                   null,
		                   t);
			}


			NSRecord inputNSR = getSignature().getInput();

			// resolve the connection used by this service
			if (connectionName == null || connectionName.length() == 0) {
				connectionName = getConnectionName();
			}
			connectionResource = getConnectionResource(connectionName);
			connection = getConnection(connectionResource, wmConnSpec);
			
			// create an input record
			Record inputRecord = null;
			try {
				IData input = IDataFactory.create();
				
				// copy the signature fields from the pipeline
				IOSpec.copySigInfo( pipeline, input, inputNSR );
				// create the input record.				
				inputRecord = createInputRecord(connectionResource, interactionSpecIf, input);
	
			}
			catch (Throwable t) {
				
				Throwable cause = t;

				// if this is a JCA exception (custom service exception)
				// just use the underlying service exception as the cause
				if (t instanceof AdapterException) {
					// AdapterException is unwrapped so the reported cause is the adapter's own
					// service exception, not the JCA wrapper.
					cause = ((AdapterException) t).getAdapterServiceException();
				}

				// The invocation was not valid for this service due to the other source or destination data.
				throw DetailedServiceException.create(117,
						4801,
						new String[] { getNSName().toString() },
						pipeline,
						cause);
				
			}
			
			// get an interaction from the data connection
			Interaction interaction = connection.createInteraction();
			// A connection that gives no interaction fails with 4802 before execute is reached.
			if (interaction == null) {
				throw DetailedServiceException.create(117,
						4802,
						getNSName().toString(),
						pipeline);
			}

			// invoke the connector's interaction
			Record outputRecord = interaction.execute(interactionSpecIf, inputRecord);
			
			// map output record to pipeline.
			IData output = createOutputData(interactionSpecIf, outputRecord);
			
			// put data into output signatures.	
			NSRecord outputNSR = getSignature().getOutput();
			// Only the fields named in the output signature are copied back into the pipeline.
			IOSpec.copySigInfo( output, pipeline, outputNSR );				
			
		}
		catch (DetailedServiceException dse) {
			// DetailedServiceExceptions from the steps above are rethrown unchanged, so they skip
			// the retry handling and are not wrapped a second time.
			throw dse;
		}
		
		catch (Throwable t) {
			
			// Any other failure becomes service exception 4804. This reuses the message number of
			// the system-level variant, with an unwrapped cause.
			Throwable cause = t;
			
			// if this is a JCA exception (custom service exception)
			// just use the underlying service exception as the cause
			if (t instanceof AdapterException) {
				cause = ((AdapterException) t).getAdapterServiceException();
			}			
			
			// was this condition recoverable (i.e. connection issue)
			if ( (t instanceof AdapterConnectionException) || (t instanceof DetailedSystemException)) {
				
				// let the retriable condition be handled
				try {

					// If handling the retriable condition fails, the failure is recorded and 4803
					// is thrown; if it succeeds, a system exception is still thrown below, because
					// the invocation is not repeated here.
					handleRetriableException(t, connectionResource, connection, wmConnSpec);

	
				} catch (Throwable t2) {
	
					// put retry failure into the error manager (for other notifications)

					ErrorManager.put(t2);
					
					// and since this is now a non retriable condition, re-throw a DetailedSystemException

					throw new DetailedSystemException(117,
							4803,
							new String[] { getNSName().toString(), getConnectionName() },
							"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
							pipeline,
							cause);
				}
				
				// After retry handling, an original DetailedSystemException keeps its identity,
				// while a connection exception is wrapped as system exception 4804.
				if (t instanceof DetailedSystemException) {
					// just re-throw the original exception
					throw (DetailedSystemException)t;
				} else {
					throw new DetailedSystemException(117,
							4804,
							new String[] { getNSName().toString() },
							"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
							pipeline,
							cause);
				}
				
			}
			else {

				// invocation failed with a non-retriable condition (service exception)
				throw DetailedServiceException.create(117,
						4804,
						getNSName().toString(),
						pipeline,
						cause);
			}
			
		}
	}


	
	/**
	 * The service is a ODataService.  Returns its version.
	 * 
	 * @return The ODATA version
	 */
	public String getODataVersion() {
		return ODataVersion;
	}

	/**
	 * Set the version of the ODATA Service. 
	 * 
	 * @param value The new version of the ODataService
	 */
	public void setODataVersion(String value) {
		ODataVersion = value;
	}
	
	/**
	 * Update the properties of this node.
	 * <p>
	 * The ODATA version is taken from the data only if it is not set yet.
	 * 
	 * @param data New node properties.
	 */
	protected synchronized void updateService(IData data) {
		
		// The base properties are updated first, and the version is handled after them.
		super.updateService(data);
		
		IDataCursor cursor = data.getCursor();

		// The ODataVersion.
		if (ODataVersion == null) {
			// The version from the data is used only while none is set, so a version that is
			// already set is never overwritten here.
			ODataVersion = IDataUtil.getString(cursor, ODATA_VERSION);
		}
		
	}	


}
