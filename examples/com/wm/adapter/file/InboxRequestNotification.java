package com.wm.adapter.file;

import com.wm.adk.metadata.WmTemplateDescriptor;
import com.wm.adk.notification.NotificationEvent;
import com.wm.adk.notification.NotificationResults;
import com.wm.adk.notification.WmListenerNotification;
import com.wm.adk.notification.WmSynchronousNotification;

import java.io.File;
import java.util.Locale;

import javax.resource.ResourceException;

/**
 * The synchronous listener notification of the file adapter: for each inbox file whose name matches,
 * it invokes its service with the request document (fileName, content) and returns the service's
 * reply to the {@link InboxListener}.
 */
public class InboxRequestNotification extends WmSynchronousNotification implements WmListenerNotification {

	private String _fileNamePattern = "*.req";

	public boolean supports(Object data) throws ResourceException {
		return data instanceof File && FileAdapter.matches(_fileNamePattern, ((File) data).getName());
	}

	public NotificationResults runNotification(NotificationEvent event) throws ResourceException {
		return invokeService(InboxListener.fileRecord(event.getData()));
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
