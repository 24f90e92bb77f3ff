package com.wm.adapter.file;

import com.wm.adk.cci.interaction.WmAdapterService;
import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.log.ARTLogger;
import com.wm.adk.metadata.WmTemplateDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Locale;

import javax.resource.ResourceException;

/**
 * The adapter service template of the file adapter: writes the input <code>content</code> to the file
 * <code>fileName</code> of the connection's directory (the input, else the parameter <code>fileName</code>,
 * chosen from the connection's resource domain of its files) and returns the file's <code>size</code>.
 */
public class WriteFile extends WmAdapterService {

	private static final long serialVersionUID = 1L;

	private static final String INPUT_FIELD_NAMES = WmTemplateDescriptor.INPUT_FIELD_NAMES;
	private static final String INPUT_FIELD_TYPES = "inputFieldTypes";
	private static final String OUTPUT_FIELD_NAMES = WmTemplateDescriptor.OUTPUT_FIELD_NAMES;
	private static final String OUTPUT_FIELD_TYPES = "outputFieldTypes";

	private boolean _append = false;
	private String _fileName;

	public WmRecord execute(WmManagedConnection connection, WmRecord input) throws ResourceException {
		File dir = ((FileConnection) connection).getDirectory();
		String fileName = input.get("fileName") != null ? (String) input.get("fileName") : _fileName;
		Object content = input.get("content");
		File file = new File(dir, fileName == null ? "" : fileName);
		try {
			if (fileName == null || !dir.equals(file.getParentFile())) {
				throw new IOException("fileName must name a file of the directory");
			}
			Files.write(file.toPath(), (content == null ? "" : content.toString()).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.WRITE,
					_append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
			WmRecord output = WmRecord.create();
			output.put("size", Long.valueOf(file.length()));
			if (FileAdapter.log != null) // opened by the package's startup service
				FileAdapter.log.log(ARTLogger.INFO, FileAdapter.LOG_WROTE, new String[] { file.getName(), String.valueOf(file.length()) },
						"Wrote file {0} ({1} bytes).");
			return output;
		} catch (IOException e) {
			throw FileAdapter.registered().createAdapterException(FileAdapter.ERR_FILE, new String[] { file.getPath() }, e);
		}
	}

	/**
	 * The parameter <code>append</code>, the signature as two fixed field maps (names and types), and the
	 * parameter <code>fileName</code> on the resource domain of the directory's files.
	 */
	public void fillWmTemplateDescriptor(WmTemplateDescriptor descriptor, Locale locale) throws ResourceException {
		descriptor.createGroup("Settings", new String[] { "append" });
		descriptor.createGroup("Signature", new String[] { INPUT_FIELD_NAMES, INPUT_FIELD_TYPES, OUTPUT_FIELD_NAMES, OUTPUT_FIELD_TYPES });
		descriptor.createFieldMap(new String[] { INPUT_FIELD_NAMES, INPUT_FIELD_TYPES }, false);
		descriptor.createFieldMap(new String[] { OUTPUT_FIELD_NAMES, OUTPUT_FIELD_TYPES }, false);
		descriptor.createGroup("File", new String[] { "fileName" });
		descriptor.setResourceDomain("fileName", FileConnection.FILES, null);
		descriptor.setDescriptions(FileAdapter.registered().getAdapterResourceBundleManager(), locale);
	}

	public boolean getAppend() {
		return _append;
	}

	public void setAppend(boolean append) {
		_append = append;
	}

	public String getFileName() {
		return _fileName;
	}

	public void setFileName(String fileName) {
		_fileName = fileName;
	}

	// The signature, read-only: execute reads and writes these fields.

	public String[] getInputFieldNames() {
		return new String[] { "fileName", "content" };
	}

	public String[] getInputFieldTypes() {
		return new String[] { "java.lang.String", "java.lang.String" };
	}

	public String[] getOutputFieldNames() {
		return new String[] { "size" };
	}

	public String[] getOutputFieldTypes() {
		return new String[] { "java.lang.Long" };
	}
}
