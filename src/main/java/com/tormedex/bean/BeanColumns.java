package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.db.TableColumn;

import java.lang.reflect.Field;

/**
 * Moves a table bean's {@link TableColumn} fields to and from a database row. Only the fields
 * that were set are written: a null String, or an int/long still at {@link #UNSET}, is left out,
 * so a bean holding just the keys and the changed fields updates only those columns.
 */
public final class BeanColumns {

    public static final int UNSET = Integer.MIN_VALUE;

    private BeanColumns() {
    }

    public static ContentValues toValues(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!f.isAnnotationPresent(TableColumn.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getType() == int.class) {
                        if (f.getInt(bean) != UNSET) {
                            values.put(f.getName(), f.getInt(bean));
                        }
                    } else if (f.getType() == long.class) {
                        if (f.getLong(bean) != UNSET) {
                            values.put(f.getName(), f.getLong(bean));
                        }
                    } else if (f.get(bean) != null) {
                        values.put(f.getName(), String.valueOf(f.get(bean)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static <T> T fromCursor(T bean, Cursor cursor) {
        try {
            for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index < 0 || !f.isAnnotationPresent(TableColumn.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getType() == int.class) {
                        f.setInt(bean, cursor.getInt(index));
                    } else if (f.getType() == long.class) {
                        f.setLong(bean, cursor.getLong(index));
                    } else {
                        f.set(bean, cursor.getString(index));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return bean;
    }
}
