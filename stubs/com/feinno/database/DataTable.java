// Stand-in for the com.feinno database library, which no registry serves: the rows of one query.
package com.feinno.database;

import java.util.List;
import java.util.Map;

public class DataTable {
	private List<Map<String, Object>> rows;

	DataTable(List<Map<String, Object>> rows) {
		this.rows = rows;
	}

	public int getRowCount() {
		return rows.size();
	}
}
