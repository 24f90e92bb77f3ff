package com.wm.adapter.file;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.metadata.WmDescriptor;
import com.wm.adk.notification.ClusterAware;
import com.wm.adk.notification.NotificationResults;
import com.wm.adk.notification.SyncNotificationResults;
import com.wm.adk.notification.WmUnconnectedListener;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.resource.ResourceException;

/**
 * The listener of the file adapter, over an inbox folder of this machine (no connection needed): it
 * takes the oldest file dropped into the folder and hands it to the first of its listener notifications
 * that supports it. The file is deleted once processed (commit), or moved to the subfolder
 * <code>failed</code> (rollback). The <code>content</code> of a synchronous notification's reply is
 * written to the subfolder <code>replies</code> under the file's name. It is cluster-aware: in a cluster it runs on
 * one node, its primary.
 */
public class InboxListener extends WmUnconnectedListener implements ClusterAware {

	private String _inbox = null;
	private int _pollInterval = 1000;
	private File _current = null;

	public void listenerStartup() throws ResourceException {
		if (!inbox().isDirectory()) {
			throw FileAdapter.registered().createAdapterException(FileAdapter.ERR_NO_DIRECTORY, new String[] { String.valueOf(_inbox) });
		}
	}

	public void listenerShutdown() throws ResourceException {
	}

	/**
	 * @return the oldest file of the inbox, or null when none came within the poll interval
	 */
	public Object waitForData() throws ResourceException {
		File[] files = inbox().listFiles(File::isFile);
		if (files == null || files.length == 0) {
			try {
				Thread.sleep(_pollInterval);
			} catch (InterruptedException e) {
				// disabled: the caller sees the shutdown request
			}
			return null;
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		_current = files[0];
		return _current;
	}

	/**
	 * Writes the <code>content</code> of a synchronous notification's reply; data no notification took counts as failed.
	 */
	protected void processNotificationResults(NotificationResults results) throws ResourceException {
		if (results == null) {
			throw FileAdapter.registered().createAdapterException(FileAdapter.ERR_NOT_HANDLED, new String[] { _current.getName() });
		}
		IData reply = results instanceof SyncNotificationResults ? ((SyncNotificationResults) results).getReplyResults() : null;
		if (reply == null) {
			return;
		}
		IDataCursor c = reply.getCursor();
		String content = IDataUtil.getString(c, "content");
		c.destroy();
		try {
			if (content != null) {
				Files.write(target("replies").toPath(), content.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw error(_current, e);
		}
	}

	/** The file was processed: delete it. */
	protected void commit() throws ResourceException {
		File file = _current;
		_current = null;
		try {
			if (file != null) {
				Files.deleteIfExists(file.toPath());
			}
		} catch (IOException e) {
			throw error(file, e);
		}
	}

	/** The file could not be processed: keep it in the subfolder failed. */
	protected void rollback() throws ResourceException {
		try {
			if (_current != null) {
				Files.move(_current.toPath(), target("failed").toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw error(_current, e);
		} finally {
			_current = null;
		}
	}

	/** @return the current file's place in the subfolder of the inbox (made if missing) */
	private File target(String subfolder) throws IOException {
		File dir = new File(inbox(), subfolder);
		Files.createDirectories(dir.toPath());
		return new File(dir, _current.getName());
	}

	static ResourceException error(File file, IOException e) {
		return FileAdapter.registered().createAdapterException(FileAdapter.ERR_FILE, new String[] { file.getPath() }, e);
	}

	private File inbox() {
		return new File(String.valueOf(_inbox));
	}

	/**
	 * @return the record of a file for the listener notifications: its fileName and (text) content
	 */
	static WmRecord fileRecord(Object data) throws ResourceException {
		File file = (File) data;
		WmRecord rec = WmRecord.create();
		rec.put("fileName", file.getName());
		try {
			rec.put("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw error(file, e);
		}
		return rec;
	}

	public void fillWmDescriptor(WmDescriptor descriptor, Locale locale) throws ResourceException {
		descriptor.createGroup("Inbox", new String[] { "inbox", "pollInterval" });
		descriptor.setRequired("inbox");
		descriptor.setDescriptions(FileAdapter.registered().getAdapterResourceBundleManager(), locale);
	}

	public String getInbox() {
		return _inbox;
	}

	public void setInbox(String inbox) {
		_inbox = inbox;
	}

	public int getPollInterval() {
		return _pollInterval;
	}

	public void setPollInterval(int pollInterval) {
		_pollInterval = pollInterval;
	}
}
