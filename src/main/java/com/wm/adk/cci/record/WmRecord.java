package com.wm.adk.cci.record;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.error.AdapterException;
import com.wm.adk.util.IDataHelper;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataHashCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataTreeCursor;
import com.wm.data.IDataUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.resource.cci.MappedRecord;

/**
 * The <code>WmRecord</code> class basically serves following purposes:
 * <ul> 
 * <li> Act as record and <code>IData</code> envelop object. Please refer to {@link #WmRecord(String, String, IData)} for more details.
 * <li> Enforce rules on key value based on following conditions please refer to {@link #put(Object, Object)} for more details
 * </ul>
 * <br>
 * todo : Handling all synchronization aspects
 */
public class WmRecord implements MappedRecord,IData
{
	private static final long serialVersionUID = 4798605690985045166L;
	/**
	 * Represents key recordName
	 * @see MappedRecord#getRecordName()
	 * @see MappedRecord#setRecordName(String)
	 */
	protected String recordName;
	
	/**
	 * Represents key shortDescription
	 * @see MappedRecord#getRecordShortDescription()
	 * @see MappedRecord#setRecordShortDescription(String)
	 */
	protected String shortDescription;
	
	/**
	 * Represents wrapped <code>IData</code> for MappedRecord operations
	 */
	protected IData iData;
	
	/**
	 * Lazy holder for record iDataCursor
	 */
	protected IDataCursor recordIDataCursor = null;
	
	/**
	 * Cache for iData validity
	 */
	private boolean hasValidIData = false;
	

	/**
	 * Creates a new WmRecord instance associated with recordName, shortDescription and IData
	 * @param name
	 * @param description
	 * @param data
	 */
	public WmRecord(String name, String description, IData data){
		// recordName and shortDescription are kept as given, including null. Only the IData is
		// defaulted.
		this.recordName = name;
		this.shortDescription = description;
		// A null IData is replaced with an empty one, so a new record always has a cursor and
		// put() never throws on a fresh instance.
		if(data == null){
			data = IDataFactory.create();
		}
		this.setIData(data);		
	}
	
	/**
	 * Creates a new <code>WmRecord</code> instance with null <code>recordName</code>,
	 * null <code>shortDescription</code>, and empty <code>IData</code> object
	 * 
	 * @return a new <code>WmRecord</code> instance
	 */
	public static WmRecord create(){
		return new WmRecord(null,null,null);
	}

	/*	Important notes for clone as IData being wrapped is not same instance
	 * ---------------------------------------------------------------------
	 *  Cloning IData has no impact if someone wants to replace actual	IData inside
	 *  wrapper will impact
	 */
	public Object clone(){
		// The copy wraps the same IData instance, so content changes made through either record
		// show in both. Each record gets its own cursor, and calling setIData on one later does
		// not affect the other.
		return new WmRecord(this.recordName,this.shortDescription,this.iData);
	}

	/**
	 * @see com.wm.adk.cci.record.MappedRecord#destroy()
	 */
	public void destroy(){
		// After destroy, hasValidIData is false. The cursor getters then return null, get/remove
		// return null, and put throws IllegalArgumentException.
		if(this.recordIDataCursor != null){
			this.recordIDataCursor.destroy();
			this.recordIDataCursor = null;
		}
		this.iData = null;
		hasValidIData = false;
	}
	
	public void finalize() throws Throwable
	{
		this.destroy();
	}
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#getIData()
	 */
	public IData getIData(){
		return this.iData;
	}
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#setIData(com.wm.data.IData)
	 */
	public void setIData(IData iData)
	{
		// The cursor bound to the previous IData is destroyed before it is replaced, so no cursor
		// stays tied to the old data.
		if(this.recordIDataCursor != null){
			this.recordIDataCursor.destroy();
			this.recordIDataCursor = null;
		}
				
		this.iData = iData;
		if(this.iData == null){
			this.recordIDataCursor = null;
			hasValidIData = false;
		}else{
			// This one long-lived cursor serves every keyed lookup. Each method that positions it
			// must leave it unpositioned again.
			this.recordIDataCursor = iData.getCursor();
			hasValidIData = true;
		}
	}
	
	//-----------------------------------------------------------------------
	//	IData related methods
	//-----------------------------------------------------------------------

