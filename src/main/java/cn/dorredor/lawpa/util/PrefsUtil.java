package cn.dorredor.lawpa.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences in one private file. put stores the value by its own type (String, Integer,
 * Boolean, Long or Float; anything else as its toString()), and get reads the key by the type of
 * the default it is given, returning the default when the key is absent.
 */
public class PrefsUtil {

    public static final String FILE_NAME = "lawpa_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void putString(Context context, String key, String value) { put(context, key, value); }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Forgets the login: the token and the user type, the same keys the logout in SettingActivity
     * removes.
     */
    public static void clearLoginInfo(Context context) {
        prefs(context).edit().remove("token").remove("usertype").apply();
    }
}
