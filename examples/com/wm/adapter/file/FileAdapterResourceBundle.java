/*
 * Pairs a key with a text for the adapter runtime, which looks texts up through the bundle named
 * by FileAdapter.getAdapterResourceBundleName. Keys come in three forms: the adapter name or a
 * qualified class name plus a suffix such as DISPLAYNAME, a bare property name shared by every
 * template with that property, or a minor code written as a decimal string. Message texts carry
 * placeholders {0}, {1} and {2}, filled in order from the String array passed with the code.
 */
package com.wm.adapter.file;

import java.util.ListResourceBundle;

/**
 * The texts of the file adapter: names and descriptions of the adapter, its templates and their
 * parameters, and its error messages (keyed by minor code).
 */
public class FileAdapterResourceBundle extends ListResourceBundle {

	/**
	 * Prefixes class keys so they equal the qualified class name plus suffix, e.g. PKG +
	 * "WriteFile.DISPLAYNAME" gives "com.wm.adapter.file.WriteFile.DISPLAYNAME".
	 */
	private static final String PKG = "com.wm.adapter.file.";

	/**
	 * Property keys carry no prefix, so "fileNamePattern" describes that property in all three
	 * notification templates at once. Code keys must match FileAdapter's constants as text:
	 * ERR_SSL is 1005, and its args are the directory path, the keystore alias and the truststore
	 * alias, in that order.
	 */
	static final Object[][] contents = {
		{ "WmFileAdapter.DISPLAYNAME", "File Adapter" },
		{ "WmFileAdapter.DESCRIPTION", "Writes, watches and receives files in a directory of this machine." },
		{ "WmFileAdapter.VENDORNAME", "ADK Example" },
		{ "WmFileAdapter.ABOUT.HELPURL", "/WmFileAdapter/" },

		{ PKG + "FileConnectionFactory.DISPLAYNAME", "Directory Connection" },
		{ PKG + "FileConnectionFactory.DESCRIPTION", "A connection to a directory of this machine." },
		{ "directory.DISPLAYNAME", "Directory" },
		{ "directory.DESCRIPTION", "Path of an existing directory." },
		{ "keyStoreAlias.DISPLAYNAME", "Keystore Alias" },
		{ "keyStoreAlias.DESCRIPTION", "Optional: the server's keystore (watt.security.keystore.<alias>.*) of the SSL client context." },
		{ "trustStoreAlias.DISPLAYNAME", "Truststore Alias" },
		{ "trustStoreAlias.DESCRIPTION", "Optional: the server's truststore (watt.security.truststore.<alias>.*) of the SSL client context." },

		{ PKG + "WriteFile.DISPLAYNAME", "Write File" },
		{ PKG + "WriteFile.DESCRIPTION", "Writes the content to a file of the directory and returns its size." },
		{ "append.DISPLAYNAME", "Append" },
		{ "append.DESCRIPTION", "Appends to an existing file instead of replacing it." },
		{ "fileName.DISPLAYNAME", "File Name" },
		{ "fileName.DESCRIPTION", "The file written when the input fileName is not given." },

		{ PKG + "NewFilesNotification.DISPLAYNAME", "New Files" },
		{ PKG + "NewFilesNotification.DESCRIPTION", "Publishes a document (fileName, size) for each file that appeared since the last poll." },
		{ "fileNamePattern.DISPLAYNAME", "File Name Pattern" },
		{ "fileNamePattern.DESCRIPTION", "A glob the file names must match, e.g. *.txt." },

		{ PKG + "InboxListener.DISPLAYNAME", "Inbox Listener" },
		{ PKG + "InboxListener.DESCRIPTION", "Takes each file dropped into the inbox folder and removes it once processed." },
		{ "inbox.DISPLAYNAME", "Inbox Folder" },
		{ "inbox.DESCRIPTION", "Path of the folder to watch; failed files go to its subfolder failed, replies to replies." },
		{ "pollInterval.DISPLAYNAME", "Poll Interval (ms)" },

		{ PKG + "InboxRequestNotification.DISPLAYNAME", "Inbox Request" },
		{ PKG + "InboxRequestNotification.DESCRIPTION", "Invokes a service for each matching file; the content of its reply is written to replies." },
		{ PKG + "InboxFileNotification.DISPLAYNAME", "Inbox File" },
		{ PKG + "InboxFileNotification.DESCRIPTION", "Publishes a document (fileName, content) for each matching file." },

		{ "1001", "Directory {0} does not exist or is not a directory." },
		{ "1002", "Unable to access file {0}." },
		{ "1003", "No enabled notification of the listener takes the file {0}." },
		{ "1005", "Unable to make the SSL client context of the connection to {0} (keystore {1}, truststore {2})." },
		{ "1006", "Connection to {0}: made its SSL client context (keystore {1}, truststore {2})." },
	};

	/**
	 * Hands back the static array itself, not a copy.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
