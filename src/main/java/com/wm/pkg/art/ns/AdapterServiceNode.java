package com.wm.pkg.art.ns;

import com.wm.adk.cci.interaction.WmAdapterService;
import com.wm.adk.connection.WmConnectionSpec;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.app.b2b.server.Package;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSReference;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSSignature;
import com.wm.pkg.art.deployment.AdapterType;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.DetailedSystemException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.j2eecaBridge.RecordFactoryBridge;
import com.wm.pkg.art.transaction.ConnectionState;
import com.wm.pkg.art.util.ClassHelper;
import com.wm.util.Values;

import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;

/**
 *   This class encapsulates a service in an Adapter that uses Data Nodes.
 */
public class AdapterServiceNode extends ARTNSService {

public static final NSServiceType NODE_TYPE_ADAPTER_SERVICE = NSServiceType.create("AdapterService", null);
public static final String PROPERTIES_KEY = "templateProperties";
public static final String ADAPTER_NAME_KEY = "adapterName";
public static final String CONNECTION_NAME_KEY = "connectionName";
public static final String TEMPLATE_NAME_KEY = "serviceTemplateName";
public static final String VERSION_KEY = "adapterServiceNodeVersion";
public static final String INPUT_RECORD_NAME_KEY = "inputRecordName";
public static final String OUTPUT_RECORD_NAME_KEY = "outputRecordName";
public static final String ADAPTER_TYPE = "adapterType";

public static final int VERSION_VALUE = 2;

private String _inputRecordName;
private String _outputRecordName;
private String _adapterTypeName;
private String _defaultConnectionName;
private String _templateName;
private IData _metadataPropSettings;
private int _metadataVersion;

private RecordFactoryBridge _recordFactoryBridge;
protected InteractionSpec _interactionSpec;


    AdapterServiceNode(Package pkg, NSName name) {
        super(pkg, name, NODE_TYPE_ADAPTER_SERVICE);
    }

    AdapterServiceNode(Package pkg, NSName name, Values v) {
        super(pkg, name, NODE_TYPE_ADAPTER_SERVICE);
        setNodeValues(v);
    }

    AdapterServiceNode(Package pkg, NSName name, String adapterName, String templateName, String defaultConnectionName,
                       IData metadataPropSettings) {
        this(pkg, name, adapterName, templateName, defaultConnectionName, metadataPropSettings, 0);
    }

    AdapterServiceNode(Package pkg, NSName name, String adapterName, String templateName, String defaultConnectionName,
                       IData metadataPropSettings, int metadataVersion) {

        super(pkg, name, NODE_TYPE_ADAPTER_SERVICE);
        _adapterTypeName = adapterName;
        _templateName = templateName;
        _inputRecordName = createDefaultInputRecordName();
        _outputRecordName = createDefaultOutputRecordName();
        _metadataVersion = metadataVersion;
        updateService(defaultConnectionName, metadataPropSettings, false);
    }

    AdapterServiceNode(Package pkg, NSName name, String adapterName, String templateName, String defaultConnectionName,
                       IData metadataPropSettings, String nodeSubType){

        super(pkg, name, NSServiceType.create("AdapterService", nodeSubType));
        _adapterTypeName = adapterName;
        _templateName = templateName;
        _inputRecordName = createDefaultInputRecordName();
        _outputRecordName = createDefaultOutputRecordName();
        updateService(defaultConnectionName, metadataPropSettings, false);

    }

    AdapterServiceNode(Package pkg, NSName name, Values v, String nodeSubType) {
        super(pkg, name, NSServiceType.create("AdapterService", nodeSubType));
        setNodeValues(v);

    }

    public String getAdapterTypeName() {

        if (_adapterTypeName==null) {
          try {
                _adapterTypeName = getConnectionResource(null).getAdapterTypeName();
            } catch (DetailedException dse) {
                dse.printStackTrace();
            }
        }
        return _adapterTypeName;
      }

    public IData getMetadataPropertySettings() {
        return _metadataPropSettings;
    }

    public synchronized String getConnectionName() {
        return _defaultConnectionName;
    }
    
    public String getInteractionSpecName() {
        return _templateName;
    }

    public String setInteractionSpecName(String templateName) {
        _templateName = templateName;
        return templateName;

    }

    public int getMetadataVersion() {
        return _metadataVersion;
    }

    public void setMetadataVersion(int metadataVersion) {
        _metadataVersion = metadataVersion;
    }

    public String getInputRecordName() {
        return _inputRecordName;
    }

    public String getOutputRecordName() {
        return _outputRecordName;
    }

