package com.wm.pkg.art.transaction;

import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.pkg.art.AdapterRuntimeGlobals;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.DetailedSystemException;
import com.wm.pkg.art.j2eecaBridge.TransactionManagerPropertiesBridge;
import com.wm.util.JournalLogger;

import javax.transaction.TransactionManager;

/**
 * Services that start, commit and roll back adapter transactions.
 */
public class Service 
{	
    static final String TRANSACTION_NAME_KEY = "transactionName";

    static final String START_TRANSACTION_INPUT_KEY = "startTransactionInput";
    static final String START_TRANSACTION_OUTPUT_KEY = "startTransactionOutput";
    static final String ROLLBACK_TRANSACTION_INPUT_KEY = "rollbackTransactionInput";
    static final String COMMIT_TRANSACTION_INPUT_KEY = "commitTransactionInput";
	/**
	 * 
	 * @exclude
	 */		
    static final String TRANSACTION_TIMEOUT_KEY = "timeoutSeconds";
	
	/**
	 * @exclude
	 */
    public static final void setTransactionTimeout(IData pipeline)
    throws DetailedServiceException
    {
        IDataCursor inputCursor = pipeline.getCursor();
        Object transactionTimeoutSecObj = IDataUtil.get(inputCursor,TRANSACTION_TIMEOUT_KEY);
        inputCursor.destroy();
        
        Integer transactionTimeoutSec=null;
        if (transactionTimeoutSecObj instanceof Number) {
            Number value=(Number) transactionTimeoutSecObj;
            transactionTimeoutSec = new Integer(value.intValue() );
        }

        if (transactionTimeoutSecObj != null && transactionTimeoutSec==null) {
            try {
                transactionTimeoutSec = (Integer) transactionTimeoutSecObj;
            } catch (Throwable t) {
                throw DetailedServiceException.create(
                    114,
                    353, 
                    transactionTimeoutSecObj.toString(), 
                    pipeline,
                    t);
            }
        }
        boolean isFirstTransactionStarted = ConnectionState.isFirstTransactionStarted();
        TransactionManager mgr = AdapterRuntimeGlobals.getTransactionManager();
      
        if (transactionTimeoutSec == null || transactionTimeoutSec.intValue() < -1)
            transactionTimeoutSec = AdapterRuntimeGlobals.getDefaultTransactionTimeoutSeconds();

        if ( transactionTimeoutSec != null ) {            
            if(!isFirstTransactionStarted){
            	TransactionManagerPropertiesBridge bridge = AdapterRuntimeGlobals.getTransactionManagerPropertiesBridge();
            	try {
                    bridge.setTransactionTimeoutSeconds(transactionTimeoutSec,mgr);
                }
                catch (Throwable th) {
                	// failures while setting the timeout are ignored
                }                
            } else {
            	// Log Warning
            	JournalLogger.logWarning(1301,
        			114,
        			new String[]{transactionTimeoutSec.toString()});
            }
        }                
    }

