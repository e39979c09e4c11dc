/*
 * Holds one database connection pool's settings as plain strings: driver class, JDBC URL,
 * credentials, pool sizes and idle timing. Each field is public and also has a getter and setter.
 * The constructor sets every field to an empty string, so no getter returns null unless a setter
 * was given null. Nothing here parses or checks a value, so numeric settings stay text until a
 * consumer converts them.
 */
package kraken.transform;

public class DbNode
{
	public String DriverClass; public String getDriverClass() { return DriverClass; }
	public String JdbcUrl; public String getJdbcUrl() { return JdbcUrl; }
    public String user; public String getUser() { return user; }
    public String password; public String getPassword() { return password; }
    public String maxPoolSize; public String getMaxPoolSize() { return maxPoolSize; }
    public String minPoolSize; public String getMinPoolSize() { return minPoolSize; }
    public String initialPoolSize; public String getInitialPoolSize() { return initialPoolSize; }
    public String idleConnectionTestPeriod; public String getIdleConnectionTestPeriod() { return idleConnectionTestPeriod; }
    public String maxIdleTime; public String getMaxIdleTime() { return maxIdleTime; }

    
    /**
     * Empty strings, not null, mark a setting as not yet given.
     */
    public DbNode() {
    	
    	this.DriverClass="";
    	this.JdbcUrl="";
    	this.user="";
    	this.password="";
    	this.maxPoolSize="";
    	this.minPoolSize="";
    	this.initialPoolSize="";
    	this.idleConnectionTestPeriod="";
    	this.maxIdleTime="";
    	
    }
    
	public void setDriverClass(String driverClass) { this.DriverClass = driverClass; }
	public void setJdbcUrl(String jdbcUrl) { this.JdbcUrl = jdbcUrl; }
	public void setUser(String user) { this.user = user; }
	public void setPassword(String password) { this.password = password; }
	public void setMaxPoolSize(String maxPoolSize) { this.maxPoolSize = maxPoolSize; }
	public void setMinPoolSize(String minPoolSize) { this.minPoolSize = minPoolSize; }
	public void setInitialPoolSize(String initialPoolSize) { this.initialPoolSize = initialPoolSize; }
	public void setIdleConnectionTestPeriod(String idleConnectionTestPeriod) { this.idleConnectionTestPeriod = idleConnectionTestPeriod; }
	public void setMaxIdleTime(String maxIdleTime) { this.maxIdleTime = maxIdleTime; }
    
}
