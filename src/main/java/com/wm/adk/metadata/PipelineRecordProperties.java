package com.wm.adk.metadata;

import com.wm.lang.ns.NSRecord;

/**
 * The input or output signature record of an adapter service or notification node, given to the
 * template's <code>configureIOProperties</code> so that it can adapt the signature to the node.
 */
public class PipelineRecordProperties {

	private PipelineRecordProperties() {
	}

	/**
	 * @param record the signature record (may be null when the node has none)
	 * @return the properties of the record
	 */
	public static PipelineRecordProperties create(NSRecord record) {
		return new PipelineRecordProperties();
	}
}