    /** 
     * @param pipeline <br> 
     *  <table border="1" width="100%" style=\"font-family: sans-serif; text-size: smaller\">
     *    <tr valign="top"><th align="left" width="10%">Key</th> 
     *    <th align="left" width="10%">Descripton</th> 
     *    <th align="left" width="10%">Type</th> 
     *    <th align="left" width="70%">Required/Optional</th></tr>
     *    <tr valign="top"><td nowrap>startTransactionInput</td><td width="40%">String name to be assigned to Java Transaction
     *    Service (JTS) transaction object created to process the adapter transaction.</td><td>document</td>
   *    <td width="30%"><strong>Default name assigned if none specified through optional input parameters</strong></td></tr>
     * <br>
     *  <table border="1" width="100%" style=\"font-family: sans-serif; text-size: smaller\">
     *  <tr valign="top"><th align="left" width="10%">Optional Document Key</th> 
     *    <th align="left" width="10%">Optional Document Descripton</th> 
     *    <th align="left" width="10%">Type</th> 
     *    <th align="left" width="70%">Required/Optional</th></tr>
     *    <tr valign="top"><td nowrap>transactionName</td><td width="40%">name to be assigned to JTS transaction object</td><td>String</td>
     *    <td width="30%"><strong>Must be unique for all active adapter local transactions</strong></td></tr>
     *   </table>
     * </table>
     * <br>
     * <table border="1" width="100%" style=\"font-family: sans-serif; text-size: smaller\">
     *    <tr valign="top"><th align="left" width="10%">Key</th> 
     *    <th align="left" width="10%">Descripton</th> 
     *    <th align="left" width="10%">Type</th> 
     *    <th align="left" width="70%">Required/Optional</th></tr>
     *      <tr valign="top"><td nowrap>startTransactionOutput</td><td width="40%">String name assigned to JTS transaction object</td><td>document</td>
     * <br>
     *  <table border="1" width="100%" style=\"font-family: sans-serif; text-size: smaller\">
     *  <tr valign="top"><th align="left" width="10%">Document Key</th> 
     *    <th align="left" width="10%">Descripton</th> 
     *    <th align="left" width="10%">Type</th> 
     *    <th align="left" width="70%">Required/Optional</th></tr>
     *    <tr valign="top"><td nowrap>transactionName</td><td width="40%">name assigned to JTS transaction object</td><td>String</td>
     *   </table>
     * </table>
     */
    public static final void startTransaction(IData pipeline)
    throws DetailedServiceException
    {
        IDataCursor pipelineCursor = pipeline.getCursor();
        IDataCursor inputCursor = null;
        String transactionName = null;
        try {
            IData input = IDataUtil.getIData(pipelineCursor, START_TRANSACTION_INPUT_KEY);
            
            if (input != null) {
                inputCursor = input.getCursor();
                transactionName = IDataUtil.getString(inputCursor, TRANSACTION_NAME_KEY);
            }
            ConnectionState connectionState = new ConnectionState(transactionName);
            ConnectionState.pushConnectionState(connectionState);
            IData output = IDataFactory.create(new Object [][] {
                {TRANSACTION_NAME_KEY, connectionState.getName()}
            });
            IDataUtil.put(pipelineCursor, START_TRANSACTION_OUTPUT_KEY, output);
            TransactionManager mgr = AdapterRuntimeGlobals.getTransactionManager();
            mgr.begin();

        } catch (Throwable t) {
            throw DetailedServiceException.create(
                114,
                300, 
                transactionName, 
                pipeline,
                t);
        } finally {
            pipelineCursor.destroy();
            if (inputCursor != null)
                inputCursor.destroy();
        }
    }

    /** 
     * @param pipeline <br> 
     *  <table border="1" width="100%" style=\"font-family: sans-serif; text-size: smaller\">
     *    <tr valign="top"><th align="left" width="10%">Key</th> 
     *    <th align="left" width="10%">Descripton</th> 
     *    <th align="left" width="10%">Type</th> 
     *    <th align="left" width="70%">Required/Optional</th></tr>
     *    <tr valign="top"><td nowrap>commitTransactionInput</td><td width="40%">name of JTS transaction to end</td><td>document</td>
     *    <td width="30%"><strong>Required</strong></td></tr>
     * <br>
     *  <table border="1" width="100%" style=\"font-family: sans-serif; text-size: smaller\">
     *  <tr valign="top"><th align="left" width="10%">Document Key</th> 
     *    <th align="left" width="10%">Document Descripton</th> 
     *    <th align="left" width="10%">Type</th> 
     *    <th align="left" width="70%">Required/Optional</th></tr>
     *    <tr valign="top"><td nowrap>transactionName</td><td width="40%">name of JTS transaction to end</td><td>String</td>
     *    <td width="30%"><strong>Required</strong></td></tr>
     *   </table>
     * </table>
     */
    public static final void commitTransaction(IData pipeline)
    throws DetailedServiceException
    {
        IDataCursor pipelineCursor = pipeline.getCursor();
        IDataCursor inputCursor = null;
        String transactionName = null;
        boolean connectionClosed = false;
        boolean connectionStatePopped = false;
        ConnectionState connectionState = null;
        
        try {
            try {
                IData input = IDataUtil.getIData(pipelineCursor, COMMIT_TRANSACTION_INPUT_KEY);
                
                if (input != null) {
                    inputCursor = input.getCursor();
                    transactionName = IDataUtil.getString(inputCursor, TRANSACTION_NAME_KEY);
                }
                if (transactionName == null)
                    throw DetailedServiceException.create(
                        114,
                        301, 
                        pipeline
                    );
    
                connectionState = ConnectionState.popConnectionState();
                if (!transactionName.equals(connectionState.getName())) {
                    ConnectionState.pushConnectionState(connectionState);
                    throw DetailedServiceException.create(
                        114,
                        302, 
                        new String[] {
                            transactionName, 
                            connectionState.getName()
                        }, 
                        pipeline
                    );
                }
                connectionStatePopped = true;
                connectionState.closeAllConnections(true);
                connectionClosed = true;
            } catch (DetailedServiceException dse) {
                throw dse;
            }
            catch(ISRuntimeException t){
            	throw new DetailedSystemException( 
            		 114, 
            		 307, 
            		 null, 
            		 "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle",
            		 pipeline,
            		 t
        			 ) ;        		
            }
            catch (Throwable t) {
                throw DetailedServiceException.create(
                    114,
                    303, 
                    pipeline,
                    t);
            }
        } catch (Throwable e) {
            // If an exception occurs, push the connection state back to preserve the connections.
            if (connectionStatePopped && !connectionClosed) {
                try {
                    if (connectionState != null)
                        ConnectionState.pushConnectionState(connectionState);
                } catch (Throwable e1) {}
            }
            pipelineCursor.destroy();
            if (inputCursor != null)
                inputCursor.destroy();
            throw e;
        }
        // If no exception occurs but the connections were not closed, still push to preserve them.
        try {
            if (connectionStatePopped && !connectionClosed && connectionState != null)
                ConnectionState.pushConnectionState(connectionState);
            
        } catch (Throwable e1) {}
        
        pipelineCursor.destroy();
        if (inputCursor != null)
            inputCursor.destroy();
    }


