/*
 * Loads a user's contact lists from a database through a stored procedure, and opens pooled
 * database handles for that work. getConnection builds pool settings from a named data source in
 * the loaded configuration and hands them to the database manager. The private initializer uses
 * the configured user-profile source when there is one and fixed settings otherwise.
 * getBuddiesFromDB walks the procedure's result sets in order, filling the user's buddy manager
 * with normal, chat and blocked contacts and setting the user's own sid and URI, all inside a
 * timed transaction. main is a standalone probe that runs two fixed queries and prints their row
 * counts.
 */
package kraken.behaviors;

import com.feinno.database.DataReader;
import com.feinno.database.DataTable;
import com.feinno.database.Database;
import com.feinno.database.DatabaseManager;
import com.feinno.database.pool.DBConnectionPoolType;

import java.sql.SQLException;
import java.util.Properties;

import kraken.common.Config;
import kraken.common.Transaction;
import kraken.common.UserManager;
import kraken.trace.Tracing;
import kraken.transform.DbNode;
import kraken.userEventArgs.UserEventType;
import kraken.userdata.Buddy;
import kraken.userdata.BuddyType;
import kraken.userdata.User;

public class DBgetBuddyHelper
{

    public static Database getConnection(String souceName)
    {
        // A name with no entry in the configured data sources is counted as a zero-duration
        // "DbSourceNotFoud" transaction and yields null, so callers must check the result.
        DbNode dbnode = Config.dataSouceList.get(souceName);
        if (dbnode == null)
        {
            UserManager.getTransManager().CreateTransaction("DbSourceNotFoud", 0.0F, false);
            return null;
        }
        // The nine DbNode fields are copied under the property keys the pool manager reads; pool
        // sizes and timings are passed on as the strings the config holds.
        Properties p = new Properties();
        p.setProperty("DriverClass", dbnode.DriverClass);
        p.setProperty("JdbcUrl", dbnode.JdbcUrl);
        p.setProperty("user", dbnode.user);
        p.setProperty("password", dbnode.password);
        p.setProperty("maxPoolSize", dbnode.maxPoolSize);
        p.setProperty("minPoolSize", dbnode.minPoolSize);
        p.setProperty("initialPoolSize", dbnode.initialPoolSize);
        p.setProperty("idleConnectionTestPeriod", dbnode.idleConnectionTestPeriod);
        p.setProperty("maxIdleTime", dbnode.maxIdleTime);
        return getConnection(souceName, p);

    }

    public static Database getConnection(String souceName, Properties p)
    {
        // Pooling is fixed to C3p0 here, and the manager is given the source name together with
        // the settings.
        return DatabaseManager.getDatabase(souceName, p, DBConnectionPoolType.C3p0);
    }

    /**
     * The IICUPDB data source of config.xml when it defines one, else fixed pool settings.
     */
    private static Database initUPdbConnection()
    {
        // When the configuration defines this source its settings win, and the fixed ones below
        // are not used.
        if (Config.dataSouceList.containsKey("IICUPDB"))
            return getConnection("IICUPDB");
        Properties p = new Properties();
        p.setProperty("DriverClass", "com.mysql.jdbc.Driver");
        p.setProperty("JdbcUrl", "jdbc:mysql://192.168.110.216:3306/IICUPDB?autoReconnect=true&cacheCallableStmts=true&callableStmtCacheSize=512&tinyInt1isBit=false&useDynamicCharsetInfo=false&zeroDateTimeBehavior=round");
        p.setProperty("user", "admin");
        p.setProperty("password", "<password>");
        p.setProperty("maxPoolSize", "100");
        p.setProperty("minPoolSize", "0");
        p.setProperty("initialPoolSize", "2");
        p.setProperty("idleConnectionTestPeriod", "3");
        p.setProperty("maxIdleTime", "6");

        return DatabaseManager.getDatabase("IICUPDB", p, DBConnectionPoolType.C3p0);
    }