	public IDataCursor getCursor(){
		// Returns a new cursor from the wrapped IData, independent of the internal one, or null
		// when no IData is held.
		return (hasValidIData) ? this.iData.getCursor() : null;
	}
	
	public IDataHashCursor getHashCursor(){
		return (hasValidIData) ? this.iData.getHashCursor() : null;
	}
	
	public IDataIndexCursor getIndexCursor(){
		return (hasValidIData) ? this.iData.getIndexCursor() : null;
	}
	
	public IDataTreeCursor getTreeCursor(){
		return (hasValidIData) ? this.iData.getTreeCursor() : null;
	}
	
	public IDataSharedCursor getSharedCursor(){
		return (hasValidIData) ? this.iData.getSharedCursor() : null;
	}
	
	//-----------------------------------------------------------------------
	//	MappedRecord related methods
	//-----------------------------------------------------------------------
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#getRecordName()
	 */
	public String getRecordName(){
		return this.recordName;
	}
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#setRecordName(String)
	 */
	public void setRecordName(String name){
		this.recordName = name;
	}
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#getRecordShortDescription()
	 */
	public String getRecordShortDescription(){
		return this.shortDescription;
	}
	
	public void setRecordShortDescription(String description)
	{
		this.shortDescription = description;
	}

	/**
	 * @see com.wm.adk.cci.record.MappedRecord#keySet()
	 */
	public Set<Object> keySet(){
		return new IDataKeySet(this.iData);
	}

	/**
	 * @see com.wm.adk.cci.record.MappedRecord#values()
	 */
	public Collection<Object> values(){
		return new IDataValueCollection(this.iData);
	}

	/**
	 * @see com.wm.adk.cci.record.MappedRecord#entrySet()
	 */
	public Set<Object> entrySet(){
		return new RecordEntrySet(this.iData);
	}

	/**
	 * @see com.wm.adk.cci.record.MappedRecord#isEmpty()
	 */
	public boolean isEmpty(){
		// isEmpty, clear and size all work through the shared internal cursor, not a fresh one.
		return IDataHelper.isEmpty(this.recordIDataCursor);
	}
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#clear()
	 */
	public void clear(){
		IDataHelper.clear(this.recordIDataCursor);
	}
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#size()
	 */
	public int size(){
		return IDataHelper.size(this.recordIDataCursor);
	}
	
	/**
	 * Removes the record value from record which corresponds to key argument
	 * 
	 * @param key key
	 * @return value corresponding to key in MappedRecord
	 */
	public Object remove(Object key){
		Object val = null;
		if(hasValidIData){
			// first(key) finds only the first entry with this key. Later duplicates of the same
			// key stay in place.
			if(this.recordIDataCursor.first((String)key))
			{
				val = RecordUtils.valueToRecord(this.recordIDataCursor.getValue());
				// The value is read and converted before delete() removes the entry.
				this.recordIDataCursor.delete();
			}else{
				// The cursor is unpositioned only when the key was not found.
				IDataHelper.unPositionCursor(this.recordIDataCursor);
			}
		}
		return val;
	}
	
	/**
	 * Returns boolean value indicating whether specified key exist in record or not
	 * @param key
	 * @return boolean value indicting whether IData contains specified key name or not
	 */
	public boolean containsKey(Object key){
		// When no IData is held this short-circuits to false without touching the cursor.
		boolean containsKey = (hasValidIData && this.recordIDataCursor.first((String)key));
		IDataHelper.unPositionCursor(this.recordIDataCursor);
		return containsKey;
	}

	/**
	 * Returns boolean value indicating whether the specified value exist in record or not 
	 * @param value
	 * @return boolean value indicating whether <code>IData</code> contains value or not
	 */
	public boolean containsValue(Object value){
		boolean containsValue = RecordUtils.recordContainsValue(this.recordIDataCursor,value);
		IDataHelper.unPositionCursor(this.recordIDataCursor);
		return containsValue;
	}

