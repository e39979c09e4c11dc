// Stand-in for the com.feinno database library, which no registry serves: the rows of every result
// set of one call, read set by set and row by row, columns by name.
package com.feinno.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataReader {
	private List<List<Map<String, Object>>> resultSets = new ArrayList<List<Map<String, Object>>>();
	private int set = 0;
	private int row = -1;

	void add(ResultSet rs) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		ResultSetMetaData md = rs.getMetaData();
		while (rs.next()) {
			Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
			for (int i = 1; i <= md.getColumnCount(); i++)
				values.put(md.getColumnLabel(i), rs.getObject(i));
			rows.add(values);
		}
		resultSets.add(rows);
	}

	public List<List<Map<String, Object>>> getAllResultSet() {
		return resultSets;
	}

	/**
	 * Moves to the next row of the current set; false when there is none.
	 */
	public boolean read() {
		return set < resultSets.size() && ++row < resultSets.get(set).size();
	}

	public boolean nextResult() {
		set++;
		row = -1;
		return set < resultSets.size();
	}

	private Object get(String column) throws SQLException {
		Map<String, Object> values = resultSets.get(set).get(row);
		if (!values.containsKey(column))
			throw new SQLException("no column " + column);
		return values.get(column);
	}

	public int getInt(String column) throws SQLException {
		Object v = get(column);
		return v == null ? 0 : ((Number) v).intValue();
	}

	public long getLong(String column) throws SQLException {
		Object v = get(column);
		return v == null ? 0 : ((Number) v).longValue();
	}

	public String getString(String column) throws SQLException {
		Object v = get(column);
		return v == null ? null : v.toString();
	}

	public void close() {
		resultSets.clear();
	}
}
