/*
 * InboxListener offers each inbox file to its notifications through supports; when this one
 * accepts a file, it reads it with InboxListener.fileRecord and publishes the record
 * asynchronously.
 */
package com.wm.adapter.file;

import com.wm.adk.metadata.WmTemplateDescriptor;
import com.wm.adk.notification.NotificationEvent;
import com.wm.adk.notification.NotificationResults;
import com.wm.adk.notification.WmAsyncListenerNotification;

import java.io.File;
import java.util.Locale;

import javax.resource.ResourceException;

/**
 * The asynchronous listener notification of the file adapter: publishes one document (fileName,
 * content) for each inbox file whose name matches.
 */
public class InboxFileNotification extends WmAsyncListenerNotification {

	/**
	 * The default "*" matches any name, and FileAdapter.matches also lets a null or empty pattern
	 * match every name.
	 */
	private String _fileNamePattern = "*";

	public boolean supports(Object data) throws ResourceException {
		return data instanceof File && FileAdapter.matches(_fileNamePattern, ((File) data).getName());
	}

	public NotificationResults runNotification(NotificationEvent event) throws ResourceException {
		// fileRecord throws the adapter's ERR_FILE exception when the file cannot be read, so
		// nothing is published for it.
		doNotify(InboxListener.fileRecord(event.getData()));
		return null;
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
