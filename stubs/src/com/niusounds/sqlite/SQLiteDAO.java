/*
 * Stand-in for the niusounds SQLite DAO library's SQLiteDAO (not served by any registry here): a
 * small working replacement over android.database.sqlite. Each class handed to getInstance gets a
 * table named after the class, with a column for each @Persistence field (String, Integer/int,
 * Long/long, Boolean/boolean, Double/double). Rows are read and written through reflection, and
 * values always go to SQLite as parameters.
 */
package com.niusounds.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class SQLiteDAO {

	private static final String DATABASE_NAME = "sqlitedao.db";
	private static final int DATABASE_VERSION = 1;

	private static SQLiteDAO instance;

	private final Context appContext;
	private final SQLiteOpenHelper helper;

	/**
	 * One DAO per application context; every class given gets its table if it has none yet.
	 */
	public static synchronized SQLiteDAO getInstance(Context context, Class<?>... classes) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != appContext) {
			instance = new SQLiteDAO(appContext);
		}
		for (Class<?> c : classes) {
			instance.helper.getWritableDatabase().execSQL(createTableSql(c));
		}
		return instance;
	}

	private SQLiteDAO(Context appContext) {
		this.appContext = appContext;
		this.helper = new SQLiteOpenHelper(appContext, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public <T> List<T> get(Class<T> c) {
		return get(c, null, null);
	}

	public <T> List<T> get(Class<T> c, String selection, String[] selectionArgs) {
		List<Field> fields = persistentFields(c);
		String[] columns = new String[fields.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = fields.get(i).getName();
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = helper.getReadableDatabase().query(c.getSimpleName(), columns, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				T row = newInstance(c);
				for (int i = 0; i < columns.length; i++) {
					readColumn(cursor, i, fields.get(i), row);
				}
				result.add(row);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the new row id, or -1 when the row could not be inserted (e.g. a key already used).
	 */
	public long insert(Object object) {
		ContentValues values = new ContentValues();
		Field autoKey = null;
		try {
			for (Field f : persistentFields(object.getClass())) {
				PrimaryKey key = f.getAnnotation(PrimaryKey.class);
				Object value = f.get(object);
				if (key != null && key.autoIncrement()) {
					autoKey = f;
					// Left out when unset, so the database makes the key.
					if (value == null || ((Number) value).longValue() == 0) continue;
				}
				putValue(values, f.getName(), value);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		long id = helper.getWritableDatabase().insert(object.getClass().getSimpleName(), null, values);
		if (id != -1 && autoKey != null) {
			writeKey(autoKey, object, id);
		}
		return id;
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public int delete(Class<?> c, String whereClause, String... whereArgs) {
		return helper.getWritableDatabase().delete(c.getSimpleName(), whereClause, whereArgs);
	}

	private static String createTableSql(Class<?> c) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(c.getSimpleName()).append(" (");
		List<Field> fields = persistentFields(c);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			if (i > 0) sql.append(", ");
			sql.append(f.getName()).append(' ').append(columnType(f.getType()));
			PrimaryKey key = f.getAnnotation(PrimaryKey.class);
			if (key != null) {
				sql.append(" PRIMARY KEY");
				if (key.autoIncrement()) sql.append(" AUTOINCREMENT");
			}
		}
		return sql.append(")").toString();
	}

	private static List<Field> persistentFields(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			if (f.isAnnotationPresent(Persistence.class) && !Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String columnType(Class<?> type) {
		if (type == String.class) return "TEXT";
		if (type == Double.class || type == double.class) return "REAL";
		if (type == Integer.class || type == int.class || type == Long.class || type == long.class
				|| type == Boolean.class || type == boolean.class) return "INTEGER";
		throw new IllegalArgumentException("Unsupported column type " + type.getName());
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else {
			throw new IllegalArgumentException("Unsupported column type " + value.getClass().getName());
		}
	}

	private static void readColumn(Cursor cursor, int index, Field f, Object row) {
		Class<?> type = f.getType();
		try {
			if (cursor.isNull(index)) {
				if (!type.isPrimitive()) f.set(row, null);
			} else if (type == String.class) {
				f.set(row, cursor.getString(index));
			} else if (type == Integer.class || type == int.class) {
				f.set(row, cursor.getInt(index));
			} else if (type == Long.class || type == long.class) {
				f.set(row, cursor.getLong(index));
			} else if (type == Boolean.class || type == boolean.class) {
				f.set(row, cursor.getInt(index) != 0);
			} else if (type == Double.class || type == double.class) {
				f.set(row, cursor.getDouble(index));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeKey(Field f, Object object, long id) {
		Class<?> type = f.getType();
		try {
			if (type == Long.class || type == long.class) {
				f.set(object, id);
			} else if (type == Integer.class || type == int.class) {
				f.set(object, (int) id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> c) {
		try {
			java.lang.reflect.Constructor<T> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + c.getName(), e);
		}
	}
}