	/**
	 * @see com.wm.adk.cci.record.MappedRecord#get(Object)
	 */
	public Object get(Object key){
		Object value = null;
		if(hasValidIData){
			if(this.recordIDataCursor.first((String)key))
			{
				// Values come back through RecordUtils.valueToRecord rather than as raw IData
				// values.
				value = RecordUtils.valueToRecord(this.recordIDataCursor.getValue());
			}
			IDataHelper.unPositionCursor(this.recordIDataCursor);
		}
		return value;
	}
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#put(Object, Object)
	 */
	public Object put(Object key, Object value){
		// A record with no IData rejects writes outright rather than silently dropping them.
		if(!hasValidIData){
			throw new IllegalArgumentException();
		}
		
		String keyString = (String) key;
		
		Object oldValue = null;
		
		// An existing key has its first occurrence overwritten in place, and the old value is
		// returned converted like get(). The new value is stored as passed, without conversion.
		if(this.recordIDataCursor.first(keyString)){
			oldValue = RecordUtils.valueToRecord(this.recordIDataCursor.getValue());
			this.recordIDataCursor.setValue(value);
		}else{
			// A new key is appended after the last entry, so insertion order is kept. With this
			// path oldValue stays null.
			this.recordIDataCursor.last();
			this.recordIDataCursor.insertAfter(keyString, value);
		}
		IDataHelper.unPositionCursor(this.recordIDataCursor);											
		return oldValue;		
	}
	
	
	/**
	 * @see com.wm.adk.cci.record.MappedRecord#putAll(Map)
	 */
	public void putAll(Map recordImpl){
		// Only WmRecord arguments are accepted; any other Map fails this cast with
		// ClassCastException.
		WmRecord src = (WmRecord)recordImpl;
		IDataUtil.copy(src.iData,this.iData);
	}
	
	/**
	 * @return boolean value indicating whether other object is equal to <code>IData</code>
	 */
	public boolean equals(Object obj){
		
		if(this==obj)
		{
			return true;
		}else if(obj instanceof WmRecord){
			WmRecord recordObj = (WmRecord)obj;
			// Two records are equal only when name, description and IData all match. A null field
			// matches only null.
			if((recordName == recordObj.recordName
					|| (recordName!=null && recordObj.recordName!=null && recordName.equals(recordObj.recordName)))
				&& (shortDescription == recordObj.shortDescription
						|| (shortDescription!=null && recordObj.shortDescription!=null && shortDescription.equals(recordObj.shortDescription)))
				&& (iData == recordObj.iData
						|| (iData!=null && recordObj.iData!=null && iData.equals(recordObj.iData))))
			{
				return true;
			}
		}else if(obj instanceof IData){
			// Against a plain IData, only the wrapped IData is compared and the name and
			// description are ignored.
			return (obj==iData) || obj.equals(iData);
		}
		
		return false;
	}
	
	//-----------------------------------------------------------------------
	//	Convenience methods to set data into Mapped Record
	//-----------------------------------------------------------------------	
	
	/**
	 * Convenience method to put int value into IData from record
	 * @param key
	 * @param value
	 */
	public void put(Object key, int value){
		this.put(key, new Integer(value));
	}
	
	/**
	 * Convenience method to get int value from record with specified key value
	 * @param key
	 * @return int value
	 * @throws NumberFormatException if backend object doesn't have a number 
	 */
	public int getInt(Object key) throws NumberFormatException,AdapterException{
		Object obj = this.get(key);
		if(obj instanceof Number){
			// Number values are narrowed with Java's rules, so a Long of 3000000000 returns
			// -1294967296. Strings must parse as whole numbers, so "12.5" throws
			// NumberFormatException.
			return ((Number)obj).intValue();
		}else if(obj instanceof String){
			return Integer.parseInt((String)obj);
		}else if(obj != null){
			// 114.503 means a value of an unconvertible type, reported with the key, target type
			// and actual class. 114.504 below is the null or missing case.
			String args[] = {key.toString(),"Integer",obj.getClass().getName()};			
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503",args, null, null);
		}
		String args[] = {key.toString(),"Integer"};			
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504",args, null, null);
	}
	
	/**
	 * Convenience method to put float value into IData from record
	 * @param key
	 * @param value
	 */
	public void put(Object key, float value){
		this.put(key, new Float(value));
	}
	
	/**
	 * Convenience method to get float value from record with specified key value
	 * @param key
	 * @return float value
	 * @throws NumberFormatException if backend object doesn't have a number
	 */
	public float getFloat(Object key) throws NumberFormatException,AdapterException{
		Object obj = this.get(key);
		if(obj instanceof Number){
			return ((Number)obj).floatValue();
		}else if(obj instanceof String){
			return Float.parseFloat((String)obj);
		}else if(obj != null){
			String args[] = {key.toString(),"Float",obj.getClass().getName()};			
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503",args, null, null);
		}
		String args[] = {key.toString(),"Float"};			
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504",args, null, null);
	}
	