    /** 
     * @param pipeline <br> 
     *  <table border="1" width="100%" style=\"font-family: sans-serif; text-size: smaller\">
     *    <tr valign="top"><th align="left" width="10%">Key</th> 
     *    <th align="left" width="10%">Descripton</th> 
     *    <th align="left" width="10%">Type</th> 
     *    <th align="left" width="70%">Required/Optional</th></tr>
     *    <tr valign="top"><td nowrap>rollbackTransactionInput</td><td width="40%">name of JTS transaction to rollback</td><td>document</td>
     *    <td width="30%"><strong>Required</strong></td></tr>
     * <br>
     *  <table border="1" width="100%" style=\"font-family: sans-serif; text-size: smaller\">
     *  <tr valign="top"><th align="left" width="10%">Document Key</th> 
     *    <th align="left" width="10%">Document Descripton</th> 
     *    <th align="left" width="10%">Type</th> 
     *    <th align="left" width="70%">Required/Optional</th></tr>
     *    <tr valign="top"><td nowrap>transactionName</td><td width="40%">name of JTS transaction to rollback</td><td>String</td>
     *    <td width="30%"><strong>Required</strong></td></tr>
     *   </table>
     * </table>
     */
    public static final void rollbackTransaction(IData pipeline)
    throws DetailedServiceException
    {
        IDataCursor pipelineCursor = pipeline.getCursor();
        IDataCursor inputCursor = null;
        String transactionName = null;
        try {
            IData input = IDataUtil.getIData(pipelineCursor, ROLLBACK_TRANSACTION_INPUT_KEY);
            
            if (input != null) {
                inputCursor = input.getCursor();
                transactionName = IDataUtil.getString(inputCursor, TRANSACTION_NAME_KEY);
            }
            if (transactionName == null)
                throw DetailedServiceException.create(
                    114,
                    304, 
                    pipeline
                );
    
            ConnectionState connectionState = ConnectionState.popConnectionState();
            if (!transactionName.equals(connectionState.getName())) {
                ConnectionState.pushConnectionState(connectionState);
                throw DetailedServiceException.create(
                    114,
                    305, 
                    new String[] {
                        transactionName, 
                        connectionState.getName()
                    }, 
                    pipeline
                );
            }
            try {
                TransactionManager mgr = AdapterRuntimeGlobals.getTransactionManager();
                mgr.setRollbackOnly();
            } finally {
                connectionState.closeAllConnections(true);
            }
        } catch (DetailedServiceException dse) {
            throw dse;
        }
        catch (Throwable t) {
            throw DetailedServiceException.create(
                114,
                306, 
                pipeline,
                t);
        } finally {
            pipelineCursor.destroy();
            if (inputCursor != null)
                inputCursor.destroy();
        }
    }
}