    public static void getBuddiesFromDB(User usr) throws SQLException
    {
        Tracing trace = usr.getTrace();
        // The transaction is opened before connecting, so its timing covers connecting, the
        // procedure call and reading every result set.
        Transaction t = UserManager.getTransManager().CreateTransaction("getBuddiesFromDB", usr.getTrace());
        Database database = initUPdbConnection();
        if (database != null)
        {
            trace.info("DB connection is created!");
        }
        String[] argName = new String[]
        {
            "@UserId"
        };
        Object[] argValue = new Object[]
        {
            usr.getUserIndex().getUserId()
        };

        // The procedure returns several result sets, and the meaning of each comes only from its
        // position, which the loop below relies on.
        DataReader reader = database.spExecuteReader("USP_UserRegisterV4_zyj", argName, argValue);
        try
        {
            for (int i = 0; i < reader.getAllResultSet().size(); i++)
            {
                // Index 0 holds normal contacts, 1 chat contacts, 2 blocked contacts and 3 the
                // user's own identity; any further sets are skipped but still advanced past.
                switch (i)
                {
                    case 0:
                    // contactid relationstatus logicalpool uri
                    {
                        while (reader.read())
                        {
                            Buddy buddy = new Buddy().setUserId(String.valueOf(reader.getInt("ContactId")));
                            buddy.setRelationStatus(String.valueOf(reader.getInt("RelationStatus")));
                            String mobileOrSid = String.valueOf(reader.getLong("MobileOrSid"));
                            // A zero MobileOrSid gives no usable address, so the row is dropped
                            // before a URI is built and that contact is never added.
                            if (mobileOrSid.equals("0"))
                            {
                                continue;
                            }
                            String uri = "";
                            // Length alone picks the scheme: an 11-digit value becomes a tel URI,
                            // and any other, such as a 9-digit sid, becomes a sip URI on the fixed
                            // domain with p set to the row's LogicalPool.
                            if (mobileOrSid.length() == 11)
                            {
                                uri = "tel:" + mobileOrSid;
                            }
                            else
                            {
                                uri = "sip:" + mobileOrSid + "@fetion.com.cn;p=" + String.valueOf(reader.getInt("LogicalPool"));
                            }
                            buddy.setUri(uri);
                            usr.getBuddiesManager().addBuddy(BuddyType.nomal, buddy);

                        }
                    }
                    break;
                    case 1:
                    {
                        while (reader.read())
                        {
                            Buddy buddy = new Buddy().setUserId(String.valueOf(reader.getInt("ContactId")));
                            // Chat contacts always get a sip URI built from Sid and LogicalPool;
                            // there is no tel case here.
                            String uri = "sip:" + String.valueOf(reader.getInt("Sid")) + "@fetion.com.cn;p=" + String.valueOf(reader.getInt("LogicalPool"));
                            buddy.setUri(uri);
                            usr.getBuddiesManager().addBuddy(BuddyType.chat, buddy);
                        }
                    }
                    break;
                    case 2:
                    {
                        while (reader.read())
                        {
                            Buddy buddy = new Buddy().setUserId(String.valueOf(reader.getInt("ContactId")));
                            // Blocked contacts keep the URI as stored, without rebuilding it.
                            buddy.setUri(reader.getString("ContactUri"));
                            usr.getBuddiesManager().addBuddy(BuddyType.blocked, buddy);
                        }

                    }
                    break;
                    case 3:
                    {
                        while (reader.read())
                        {
                            // Each row overwrites the user's sid and URI, so when there are
                            // several rows the last one wins.
                            usr.getUserIndex().setSid(String.valueOf(reader.getInt("Sid")));
                            usr.getUserIndex().setUri("sip:" + String.valueOf(reader.getInt("Sid")) + "@fetion.com.cn;p=" + String.valueOf(reader.getInt("LogicalPool")));
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Advancing after each index keeps the reader's current result set in step with i.
                reader.nextResult();
            }
        }

        catch (Exception e)
        {
            // A failure while reading logs the error, fails the transaction, adds one to a
            // "DBreaderError" counter transaction and raises UNEXPECTED_OFFLINE for the user;
            // buddies read before the failure stay in the manager.
            trace.error("DB reader can not get data!", e);
            t.commitFail(e.getMessage());
            UserManager.getTransManager().CreateTransaction("DBreaderError", 0.0F, false);//查看失败次数
            usr.invokeEvent(UserEventType.UNEXPECTED_OFFLINE, usr, null);
        }
        finally
        {
            // The reader is closed on both the normal and the failing path.
            if (reader != null)
            {
                reader.close();
            }
        }
        t.commitPass();
        trace.info(usr.getBuddiesManager().toString());
    }

    /**
     * Opens a pool with fixed settings and prints the row counts of two fixed queries, each passed
     * an argument array holding a single null.
     */
    public static void main(String[] args) throws Exception
    {
        Properties p1 = new Properties();
        p1.setProperty("DriverClass", "com.mysql.jdbc.Driver");
        p1.setProperty("JdbcUrl", "jdbc:mysql://192.168.110.216:3307/RMSCLDB_0?autoReconnect=true&cacheCallableStmts=true&callableStmtCacheSize=512&tinyInt1isBit=false&useDynamicCharsetInfo=false&zeroDateTimeBehavior=round");
        p1.setProperty("user", "admin");
        p1.setProperty("password", "<password>");
        p1.setProperty("maxPoolSize", "100");
        p1.setProperty("minPoolSize", "0");
        p1.setProperty("initialPoolSize", "2");
        p1.setProperty("idleConnectionTestPeriod", "3");
        p1.setProperty("maxIdleTime", "6");
        Database rmsdb = getConnection("RMSCLDB_0", p1);
        DataTable table = null;
        table = rmsdb.executeTable("select * from RMS_RoamingMessage_2014050_7 where `OwnerId` = 31644517 and `ContactId` = 23275996 and `MsgContent` like '%ac2677d3-ac54-481f-81cf-ecf0df61ee85%' ", new Object[]
                {
                    null
                });
        System.out.println(table.getRowCount());

        table = rmsdb.executeTable("select * from RMS_RoamingMessage_2014050_3 where `OwnerId` = 33597323 and `ContactId` = 23585557 and `MsgContent` like '%dc6e918e-3e8f-4499-b347-40230e891334%' ", new Object[]
                {
                    null
                });
        System.out.println(table.getRowCount());
    }
}
