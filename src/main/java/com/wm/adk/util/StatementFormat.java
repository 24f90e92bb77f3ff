package com.wm.adk.util;

import com.wm.adk.cci.record.WmRecord;
import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.util.Vector;

public class StatementFormat {
	char b_delim, e_delim, escape;
	Vector<StatementToken> tokenList; // Vector<StatementToken>

	/**
	 * Construtor for StatementFormat.
	 */
	public StatementFormat(String statement, char begin_delim, char end_delim, char escape) {
		b_delim = ((begin_delim != 0) ? begin_delim : '%');
		e_delim = ((end_delim != 0) ? end_delim : '%');
		this.escape = ((escape != 0) ? escape : '\\');

		tokenList = preparse(statement);
	}

	/**
	 * Constructor for StatementFormat.
	 */
	public StatementFormat(String statement) {
		b_delim = '%';
		e_delim = '%';
		escape = '\\';

		tokenList = preparse(statement);
	}

	/**
	 * Method preparse.
	 */
	protected Vector<StatementToken> preparse(String statement) // Vector<StatementToken>
	{
		Vector<StatementToken> tokens = new Vector<StatementToken>(); // Vector<StatementToken> 
		int index = 0, skip = 0;

		// Parse the statement for special tokens.
		while ((index = statement.indexOf(b_delim, skip)) != -1) {
			// Make sure it's not escaped.
			if (index > 0) {
				if (statement.charAt(index - 1) == escape) {
					skip = index + 1;
					continue;
				} else {
					// Reset the index to avoid going to the
					// top of the statement again.
					tokens.addElement(new StatementToken(statement.substring(0, index), false, escape));
					statement = statement.substring(index);
					index = 0;
					skip = 0;
				}
			}
			if (statement.length() < 2) {
				statement = "";
				break;
			}

			String varName = null;

			if (statement.charAt(0) == b_delim) {
				// This should be ok since we know it isn't escaped,
				// and must be preceeded by a b_delim.
				index = statement.indexOf(e_delim, 1);

				if (index == -1) {
					break;
				}

				// Double check to make sure the delimiter isn't
				// escaped.
				if (index > 0 && statement.charAt(index - 1) == escape) {
					// The ending delimiter is escaped, which is an
					// invalid identifier.
					// Transform this to something that makes sense.
					varName = statement.substring(1, index - 1);

					// Search for the next end delimiter after the escaped one.
					int idx = statement.indexOf(e_delim, index + 1);

					varName += statement.substring(index, idx);
					index = idx;
				} else {
					varName = statement.substring(1, index);
				}

				if (index < (statement.length() - 1)) {
					statement = statement.substring(index + 1);
				} else {
					statement = "";
				}
			}

			tokens.addElement(new StatementToken(varName.trim(), true, escape));
		}

		if (statement.length() > 0) {
			tokens.addElement(new StatementToken(statement, false, escape));
		}

		return tokens;
	}

	/**
	 * Method format.
	 */
	public String format(WmRecord rec) {
		IData pipeline = rec.getIData();
		IDataCursor cursor = pipeline.getCursor();

		String result = null, value = null;
		StatementToken st;

		for (int i = 0; i < tokenList.size(); i++) {
			st = tokenList.elementAt(i);

			if (st.isField()) {
				cursor.first(st.getValue());
				value = (String) cursor.getValue();
			} else
				value = st.getValue();

			result = ((result != null) ? (result + value) : value);
		}

		cursor.destroy();

		return result;
	}

	/**
	 * Method getFieldList.
	 */
	public Vector<String> getFieldList() // Vector<String>
	{
		Vector<String> fields = new Vector<String>(); // Vector<String>
		StatementToken st;

		for (int i = 0; i < tokenList.size(); i++) {
			st = tokenList.elementAt(i);

			if (st.isField()) {
				fields.addElement(st.getValue());
			}
		}

		return fields;
	}

	/**
	 * Method getTokenList.
	 */
	public Vector<StatementToken> getTokenList() // Vector<StatementToken>
	{
		return tokenList;
	}
}
