package com.wm.pkg.art.util;

import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.ns.NSLockManager;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.app.b2b.ws.ns.NSFacade;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.pkg.art.data.IDataExt;
import com.wm.pkg.art.deployment.AdapterTypeManager;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.metadata.InteractionMetadataService;
import com.wm.pkg.art.ns.AdapterServiceManager;
import com.wm.pkg.art.ns.AdapterServiceNode;
import com.wm.pkg.art.ns.ConnectionDataNode;
import com.wm.pkg.art.ns.ConnectionDataNodeManager;
import com.wm.util.Values;

import java.util.ArrayList;

public final class ExtendedServiceUtils extends ExtendedUtils
{
  /* FIELDS */
  private static final String _SVC_SETTINGS = "adapterServiceSettings";
  private static final String _SVC_DATA = "adapterServiceData";
  private static final String _SVC_NAME = "serviceName";
  private static final String _TMPL_NAME = "templateName";
  private static final String _IN_REC_DEF = "inputRecordDef";
  private static final String _OUT_REC_DEF = "outputRecordDef";
  private static final String _ADAPTER_NAME = "adapterName";
  private static final String _INPUT_FIELD_NAMES = "inputFieldNames";
  private static final String _OUTPUT_FIELD_NAMES = "outputFieldNames";
  private static final String _INPUT_FIELD_TYPES = "inputFieldTypes";
  private static final String _OUTPUT_FIELD_TYPES = "outputFieldTypes";


  /* METHODS */


  public static void fetchAdapterServiceTemplateMetadata(IData pipeline) throws DetailedServiceException
  {
    // InteractionMetadataService.getInteractionAdapterMetadata works
    // directly on our pipeline doc, so the result can be reshaped in place
    try
    {
      InteractionMetadataService.getInteractionAdapterMetadata(pipeline);

      // now that the metadata is in our pipeline, where we want it, alter the
      // document structure a little
      IData[] props = (IData[])IDataExt.get(pipeline, "parameters");
      // The metadata array is moved from "parameters" to "templateProperties" in the caller's
      // pipeline.
      IDataExt.remove(pipeline, "parameters");
      IDataExt.append(pipeline, "templateProperties", props);

      // each property needs to have a flat structure as opposed to nested
      // thus, for each "properties" we append each of them into the
      // property itself
      IData attrs;
      for (int i=0;i < props.length;i++)
      {
        // Each entry's nested "properties" document is appended into the entry itself and then
        // removed, leaving one flat document per property.
        attrs = (IData)IDataExt.get(props[i], "properties");
        ExtendedUtils.IDataAppender da = new ExtendedUtils.IDataAppender(props[i]);
        IDataExt.each(attrs, da);
        IDataExt.remove(props[i], "properties");
      }
    }
    catch (DetailedServiceException e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      // Anything other than a DetailedServiceException is reported as 114/230 with the pipeline
      // attached.
      throw DetailedServiceException.create(114, 230, pipeline, t);
    }
  }



  public static void listAdapterServices(IData pipeline) throws DetailedServiceException
  {
    IDataCursor pc = pipeline.getCursor();
    try
    {
      // get the inputs
      String adapterType = IDataUtil.getString(pc, "adapterTypeName");

      // validate inputs
      AdapterTypeManager.validataAdapterTypeName(adapterType);

      AdapterServiceNode node;
      IData nodeData;
      IDataCursor ndc;
      String[] serviceNames = AdapterServiceManager.getManager().getAdapterServiceNames();
      ArrayList<IData> nodeDataList = new ArrayList<IData>();
      if (serviceNames != null && serviceNames.length > 0)
      {
        for (int i=0;i < serviceNames.length;i++)
        {
          node = AdapterServiceManager.getManager().getAdapterServiceNode(serviceNames[i]);
          // Service names whose node cannot be found are skipped silently.
          if (node != null && adapterType.equals(node.getAdapterTypeName()))
          {
            nodeData = IDataFactory.create();
            ndc = nodeData.getCursor();
            IDataUtil.put(ndc, "serviceNodeName", node.getNSName().toString());
            IDataUtil.put(ndc, "packageName", node.getPackageName());
            // Only the per-entry cursor is destroyed here, and the built document is kept in the
            // list.
            ndc.destroy();
            nodeDataList.add(nodeData);
          }
        }
      }

      IData[] result = null;
      if (nodeDataList.size() > 0)
      {
        result = new IData[nodeDataList.size()];
        result = nodeDataList.toArray(result);
      }
      
      // When nothing matches, serviceDataList is set to null rather than an empty array.
      IDataUtil.put(pc, "serviceDataList", result);
    }
    finally
    {
      // The pipeline cursor is released on every path, including a failed type validation.
      pc.destroy();
    }
  }



