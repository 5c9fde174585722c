package com.activeandroid;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ActiveAndroid's Cache (not served): the table of each Model class, read from its
 * annotations, and created in the database the first time the class is used.
 */
public final class Cache {
    private static final Map<Class<? extends Model>, TableInfo> tables = new HashMap<Class<? extends Model>, TableInfo>();

    private Cache() {
    }

    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // ActiveAndroid's Cache only looks a table up, while this stub also creates the table
            // here.
            ActiveAndroid.getDatabase().execSQL(info.getCreateSql());
            tables.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        tables.clear();
    }
}
