package com.wm.pkg.art.util;

import com.wm.app.b2b.server.Build;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServerClassLoader;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSService;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.util.JournalLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Stack;

public class ServerUtils
{
	public static final String SERVICENAME_STRING_TO_DOCUMENT = "pub.web:stringToDocument";
	public static final String SERVICENAME_DOCUMENT_TO_RECORD = "pub.web:documentToRecord";
	
	/**
	 * Reads the XML file {xmlfile}, using {fileEncoding} if given, and converts its contents
	 * to an equivalent IData object whose record is named {recordName}.
	 * Returns null if the file could not be read or converted.
	 */
	public static IData readXMLFile( File xmlfile, String fileEncoding, String recordName) {
		IData data = null;
		BufferedInputStream fileStream = null;

		try {
			fileStream = new BufferedInputStream(new FileInputStream(xmlfile));

			IData input = null;
			if (fileEncoding == null) {
				input = IDataFactory.create( new Object[][] {

					{"$filestream", fileStream},
					{"isXML",		"true"}
				});
			}
			else {
				input = IDataFactory.create( new Object[][] {

					{"$filestream", fileStream},
					{"encoding",	fileEncoding},
					{"isXML",		"true"}
				});
			}

			IData result = Service.doInvoke( NSName.create( SERVICENAME_STRING_TO_DOCUMENT ), input);

			if (result != null) {
				IDataCursor cursor = result.getCursor();
				IDataUtil.put( cursor, "makeArrays", "false");
				IDataUtil.put( cursor, "recordName", recordName );
				cursor.destroy();
			}

			result = Service.doInvoke( NSName.create( SERVICENAME_DOCUMENT_TO_RECORD ), result);

			if (result != null) {
				IDataCursor cursor = result.getCursor();
				data = IDataUtil.getIData( cursor, "boundNode" );
				cursor.destroy();
			}
		}
		catch (Exception e) {
			ErrorManager.put(e);
		}
		finally
		{
			try {
				if (fileStream != null) fileStream.close();
			}
			catch(Exception x) {}
		}

		return data;
	}

	/**
	 * Returns the service that called current service or null if nobody
	 */
	public static NSService getPreviousService() {
		InvokeState currentInvokeState = InvokeState.getCurrentState();
		if (currentInvokeState == null)
			return null;
		Stack<NSService> callStack = currentInvokeState.getCallStack();
		int callStackSize = -1;
		if (callStack != null && (callStackSize = callStack.size()) >= 2) {
			try {
				return callStack.elementAt(callStackSize - 2);
			} catch(Exception e) {}
		}
		return null;
	}

	/**
	 * Get pointer to a ClassLoader in the specified package
	 */
	static public ClassLoader getPackageClassLoader(String packageName) {
		return ServerClassLoader.getPackageLoader(packageName);
	}

	/**
	 * Returns the IS product version
	 */
	public static String getServerVersion() {
		return Build.getVersion();
	}

	/**
	 * Determine if pre-Danube server 
	 */
	public static boolean isPreDanubeRelease() {

		String versionString = getServerVersion();

		if (versionString != null)
		{
			try	{
				int majorVersion = Integer.parseInt(versionString.substring(0,versionString.indexOf(".")));
				if (majorVersion <= 4)
				{
					return true;
				}
			}
			catch (Exception e)	{
				ErrorManager.put(e);
			}			
		}

		return false;
	}
	
	/**
	 * Add second parameter as a dependancy of first
	 */
	public static void addPackageDependancy( String packageName, String dependancy )	{

		try {
			IData pipeline = IDataFactory.create( new Object[][] {
						{ "package", packageName },
						{ "allow" , dependancy }
						} );
			pipeline = Service.doInvoke( NSName.create( "wm.server.packages:addDepend" ), pipeline );
		} catch (Throwable t) {
			ErrorManager.put(t);
		}
	}

	/**
	 * Returns the connection node version from watt.art.connection.nodeVersion
	 * (1 or 2); any other value is logged and 2 is used.
	 */
	public static int getDefaultConnectionNodeVersion() {
		String nodeVersionAsString = System.getProperty("watt.art.connection.nodeVersion", String.valueOf(2));
		try {
			int nodeVersion = Integer.parseInt(nodeVersionAsString);
			if(nodeVersion==1 || nodeVersion==2) return nodeVersion;
			else JournalLogger.logWarning(5083, 118, new String[]{nodeVersionAsString,"watt.art.connection.nodeVersion",String.valueOf(2)});
		}
		catch(NumberFormatException e) {
			JournalLogger.logWarning(5083, 118, new String[]{nodeVersionAsString,"watt.art.connection.nodeVersion",String.valueOf(2)});
		}
		return 2;
	}
}
