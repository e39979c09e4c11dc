// Stand-in for the com.feinno database library, which no registry serves: one Database per name,
// made on first use from the given properties.
package com.feinno.database;

import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.feinno.database.pool.DBConnectionPoolType;

public class DatabaseManager {
	private static ConcurrentHashMap<String, Database> databases = new ConcurrentHashMap<String, Database>();

	public static Database getDatabase(String name, Properties p, DBConnectionPoolType type) {
		return databases.computeIfAbsent(name, n -> new Database(p));
	}
}
