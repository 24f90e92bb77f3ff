package com.wm.pkg.art.isproxy.util;

import com.wm.app.b2b.services.DocumentToRecordService;
import com.wm.app.b2b.services.RecordToDocumentService;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.xml.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class XMLUtilities
{

    private static final String XML_FILE_STREAM_TAG = "$filestream";
    private static final String IS_XML_TAG = "isXML";
    private static final String ARRAYS_TAG = "arrays";
    private static final String DOCUMENT_TAG = "document";
    
    /**
     *  Takes an input XML stream and converts it into the resultant IData
     *  object.
     * 
     * @param xmlInput
     *            - The input XML stream to convert into IData
     *            
     * @param arraysList
     *            - The names of the elements to be treated as arrays
     *            
     * @return IData - The converted XML input file 
     * 
     * @throws Throwable - Thrown if anything goes wrong along the way
     */
    public static IData xmlStreamToIData(InputStream xmlInput, String[] arraysList)
        throws Throwable
    {
        IDataCursor cursor = null;
        IData resultData = null;
        
        try
        {
            // Create pipeline data to pass to doc to rec service
            IData pipeline = IDataFactory.create();
            
            // Now grab cursor
            cursor = pipeline.getCursor();
            
            // Place the input stream into the pipeline
            IDataUtil.put(cursor, XML_FILE_STREAM_TAG, xmlInput);
    
            // We will be doing an XML to Document
            IDataUtil.put(cursor, IS_XML_TAG, "true");
    
            // Pass in the list of arrays
            IDataUtil.put(cursor, ARRAYS_TAG, arraysList);
    
            // Now set up the node that will be bound to the doc
            Document node = new Document(xmlInput, null, null, false, true);
            DocumentToRecordService dtrs = new DocumentToRecordService(pipeline, false);
            
            // Set XTD Properties
            dtrs.setIsXTD(true);
            
            resultData = (IData) dtrs.bind(node);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.destroy();
            }
        } 
        
        return resultData;
    }
    
    /**
     *  Takes an input XML stream and converts it into the resultant HashMap
     *  object. In the event of a failure, will throw an exception containing
     *  a description of the error
     * 
     * @param in
     *            - The input XML stream to convert into IData
     *            
     * @return HashMap - The converted XML input file
     *            
     * @param arraysList
     *            - The names of the elements to be treated as arrays
     * 
     * @throws Throwable - Thrown if anything goes wrong along the way
     */
    public static HashMap<String, Object> xmlStreamToHashMap(InputStream in,
            String[] arraysList) throws Throwable
    {
        return IDataHashMap.toHashMapRecurse(xmlStreamToIData(in, arraysList));
    }
    
    /**
     * Converts the input IData to an XML document and writes the result into
     * the OutputStream passed in.
     * 
     * Returns the length of the document written.
     * 
     * @param data - IData to convert
     * @param out - OutputStream, where the output IData will end up
     * 
     * @return int - The length of the output
     * 
     * @throws Throwable - thrown in the event something goes wrong, such as an
     *                     IO error.
     */
    public static int iDataToXMLStream(IData data, OutputStream out)
        throws Throwable
    {
        IDataCursor cursor = null;
        
        try
        {
            // First, we must set the version in the root of the document
            cursor = data.getCursor();

            IDataUtil.put(cursor, "@version", "1.0");
            
            // Release this cursor before reusing the variable for the pipeline
            cursor.destroy();
            cursor = null;
            
            // This is the pipeline for record -> document
            IData pipeline = IDataFactory.create();
            
            // Get the cursor for the pipeline
            cursor = pipeline.getCursor();
            
            // Once again, we need to add the data into the data list
            IDataUtil.put(cursor, DOCUMENT_TAG, data);
        
            // Convert the record into a document string
            String xmlString = RecordToDocumentService.getDocument(pipeline, false);
            
            // Check to see if we got a string, if so, dump it out to the
            //  OutputStream
            if (xmlString != null)
            {
                out.write(xmlString.getBytes());
                
                // Return the length of the String
                return xmlString.length();
            }
            
            // Nothing got written
            return 0;
        }
        finally
        {
            // Ensure that we clean up the cursor
            if (cursor != null)
            {
                cursor.destroy();
            }
        }
    }
    
    /**
     * Converts the input HashMap to an XML document and writes the result into
     * the OutputStream passed in.
     * 
     * Returns the length of the document written.
     * 
     * @param in - HashMap to convert to XML
     * @param out - OutputStream, where the output XML document will end up
     * 
     * @return int - The length of the output
     * 
     * @throws Throwable - thrown in the event something goes wrong, such as an
     *                     IO error
     */
    public static int hashMapToXMLStream(HashMap<String, Object> in, OutputStream out)
        throws Throwable
    {
        // Convert to IData and let iDataToXMLStream handle the rest
        return iDataToXMLStream(IDataHashMap.toIDataRecurse(in), out);
    }
    
}
