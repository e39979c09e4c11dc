// Stand-in for the com.feinno database library, which no registry serves: a c3p0 pool set up from
// the properties DBgetBuddyHelper gives, and the two calls kraken makes on it.
package com.feinno.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import com.mchange.v2.c3p0.ComboPooledDataSource;

public class Database {
	private ComboPooledDataSource pool = new ComboPooledDataSource();

	Database(Properties p) {
		try {
			pool.setDriverClass(p.getProperty("DriverClass"));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		pool.setJdbcUrl(p.getProperty("JdbcUrl"));
		pool.setUser(p.getProperty("user"));
		pool.setPassword(p.getProperty("password"));
		pool.setMaxPoolSize(Integer.parseInt(p.getProperty("maxPoolSize")));
		pool.setMinPoolSize(Integer.parseInt(p.getProperty("minPoolSize")));
		pool.setInitialPoolSize(Integer.parseInt(p.getProperty("initialPoolSize")));
		pool.setIdleConnectionTestPeriod(Integer.parseInt(p.getProperty("idleConnectionTestPeriod")));
		pool.setMaxIdleTime(Integer.parseInt(p.getProperty("maxIdleTime")));
	}

	/**
	 * Calls the procedure with the values in order (the names are not needed by JDBC) and reads
	 * every result set it returns.
	 */
	public DataReader spExecuteReader(String procedure, String[] argNames, Object[] argValues) throws SQLException {
		StringBuilder call = new StringBuilder("{call ").append(procedure).append("(");
		for (int i = 0; i < argValues.length; i++)
			call.append(i == 0 ? "?" : ",?");
		call.append(")}");
		try (Connection conn = pool.getConnection(); CallableStatement stmt = conn.prepareCall(call.toString())) {
			for (int i = 0; i < argValues.length; i++)
				stmt.setObject(i + 1, argValues[i]);
			DataReader reader = new DataReader();
			boolean isResultSet = stmt.execute();
			while (isResultSet || stmt.getUpdateCount() != -1) {
				if (isResultSet)
					try (ResultSet rs = stmt.getResultSet()) {
						reader.add(rs);
					}
				isResultSet = stmt.getMoreResults();
			}
			return reader;
		}
	}

	/**
	 * Values fill the statement's placeholders in order; extra values are left out.
	 */
	public DataTable executeTable(String sql, Object[] args) throws SQLException {
		try (Connection conn = pool.getConnection(); PreparedStatement stmt = conn.prepareStatement(sql)) {
			int count = stmt.getParameterMetaData().getParameterCount();
			for (int i = 0; i < count && i < args.length; i++)
				stmt.setObject(i + 1, args[i]);
			DataReader reader = new DataReader();
			try (ResultSet rs = stmt.executeQuery()) {
				reader.add(rs);
			}
			return new DataTable(reader.getAllResultSet().get(0));
		}
	}
}
