/*
 * Describes one update jar by reading the update.cnf properties inside it: the update's name and
 * the optional lists of updates it voids and updates it requires. findUpdates lists candidate jars
 * in a directory with UpdateFileNameFilter. The constructor checks the same filter against the
 * jar's name, opens the jar, loads update.cnf and parses it, closing the jar before it returns.
 * The getters then expose the parsed values without the jar being open.
 */
package com.wm.pkg.art.deployment;

import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

class UpdateFile {
    // static
    public static final String UPDATE_FILE_NAME = "update.cnf";

    // the property names
    private static final String UPDATE_NAME = "updateName";
    /**
     * Keys read from update.cnf; the two list values are ';'-separated update names.
     */
    private static final String UPDATE_VOID_LIST = "updateVoidList";
    private static final String UPDATE_REQUIRE_LIST = "updateRequiresList";

    // the jar file name
    private String _jarName = null;

    //the update name
    private String _updateName = null;

    // the names of updates we void when we apply this one
    private String[] _updateVoidList;

    // the names of updates require to apply prior to applying this one
    private String[] _updateRequireList;
    
    // static methods
    public static File[] findUpdates(File updateDir) throws FileNotFoundException {
        // A missing or unreadable directory gives a FileNotFoundException without a message;
        // File.listFiles returns null rather than throwing when updateDir is not a directory.
        if (!updateDir.exists() || !updateDir.canRead()) {
            throw new FileNotFoundException();
        }

        return updateDir.listFiles(new UpdateFileNameFilter());
    }

    /**
     * A null file is rejected with a DetailedException before anything is opened.
     */
    public UpdateFile(File updateJarFile) throws DetailedException, IOException {
        if (null != updateJarFile) {
            JarFile updateJar = null;

            try {
                UpdateFileNameFilter fnf = new UpdateFileNameFilter();
                // The filter is applied to the file name alone, with no directory.
                if (!fnf.accept(null, updateJarFile.getName())) {
            		ARTJLog.debugPlus(5, 1010, 
            		   new String[] {updateJarFile.getName()});
                    throw new DetailedException(114, 1010, 
                        new String[] {updateJarFile.getName()}, 
                        "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
                }
                // _jarName is set before parsing because parseUpdateProperties quotes it in its
                // errors.
                _jarName = updateJarFile.getName();
                // open the jar file
                updateJar = new JarFile(updateJarFile);
                
                //find the update.cnf
                ZipEntry updateJarEntry = updateJar.getEntry(UPDATE_FILE_NAME);
                // Did we find an update.cnf
                if (null == updateJarEntry) {
                	ARTJLog.debugPlus(5, 1009, 
                        new String[] {updateJar.getName(), UPDATE_FILE_NAME});                    		
                    throw new DetailedException(114, 1009, 
                            new String[] {updateJar.getName(), UPDATE_FILE_NAME}, 
                            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
                }

                //get an stream
                InputStream is = updateJar.getInputStream(updateJarEntry);
                if (null == is) {
                	ARTJLog.debugPlus(5, 1008, 
                            new String[] {updateJar.getName(), UPDATE_FILE_NAME});
                    
                    throw new DetailedException(114, 1008, 
                        new String[] {updateJar.getName(), UPDATE_FILE_NAME}, 
                        "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
                }

                Properties props = new Properties();
                // Any failure while loading or parsing, including the DetailedExceptions thrown by
                // parseUpdateProperties, is wrapped in a new DetailedException with the original
                // as cause, logged through ErrorManager and rethrown.
                try {
                    // create a properties object from the stream
                    props.load(is);

                    // get the properties from the inputstream
                    parseUpdateProperties(props);
                } catch (Throwable t) {
                    DetailedException de = new DetailedException(114, 1015, 
                            new String[] {updateJar.getName(), UPDATE_FILE_NAME}, 
                            "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t);
                    ErrorManager.put(de);
                    throw de;
                }
            } finally {
                // Closing the JarFile also closes the entry stream opened from it.
                if (null != updateJar) {
                    updateJar.close();
                }
            } 
        } else {
        	ARTJLog.debugPlus(5, 1011);
            throw new DetailedException(114, 1011, 
                    null, 
                "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
        }
    }

    public String getUpdateName() {
        return _updateName;
    }

    /**
     * Returns the internal array itself, which is null when update.cnf lists no names for it.
     */
    public String[] getUpdateRequireList() {
        return _updateRequireList;
    }
    
    public String[] getUpdateVoidList() {
        return _updateVoidList;
    }

    // helper methods
    private void parseUpdateProperties(Properties updateProps) throws DetailedException {
        _updateName = updateProps.getProperty(UPDATE_NAME);

        // The name must be non-empty and may not contain ';', since ';' separates names in the
        // lists; updateName=a;b is rejected.
        if ((null == _updateName) || (_updateName.length() == 0)) {
            throw new DetailedException(114, 1016, 
                    new String[] {_jarName, UPDATE_FILE_NAME}, 
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
        } else if (_updateName.indexOf(';') != -1) {
            throw new DetailedException(114, 1017, 
                    new String[] {_jarName, UPDATE_FILE_NAME}, 
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
        }
        
        // Both lists are optional, and an absent key leaves the field null.
        _updateVoidList = parseMultiNameProp(updateProps.getProperty(UPDATE_VOID_LIST));
        _updateRequireList = parseMultiNameProp(updateProps.getProperty(UPDATE_REQUIRE_LIST));
    }

    /**
     * StringTokenizer drops empty tokens and does not trim: "u1;;u2;" gives {"u1","u2"}, "u1; u2"
     * gives {"u1"," u2"}, and null, "" or ";;" give null, never an empty array.
     */
    private String[] parseMultiNameProp(String propStr) {
        // parse the property. The string is delim by a ';' char
        String[] strArray = null;
        if(propStr != null) {
            StringTokenizer propToks = new StringTokenizer(propStr, ";");
            int numNames = propToks.countTokens();
            if (numNames > 0) {
                strArray = new String[numNames];
                for (int i = 0; propToks.hasMoreTokens(); i++) {
                    strArray[i] = propToks.nextToken();
                }
            }
        }
        return strArray;
    }
}