  public static void createAdapterServiceNode(IData pipeline) throws DetailedServiceException
  {
    String sn = (String)IDataExt.get(pipeline, ExtendedServiceUtils._SVC_NAME);
    try
    {
      // validate inputs
      NSNode node = Namespace.current().getNode(sn);
      // An existing node of any kind under this name blocks creation with 4040, before any
      // template metadata is fetched.
      if (node != null)
        throw DetailedServiceException.create(117, 4040, sn, pipeline);


      // need to gather properties for @templateProperties and index into
      // template properties from there
      String st = (String)IDataExt.get(pipeline, "serviceTemplate");
      String pn = (String)IDataExt.get(pipeline, "packageName");
      String ca = (String)IDataExt.get(pipeline, "connectionAlias");

      IData metadataRq = IDataFactory.create();
      IDataCursor mdc = metadataRq.getCursor();
      IDataUtil.put(mdc, "connectionAlias", ca);
      IDataUtil.put(mdc, "serviceTemplate", st);
      mdc.destroy();
      InteractionMetadataService.getInteractionAdapterMetadata(metadataRq);
      IData[] origProps = (IData[])IDataExt.get(metadataRq, "parameters");
      String isWrapped = (String)IDataExt.get(metadataRq, "isSignatureWrapped");
      String isShowConn = (String)IDataExt.get(metadataRq, "isConnectionName");

      // get the service settings
      IData vals = (IData)IDataExt.get(pipeline, _SVC_SETTINGS);


      // make sure the metadata for the fields used to create the service
      // signatures exists
      IData[] newProps = massageSignatureMetadata(origProps, vals);


      IData asp = validatePropValues(vals, newProps);

      // ready to go -- prep and invoke
      IData newPipeline = IDataFactory.create();
      // The signature is built from asp before asp is added as templateProperties.
      createIOSignature(sn, origProps, isWrapped, isShowConn, asp, newPipeline);
      IDataExt.add(newPipeline, _SVC_NAME, sn);
      IDataExt.add(newPipeline, "packageName", pn);
      IDataExt.add(newPipeline, _ADAPTER_NAME, ca);
      IDataExt.add(newPipeline, _TMPL_NAME, st);
      IDataExt.add(newPipeline, "templateProperties", asp);
      AdapterServiceManager.createAdapterService(newPipeline);
    }
    catch (DetailedServiceException e)
    {
      // Errors already raised with their own code pass through, and anything else is wrapped as
      // 4030 with the service name.
      throw e;
    }
    catch (Throwable t)
    {
      throw DetailedServiceException.create(117, 4030, sn, pipeline, t);
    }
  }


  public static void setAdapterServiceNodeConnection(IData pipeline) throws DetailedServiceException
  {
    IDataCursor pipeCursor = pipeline.getCursor();
    IData request = IDataFactory.create();
    IDataCursor rqCursor = request.getCursor();

    try
    {
      // validate inputs
      IDataUtil.put(rqCursor, ExtendedServiceUtils._SVC_NAME, IDataUtil.getString(pipeCursor, ExtendedServiceUtils._SVC_NAME));

      String connName = IDataUtil.getString(pipeCursor, "connectionAlias");

      // a connection name is required, so if it is not supplied, that is an error
      if (connName == null || connName.length() < 1)
        throw DetailedServiceException.create(114, 22, new String[]{"setAdapterServiceNodeConnection", "connectionAlias"});

      // plug connection name into request
      IDataUtil.put(rqCursor, "connectionAlias", connName);

      // invoke service to do work
      updateAdapterServiceConnection(request);
    }
    finally
    {
      // Both cursors are released even when the alias check throws.
      pipeCursor.destroy();
      rqCursor.destroy();
    }
  }


