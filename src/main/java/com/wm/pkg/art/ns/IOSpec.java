package com.wm.pkg.art.ns;

import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.metadata.ComplexTemplate;
import com.wm.util.Values;

/**
 * This component provides utility methods to manage a service's input and
 * output signature and pipeline data based on the configurations defined in an
 * adapter template's metadata. The metadata defines:
 * <p>
 * <ul>
 * <li>Whether the pipeline data is wrapped by the input or output record
 * documents.</li>
 * <li>Whether the template expects its full pipeline</li>
 * <li>Whether to display the <code>$connectionName</code> parameter as an
 * extra input parameter</li>
 * </ul>
 * <p>
 * Fields of the input signature that correspond to password parameters are
 * marked with password hints.
 */
public class IOSpec
{
    private final String _adapterTypeName;
    private final int _metadataVersion;
    private final String _templateName;
    private final String _inputRecName;
    private final String _outputRecName;
    private final ComplexMetadata _metadata;

    private NSRecord _inputSpec;
    private NSRecord _outputSpec;

    /**
     * Private constructor. Requires the user to use the static method `createIOSpec`.
     * 
     * @param adapterTypeName   adapter type name
     * @param templateName      template name
     * @param inputRecName      input record name: the record in the input signature that wraps the node input
     * @param outputRecName     output record name: the record in the output signature that holds the node output
     * @param metadataVersion   version of the template metadata
     * @throws DetailedException if the metadata for the given adapter and template cannot be obtained
     */
    private IOSpec(String adapterTypeName, String templateName, String inputRecName, String outputRecName, int metadataVersion) throws DetailedException
    {
        _adapterTypeName = adapterTypeName;
        _metadataVersion = metadataVersion;
        _templateName = templateName;
        _inputRecName = inputRecName;
        _outputRecName = outputRecName;
        // Metadata is loaded once at construction, so a lookup failure prevents the IOSpec from
        // being created at all.
        _metadata = TemplateDataManager.getManager().getMetaData(_adapterTypeName, _templateName, null, _metadataVersion);
    }

    /**
     * Create IOSpec using an existing node's records for the input and output signatures.
     * 
     * @param adapterName       adapter type name
     * @param templateName      template name
     * @param inputRecName      input record name: the record in the input signature that wraps the node input
     * @param outputRecName     output record name: the record in the output signature that holds the node output
     * @param inputSpec         node's input record spec
     * @param outputSpec        node's output record spec
     * @return  IOSpec object
     * @throws DetailedException if the metadata for the given adapter and template cannot be obtained
     */
    public static IOSpec createIOSpec(String adapterName, String templateName, String inputRecName, String outputRecName, NSRecord inputSpec,  NSRecord outputSpec) throws DetailedException
    {
        // When no version is given, metadata version 0 is used.
        return createIOSpec(adapterName, templateName, inputRecName, outputRecName, inputSpec, outputSpec, 0);
    }

    public static IOSpec createIOSpec(String adapterName, String templateName, String inputRecName, String outputRecName, NSRecord inputSpec,  NSRecord outputSpec, int metadataVersion) throws DetailedException
    {
        IOSpec spec = new IOSpec(adapterName, templateName, inputRecName, outputRecName, metadataVersion);
        spec._inputSpec = inputSpec;
        spec._outputSpec = outputSpec;
        return spec;
    }

    /**
     * Create IOSpec for a node configuration stored as an IData (without input or output spec).
     * 
     * @param adapterName       adapter type name
     * @param templateName      template name
     * @param inputRecName      input record name: the record in the input signature that wraps the node input
     * @param outputRecName     output record name: the record in the output signature that holds the node output
     * @param nodeConfiguration node's configuration as IData
     * @return  IOSpec object
     * @throws DetailedException if the metadata for the given adapter and template cannot be obtained
     */
    public static IOSpec createIOSpec(String adapterName, String templateName, String inputRecName, String outputRecName, IData nodeConfiguration) throws DetailedException
    {
        return createIOSpec(adapterName, templateName, inputRecName, outputRecName, nodeConfiguration, 0);
    }

    /**
     * This overload leaves both specs null. In that case the signature features do nothing,
     * unwrapped input and output copy no fields, and no connection override is returned.
     */
    public static IOSpec createIOSpec(String adapterName, String templateName, String inputRecName, String outputRecName, IData nodeConfiguration, int metadataVersion) throws DetailedException
    {
        return new IOSpec(adapterName, templateName, inputRecName, outputRecName, metadataVersion);
    }

    /**
     * The updated or original input record spec for the custom node
     * @return input record spec for the node
     */
    public NSRecord getInputSpec()
    {
        return _inputSpec;
    }

    /**
     * The updated or original output record spec for the custom node
     * @return output record spec for the node
     */
    public NSRecord getOutputSpec()
    {
        return _outputSpec;
    }

