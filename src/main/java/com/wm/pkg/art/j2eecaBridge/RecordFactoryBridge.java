/*
 * Declares a two-way conversion between IData values and J2EE CCI records, keyed by an
 * InteractionSpec, with failures reported as DetailedException.
 */
package com.wm.pkg.art.j2eecaBridge;

import com.wm.data.IData;
import com.wm.pkg.art.error.DetailedException;

import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;

public interface RecordFactoryBridge
{
	/**
	 * Version string.
	 */
	public final static String VERSION = "RecordFactoryBridge.java";

	/**
	 * Builds the request Record from input using the caller's factory.
	 */
	public Record createInputRecord(RecordFactory recordFactory, InteractionSpec interactionSpec, IData input) throws DetailedException;

	/**
	 * Turns a result Record back into IData; unlike creation, it takes no factory.
	 */
	public IData createOutputData(InteractionSpec interactionSpec, Record output) throws DetailedException;
} // public interface RecordFactoryBridge
