// Stand-in for the com.feinno database library, which no registry serves: the pool kinds a
// Database can be built on; this stand-in pools with c3p0.
package com.feinno.database.pool;

public enum DBConnectionPoolType {
	C3p0
}
