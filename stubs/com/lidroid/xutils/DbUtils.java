// Stand-in for lidroid xUtils 2: DbUtils over Android's SQLite, one table per entity class from its fields (id/_id is the key).
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

	private static final Map<String, DbUtils> DBS = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * One DbUtils per database file: a second create of the same file gives the same one.
	 */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dbUtils = DBS.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			dbUtils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DBS.put(path, dbUtils);
		}
		return dbUtils;
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Field id = idField(entityType);
		return first(entityType, quote(id.getName()) + "=?", new String[] { String.valueOf(idValue) });
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return first(entityType, null, null);
	}

	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Class<?> c = entity.getClass();
			table(c);
			Field id = idField(c);
			ContentValues values = new ContentValues();
			for (Field f : columns(c)) {
				Object v = f.get(entity);
				if (f.equals(id) && isInteger(f) && (v == null || ((Number) v).longValue() == 0)) continue;
				if (v == null) values.putNull(quote(f.getName()));
				else if (v instanceof Boolean) values.put(quote(f.getName()), ((Boolean) v) ? 1 : 0);
				else values.put(quote(f.getName()), v.toString());
			}
			long row = db.insertWithOnConflict(name(c), null, values, SQLiteDatabase.CONFLICT_REPLACE);
			if (row == -1) throw new DbException(new IllegalStateException("insert failed: " + name(c)));
			if (isInteger(id) && (id.get(entity) == null || ((Number) id.get(entity)).longValue() == 0)) {
				if (id.getType() == long.class || id.getType() == Long.class) id.set(entity, row);
				else id.set(entity, (int) row);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			table(entityType);
			db.delete(name(entityType), null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> T first(Class<T> c, String where, String[] args) throws DbException {
		Cursor cursor = null;
		try {
			table(c);
			cursor = db.query(name(c), null, where, args, null, null, null, "1");
			if (!cursor.moveToFirst()) return null;
			T entity = c.newInstance();
			for (Field f : columns(c)) {
				int i = cursor.getColumnIndex(f.getName());
				if (i < 0 || cursor.isNull(i)) continue;
				// Only String, int, long, boolean, double and float fields, boxed or not, are read
				// back; other fields are saved by toString but stay unset on load, whereas xUtils
				// converts types such as dates and byte arrays.
				Class<?> t = f.getType();
				if (t == String.class) f.set(entity, cursor.getString(i));
				else if (t == int.class || t == Integer.class) f.set(entity, cursor.getInt(i));
				else if (t == long.class || t == Long.class) f.set(entity, cursor.getLong(i));
				else if (t == boolean.class || t == Boolean.class) f.set(entity, cursor.getInt(i) != 0);
				else if (t == double.class || t == Double.class) f.set(entity, cursor.getDouble(i));
				else if (t == float.class || t == Float.class) f.set(entity, cursor.getFloat(i));
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	private void table(Class<?> c) {
		if (tables.contains(c)) return;
		Field id = idField(c);
		// Columns get no declared type apart from the key, and no @Table, @Column, @Id or
		// @Transient annotation is read, though xUtils honours them; only the transient modifier
		// keeps a field out.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(c)).append(" (");
		String sep = "";
		for (Field f : columns(c)) {
			sql.append(sep).append(quote(f.getName()));
			sep = ", ";
			if (f.equals(id)) sql.append(isInteger(f) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
		}
		db.execSQL(sql.append(')').toString());
		tables.add(c);
	}

	private static String name(Class<?> c) {
		return c.getName().replace('.', '_');
	}

	private static String quote(String column) {
		return '"' + column + '"';
	}

	private static boolean isInteger(Field f) {
		Class<?> t = f.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static Field idField(Class<?> c) {
		for (Field f : columns(c)) {
			if (f.getName().equals("id") || f.getName().equals("_id")) return f;
		}
		throw new IllegalArgumentException("no id or _id field in " + c.getName());
	}

	private static List<Field> columns(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
