package com.iss.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the com.iss ORM's database factory (not served on Maven), over Android's SQLite.
 * Each registered bean class is a table named by its simple name, with an _id key and one column
 * per {@link TableColumn} field of the class and its superclasses.
 */
public class IssDBFactory {

    private static IssDBFactory instance;

    private final DBConfig config;
    private final SQLiteOpenHelper helper;

    private IssDBFactory(Context context, DBConfig config) {
        this.config = config;
        this.helper = new SQLiteOpenHelper(context, config.name, null, config.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> table : IssDBFactory.this.config.tables) {
                    createTable(db, table);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<?> table : IssDBFactory.this.config.tables) {
                    createTable(db, table);
                    addMissingColumns(db, table);
                }
            }
        };
    }

    /** Opens (lazily) the database the config describes; a later call replaces the earlier one. */
    public static synchronized void init(Context context, DBConfig config) {
        if (instance != null) {
            instance.helper.close();
        }
        instance = new IssDBFactory(context.getApplicationContext(), config);
    }

    public static IssDBFactory getInstance() {
        return instance;
    }

    public DBConfig getConfig() {
        return config;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static String getTableName(Class<?> table) {
        return table.getSimpleName();
    }

    /** Adds the columns the bean class has and its table lacks. */
    public void updateTable(Class<?> table) {
        addMissingColumns(getDatabase(), table);
    }

    private static void createTable(SQLiteDatabase db, Class<?> table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + getTableName(table)
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(table)) {
            sql.append(", ").append(field.getName()).append(' ').append(field.getAnnotation(TableColumn.class).type());
        }
        db.execSQL(sql.append(')').toString());
        createIndexes(db, table);
    }

    private static void createIndexes(SQLiteDatabase db, Class<?> table) {
        for (Field field : columns(table)) {
            if (field.getAnnotation(TableColumn.class).isIndex()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + getTableName(table) + "_" + field.getName() + " ON "
                        + getTableName(table) + " (" + field.getName() + ")");
            }
        }
    }

    private static void addMissingColumns(SQLiteDatabase db, Class<?> table) {
        Set<String> present = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + getTableName(table) + ")", null);
        try {
            while (cursor.moveToNext()) {
                present.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        for (Field field : columns(table)) {
            if (!present.contains(field.getName())) {
                db.execSQL("ALTER TABLE " + getTableName(table) + " ADD COLUMN " + field.getName() + " "
                        + field.getAnnotation(TableColumn.class).type());
            }
        }
        createIndexes(db, table);
    }

    private static Set<Field> columns(Class<?> table) {
        Set<Field> fields = new java.util.LinkedHashSet<Field>();
        for (Class<?> c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(TableColumn.class)) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
