package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's Model (not served): a row of its class's table. save() inserts it
 * (and takes the new row's Id) or updates the row it came from; a field holding another Model is
 * stored as that model's id.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final void save() {
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : info.getFields()) {
                putValue(values, TableInfo.getColumnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mId == null) {
            mId = db.insert(info.getTableName(), null, values);
        } else {
            db.update(info.getTableName(), values, TableInfo.ID_COLUMN + "=?", new String[]{String.valueOf(mId)});
        }
    }

    /**
     * The rows of type whose foreignKey column holds this model's id, in the order they were
     * inserted.
     */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        TableInfo info = Cache.getTableInfo(type);
        Cursor cursor = ActiveAndroid.getDatabase().query(info.getTableName(), null, foreignKey + "=?",
                new String[]{String.valueOf(mId)}, null, null, TableInfo.ID_COLUMN);
        List<T> models = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                models.add(fromCursor(type, info, cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        Cursor cursor = ActiveAndroid.getDatabase().query(info.getTableName(), null, TableInfo.ID_COLUMN + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(type, info, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static <T extends Model> T fromCursor(Class<T> type, TableInfo info, Cursor cursor) {
        try {
            // This stub builds a new instance on every load, where ActiveAndroid first returns the
            // entity it already holds in its Cache for that id.
            T model = type.getDeclaredConstructor().newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID_COLUMN));
            for (Field field : info.getFields()) {
                int index = cursor.getColumnIndexOrThrow(TableInfo.getColumnName(field));
                if (!cursor.isNull(index)) {
                    field.set(model, readValue(field.getType(), cursor, index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any other type, such as a Long or a Boolean, is left out of the row here, while
     * ActiveAndroid stores such fields too.
     */
    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Model) {
            values.put(column, ((Model) value).getId());
        }
    }

    @SuppressWarnings("unchecked")
    private static Object readValue(Class<?> type, Cursor cursor, int index) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return load((Class<? extends Model>) type, cursor.getLong(index));
    }
}