  private static void updateAdapterServiceConnection(IData pipeline) throws DetailedServiceException
  {

    String svcNodeName = (String)IDataExt.get(pipeline, _SVC_NAME);

    // This is the same check as verifyLockMode, done inline before any namespace lookup.
    if (NSLockManager.getLockingMode().equalsIgnoreCase("system"))
    {
    	if (!(ACLManager.writeAcl(svcNodeName)))
    	{
            throw DetailedServiceException.create(117, 4051, svcNodeName, pipeline);
    	}
    }
    else{
    	IData lockInfo = NSLockManager.getLockDetails(svcNodeName); 
    	int lockStatus = NSLockManager.getLockStatus(lockInfo);
    	if(lockStatus != 3)
    	  throw DetailedServiceException.create(117, 4050, svcNodeName, pipeline);
    }
    
    try
    {
      // get the inputs
      String ca = (String)IDataExt.get(pipeline, "connectionAlias");

      // validate inputs
      NSNode node = Namespace.current().getNode(svcNodeName);
      if (node != null && node instanceof AdapterServiceNode)
      {
        AdapterServiceNode svcNode = (AdapterServiceNode)node;
        String tmplName = svcNode.getInteractionSpecName();
        String pkgName = svcNode.getPackageName();

        // the alias is not required for an overwrite operation, if it was
        // not supplied, just use the current alias. IF it was supplied,
        // then validate it.
        if (ca == null)
          ca = svcNode.getConnectionName();
        else
        {
          // if the user specified a connection, we need to make sure that it
          // is for the same adapter type

          ConnectionDataNode n = ConnectionDataNodeManager.getConnectionDataNode(ca);

          // now compare the adapter type defined for the connection node
          // with the adapter type defined for the adapter service node
          // they should be exactly the same. If they are not, then throw
          // exception.
          n.getConnectionResource().validForAdapterService(svcNode.getAdapterTypeName(), tmplName, svcNodeName);
        }

        // fetch service template property metadata

        // create property package
        IData params = IDataFactory.create();
        IDataExt.set(params, "connectionAlias", ca);
        IDataExt.set(params, "serviceTemplate", tmplName);

        // invoke
        InteractionMetadataService.getInteractionAdapterMetadata(params);

        // get important stuff out
        IData[] origProps = (IData[])IDataExt.get(params, "parameters");


        // now get the existing values, overlay with the new ones, then
        // change the password value(s), convert to official array format

        // get existing property values cloned
        params = IDataFactory.create();
        IDataExt.set(params, "nodeName", svcNodeName);
        AdapterServiceManager.queryAdapterServiceData(params);
        IData tmp = (IData)IDataExt.get(params, _SVC_DATA);
        // The template properties are cloned so that the password overlay and merge below change
        // the copy, not the document returned by the query.
        IData currVals = IDataUtil.clone((IData)IDataExt.get(tmp, "templateProperties"));

        // get new property values unchanged
        IData newVals = (IData)IDataExt.get(pipeline, _SVC_SETTINGS);

        // overlay sensitive fields with mock value & store clear value
        processPasswordFields(pkgName, origProps, newVals, currVals);

        // overlay the new values on the current ones
        IData mergedVals = mergePropValues(newVals, currVals);

        // origProps is based on InteractionMetadataService.getInteractionAdapterMetadata
        // and does not include any of the get/put signature fields (i.e., 
        // 'inputFieldNames', etc...). These are added to newProps before
        // validatePropValues(..) builds the property array from the metadata
        IData[] newProps = massageSignatureMetadata(origProps, mergedVals);


        IData asp = validatePropValues(mergedVals, newProps);

        // ready to go -- prep and invoke
        IData newPipeline = IDataFactory.create();
        NSPackage pkg = svcNode.getPackage();
        IDataExt.add(newPipeline, ExtendedServiceUtils._SVC_NAME, svcNodeName);
        IDataExt.add(newPipeline, "packageName", pkg.getName());
        IDataExt.add(newPipeline, _ADAPTER_NAME, ca);
        IDataExt.add(newPipeline, _TMPL_NAME, tmplName);
        IDataExt.add(newPipeline, "templateProperties", asp);
        AdapterServiceManager.updateAdapterServiceConnection(newPipeline);
      }
      else{
          throw DetailedServiceException.create(117, 4032, svcNodeName == null ? "<???>" : svcNodeName, pipeline);
      }

    }
    catch (DetailedServiceException e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      throw DetailedServiceException.create(117, 4039, svcNodeName, pipeline, t);
    }
  }