    /**
     * Get the override value for connection information (if necessary).
     * 1. Get the $connectionName parameter from the (top-level) pipeline
     * 2. Return the $connectionName value if defined
     * 
     * @param pipeline service pipeline
     * @return override connection name or null
     */
    public String getOverrideConnectionName(IData pipeline)
    {
        String connName = null;
        // The pipeline is read only if the input spec declares $connectionName. Otherwise, or when
        // the value is absent, this returns null.
        if((_inputSpec != null) && ( _inputSpec.getFieldByName("$connectionName") != null))
        {
            IDataCursor cursor = pipeline.getCursor();
            connName           = IDataUtil.getString(cursor, "$connectionName");
            cursor.destroy();
        }
        return connName;
    }

    /**
     * Get the node's input from the full service pipeline. Depending on the metadata this is the whole pipeline, the content of the wrapping input record, or the fields named in the input spec.
     * 
     * @param fullPipeline full service pipeline
     * @return IData of pipeline for node's invocation
     */
    public IData getInputFromPipeline(IData fullPipeline)
    {
        IData input = IDataFactory.create();

        // Passing the full pipeline takes precedence over wrapping. Only when neither applies are
        // the individual spec fields copied.
        if(_metadata.isPassFullPipeline())
        {
            IDataUtil.copy(fullPipeline, input);
        }
        else if(_metadata.isSignatureWrapped())
        {
            IDataCursor pipeCursor = fullPipeline.getCursor();
            IDataUtil.copy(IDataUtil.getIData(pipeCursor, _inputRecName), input);
            pipeCursor.destroy();
        }
        else
        {
            copySigInfo(fullPipeline, input, _inputSpec);
        }
        
        return input;
    }
    
    /**
     * Place the node's output into the pipeline after invocation.
     * 
     * @param fullPipeline the full service pipeline, formed depending on the metadata configuration
     * @param output the node's results
     */
    public void putOutputToPipeline(IData fullPipeline, IData output)
    {
        // The same precedence as getInputFromPipeline applies here. With the full pipeline, node
        // output is merged into the service pipeline.
        if(_metadata.isPassFullPipeline())
        {
            IDataUtil.merge(output, fullPipeline);
        }
        else if(output == null)
        {
            if(_metadata.isSignatureWrapped())
            {
                IDataCursor cursor = fullPipeline.getCursor();
                IDataUtil.put(cursor,_outputRecName, null);
            }
        }
        else if(_metadata.isSignatureWrapped())
        {
            IDataCursor cursor = fullPipeline.getCursor();
            IDataUtil.put(cursor,_outputRecName, output);
        }
        else
        {
            copySigInfo(output, fullPipeline, _outputSpec);
        }
    }

