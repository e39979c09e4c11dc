/*
 * Holds one pooled JDBC connection, a busy flag, and the time it was created or last committed a
 * batch.
 */
package kraken.log4j;

import java.sql.Connection;
import java.util.Date;

class MyConn
{
	public Connection connection;
	public Date lastExecTime = new Date();
	public boolean inUse;

	public MyConn(Connection conn)
	{
		connection = conn;
		inUse = false;
	}
}