  public static void updateAdapterServiceNode(IData pipeline) throws DetailedServiceException
  {
    String svcNodeName = (String)IDataExt.get(pipeline, _SVC_NAME);
    // The lock check runs before the try block, so its 4050 and 4051 errors reach the caller
    // unchanged.
    verifyLockMode(pipeline,svcNodeName);

    try
    {   
    	updateAdapterServiceNode(pipeline, svcNodeName);
    }
    catch (DetailedServiceException e)
    {
      throw e;
    }
    catch (Throwable t)
    {
      throw DetailedServiceException.create(117, 4039, svcNodeName, pipeline, t);
    }      
  }
  
  /**
   * This overload does no lock or ACL check of its own, so callers must run verifyLockMode first.
   * Failures propagate unwrapped.
   */
  public static void updateAdapterServiceNode(IData pipeline, String svcNodeName) throws Exception
  {
    // get the inputs
    String ca = (String)IDataExt.get(pipeline, "connectionAlias");
    IData inputRecordDef = (IData)IDataExt.get(pipeline, _IN_REC_DEF);
    IData outputRecordDef = (IData)IDataExt.get(pipeline, _OUT_REC_DEF);

    // validate inputs
    NSNode node = Namespace.current().getNode(svcNodeName);
    if (node != null && node instanceof AdapterServiceNode)
    {
      AdapterServiceNode svcNode = (AdapterServiceNode)node;
      String tmplName = svcNode.getInteractionSpecName();
      String pkgName = svcNode.getPackageName();

      // the alias is not required for an overwrite operation, if it was
      // not supplied, just use the current alias. IF it was supplied,
      // then validate it.
      if (ca == null)
        ca = svcNode.getConnectionName();
      else
      {
        // if the user specified a connection name, we need to verify that it is for the 
        // same adapter type

        ConnectionDataNode n = ConnectionDataNodeManager.getConnectionDataNode(ca);

        // now compare the adapter type defined for the connection node
        // with the adapter type defined for the adapter service node
        // they should be exactly the same. If they are not, then throw
        // exception.
        n.getConnectionResource().validForAdapterService(svcNode.getAdapterTypeName(), tmplName, svcNodeName);
      }

      // fetch service template property metadata

      // create property package
      IData params = IDataFactory.create();
      IDataExt.set(params, "connectionAlias", ca);
      IDataExt.set(params, "serviceTemplate", tmplName);

      // invoke
      InteractionMetadataService.getInteractionAdapterMetadata(params);

      // get important stuff out
      IData[] origProps = (IData[])IDataExt.get(params, "parameters");
      String isWrapped = (String)IDataExt.get(params, "isSignatureWrapped");
      String isShowConn = (String)IDataExt.get(params, "isConnectionName");


      // now get the existing values, overlay with the new ones, then
      // change the password value(s), convert to official array format

      // get existing property values cloned
      params = IDataFactory.create();
      IDataExt.set(params, "nodeName", svcNodeName);
      AdapterServiceManager.queryAdapterServiceData(params);
      IData tmp = (IData)IDataExt.get(params, _SVC_DATA);
      IData currVals = IDataUtil.clone((IData)IDataExt.get(tmp, "templateProperties"));

      // get new property values unchanged
      IData newVals = (IData)IDataExt.get(pipeline, _SVC_SETTINGS);

      // overlay sensitive fields with mock value & store clear value
      processPasswordFields(pkgName, origProps, newVals, currVals);

      // overlay the new values on the current ones
      IData mergedVals = mergePropValues(newVals, currVals);

      // origProps is based on InteractionMetadataService.getInteractionAdapterMetadata
      // and does not include any of the get/put signature fields (i.e., 
      // 'inputFieldNames', etc...). These are added to newProps before
      // validatePropValues(..) builds the property array from the metadata
      IData[] newProps = massageSignatureMetadata(origProps, mergedVals);


      IData asp = validatePropValues(mergedVals, newProps);

      // ready to go -- prep and invoke
      IData newPipeline = IDataFactory.create();

      // If the caller supplies no record definitions, the signature is rebuilt from the merged
      // settings. If either one is supplied, both are passed through as given, and a missing one
      // goes through as null.
      if (inputRecordDef == null && outputRecordDef == null)
      { 
        createIOSignature(svcNodeName, origProps, isWrapped, isShowConn, asp, newPipeline);
      }
      else
      {
        IDataExt.add(newPipeline, _IN_REC_DEF, inputRecordDef);
        IDataExt.add(newPipeline, _OUT_REC_DEF, outputRecordDef);
      } 
      NSPackage pkg = svcNode.getPackage();
      IDataExt.add(newPipeline, ExtendedServiceUtils._SVC_NAME, svcNodeName);
      IDataExt.add(newPipeline, "packageName", pkg.getName());
      IDataExt.add(newPipeline, _ADAPTER_NAME, ca);
      IDataExt.add(newPipeline, _TMPL_NAME, tmplName);
      IDataExt.add(newPipeline, "templateProperties", asp);
      AdapterServiceManager.updateAdapterService(newPipeline);
    }
    else{
        throw DetailedServiceException.create(117, 4032, svcNodeName == null ? "<???>" : svcNodeName, pipeline);
    }	  
  }


