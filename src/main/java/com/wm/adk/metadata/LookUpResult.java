package com.wm.adk.metadata;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class should be used to return results of resource domain lookups.
 */
public class LookUpResult {
	private static final int DEFAULT_COLLECTION_SIZE = 8;

	List<IData> resourceDomainLookUps = new ArrayList<IData>(DEFAULT_COLLECTION_SIZE);
	List<String> hideConnectionParameters = new ArrayList<String>(DEFAULT_COLLECTION_SIZE) ;
	List<String> unHideConnectionParameters = new ArrayList<String>(DEFAULT_COLLECTION_SIZE);
	private Throwable exception ;
	/**
	 * 
	 * @return adapter parameter look up results
	 */
	public List<IData> getResourceDomainLookUps() {
		// These getters return the live lists, so additions made through them show up in toIData.
		return resourceDomainLookUps;
	}
	/** 
	 * @return adapter connection parameter names to hide
	 */
	public List<String> getHideConnectionParameters() {
		return hideConnectionParameters;
	}
	/**
	 * @return all the adapter connection parameter names to set hiddenOnInput to false. 
	 */
	public List<String> getUnHideConnectionParameters() {
		return unHideConnectionParameters;
	}

	/**
	 * This method should be used to hold the result of resource domain lookup for the adapter parameter.
	 * @param parameterName 
	 * @param lookUpValues 
	 */
	public void fillParameterValues(String parameterName, String[] lookUpValues) {
		// Each call adds a separate entry. Calling twice for the same name gives two entries and
		// does not replace the first.
		IData iData1 = IDataFactory.create() ;
		IDataCursor cursor1 = iData1.getCursor() ;
		IDataUtil.put(cursor1, "name", parameterName); 
		IDataUtil.put(cursor1, "values", lookUpValues);
		resourceDomainLookUps.add(iData1);

	}

	/**
	 *  This method should be used to mark adapter connection parameter to hide.
	 *  Name of the adapter connection parameter should be added in to the collection.
	 */
	public void hideConnectionParameters(String... parameterNames){
		// A null varargs array throws NullPointerException, but null elements are added as they
		// are.
		for(String param: parameterNames){
			hideConnectionParameters.add(param) ;
		}
	}
	/**
	 *  This method should be used to mark adapter connection parameter to unhide or make it visible.
	 *   Name of the adapter connection parameter should be added in to the collection.
	 */
	public void unHideConnectionParameters(String... connectionParameterName){
		for(String param: connectionParameterName){
			unHideConnectionParameters.add(param) ;
		}
	}

	/**
	 * This method should be used to set the callback exception (if any) to adapter runtime.
	 * @param ex
	 */
	public void setException(Throwable ex) {
		this.exception = ex ;
	}

	/**
	 * This method will return the callback exceptions to adapter runtime.
	 * @return the callback exception, or null
	 */
	public Throwable getException(){
		return exception ;
	}

	public IData toIData() {
		// Empty lists become zero-length arrays rather than null, so "lookups", "hiddenParams" and
		// "showParams" are always present.
		IData[] iDatas = resourceDomainLookUps.toArray(new IData[0]);
		IData iData = IDataFactory.create() ;
		IDataCursor cursor = iData.getCursor() ;
		IDataUtil.put(cursor, "lookups", iDatas);
		IDataUtil.put(cursor, "hiddenParams", hideConnectionParameters.toArray(new String[0]));
		IDataUtil.put(cursor, "showParams", unHideConnectionParameters.toArray(new String[0]));
		return iData;
	}

	@Override
	protected void finalize() throws Throwable {
		resourceDomainLookUps=null;
		hideConnectionParameters=null ;
		unHideConnectionParameters = null ;
		super.finalize();
	}
}