    /**
     * Update the IOProperties for the template to provide node-specific constraints (if needed).
     * 
     * @param instance instance created from the given template class
     * @throws DetailedException if the template's configureIOProperties method fails
     */
    public void applyNodeSpecificConstraints(ComplexTemplate instance) throws DetailedException
    {
        try
        {
            instance.configureIOProperties(PipelineRecordProperties.create(_inputSpec), PipelineRecordProperties.create(_outputSpec));
        }   
        catch (Throwable t)
        {
            // Any Throwable, including errors, is rethrown as a DetailedException that carries the
            // template name and keeps the cause.
            throw new DetailedException(114, 245, new String[] {_templateName}, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", t);
        }
    }

    /**
     * Apply the template's features to the input and/or output signature (signature wrapping, password hints and the connection name field).
     */
    public void applyTemplateFeatures() throws DetailedException
    {
        updatePasswordTypeFieldDef(_inputSpec);
        if (_metadata.isSignatureWrapped())
        {
            // $connectionName stays outside the input wrapper so it remains top-level, which is
            // where getOverrideConnectionName reads it.
            wrap(_inputSpec, _inputRecName, "$connectionName");
            wrap(_outputSpec, _outputRecName, null);
        }
        else
        {
            unwrap(_inputSpec, _inputRecName);
            unwrap(_outputSpec, _outputRecName);
        }

        // Do we show the ConnectionName connection field?
        NSField ocn = null;
        if ( _inputSpec != null )
        {
            ocn = _inputSpec.getFieldByName( "$connectionName" );
        }

        // should we show the connection name?
        if ( _metadata.isShowConnectionName())
        {
            // but its not there, add it in
            if ( ocn == null && _inputSpec != null)
            {
                // The added field is optional and not nillable, so callers may omit the connection
                // override.
                NSField ci = new NSField( Namespace.current(), NSRecord.TYPE, "$connectionName", 1, 0 );
                ci.setNillable( false );
                ci.setOptional( true );
                _inputSpec.addField( ci );
            }
        }
        // should not show the connection name
        else
        {
            // type is there, remove it
            if ( ocn != null && _inputSpec != null)
            {
                _inputSpec.removeField( ocn );
            }
        }
    }

    /**
     * Add the "field_password" hints to any NSFields that correspond to password parameter descriptors.
     * 
     * @param record NSRecord input spec
     */
    private void updatePasswordTypeFieldDef(NSRecord record)
    {
        if(record == null)
        {
            return;
        }
        NSField[] fields = record.getFields();
        for(int i = 0; i < fields.length; i++)
        {
            // Nested records are searched recursively, and the record field itself is still
            // checked by its own name below.
            if(fields[i] instanceof NSRecord)
            {
                updatePasswordTypeFieldDef((NSRecord) fields[i]);
            }
            String fname = fields[i].getName();
            if(fname != null)
            {
                boolean isPassword = false;
                try
                {
                    // A parameter without a descriptor, or one whose lookup throws
                    // AdapterException, is treated as not a password.
                    if(_metadata.getParameterDescriptor(fname) != null)
                    {
                        isPassword = _metadata.getParameterDescriptor(fname).isPassword();
                    }
                }
                catch(AdapterException ae){}
                if(isPassword)
                {
                    IData hints = fields[i].getHints();
                    // A field without hints gets a new hints object. setHints is always called, so
                    // that new object is attached to the field.
                    if(hints == null)
                    {
                        hints = IDataFactory.create();
                    }
                    ValuesEmulator.put(hints, "field_password", "true");
                    fields[i].setHints(Values.use(hints));
                }
            }
        }
    }
    
    /**
     * Wrap the fields of the NSRecord spec in a record with the given name. The field named by the `exclude` parameter stays outside the wrapper.
     * 
     * @param record NSRecord spec
     * @param wrapperName name for NSRecord that will wrap the given spec
     * @param exclude field name for a field that will not fall within the wrapper (e.g. "$connectionName")
     */
    private void wrap(NSRecord record, String wrapperName, String exclude)
    {
        if (record != null)
        {
            // Returning early when a field with the wrapper's name already exists makes wrapping
            // idempotent, so applying the template features twice never nests a second wrapper.
            if(record.getFieldByName(wrapperName) != null)
            {
                return;
            }
            NSRecord wrapper = new NSRecord(Namespace.current(), wrapperName, 0);
            NSField[] fields = record.getFields();
            // The fields array is fetched once before the loop, so removing entries from the
            // record while iterating does not skip any. With a null exclude no name matches, and
            // every field is wrapped.
            for (int i = 0; i < fields.length; i++)
            {
                if(fields[i].getName().equals(exclude))
                {
                    continue;
                }
                wrapper.addField(fields[i]);
                record.removeField(fields[i]);
            }
            // The wrapper is appended after the moved fields are removed, so it ends up after any
            // excluded field.
            record.addField(wrapper);
        }
    }
    
    /**
     * Remove the NSRecord wrapper from the given NSRecord spec.
     * 
     * @param record NSRecord spec
     * @param wrapperName name for NSRecord that wraps the contents
     */
    private void unwrap(NSRecord record, String wrapperName)
    {
        if (record != null)
        {
            NSRecord wrapper = (NSRecord) record.getFieldByName(wrapperName);
            //is there a wrapper?
            if (wrapper != null)
            {
                NSField[] fields = wrapper.getFields();
                for (int i = 0; i < fields.length; i++)
                {
                    record.addField(fields[i]);
                }
                record.removeField(wrapper);
            }
        }
    }
    
    public static void copySigInfo(IData srcPipe, IData dstPipe, NSRecord sigSpec)
    {
        //ensure that if we are supplied no spec or no dst, we do nothing
        if ((sigSpec == null) || (dstPipe == null))
        {
            return;
        }

        //if we are provided null as the pipeline we intend to copy from, give something to copy from        
        if (srcPipe == null)
        {
            // A null source is replaced by an empty one, so nothing is copied, but the call still
            // succeeds.
            srcPipe = IDataFactory.create();
        }
        IDataCursor dest = dstPipe.getCursor();
        IDataCursor source = srcPipe.getCursor();
        NSField[] fields = sigSpec.getFields();
        // Only top-level fields of the spec are visited. A nested record's value is copied as a
        // whole under its name.
        for (int i = 0; i < fields.length; i++)
        {
            String fname = fields[i].getName();
            // $connectionName is never copied in either direction, so the connection override does
            // not reach the node input or leak back into the output.
            if(("$connectionName".equals(fname)))
            {
                continue;
            }
            // Only fields present in the source are copied. Fields missing from the source are not
            // set in the destination, and existing destination values stay in place.
            if(source.first(fname))
            {
                IDataUtil.put(dest, fname, source.getValue());
            }
        }
        
        dest.destroy();
        source.destroy();
    }
}