    /**
     * Change the NSSignature for this service.
     *
     * @param inputRecordDef the new input record
     * @param outputRecordDef the new output record
     * @param mdPropSettings the metadata property settings to validate against
     * @param applyToNode  if true, set the signature on the node
     *
     * @exception DetailedException if bad records are provided.
     */
     public void adjustServiceSignature(NSRecord inputRecordDef, NSRecord outputRecordDef, IData mdPropSettings,
                                        boolean applyToNode)
          throws DetailedException {

        // try to create an IOSpec
        IOSpec tempSpec = IOSpec.createIOSpec(getAdapterTypeName(), getInteractionSpecName(), getInputRecordName(), getOutputRecordName(),
                                              inputRecordDef, outputRecordDef, _metadataVersion);
        tempSpec.applyTemplateFeatures();
        //set the properties and signature onto a temporary ISS
        WmAdapterService instance = (WmAdapterService) TemplateDataManager.getManager().getTemplate(getAdapterTypeName(), getInteractionSpecName());

        ClassHelper.setDataNodeProperties(instance, mdPropSettings);
        instance._setNodeReference(this);
        tempSpec.applyNodeSpecificConstraints(instance);

        if (applyToNode) {
            setSignature(new NSSignature(inputRecordDef, outputRecordDef));
        }
     }

    /**
     * Invoke this service with given pipeline. The adaptee will be
     * invoked with inputs from the pipeline. Outputs will be mapped to same
     * pipeline.
     *
     * @param pipeline the service pipeline
     * @exception DetailedServiceException for service-related errors
     * @exception DetailedSystemException for system-related errors
     */
     public void invokeService(IData pipeline) throws DetailedServiceException, DetailedSystemException {


            InteractionSpec  service = null;
            String connectionName = null;
            WmConnectionSpec connectionSpec = null;
            IOSpec ioSpec = null;
            ConnectionResource connResource = null;
            Connection connection = null;

            try {

                //Get the InteractionSpec
                try {
                  service = getInteractionSpec();

                } catch (Throwable t) {
                   throw DetailedServiceException.create(
                      117,
                      4021,
                      new String[] {getNSName().toString(), getInteractionSpecName()},
                      "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                      null,
                      t);
                 }

                //Before we do anything, give the service a peek at the pipeline, so a
                //pipeline property that overrides a connection property is picked up.
                //Failures here are ignored.

                if (service instanceof WmAdapterService) {
                    try {
                        ((WmAdapterService)service).accessPipeline(pipeline, getInputRecordName());
                    } catch (Exception e) {
                    }

                  }

                //Get the ConnectionSpec
                if (service instanceof WmAdapterService) {
                    connectionSpec = ((WmAdapterService)service).getConnectionSpec(pipeline);
                    if ( connectionSpec != null)
                      connectionName = connectionSpec.getConnectionNodeName();
                  }

                //Create the IOSpec used to map the pipeline to and from the records
                ioSpec
                  = IOSpec.createIOSpec(getAdapterTypeName(), getInteractionSpecName(), getInputRecordName(), getOutputRecordName(), getSignature().getInput(), getSignature().getOutput(), _metadataVersion);

                // See if the pipeline contains a service property or
                // input variable that overrides the ConnectionNode name.
                // If so, then that will have precedence.

                if (connectionName==null) { //only set if it wasn't set by ConnectionSpec
                    connectionName = ioSpec.getOverrideConnectionName(pipeline);
                }
                // If the user did not override the connection name, use
                // the default name in the adapter node.
                if (connectionName==null || connectionName.length()==0)
                    connectionName = getConnectionName();


                // Get the data node
                connResource = getConnectionResource(connectionName);


                //if the node is not going to be validated this will throw an exception
                connResource.validForAdapterService(
                    getAdapterTypeName(),
                    getInteractionSpecName(),
                    getNSName().getFullName());

                awaitConnectionInitialization(connectionName);
                connection = getConnection(connResource, connectionSpec);


                // Map inputs from pipeline into Record.

                Record inputRecord  = null;
                try {
                    IData inputData = ioSpec.getInputFromPipeline(pipeline);
                    inputRecord = createInputRecord(connResource, service, inputData);
                } catch (Throwable t) { //dont wrap this as System Exception
                      Throwable nestedException = t;
                      if (t instanceof AdapterException) {
                        nestedException = ((AdapterException) t).getAdapterServiceException();
                        }

                      throw DetailedServiceException.create(
                      117,
                      4037,
                      new String[] {getNSName().toString(), connectionName},
                      pipeline,
                      nestedException);

                }


                // Invoke service; results returned in another Record.
                Interaction interaction = connection.createInteraction();
                if (interaction == null) {
                      throw DetailedServiceException.create(
                      117,
                      4001,
                      new String[] {getNSName().toString(), connectionName},
                      pipeline
                      );
                  }

                Record outputRecord = interaction.execute(service, inputRecord);
                IData outputData = createOutputData(service, outputRecord);
                // Map results from Record to IData
                ioSpec.putOutputToPipeline(pipeline, outputData);

            }catch (DetailedServiceException e){

              //check for DetailedServiceException and just throw it - dont
              //wrap it in a ServiceException or SystemException.  Code higher
              //up will handle this.
              throw e;

            }catch (Throwable t){

                Throwable nestedException = t;
                if (t instanceof AdapterException) {
                  nestedException = ((AdapterException) t).getAdapterServiceException();
                }


                /*
                    all exceptions that are neither connection exceptions nor system
                    exceptions just stop the execution of the service and are thrown
                    to the consumer as service exceptions, without telling the
                    connection manager.
                    */

                if (!(t instanceof AdapterConnectionException ||
                      t instanceof DetailedSystemException))

                    throw DetailedServiceException.create(
                        117,
                        4002,
                        new String[] {getNSName().toString(), connectionName},
                        pipeline,
                        nestedException);

             //Connection related exceptions are reported to the connection resource.
             try {

                handleRetriableException(t, connResource, connection, connectionSpec);

            } catch (Throwable jse) {

                //this means that the ConnectionResource was not properly cleaned up
                ErrorManager.put(jse);

                throw new DetailedSystemException(
                     117,
                     4024,
                     new String[] {getNSName().toString(), connectionName},
                     "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                     pipeline,
                     nestedException);

            }

            if (t instanceof DetailedSystemException)
                   throw (DetailedSystemException)t;

            //if we get here, it means then handleRetriableException(...) was called
            //and the exception was reported - we're done!
            //throw a system exception
            throw new DetailedSystemException(
                     117,
                     4002,
                     new String[] {getNSName().toString(), connectionName},
                     "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                     pipeline,
                     nestedException);

            }


    }


