package com.wm.pkg.art.metadata;

import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;

import java.util.Locale;

import javax.resource.ResourceException;

/**
 * WmART: Metadata Service
 *
 * Defines methods to support customized behaviour for
 * complex service template building.
 *
 */
public interface ComplexTemplate {
    /**
     * Used to provide the entire complex service object definition.
     * @param service target service Object the defines the service.
     * @param locale client locale holding the resource
     * @throws ResourceException indicating the operation failed.
     */
    public void populateMetadata(ComplexMetadata service, Locale locale) throws ResourceException ;

    /**
     * Used to provide the definition of the input and output pipeline objects.
     * @param inputProps input Properties object which can be extended
     * @param outputProps output Properties object which can be extended
     * @throws ResourceException indicating the operation failed.
     */
    public void configureIOProperties(PipelineRecordProperties inputProps, PipelineRecordProperties outputProps)
                                      throws ResourceException;

    /**
     * Used to get the name of the input object.
     * @return input record name
     *
     */
    public String inputRecordName();


    /**
     * Used to get the name of the output object.
     * @return output record name
     *
     */
    public String outputRecordName();

    /**
     * Returns the metadata version that this class understands.
     * @return the version of the metadata protocol understood.
     *
     */
    public int metadataVersion();


    /**
     * Gets list of webMethods
     * low level fields that should be ignored when requesting
     * information about the complex service.
     * @param version the version being requested by the client
     * @return list of element names that will be ignored.
     *
     */
    public String[] fieldsToIgnoreInMetadataDefinition(int version);
}