  private static void verifyLockMode(IData pipeline, String svcNodeName) throws DetailedServiceException
  {

    // system locking mode checks the write ACL, otherwise the node must be locked by the current user
    if (NSLockManager.getLockingMode().equalsIgnoreCase("system"))
    {
    	if (!(ACLManager.writeAcl(svcNodeName)))
    	{
            throw DetailedServiceException.create(117, 4051, svcNodeName, pipeline);
    	}
    }
    else{
    	IData lockInfo = NSLockManager.getLockDetails(svcNodeName); 
    	int lockStatus = NSLockManager.getLockStatus(lockInfo);
    	if(lockStatus != 3)
    	  throw DetailedServiceException.create(117, 4050, svcNodeName, pipeline);
    }
  }
  
  /**
   * createIOSignature
   *
   * @param svcNodeName adapter service name
   * @param origProps array of template properties for the service
   * @param isWrapped true, if i\o signature is wrapped
   * @param isShowConn true, if adapter service connection name is in the signature
   * @param asp adapter service property values
   * @param newPipeline pipeline to be passed to the AdapterService
   */
  private static void createIOSignature(String svcNodeName, IData[] origProps, 
    String isWrapped, String isShowConn, IData asp, IData newPipeline) throws 
      DetailedServiceException, Exception
  {
    // origProps is passed here, not the extended newProps. Signature keys that were added only so
    // validatePropValues would accept them are stripped from asp again when the template does not
    // declare them.
    NSRecord inSig = createInputSignature(svcNodeName, asp, origProps, isWrapped, isShowConn);
    
    if (inSig != null)
    {
      // A null record leaves that definition key out of the new pipeline entirely.
      Values v = NSFacade.valuesEncodeNSRecord(inSig.getValues());
      IDataExt.add(newPipeline, _IN_REC_DEF, v);
    }
    
    NSRecord outSig = createOutputSignature(svcNodeName, asp, origProps, isWrapped, isShowConn);
    
    if (outSig != null)
    {
      Values v = NSFacade.valuesEncodeNSRecord(outSig.getValues());
      IDataExt.add(newPipeline, _OUT_REC_DEF, v);
    }
  }

  public static void deleteAdapterServiceNode(IData pipeline) throws DetailedServiceException
  {
    String svcName = (String)IDataExt.get(pipeline, _SVC_NAME);
    try
    {
      AdapterServiceManager mgr = AdapterServiceManager.getManager();
      AdapterServiceNode asn = mgr.getAdapterServiceNode(svcName);
      if (asn == null)
        throw DetailedServiceException.create(117, 4032, svcName, pipeline);


      Namespace.current().deleteNode(asn);
    }
    catch (Throwable t)
    {
      throw DetailedServiceException.create(117, 4038, svcName, pipeline, t);
    }
  }