    /**
    * Wait until a connection has been initialized.
    * If an adapter service is invoked before its ConnectionDataNode has been initialized, it
    * calls this method to wait until the ConnectionDataNode for its connection has
    * finished initializing.  If the ConnectionDataNode has already initialized, then this
    * method returns immediately.
    * @param connectionNodeName the name of the connection node
    */
    private void awaitConnectionInitialization(String connectionNodeName) throws DetailedException {
        ConnectionDataNode connNode = ConnectionDataNodeManager.getConnectionDataNode(connectionNodeName);
        try {
          connNode.awaitConnectionInitialization();
          } catch (InterruptedException ie) {
                    // We were interrupted while waiting on the connection to initialize.
                    // Restore the thread's "interrupted" state and throw an appropriate exception.
            Thread.currentThread().interrupt();
            throw new DetailedException(
                117,
                4052,
                new String[] {getNSName().toString(), connectionNodeName, ie.toString()},
                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", ie);

          }


    }

    /**
     * Get a connection to the adaptee.
     * @return Connection to the adaptee
     */
    public Connection getConnection(String connectionName, WmConnectionSpec connectionSpec) throws DetailedException {
        ConnectionResource connResource = getConnectionResource(connectionName);
        return getConnection(connResource, connectionSpec);
    }


    public NSReference[] getDependencies() {
        NSName adapterNSName = NSName.create(getConnectionName());
        NSReference dependencies[] = {new NSReference(adapterNSName, "Adapter Connection Data")};
        return dependencies;
    }


      /**
     * Called when nodes in the RE tree change. If the old name matches the
     * connection node that we are bound to, then we change the default name
     * of the connection node.
     * <pre>
     * O=old name, N=new name
     *
     * old   new     action
     * ---     ---     ------
     *
     * O     N       if O matches connection, then rename
     * </pre>
     */

   public synchronized boolean nodeChanged(NSName oldName, NSName newName) {

        if (oldName.toString().equals(getConnectionName()) ) {
            updateService(newName.getFullName(), null, true);
            return true;
        } else {
            return false;
        }

    }




     /**
     * Retrieve a new IData instance representing this node. Used during
     * persistence or when serializing a node
     * @return a new IData object
     */
    protected IData toIData() {

        IData data = IDataFactory.create();
        IDataCursor cursor = data.getCursor();

        IDataUtil.put(cursor, TEMPLATE_NAME_KEY, getInteractionSpecName());
        IDataUtil.put(cursor, "metadataVersion", new Integer(getMetadataVersion()));
        IDataUtil.put(cursor, CONNECTION_NAME_KEY, getConnectionName());
        IDataUtil.put(cursor, PROPERTIES_KEY, getMetadataPropertySettings());
        IDataUtil.put(cursor, VERSION_KEY, new Integer(VERSION_VALUE));
        IDataUtil.put(cursor, ADAPTER_TYPE, getAdapterTypeName());
        IDataUtil.put(cursor, INPUT_RECORD_NAME_KEY, getInputRecordName());
        IDataUtil.put(cursor, OUTPUT_RECORD_NAME_KEY, getOutputRecordName());

        cursor.destroy();
        return data;

      }


    /**
    * Set this node's connection name and metadata property settings.
    * @param defaultConnectionName the default connection name
    * @param metadataPropSettings the metadata property settings
    * @param skipNulls if true, null values leave the current settings unchanged
    */
    protected void updateService(String defaultConnectionName,
                                 IData metadataPropSettings,
                                 boolean skipNulls) {

        if (defaultConnectionName!=null || !skipNulls)
          _defaultConnectionName = defaultConnectionName;

        if (metadataPropSettings!=null || !skipNulls) {
            _interactionSpec = null;
            _metadataPropSettings = metadataPropSettings;

        }

    }

    protected void updateServiceNode(String defaultConnectionName,
                                     IData metadataPropSettings,
                                     String templateName,
                                     boolean skipNulls) {

        if (defaultConnectionName!=null || !skipNulls)
          _defaultConnectionName = defaultConnectionName;

        if (metadataPropSettings!=null || !skipNulls) {
            _interactionSpec = null;
            _metadataPropSettings = metadataPropSettings;

        }

        if (templateName!=null) {
            _templateName = templateName;
        }


    }

    protected synchronized void updateService(final IData data) {

            IDataCursor c = data.getCursor();

            _metadataVersion = IDataUtil.getInt(c, "metadataVersion", 0);

            if (_adapterTypeName==null)
                _adapterTypeName = IDataUtil.getString(c, ADAPTER_TYPE);

            if (_adapterTypeName==null)
                _adapterTypeName = IDataUtil.getString(c, ADAPTER_NAME_KEY);

            if (_templateName==null) {
                _templateName = IDataUtil.getString(c, TEMPLATE_NAME_KEY);
            }

            if (_inputRecordName==null){
                _inputRecordName = IDataUtil.getString(c, INPUT_RECORD_NAME_KEY);
                if (_inputRecordName==null) {
                    _inputRecordName = createDefaultInputRecordName();
                }
            }

            if (_outputRecordName==null) {
                _outputRecordName = IDataUtil.getString(c, OUTPUT_RECORD_NAME_KEY);
                if (_outputRecordName==null) {
                    _outputRecordName = createDefaultOutputRecordName();
                }
            }



            updateService(
                  IDataUtil.getString(c, CONNECTION_NAME_KEY),
                  IDataUtil.getIData(c, PROPERTIES_KEY),
                  false);

             c.destroy();

            //ensure that adapterTypeName is non-null
            if (_adapterTypeName == null) {
                try {
                    _adapterTypeName = getConnectionResource(null).getAdapterTypeName();
                } catch (DetailedException dse) {
                    dse.printStackTrace();
                }
            }
        }


    /**
     * Cache this node with the AdapterServiceManager.
     * @return true
     */
    protected boolean registerIrtService() {
          AdapterServiceManager manager = AdapterServiceManager.getManager();
          manager.cacheNode(this);

      return true;
    }

    /**
     * Remove this node from the AdapterServiceManager cache.
     * @return true
     */
    protected boolean unregisterIrtService() {
          AdapterServiceManager manager = AdapterServiceManager.getManager();
          manager.uncacheNode(this);
          return true;
    }


    /**
     * Returns an InteractionSpec based on this node's current properties.
     * If the InteractionSpec has not been created yet, then create it now.
     * @return a new InteractionSpec
     */
    InteractionSpec getInteractionSpec() throws DetailedException {
          if (_interactionSpec == null) {
              synchronized (this) {
                  if (_interactionSpec == null) {
                      String specName = getInteractionSpecName();
                      _interactionSpec =
                              getAdapterType().createInteractionSpec(specName);
                      IData properties = getMetadataPropertySettings();
                      ClassHelper.setDataNodeProperties(_interactionSpec, properties);
                  }
              }
            //this needs to be outside the synch block
            if (_interactionSpec instanceof WmAdapterService) {
                WmAdapterService svc = (WmAdapterService) _interactionSpec;
                svc._setNodeReference(this);
            }
        }
      return _interactionSpec;
    }


    protected Connection getConnection( ConnectionResource resource, WmConnectionSpec connectionSpec)
        throws DetailedException {


        Connection connection = null;

        //use the connection name instead of the adapterName, so that the
        //consumer can identify the problem node
        String connectionName = resource.getConnectionName();

          try {
             ConnectionState connectionState = ConnectionState.getConnectionState();
             connection = connectionState.getConnection(resource, connectionSpec);
             if (connection==null) {
               throw new DetailedException(
                117,
                4049,
                new String[] {connectionName},
                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle"

              );
             }

          } catch (DetailedException de) {
               throw de;
          } catch (DetailedSystemException dse) {
                throw dse;
          } catch (Throwable t) {
               throw new DetailedException(
                117,
                4049,
                new String[] {connectionName},
                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                t
              );
          }

        return connection;
    }



     protected void handleRetriableException(
        Throwable t,
        ConnectionResource resource,
        Connection connection,
        WmConnectionSpec connectionSpec) throws DetailedException {

        if (t instanceof AdapterConnectionException) {
            resource.handleAdapterConnectionException((AdapterConnectionException)t, connection,  connectionSpec);
        } else if (t instanceof DetailedSystemException) {
            resource.handleAdapterConnectionException((DetailedSystemException)t, true, connection,  connectionSpec);
        }

    }


    private AdapterType getAdapterType() throws DetailedException {

        AdapterType atype = AdapterTypeManager.getAdapterType(getAdapterTypeName());
        if (atype == null) {
            throw new DetailedException(117,
                    4006,
                    new String[] {getAdapterTypeName()},
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    null,
                    null );
        }

        return atype;
    }

    private RecordFactoryBridge getRecordFactoryBridge() throws DetailedException {

        if (_recordFactoryBridge == null) {
            synchronized (this) {
                if (_recordFactoryBridge == null) {

                    _recordFactoryBridge = getAdapterType().getRecordFactoryBridge();
                    if (_recordFactoryBridge == null) {
                        throw new DetailedException(117,
                                4007,
                                null,
                                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                                null,
                                null );
                    }
                }
            }
        }

        return _recordFactoryBridge;
    }

    protected Record createInputRecord(ConnectionResource r, InteractionSpec interactionSpec, IData inputData)
        throws DetailedException
    {

        RecordFactory recordFactory          = null;

        ConnectionFactory f = r.getConnectionFactory();
        if (f == null) {
            throw new DetailedException(117,
                    4008,
                    null,
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                   inputData,
                    null
                  );
        }


        // Call getRecordFactory on f
        try {
            recordFactory = f.getRecordFactory();

        } catch (Throwable t) {
            throw new DetailedException(117,
                    4009,
                    null,
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    inputData,
                    t
              );
        }

        if (recordFactory == null) {
          throw new DetailedException(117,
                    4010,
                    null,
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    inputData,
                    null
                  );
        }

        RecordFactoryBridge b = getRecordFactoryBridge();
        if (b == null) {
             throw new DetailedException(117,
                    4007,
                    null,
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    inputData,
                    null );
        }

        return b.createInputRecord(recordFactory, interactionSpec, inputData);

        //must let these exceptions through
    }


    protected IData createOutputData(InteractionSpec interactionSpec, Record outputRecord)
        throws DetailedException
    {
        RecordFactoryBridge b = getRecordFactoryBridge();
        if (b == null) {
             throw new DetailedException(117,
                    4007,
                    null,
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    null,
                    null );
        }

        return b.createOutputData(interactionSpec, outputRecord);

        //must let these exceptions through
    }

    protected ConnectionResource getConnectionResource(String connName) throws DetailedException {

        ConnectionResource resource = null;

        synchronized (this) {

                try {

                    if (connName == null) {
                        connName = getConnectionName();
                    }
                    ConnectionDataNode node = ConnectionDataNodeManager.getConnectionDataNode(connName);
                    if (node != null) {
                        resource = node.getConnectionResource();
                    }

                } catch (DetailedException de) {
                    throw de; //throw all subclasses
                }


            if (resource == null) {
                throw new DetailedException(117,
                    4005,
                    null,
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
                    null,
                    null );
            } else {

              return resource;
            }

        }

    }

    private String createDefaultInputRecordName(){
        return getNSName().getNodeName() + "Input";
    }

    private String createDefaultOutputRecordName(){
        return getNSName().getNodeName() + "Output";
    }

}
