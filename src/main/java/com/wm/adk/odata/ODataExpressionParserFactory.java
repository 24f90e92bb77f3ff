package com.wm.adk.odata;

/**
 * Factory class for OData expression parsing.
 * Adapter developers will have to implement this class to support
 * parsing of ODATA expressions.
 */
public abstract class ODataExpressionParserFactory {

	public ODataExpressionParserFactory(){
	}

	/**
	 * Returns the expression parser for the specific entity type.
	 */
	public abstract ODataExpressionParser getODataExpressionParser(String entityType);

}
