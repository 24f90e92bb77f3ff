package com.wm.pkg.art.ns;

import com.wm.adk.metadata.ComplexMetadata;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.metadata.ComplexTemplate;
import com.wm.pkg.art.metadata.InteractionMetadataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Transient storage for the instances of the
 * complex adapter runtime meta data {@link ComplexMetadata} created
 * from the templates {@link ComplexTemplate}. 
 * <p>
 * The cached metadata is kept per adapter and can be cleared
 * for a single adapter.
 */
public class TemplateDataManager {
    
    /**
     * Get an instance of the manager
     * 
     * @return the instance of the TemplateDataManager
     */
    public static TemplateDataManager getManager() {
        if( instance == null ) {
            synchronized( TemplateDataManager.class ) {
                if( instance == null ) 
                    instance = new TemplateDataManager(); 
            }
        }
        return instance;
    }
    
    /**
     * Prevent direct construction.
     */
    protected TemplateDataManager() {
         
    }
   
    /** The instance of the singleton */
    private static TemplateDataManager instance = null;
    
    /** Cached metadata per adapter, keyed by template class name and metadata version. */
    protected HashMap<String , HashMap<String , ComplexMetadata> > adapters = new HashMap<String, HashMap<String, ComplexMetadata>>();

    /**
     * Get an instance of the template based on its associated adapter name and the template
     * class name.
     * 
     * @param adapterName the name of the adapter
     * @param className The class name of the template 
     * @return the template instance
     * @exception DetailedException thrown if unable to access the adapter or the
     * access is unable to create the template from the 
     * given adapter class definition.
     * 
     */
    public ComplexTemplate getTemplate(String adapterName, String className) throws DetailedException {
        ComplexTemplate template = null;
                                            
        Object inst = null;

        try {
            ClassLoader cl = InteractionMetadataService.getAdapterClassLoader( adapterName );
            // The class is loaded and initialized through the adapter's class loader. A new
            // instance is made on every call and never cached.
            Class<?> asc = Class.forName( className , true , cl );
            inst = asc.newInstance();
        }
        catch (Throwable t) {
            // Any Throwable, including a missing class or no accessible no-argument constructor,
            // is reported as 1112.
            throw new DetailedException( 114,                                        //invocationLayer
                        1112,                                      //messageReference
                        new String[] { adapterName, className },   //messageSubstitutions
                        "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", //l10nResources
                        t );
        }
                        
        // A class that loads but is not a ComplexTemplate is reported as 1113.
        if( !(inst instanceof ComplexTemplate) ) {
            throw new DetailedException( 114,                                          //invocationLayer
                                         1113,                                         //messageReference
                                         new String[] { className },                   //messageSubstitutions
                                         "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle" );  //l10nResources
        }
        template = (ComplexTemplate)inst;

        return template;
    }
    
    /**
     * Get a list of metadata objects, one for each version of the template.
     * 
     * @param adapterName The name of the adapter
     * @param className The class name of the template 
     * @param locale the locale if needed.
     * @return the container for the adapter's specific metadata
     * @exception DetailedException thrown if unable to access the metadata
     */
    public List<ComplexMetadata> getMetaDataList(String adapterName, String className,
                                                    Locale locale) throws DetailedException {
        
        ComplexTemplate templateObject = getTemplate(adapterName, className);

        // add support for metadata versioning.
        int templateDefaultVersion = 0;
        // Versions run from 0 to the current version inclusive, so current version 2 gives three
        // entries, with list index equal to version. A negative version gives an empty list.
        int templateCurrentVersion = templateObject.metadataVersion();
        
        List<ComplexMetadata> l = new ArrayList<ComplexMetadata>();
        for(int i = templateDefaultVersion; i <= templateCurrentVersion; i++){
        	ComplexMetadata metadata = getMetaData(adapterName, className, locale, i);
        	l.add(metadata);
        }
        
        return l;
        
    }

    /**
     * Get the current version of metadata for this adapter 
     * template
     * 
     * @param adapterName The name of the adapter
     * @param className The class name of the template 
     * @return the version of the metadata for an adapter specific template
     * @exception DetailedException thrown if unable to access the metadata version
     */
    public int getTemplateVersion(String adapterName, String className) throws DetailedException {
        
        ComplexTemplate templateObject = getTemplate(adapterName, className);
        return templateObject.metadataVersion();
        
    }   

    /**
     * Get the metadata of version 0 for this adapter 
     * template
     * 
     * @param adapterName The name of the adapter
     * @param className The class name of the template 
     * @param locale The locale
     * @return the metadata associated with the template
     * @exception DetailedException thrown if unable to access the metadata
     */
    public ComplexMetadata getMetaData(String adapterName, String className,
                                                    Locale locale) throws DetailedException {
 
        return getMetaData(adapterName, className, locale, 0);
    }   

    /**
     * Get the given version of metadata for this adapter 
     * template, creating and caching it if needed
     * 
     * @param adapterName The name of the adapter
     * @param className The class name of the template 
     * @param locale the locale
     * @param metadataVersion the metadata version
     * @return the metadata associated with the template
     * @exception DetailedException thrown if unable to access the metadata
     */
    public ComplexMetadata getMetaData(String adapterName, String className,
                                                    Locale locale, int metadataVersion) throws DetailedException {

        // The outer cache is keyed by adapter name only, which lets clear drop every template and
        // version of one adapter at once.
        String hashIndex = adapterName;
        ComplexMetadata metadata = null;

        // Lookup, template creation and caching all run under the adapters lock, so concurrent
        // callers create one metadata per key and wait for each other.
        synchronized( adapters ) {
            HashMap<String , ComplexMetadata> metadataMap = null;
            // get the container of this adapter.

            if((metadataMap = adapters.get( hashIndex )) == null) {
            	metadataMap = new HashMap<String, ComplexMetadata>();
            	// The empty per-adapter map stays cached even if creating the metadata then fails.
            	adapters.put( hashIndex, metadataMap );
            }

            // get the specific metadata for the specific template.
            String key = className + metadataVersion;
            if((metadata = metadataMap.get( key )) == null) {
            	
                // A template is instantiated only on a cache miss.
                ComplexTemplate templateObject = getTemplate(adapterName, className);
                
                // not found so get a new meta data instance.
                metadata = ComplexMetadata.create( adapterName, templateObject, 
            									   locale, metadataVersion );
                // cache the new entry.
                metadataMap.put( key, metadata );
            } 
        }
            
        return metadata;
    }
    
    /**
     * Clear the metadata for this adapter. The next time 
     * the metadata is requested, it gets created and cached as needed.
     * 
     * @param adapterName the name of the adapter that is deleted or whose cache needs to be cleared
     */
    public void clear(String adapterName) {
        synchronized( adapters ) {
            // Removing an adapter that has no cached entry has no effect.
            adapters.remove( adapterName );
        }
    }
}
