package com.wm.adk.odata;

/**
 * Adapter developers will have to implement this interface for
 * parsing of odata expressions (Filter, select and order by expressions).
 */
public interface ODataExpressionParser {

	/**
	 * Parses the oData $filter expression into adapter specific expression.
	 */
	public Object parseFilterExpression(String filterExpression);

	/**
	 * Parses the oData $select expression into adapter specific expression.
	 */
	public String parseSelectExpression(String select);

	/**
	 * Parses the oData $orderby expression into adapter specific expression.
	 */
	public String parseOrderByExpression(String orderByExpression);


}