  /**
   *
   * @param oldProps properties as passed into this wrapper derived from 
   * the template used to create the service node (may be connection
   * specific)
   * @param vals flat IData containing the template property values
   * @return updated oldProps to include any input/output signature
   * fields if the service uses such things. If it does not use or
   * require such things, the passed in array is returned unchanged.
   */
  private static IData[] massageSignatureMetadata(IData[] oldProps, IData vals)
  {
    Object ifn = IDataExt.get(vals, _INPUT_FIELD_NAMES);
    Object ift = IDataExt.get(vals, _INPUT_FIELD_TYPES);
    Object ofn = IDataExt.get(vals, _OUTPUT_FIELD_NAMES);
    Object oft = IDataExt.get(vals, _OUTPUT_FIELD_TYPES);

    boolean ifnExists = isPropInMetadata(_INPUT_FIELD_NAMES, oldProps);
    boolean iftExists = isPropInMetadata(_INPUT_FIELD_TYPES, oldProps);
    boolean ofnExists = isPropInMetadata(_OUTPUT_FIELD_NAMES, oldProps);
    boolean oftExists = isPropInMetadata(_OUTPUT_FIELD_TYPES, oldProps);

    // used to create new array if need be, and later stuff things into 
    // for each missing field name and type (total of 0 - 4)
    int numProps = oldProps.length + 
      computeSigRecsToAdd(ifn, ifnExists, ift, iftExists) + 
        computeSigRecsToAdd(ofn, ofnExists, oft, oftExists);

    if (numProps > oldProps.length)
    {
      IData[] newProps = new IData[numProps];
      for (int i=0;i < numProps;i++)
      {
        if (i < oldProps.length)
          newProps[i] = oldProps[i];
        else
          newProps[i] = IDataFactory.create();
      }

      // stuff new properties at the end
      int indx = oldProps.length;
      // These conditions must match computeSigRecsToAdd exactly. Otherwise indx runs past or stops
      // short of the slots allocated above.
      if (ifn != null || ift != null)
      {
        if (!ifnExists)
        {
          IDataExt.set(newProps[indx], "systemName", _INPUT_FIELD_NAMES);
          IDataExt.set(newProps[indx++], "parameterType", "[Ljava.lang.String");
        }

        if (!iftExists)
        {
          IDataExt.set(newProps[indx], "systemName", _INPUT_FIELD_TYPES);
          IDataExt.set(newProps[indx++], "parameterType", "[Ljava.lang.String");
        }
      }

      if (ofn != null || oft != null)
      {
        if (!ofnExists)
        {
          IDataExt.set(newProps[indx], "systemName", _OUTPUT_FIELD_NAMES);
          IDataExt.set(newProps[indx++], "parameterType", "[Ljava.lang.String");
        }

        if (!oftExists)
        {
          IDataExt.set(newProps[indx], "systemName", _OUTPUT_FIELD_TYPES);
          // This is always the last slot that can be filled, so indx is not advanced after it.
          IDataExt.set(newProps[indx], "parameterType", "[Ljava.lang.String");
        }
      }

      return newProps;
    }

    return oldProps;
  }

  /**
   * @return boolean true if property with the passed in name was found in the
   * array of properties
   */
  private static boolean isPropInMetadata(String propName, IData[] metadata)
  {
    for (int i=0;i < metadata.length;i++)
    {
      String sysName = (String)IDataExt.get(metadata[i], "systemName");
      // Entries without a systemName are skipped, and the match is case-sensitive.
      if (sysName != null && sysName.equals(propName))
        return true;
    }

    return false;
  }



  private static int computeSigRecsToAdd(Object fn, boolean fnExists, Object ft, boolean ftExists)
  {
    int num = 0;
    // A pair counts only when its names or its types value is present. Each half missing from the
    // metadata adds one, so the result is 0 to 2.
    if (fn != null || ft != null)
    {
      num += (fnExists ? 0 : 1);
      num += (ftExists ? 0 : 1);
    }
    return num;
  }