	/**
	 * Convenience method to put double value into IData from record with specified key value
	 * @param key
	 * @param value
	 */
	public void put(Object key, double value){
		this.put(key, new Double(value));
	}
	
	/**
	 * Convenience method to get double value from record
	 * @param key
	 * @return double value
	 * @throws NumberFormatException if backend object doesn't have a number
	 */
	public double getDouble(Object key) throws NumberFormatException,AdapterException{
		Object obj = this.get(key);
		if(obj instanceof Number){
			return ((Number)obj).doubleValue();
		}else if(obj instanceof String){
			return Double.parseDouble((String)obj);
		}else if(obj != null){
			String args[] = {key.toString(),"Double",obj.getClass().getName()};			
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503",args, null, null);
		}
		String args[] = {key.toString(),"Double"};			
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504",args, null, null);
	}
	
	/**
	 * Convenience method to put long value into IData from record with specified key
	 * @param key
	 * @param value
	 */
	public void put(Object key, long value){
		this.put(key, new Long(value));
	}
	
	/**
	 * Convenience method to get long value from record with specified key
	 * @param key
	 * @return long value
	 * @throws NumberFormatException if backend object doesn't have a number
	 */
	public long getLong(Object key) throws NumberFormatException,AdapterException{
		Object obj = this.get(key);
		if(obj instanceof Number){
			return ((Number)obj).longValue();
		}else if(obj instanceof String){
			return Long.parseLong((String)obj);
		}else if(obj != null){
			String args[] = {key.toString(),"Long",obj.getClass().getName()};			
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503",args, null, null);
		}
		String args[] = {key.toString(),"Long"};			
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504",args, null, null);
	}
	
	/**
	 * Convenience method to put short value into IData from record with specified key value
	 * @param key
	 * @param value
	 */
	public void put(Object key, short value){
		this.put(key, new Short(value));
	}
	
	/**
	 * Convenience method to get short value from record with specified key
	 * @param key
	 * @return short value
	 * @throws NumberFormatException if backend object doesn't have a number
	 */
	public short getShort(Object key) throws NumberFormatException,AdapterException{
		Object obj = this.get(key);
		if(obj instanceof Number){
			// Narrowing to short wraps around, so an Integer of 40000 returns -25536.
			return ((Number)obj).shortValue();
		}else if(obj instanceof String){
			return Short.parseShort((String)obj);
		}else if(obj != null){
			String args[] = {key.toString(),"Short",obj.getClass().getName()};			
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503",args, null, null);
		}
		String args[] = {key.toString(),"Short"};			
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504",args, null, null);
	}
	
	/**
	 * Convenience method to get BigDecimal from record with specified key
	 * @param key
	 * @return BigDecimal value
	 * @throws NumberFormatException if backend object doesn't have a number
	 */
	public BigDecimal getBigDecimal(Object key) throws NumberFormatException,AdapterException{
		Object obj = this.get(key);
		// Only an actual BigDecimal or a String is accepted. A Double or Integer value falls
		// through to 114.503, unlike getDouble, which takes any Number.
		if(obj instanceof BigDecimal){
			return (BigDecimal)obj;
		}else if(obj instanceof String){
			return new BigDecimal((String)obj);
		}else if(obj != null){
			String args[] = {key.toString(),"BigDecimal",obj.getClass().getName()};			
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503",args, null, null);
		}
		String args[] = {key.toString(),"BigDecimal"};			
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504",args, null, null);
	}
	
	/**
	 * Convenience method to get BigInteger from record with specified key
	 * @param key
	 * @return BigInteger value
	 * @throws NumberFormatException if backend object doesn't have a number
	 */
	public BigInteger getBigInteger(Object key) throws NumberFormatException,AdapterException{
		Object obj = this.get(key);
		// Only an actual BigInteger or a String is accepted. A Long value falls through to
		// 114.503.
		if(obj instanceof BigInteger){
			return (BigInteger)obj;
		}else if(obj instanceof String){
			return new BigInteger((String)obj);
		}else if(obj != null){
			String args[] = {key.toString(),"BigInteger",obj.getClass().getName()};			
			throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.503",args, null, null);
		}
		String args[] = {key.toString(),"BigInteger"};			
		throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR, "114.504",args, null, null);
	}
}
