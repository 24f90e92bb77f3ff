package com.wm.pkg.art.j2eecaBridge;

import com.wm.adk.cci.record.WmRecord;
import com.wm.data.IData;
import com.wm.pkg.art.error.DetailedException;
import com.wm.util.coder.IDataCodable;

import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;

public class RecordFactoryBridgeImpl implements RecordFactoryBridge
{
	/**
	 * Version string.
	 */
	public static final String VERSION = "RecordFactoryBridgeImpl.java";

	public RecordFactoryBridgeImpl()
	{
	}

	/**
	 * Converts an input pipeline into an Record suitable for
	 * use in a ConnectionManager.execute(). The specified RecordFactory is used to create
	 * a mapped record, and then setIData() is called on the returned record.
	 * @param recordFactory The RecordFactory used to create record.
	 * @param interactionSpec The Interaction Spec. This is not used.
	 * @param input The input Pipeline.
	 * @return The Record.
	 */
	public Record createInputRecord(RecordFactory recordFactory, InteractionSpec interactionSpec, IData input) throws DetailedException
	{

		
		Record returnMe = null;

		// create a mapped record with the record factory; any failure is reported
		// as a DetailedException
		try
		{
			// No record name is passed; the record's contents come from setIData below.
			returnMe = recordFactory.createMappedRecord(null);
		}
		catch(Throwable t)
		{
			// Catching Throwable wraps Errors too, and the input pipeline travels with the
			// exception.
			throw new DetailedException(114,40,null,"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", input, t);
		}
		
		// IDataCodable is tested first, so a record implementing both interfaces is filled through
		// IDataCodable.
		if ( returnMe instanceof IDataCodable )
		{
			((IDataCodable)returnMe).setIData(input);
		}
		// we also support our own sub-interface of Map -- an IData
		else if ( returnMe instanceof WmRecord)
		{
			((WmRecord)returnMe).setIData(input);
		}
		// the created record supports neither IDataCodable nor WmRecord
		else
		{
			// A null record from the factory also lands here and is reported as "<???>".
			throw new DetailedException(114,41,(new String[]{(returnMe == null) ? "<???>" : returnMe.getClass().getName()}),"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", input, null);
		}

		return returnMe;
	}

	/**
	 * Create a output IData object based on a Record object.
	 * @param interactionSpec The Interaction Spec. This parameter is not used.
	 * @param recordOut The Output Record.
	 */
	public IData createOutputData(InteractionSpec interactionSpec, Record recordOut) throws DetailedException
	{
		// A null record maps to null output rather than an error.
		if ( recordOut == null )
		{
			return null;
		}
		IData returnMe = null;
		// three ways to go: (1) a WmRecord (2) an IData (3) an IDataCodable
		// (1) RecordOut is a WmRecord
		if ( recordOut instanceof WmRecord )
		{
			// WmRecord wins over IData, so a record that is both returns getIData(), not itself.
			returnMe = ((WmRecord)recordOut).getIData();
		}
		// (2) RecordOut implements IData
		else if ( recordOut instanceof IData )
		{
			// The record itself is returned, so changes to the result affect it.
			returnMe = (IData)recordOut;
		}
		// (3) the output record is an IDataCodable
		else if ( recordOut instanceof IDataCodable )
		{
			returnMe = ((IDataCodable)recordOut).getIData();
		}
		else
		{
			throw new DetailedException(114,42,(new String[]{recordOut.getClass().getName()}),"com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null);
		}
		return returnMe;

	}
} // public class RecordFactoryBridgeImpl