  /********************************************************************
   * Create_Input_Signature 	
   * 1. if the input signature is wrapped, nest the fields in a record
   *    named after the service, else add them directly
   * 2. strip away any signature related fields that the service does not
   *    use
   * 3. return input signature record (if one was created)
   */
  private static NSRecord createInputSignature(String svcName,
                                               IData flds, IData[] props,
                                               String isWrapped, String isShowConn)
    throws DetailedServiceException
  {
    NSName svcNSName = NSName.create(svcName);
    if (svcNSName != null)
    {
      // create record name based on service name + "Input"
      String inSigName = svcNSName.getNodeName() + "Input";

      String[] fldNames = (String[])IDataExt.get(flds, _INPUT_FIELD_NAMES);
      String[] fldTypes = (String[])IDataExt.get(flds, _INPUT_FIELD_TYPES);

      // if either are not there, no record to create
      if ((inSigName == null) || (fldNames == null) || (fldTypes == null))
        return null;

      // make sure arrays are equal
      if (fldNames.length != fldTypes.length)
        throw DetailedServiceException.create(114, 239, flds);

      NSRecord nsr = new NSRecord(Namespace.current());
      // When wrapped, the fields sit in one nested record named after the service. Otherwise they
      // are added directly to the top-level record.
      if (isWrapped.equalsIgnoreCase("true"))
      {
        nsr.addField(createSignature(fldNames, fldTypes, inSigName));
      }
      else
      {
        for ( int i=0; i< fldNames.length; i++)
        {
          setFieldType (fldNames[i], getType (fldTypes[i]), nsr);
        }
      }
      // Only the input signature gets the $connectionName field, and only when the template asks
      // for it.
      if (isShowConn.equalsIgnoreCase("true"))
      {
        NSField field;
        field = new NSField(Namespace.current(), NSRecord.TYPE, "$connectionName", 1, 0);
        nsr.addField(field);
      }


      // remove signature fields if they are not supported by the service
      if (!isPropInMetadata(_INPUT_FIELD_NAMES, props))
        IDataExt.remove(flds, _INPUT_FIELD_NAMES);
      if (!isPropInMetadata(_INPUT_FIELD_TYPES, props))
        IDataExt.remove(flds, _INPUT_FIELD_TYPES);

      // return the record
      return nsr;
    }
    else
      return null;
  }

  private static NSRecord createOutputSignature(String svcName,
                                                IData flds, IData[] props,
                                                String isWrapped, String isShowConn)
    throws DetailedServiceException
  {
    NSName svcNSName = NSName.create(svcName);
    if (svcNSName != null)
    {
      String outSigName = svcNSName.getNodeName() + "Output";

      String[] fldNames = (String[])IDataExt.get(flds, _OUTPUT_FIELD_NAMES);
      String[] fldTypes = (String[])IDataExt.get(flds, _OUTPUT_FIELD_TYPES);

      if ((outSigName == null) || (fldNames == null) || (fldTypes == null))
        return null;

      // make sure arrays are equal
      if (fldNames.length != fldTypes.length)
        throw DetailedServiceException.create(114, 239, flds);

      NSRecord nsr = new NSRecord(Namespace.current());
      if (isWrapped.equalsIgnoreCase("true"))
      {
        nsr.addField(createSignature(fldNames, fldTypes, outSigName));
      }
      else
      {
        for ( int i=0; i< fldNames.length; i++)
        {
          setFieldType (fldNames[i], getType (fldTypes[i]), nsr);
        }
      }

      // remove signature fields if they are not supported by the service
      if (!isPropInMetadata(_OUTPUT_FIELD_NAMES, props))
        IDataExt.remove(flds, _OUTPUT_FIELD_NAMES);
      if (!isPropInMetadata(_OUTPUT_FIELD_TYPES, props))
        IDataExt.remove(flds, _OUTPUT_FIELD_TYPES);

      return nsr;
    }
    else
      return null;
  }

  private static NSRecord createSignature(String[] sigFldNames, String[] sigFldTypes, String sigName)
  {
    // The record takes sigName so it appears as a single named field when added to the outer
    // signature.
    NSRecord nsr = new NSRecord(Namespace.current());
    nsr.setName(sigName);

    for (int i=0; i < sigFldNames.length; i++)
    {
      setFieldType(sigFldNames[i], getType(sigFldTypes[i]), nsr);
    }

    return nsr;
  }

}
