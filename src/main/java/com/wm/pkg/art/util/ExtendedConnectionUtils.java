package com.wm.pkg.art.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.admin.ARTAdmin;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.j2eecaBridge.ConnectionManagerPropertiesBridge;
import com.wm.pkg.art.metadata.ConnectionMetadataService;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeFactory;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;

import java.util.HashMap;
import java.util.StringTokenizer;

public final class ExtendedConnectionUtils extends ExtendedUtils {

    private static final String _CONN_MGR_SETTINGS = "connectionManagerSettings";
    private static final String _CONN_SETTINGS = "connectionSettings";
    private static final String _ALIAS_NAME = "aliasName";
    private static final String _CONN_STATE = "connectionState";
    private static final String _HAS_ERROR = "hasError";
    private static final String _LAST_ERROR_TIME = "lastErrorTime";
    private static final String _ENABLED = "enabled";
    private static final String _DISABLED = "disabled";

    private static final String _POOLABLE = "poolable";
    private static final String _MIN_POOL_SZ = "minimumPoolSize";
    private static final String _MAX_POOL_SZ = "maximumPoolSize";
    private static final String _POOL_INC_SZ = "poolIncrementSize";
    private static final String _BLOCK_TOUT = "blockingTimeout";
    private static final String _EXPIRE_TOUT = "expireTimeout";
    private static final String _RETRY_CNT = "startupRetryCount";
    private static final String _BACKOFF_SECS = "startupBackoffSecs";
    private static final String HEART_BEAT_SECS = "heartBeatInterval";

    private static final HashMap<String, Integer> integerMgrProps = new HashMap<String, Integer>();
    static {
        integerMgrProps.put(_MIN_POOL_SZ, null);
        integerMgrProps.put(_MAX_POOL_SZ, null);
        integerMgrProps.put(_POOL_INC_SZ, null);
        integerMgrProps.put(_BLOCK_TOUT, null);
        integerMgrProps.put(_EXPIRE_TOUT, null);
        integerMgrProps.put(_RETRY_CNT, null);
        integerMgrProps.put(_BACKOFF_SECS, null);
        integerMgrProps.put(HEART_BEAT_SECS, null);
    }

    /**
     * Returns a list of existing connections for a specific type of adapter.
     * @param pipeline <b>adapterTypeName</b> - <i>required</i> - The adapter
     * type name.
     * @throws DetailedServiceException An error occurred listing connections.
     */
    public static void listAdapterConnections(IData pipeline)
        throws DetailedServiceException {

        IDataCursor pc = pipeline.getCursor();
        IData requestData = IDataFactory.create();
        IDataCursor rc = requestData.getCursor();

        try {
            String adapterType =
                IDataUtil.getString(pc, "adapterTypeName");
            AdapterTypeManager.validataAdapterTypeName(adapterType);
            IDataUtil.put(rc, "adapterTypeName", adapterType);
            // Retrieve the connections for the adapter
            ARTAdmin.retrieveConnectionDataNodes(requestData);
            IData[] requestedConnections =
                IDataUtil.getIDataArray(rc, "connDataNode");
            IData[] responseConnData = null;

            if (requestedConnections != null && requestedConnections.length > 0) {
                int count = requestedConnections.length;
                responseConnData = new IData[count];
                for (int i = 0; i < count; i++) {
                    IDataCursor rqc = requestedConnections[i].getCursor();
                    responseConnData[i] = IDataFactory.create();
                    IDataCursor rsc = responseConnData[i].getCursor();
                    try {
                        IDataUtil.put(rsc, "connectionAlias",
                            IDataUtil.getString(rqc, "connectionAlias"));
                        IDataUtil.put(rsc, "packageName",
                            IDataUtil.getString(rqc, "packageName"));
                        IDataUtil.put(rsc, _CONN_STATE,
                            IDataUtil.getString(rqc, _CONN_STATE));
                    } finally {
                        rqc.destroy();
                        rsc.destroy();
                    }
                }
            }
            IDataUtil.put(pc, "connectionDataList",
                responseConnData);
        } finally {
            pc.destroy();
            rc.destroy();
        }
    }

