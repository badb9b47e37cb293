package cn.dorredor.lawpa.database;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Opens an xUtils database file of the app ("apis.db", "localdata.db") in the default database
 * directory. xUtils must have been initialised (x.Ext.init) by the Application. Returns null when
 * the database cannot be opened.
 */
public class DatabaseUtil {

    public static DbManager getDb(String dbName) {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName(dbName)
                .setDbVersion(1);
        try {
            return x.getDb(config);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
