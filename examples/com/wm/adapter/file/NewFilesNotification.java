package com.wm.adapter.file;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.metadata.WmTemplateDescriptor;
import com.wm.adk.notification.WmPollingNotification;

import java.io.File;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import javax.resource.ResourceException;

/**
 * The polling notification of the file adapter: each poll publishes one document (fileName, size) for
 * each file of the connection's directory that has appeared since the last poll (or since the start).
 */
public class NewFilesNotification extends WmPollingNotification {

	private String _fileNamePattern = "*";
	private Set<String> _known = null;

	/** Takes the files already there when the notification starts (or is enabled) as known. */
	public void startupCallBack() throws ResourceException {
		super.startupCallBack();
		_known = listFiles();
	}

	public void runNotification() throws ResourceException {
		Set<String> files = listFiles();
		File dir = ((FileConnection) retrieveConnection()).getDirectory();
		for (String name : files) {
			if (_known != null && !_known.contains(name)) {
				WmRecord rec = WmRecord.create();
				rec.put("fileName", name);
				rec.put("size", Long.valueOf(new File(dir, name).length()));
				doNotify(rec);
			}
		}
		_known = files;
	}

	private Set<String> listFiles() {
		Set<String> names = new TreeSet<String>();
		File[] files = ((FileConnection) retrieveConnection()).getDirectory().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile() && FileAdapter.matches(_fileNamePattern, files[i].getName())) {
				names.add(files[i].getName());
			}
		}
		return names;
	}

	public void fillWmTemplateDescriptor(WmTemplateDescriptor descriptor, Locale locale) throws ResourceException {
		descriptor.createGroup("Files", new String[] { "fileNamePattern" });
		descriptor.setDescriptions(FileAdapter.registered().getAdapterResourceBundleManager(), locale);
	}

	public String getFileNamePattern() {
		return _fileNamePattern;
	}

	public void setFileNamePattern(String pattern) {
		_fileNamePattern = pattern;
	}
}