    /**
     * Returns the connection manager metadata (i.e. connection pooling settings).
     *
     * @param pipeline The service pipeline.
     * @throws DetailedServiceException An error occurred retrieving config.
     */
    public static void fetchConnectionManagerMetadata(IData pipeline)
        throws DetailedServiceException {

        try {
            IData[] props = getConnectionMgrPropValues(pipeline);
            IDataExt.set(pipeline, "connectionManagerProperties", props);

            for (int i = 0; i < props.length; i++) {
                IData attrs = (IData)IDataExt.get(props[i], "properties");
                IDataAppender da = new IDataAppender(props[i]);
                IDataExt.each(attrs, da);
                IDataExt.remove(props[i], "properties");
            }
        } catch (DetailedServiceException e) {
            throw e;
        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5015, pipeline, t);
        }
    }

    /**
     * Returns the connectivity metadata for a specific type of adapter.
     * @param pipeline <b>adapterTypeName</b> - <i>required</i> - The adapter
     * type name.
     * <b>connectionFactoryType</b> - <i>required</i> - The connection
     * factory type for the adapter.
     * @throws DetailedServiceException An error occurred fetching config.
     */
    public static void fetchConnectionMetadata(IData pipeline)
        throws DetailedServiceException {

        String atn = (String)IDataExt.get(pipeline, "adapterTypeName");
        String cft = (String)IDataExt.get(pipeline, "connectionFactoryType");
        
        try {
            IData[] props = getConnectionPropValues(atn, cft);
            IDataExt.append(pipeline, "connectionProperties", props);

            for (int i = 0; i < props.length; i++) {
                String rd = (String)IDataExt.get(props[i], "resourceDomain");
                if (rd != null) {
                    StringTokenizer st = new StringTokenizer(rd);
                    String[] rdArr = new String[st.countTokens()];
                    for (int j = 0; j < rdArr.length; j++) {
                        rdArr[j] = st.nextToken();
                    }
                    IDataExt.set(props[i], "resourceDomain", rdArr);
                }
                IData attrs = (IData)IDataExt.get(props[i], "properties");
                IDataAppender da = new IDataAppender(props[i]);
                IDataExt.each(attrs, da);
                IDataExt.remove(props[i], "properties");
            }
        } catch (DetailedServiceException e) {
            throw e;
        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5009,
                new String[]{ atn, cft }, pipeline, t);
        }
    }

    /**
     * Creates a connection asset in the package specified.
     * @param pipeline <b>adapterTypeName</b> - <i>required</i> - The adapter
     * type name.
     * <b>connectionFactoryType</b> - <i>required</i> - The connection
     * factory type for the adapter.
     * <br> <b>packageName</b> - <i>required</i> - The package name. 
     * <i>Package must exist before attempting to add a connection to it.</i>.
     * <br> <b>connectionAlias</b> - <i>required</i> - The alias of the new
     * connection.
     * <br> <b>connectionSettings</b> - <i>optional</i> - IData containing
     * values for one or more connection properties. Connection properties can
     * be determined from calling <i>fetchConnectionMetadata</i>
     * <br> <b>connectionManagerSettings</b> - <i>optional</i> - IData
     * containing values for one or more connection manager properties.
     * Connection manager properties can be determined by calling
     * <i>fetchConnectionManagerMetadata</i>
     * @throws DetailedServiceException An error occurred creating connection.
     */
    public static void createConnectionNode(IData pipeline)
        throws DetailedServiceException {

        String atn = (String)IDataExt.get(pipeline, "adapterTypeName");
        String cft = (String)IDataExt.get(pipeline, "connectionFactoryType");
        String pn = (String)IDataExt.get(pipeline, "packageName");
        String ca = (String)IDataExt.get(pipeline, "connectionAlias");

        try {
            // get and validate connection mgr props
            IData mgrVals = (IData)IDataExt.get(pipeline, _CONN_MGR_SETTINGS);
            if (mgrVals == null) {
                mgrVals = IDataFactory.create();
            }
            IData[] mgrProps = getConnectionMgrPropValues(pipeline);
            IData cmp = validateAndConvertProps(mgrVals, mgrProps);
            // get and validate connection props
            IData connVals = (IData)IDataExt.get(pipeline, _CONN_SETTINGS);
            if (connVals == null) {
                connVals = IDataFactory.create();
            }
            IData[] connProps = getConnectionPropValues(atn, cft);
            String[] passwdFlds =
                processPasswordFields(pn, connProps, connVals, null);
            IData cp = validatePropValues(connVals, connProps);
            ConnectionDataNodeFactory.createNode(ca, pn, atn, cft, cp,
                passwdFlds, cmp);
        } catch (DetailedServiceException e) {
            throw e;
        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5011, ca, pipeline, t);
        }
    }

    /**
     * Updates the connection asset in the package specified.
     * @param pipeline <b>connectionAlias</b> - <i>required</i> - The alias
     * of the existing connection.
     * <br> <b>connectionSettings</b> - <i>optional</i> - IData containing
     * name-value pairs for existing connection properties.  Connection 
     * properties can be determined from calling 
     * <i>fetchConnectionMetadata</i>
     * <br> <b>connectionManagerSettings</b> - <i>optional</i> - IData 
     * containing name-value pairs for existing connection manager properties.
     * Connection manager properties can be determined by calling 
     * <i>fetchConnectionManagerMetadata</i>
     * @throws DetailedServiceException An error occurred updating connection.
     */
    public static void updateConnectionNode(IData pipeline)
        throws DetailedServiceException {

        String ca = (String)IDataExt.get(pipeline, "connectionAlias");

        try {
            // make sure connection is not in enabled or pending initialization state
            IData connectionStateData = IDataFactory.create();
            if (verifyConnection(ca, connectionStateData)) {
                throw DetailedServiceException.create(118, 5064, ca, pipeline);
            }

            ConnectionDataNode cdn = ConnectionDataNodeManager.getConnectionDataNode(ca);
            if (cdn == null) {
                throw DetailedServiceException.create(118, 5013, ca, pipeline);
            }
            String atn = cdn.getAdapterTypeName();
            String cft = cdn.getConnectionFactoryTypeName();
            String pkgName = cdn.getPackage().getName();

            // get new and current connection mgr props & merge
            IData newMgrVals = (IData)IDataExt.get(pipeline, _CONN_MGR_SETTINGS);
            IData currMgrVals = IDataUtil.clone(cdn.getConnectionManagerProperties());
            IData mgrVals = mergePropValues(newMgrVals, currMgrVals);

            IData cmgrPiepline = IDataFactory.create();
            ValuesEmulator.put(cmgrPiepline, "adapterTypeName", atn);
            ValuesEmulator.put(cmgrPiepline, "connectionFactoryType", cft);
            // get and validate connection mgr props
            IData[] mgrProps = getConnectionMgrPropValues(cmgrPiepline);
            IData cmp = validateAndConvertProps(mgrVals, mgrProps);
            ConnectionManagerPropertiesBridge bridge =
                AdapterRuntimeGlobals.
                    getConnectionManagerPropertiesBridge();
            cmp = bridge.validateProperties(cmp);

            // get new & current connection props and merge
            IData newConnVals = (IData)IDataExt.get(pipeline, _CONN_SETTINGS);
            IData currConnVals = IDataUtil.clone(cdn.getConnectionProperties());
            IData[] connProps = getConnectionPropValues(atn, cft);
            String[] passwdFlds =
                processPasswordFields(pkgName, connProps, newConnVals, currConnVals);
            IData connVals = mergePropValues(newConnVals, currConnVals);
            IData cp = validatePropValues(connVals, connProps);

            ConnectionDataNodeFactory.updateNode(ca, cp, passwdFlds, cmp);
        } catch (DetailedServiceException e) {
            throw e;
        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5012, ca, pipeline, t);
        }
    }

    /**
     * Deletes the connection asset in the package specified.
     * <b>connectionAlias</b> - <i>required</i> - The alias
     * of the connection.
     * @throws DetailedServiceException An error occurred deleting connection.
     */
    public static void deleteConnectionNode(IData pipeline)
        throws DetailedServiceException {

        String ca = (String)IDataExt.get(pipeline, "connectionAlias");

        try {
            // make sure connection is not in enabled or pending initialization state
            if (verifyConnection(ca, pipeline)) {
                throw DetailedServiceException.create(118, 5065, ca, pipeline);
            }

            ConnectionDataNodeFactory.deleteNode(ca);
        } catch (Throwable t) {
            throw DetailedServiceException.create(118, 5014, ca, pipeline, t);
        }
    }

    /**
     * Enables the connection asset.
     * <b>connectionAlias</b> - <i>required</i> - The alias
     * of the connection.
     * @throws DetailedServiceException An error occurred enabling connection.
     */
    public static void enableConnection(IData pipeline)
        throws DetailedServiceException {

        String ca = (String)IDataExt.get(pipeline, "connectionAlias");
        IData request = IDataFactory.create();
        IDataCursor c = request.getCursor();
        try {
            IDataUtil.put(c, "connectionAlias", ca );
            IDataUtil.put(c, _CONN_STATE, new String(_ENABLED));
            IDataUtil.put(c, "userAction", IDataUtil.getBoolean(pipeline.getCursor(), "userAction", true));
            ConnectionDataNodeManager.setConnectionState(request);
        } catch (DetailedServiceException e) {
            throw e;
        } catch (Throwable t) {
            if (ca == null) {
                ca = "<???>";
            }
            throw DetailedServiceException.create(118, 5042, ca, pipeline, t);
        }
    }

    /**
     * Disables the connection asset.
     * <b>connectionAlias</b> - <i>required</i> - The alias
     * of the connection.
     * @throws DetailedServiceException An error occurred disabling connection.
     */
    public static void disableConnection(IData pipeline)
        throws DetailedServiceException {

        String ca = (String)IDataExt.get(pipeline, "connectionAlias");
        boolean userAction = IDataUtil.getBoolean(pipeline.getCursor(), "userAction", true);
        IData request = IDataFactory.create();
        IDataCursor c = request.getCursor();

        try {
            IDataUtil.put(c, "connectionAlias", ca );
            IDataUtil.put(c, _CONN_STATE, new String(_DISABLED));
            IDataUtil.put(c, "userAction", userAction);
            ConnectionDataNodeManager.setConnectionState(request);
        } catch (DetailedServiceException e) {
            throw e;
        } catch (Throwable t) {
            if (ca == null) {
                ca = "<???>";
            }
            throw DetailedServiceException.create(118, 5043, ca, pipeline, t);
        } finally {
            c.destroy();
        }
    }

   /**
     * Returns the state of the connection asset.
     * <b>connectionAlias</b> - <i>required</i> - The alias
     * of the connection.
     * @throws DetailedServiceException An error occurred retrieving state.
     */
    public static void queryConnectionState(IData pipeline)
        throws DetailedServiceException {

        String aliasName =
            (String)IDataExt.get(pipeline, "connectionAlias");

        try {
            IData tmp = IDataFactory.create();
            IDataExt.append(tmp, _ALIAS_NAME, aliasName );
            ConnectionDataNodeManager.queryConnectionState(tmp);
            String hasErr =
                (String)IDataExt.get(tmp, _HAS_ERROR);
            String state =
                (String)IDataExt.get(tmp, _CONN_STATE);
            Long lastErrorTime =
                (Long)IDataExt.get(tmp, _LAST_ERROR_TIME);
            IDataExt.append(pipeline, _HAS_ERROR, hasErr);
            IDataExt.append(pipeline, _CONN_STATE, state);
            IDataExt.append(pipeline, _LAST_ERROR_TIME, lastErrorTime);
        } catch (DetailedServiceException e) {
            throw e;
        } catch (Throwable t) {
            if (aliasName == null) {
                aliasName = "<???>";
            }
            throw DetailedServiceException.create(118, 5013, aliasName, pipeline, t);
        }
    }

    private static IData[] getConnectionMgrPropValues(IData pipeline)
        throws DetailedServiceException {

        // get the array of connection manager properties
        ARTAdmin.getConnectionManagerProperties(pipeline);
        IData[] props = (IData[])IDataExt.get(pipeline, "connectionManagerProperties");
        ValuesEmulator.remove(pipeline, "connectionManagerProperties");
        if (props == null) {
            throw DetailedServiceException.create(118, 5015, pipeline);
        }

        return props;
    }

    private static IData[] getConnectionPropValues(String atn, String cft)
        throws DetailedServiceException {

        IData pipeline = IDataFactory.create();
        IDataCursor c = pipeline.getCursor();
        try {
            IDataUtil.put(c, "adapterTypeName", atn);
            IDataUtil.put(c, "connectionFactoryType", cft);
            // get its parameters
            ConnectionMetadataService.getConnectionAdapterMetadata(pipeline);
            IData[] props = IDataUtil.getIDataArray(c, "parameters");
            if (props == null || props.length < 1) {
                throw DetailedServiceException.create(118, 5009,
                    new String[]{ atn, cft }, pipeline);
            }

            return props;
        } finally {
            c.destroy();
        }
    }

   /**
     * getConnectionStatistics retrieves the connection statistics
     * of passed connection asset from connection pool.
     *
     * @param pipeline <b>aliasName</b> - <i>required</i> - The connection
     *                   alias name
     *
     * <b>connectionStatistics</b> - <i>optional</i> - To hold connection
     *                                                 statistics
     *
     * @throws DetailedServiceException An error occurred retrieving connection
     *                                  statistics.
     */
    public static void getConnectionStatistics(IData pipeline)
        throws DetailedServiceException {

        IDataCursor pipelineCursor  = null;
        IDataCursor detailCursor    = null;
        IDataCursor summaryCursor   = null;
        String connectionAlias      = null;

        try {
            // GET THE ALIAS NAME
            pipelineCursor = pipeline.getCursor();
            connectionAlias = IDataUtil.getString(pipelineCursor, _ALIAS_NAME);
            ConnectionDataNodeManager.getConnectionStatistics(pipeline);
            
            // BUILD THE IDATA FROM CONNECTION STATISTICS
            // Summary of connection statistics will be returned.
            IData detailedStats = IDataUtil.getIData(pipelineCursor, "connectionStatistics");

            if (detailedStats == null) {
                DetailedServiceException de = 
                    DetailedServiceException.create(118, 5084, connectionAlias, pipeline);
                de.setNodeName(connectionAlias);
                throw de;
            }

            detailCursor = detailedStats.getCursor();
            IData summaryStats = IDataFactory.create();
            summaryCursor = summaryStats.getCursor();
            IDataUtil.put(summaryCursor, "TotalConnections",
                new Integer(IDataUtil.getString(detailCursor, "TotalConnections"))
            );
            IDataUtil.put(summaryCursor, "BusyConnections",
                new Integer(IDataUtil.getString(detailCursor, "TotalBusyConnections"))
            );
            IDataUtil.put(summaryCursor, "FreeConnections",
                new Integer(IDataUtil.getString(detailCursor, "TotalFreeConnections"))
            );
            IDataUtil.put(summaryCursor, "TotalHits",
                new Integer(IDataUtil.getString(detailCursor, "TotalHits"))
            );
            IDataUtil.put(summaryCursor, "TotalMisses",
                new Integer(IDataUtil.getString(detailCursor, "TotalMisses"))
            );
            IDataUtil.put(pipelineCursor, "connectionStatistics", summaryStats);
        } catch (DetailedServiceException d) {
            throw d;
        } catch(Throwable t) {
            DetailedServiceException de = 
                DetailedServiceException.create(118, 5041, connectionAlias, pipeline, t);
            de.setNodeName(connectionAlias);
            throw de;
        } finally {
            if (pipelineCursor != null) {
                pipelineCursor.destroy();
            }
            if (detailCursor != null) {
                detailCursor.destroy();
            }
            if (summaryCursor != null) {
                summaryCursor.destroy();
            }
        }
    }

   /**
     * Retrieves the interrupted thread status of the pooled connections
     * of the given connection.
     *
     * @param pipeline <b>aliasName</b> - <i>required</i>
     *
     * @throws DetailedServiceException when an error occurred.
     */
    public static void getInterruptedThreadStatus(IData pipeline)
            throws DetailedServiceException {

        IDataCursor pipelineCursor  = null;
        String connectionAlias      = null;

        try {
            // GET THE ALIAS NAME
            pipelineCursor = pipeline.getCursor();

            // validation: aliasName is required.
            connectionAlias = IDataUtil.getString(pipelineCursor, _ALIAS_NAME);
            if (connectionAlias == null || connectionAlias.isEmpty()) {
                throw DetailedServiceException.create(114, 1114,
                        new String[]{_ALIAS_NAME, "getInterruptedThreadStatus"});
            }

            ConnectionDataNodeManager.getInterruptedThreadStatus(pipeline);

        } catch (DetailedServiceException d) {
            throw d;
        } catch(Throwable t) {
            DetailedServiceException de = 
                DetailedServiceException.create(118, 5041, connectionAlias, pipeline, t);
            de.setNodeName(connectionAlias);
            throw de;
        } finally {
            if (pipelineCursor != null) {
                pipelineCursor.destroy();
            }
        }
    }

    private static IData validateAndConvertProps(IData vals, IData[] props)
        throws DetailedServiceException {

        normalizeMgrProps(vals, props);
        return validatePropValues(vals, props);
    }

    private static void normalizeMgrProps(IData vals, IData[] props) {

        Boolean poolable = new Boolean(false);
        for (int i = 0; i < props.length; i++) {
            String sysName =
                (String)IDataExt.get(props[i], "systemName");
            Object obj = IDataExt.get(vals, sysName);
            if (sysName.equals(_POOLABLE)) {
                if (obj instanceof Boolean) {
                    poolable = (Boolean)obj;
                    IDataExt.set(vals, _POOLABLE, poolable.toString());
                } else {
                    poolable = Boolean.valueOf((String)obj);
                }
            } else if (integerMgrProps.containsKey(sysName)) {
                if (obj instanceof Integer) {
                    IDataExt.set(vals, sysName, ((Integer)obj).toString());
                }
                if (poolable) {
                    IData attrs = 
                        (IData)IDataExt.get(props[i], "properties");
                    IDataExt.set(attrs, "isRequired", new Boolean("true"));
                }
            } else {
                continue;
            }
            IDataExt.set(props[i], "parameterType", 
                "java.lang.String");
        }
    }

    private static boolean verifyConnection(String aliasName,
                                            IData pipeline) 
        throws DetailedServiceException {

        IData tmp = IDataFactory.create();
        IDataExt.append(tmp, _ALIAS_NAME, aliasName );
        ConnectionDataNodeManager.getConnectionState(tmp);
        String hasErr  = (String)IDataExt.get(tmp, _HAS_ERROR);
        String state   = (String)IDataExt.get(tmp, _CONN_STATE);
        IDataExt.append(pipeline, _HAS_ERROR, hasErr);
        IDataExt.append(pipeline, _CONN_STATE, state);

        return _ENABLED.equalsIgnoreCase(state) ||
               "pendingInitialization"
                .equalsIgnoreCase(state);

    }
}
