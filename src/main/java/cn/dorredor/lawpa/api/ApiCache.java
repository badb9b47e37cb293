/*
 * Loads every row of the apis table in apis.db into a static map keyed by the row's code column,
 * with each row stored as a map from column name to string value. getApis builds this map on its
 * first call and returns the same map after that. getApi looks up one code in the map and converts
 * the strings into an ApiEntry, parsing the numeric columns. If the query fails with DbException,
 * the cached field goes back to null, the caller gets a new empty map, and the next call runs the
 * query again.
 */
package cn.dorredor.lawpa.api;

import android.database.Cursor;

import cn.dorredor.lawpa.database.DatabaseUtil;
import cn.dorredor.lawpa.net.cache.ApiEntry;

import java.util.HashMap;
import java.util.Map;

public class ApiCache {
    private static Map<String, Map<String, String>> apis = null;

    public static Map<String, Map<String, String>> getApis() {
        if (apis == null) {
            org.xutils.DbManager db = DatabaseUtil.getDb("apis.db");
            // The map is put in the field before the query runs, so rows go straight into the
            // shared cache. A failure part-way through is undone by resetting the field below.
            apis = new HashMap<>();
            String sql = "SELECT * FROM apis ";
            Cursor c = null;
            try {
                c = db.execQuery(sql);
                while (c.moveToNext()) {
                    Map<String, String> fields = new HashMap<>();
                    // Code is the map key, so when two rows share a code, the row read later
                    // replaces the earlier one.
                    String code = c.getString(c.getColumnIndex("code"));
                    fields.put("code", code);
                    fields.put("name", c.getString(c.getColumnIndex("name")));
                    fields.put("module", c.getString(c.getColumnIndex("module")));
                    fields.put("controller", c.getString(c.getColumnIndex("controller")));
                    fields.put("action", c.getString(c.getColumnIndex("action")));
                    fields.put("cache_mode", c.getString(c.getColumnIndex("cache_mode")));
                    fields.put("objtype", c.getString(c.getColumnIndex("objtype")));
                    fields.put("cache_duration", c.getString(c.getColumnIndex("cache_duration")));
                    fields.put("clear_duration", c.getString(c.getColumnIndex("clear_duration")));
                    fields.put("rel_device", c.getString(c.getColumnIndex("rel_device")));
                    fields.put("rel_user", c.getString(c.getColumnIndex("rel_user")));
                    fields.put("rel_para", c.getString(c.getColumnIndex("rel_para")));
                    fields.put("ver", c.getString(c.getColumnIndex("ver")));
                    fields.put("update_time", c.getString(c.getColumnIndex("update_time")));
                    fields.put("sort", c.getString(c.getColumnIndex("sort")));
                    fields.put("status", c.getString(c.getColumnIndex("status")));
                    fields.put("desc", c.getString(c.getColumnIndex("desc")));
                    apis.put(code, fields);
                }
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
                // Reset so that a later call retries the load; the empty map returned here is not
                // cached.
                apis = null;
                return new HashMap<>();
            } finally {
                // The null check covers execQuery throwing before a cursor was assigned; otherwise
                // the cursor is closed on both the success and failure paths.
                if (c != null)
                    c.close();
            }
        }
        return apis;
    }

    private static Map<String, String> getApiFields(String code) {
        Map<String, Map<String, String>> apis = getApis();
        // Null when no row has this code.
        return apis.get(code);
    }

    public static ApiEntry getApi(String code) {
        ApiEntry apiEntry = null;
        Map<String, String> fields = getApiFields(code);
        // An unknown code gives a null ApiEntry rather than an exception.
        if (fields != null) {
            apiEntry = new ApiEntry();
            apiEntry.setCode(code);
            apiEntry.setName(fields.get("name"));
            apiEntry.setModule(fields.get("module"));
            apiEntry.setController(fields.get("controller"));
            apiEntry.setAction(fields.get("action"));
            // Numeric columns are stored as strings and parsed here; for example, a cache_duration
            // of "3600" becomes 3600L. A null or non-numeric value makes parseInt or parseLong
            // throw NumberFormatException.
            apiEntry.setCacheMode(Integer.parseInt(fields.get("cache_mode")));
            apiEntry.setObjType(fields.get("objtype"));
            apiEntry.setCacheDuration(Long.parseLong(fields.get("cache_duration")));
            apiEntry.setClearDuration(Long.parseLong(fields.get("clear_duration")));
            apiEntry.setRelDevice(Integer.parseInt(fields.get("rel_device")));
            apiEntry.setRelUser(Integer.parseInt(fields.get("rel_user")));
            apiEntry.setRelPara(Integer.parseInt(fields.get("rel_para")));
            apiEntry.setVersion(fields.get("ver"));
            apiEntry.setUpdateTime(Long.parseLong(fields.get("update_time")));
            apiEntry.setSort(Integer.parseInt(fields.get("sort")));
            apiEntry.setStatus(Integer.parseInt(fields.get("status")));
            apiEntry.setDesc(fields.get("desc"));

        }
        return apiEntry;
    }
}
