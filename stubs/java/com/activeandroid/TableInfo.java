package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's TableInfo (not served): a Model class's table name (@Table) and
 * its @Column fields, beside the "Id" key column every table has.
 */
public final class TableInfo {
    static final String ID_COLUMN = "Id";

    private final String tableName;
    private final List<Field> fields = new ArrayList<Field>();

    TableInfo(Class<? extends Model> type) {
        tableName = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    List<Field> getFields() {
        return fields;
    }

    static String getColumnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(getColumnName(field)).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == Date.class || Model.class.isAssignableFrom(type)) {
            // A Date is kept as its milliseconds, a Model as its id.
            return "INTEGER";
        } else if (type == float.class || type == Float.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        // Any other field type throws here, while ActiveAndroid maps longs, doubles, booleans and
        // more, and hands other types to type serializers.
        throw new IllegalArgumentException("No column type for " + type.getName());
    }
}
