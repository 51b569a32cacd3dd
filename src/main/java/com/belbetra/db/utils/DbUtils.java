/*
 * Maps plain Java objects to SQLite tables by reflection. getInstance keeps one DbUtils per
 * database name. Each entity class is scanned once into a statically cached TableInfo, and its
 * table is created lazily with CREATE TABLE IF NOT EXISTS the first time any read or write touches
 * it. Writes go through saveOrUpdateWithoutTransaction or deleteWithoutTransaction and are wrapped
 * in a transaction only when configAllowTransaction(true) was set. Reads build SQL from a Selector
 * and turn each cursor row back into an object through TableInfo.fromCursor. Failures surface as
 * DbException.
 */
package com.belbetra.db.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;
import com.belbetra.db.annotation.NoAutoIncrement;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.log.CldLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 简单的对象-数据库映射，基于Android SQLite。
 * <p>
 * 一个实体类对应一张表(表名为类全名，'.'换为'_')，基本类型、String及byte[]字段对应列，
 * 列名为@Column指定的名称或字段名；@Id字段(或名为id/_id的字段)为主键，整数主键除非有@NoAutoIncrement都自增。
 * 所有值都作为SQL参数传入。
 */
public class DbUtils {

    private static final String TAG = "DbUtils";

    /** 数据库版本升级监听 */
    public interface DbUpgradeListener {

        /**
         * create calls this only when a stored version exists (non-zero) and differs from the
         * requested one. It runs before the new version is written, so inside it the database
         * still reports oldVersion.
         */
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /**
     * Keyed by database name only: a second create with the same name returns the same instance,
     * whatever Context is passed.
     */
    private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    /**
     * When true, every generated statement is logged through CldLog; it is off by default.
     */
    private boolean debug = false;

    /**
     * When false, the transaction helpers do nothing and each statement commits on its own. A
     * failure partway through saveOrUpdateAll then leaves the earlier rows written.
     */
    private boolean allowTransaction = false;

    /**
     * Tables already created in this process for this database, guarded by its own monitor; it
     * keeps createTableIfNotExist from running DDL on every call.
     */
    private final Set<String> createdTables = new HashSet<String>();

    /**
     * Shared by all databases, since the mapping depends only on the class.
     */
    private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

    private DbUtils(Context context, String dbName) {
        // The file is opened directly rather than through SQLiteOpenHelper, so versioning is
        // handled by hand in create.
        database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(Context context, String dbName) {
        return getInstance(context, dbName);
    }

    /**
     * 打开数据库，版本与已有库不同时回调listener(新库只记录版本)
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = getInstance(context, dbName);
        int oldVersion = db.database.getVersion();
        // A fresh database reports version 0, so a new file only records dbVersion and the
        // listener is not called. For example, stored 1 and requested 2 calls onUpgrade(db, 1, 2)
        // and then stores 2. A downgrade from 3 to 2 also calls the listener.
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    /**
     * synchronized so that two threads opening the same name get a single instance.
     */
    private static synchronized DbUtils getInstance(Context context, String dbName) {
        DbUtils db = daoMap.get(dbName);
        if (db == null) {
            db = new DbUtils(context, dbName);
            daoMap.put(dbName, db);
        }
        return db;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    // ---------------------------------------------------------------- 写

    /**
     * 保存或更新(按主键)
     */
    public void saveOrUpdate(Object entity) throws DbException {
        // setTransactionSuccessful is reached only if the save returns normally. An exception goes
        // straight to endTransaction without it, which rolls the transaction back when
        // transactions are allowed.
        beginTransaction();
        try {
            saveOrUpdateWithoutTransaction(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * A null or empty list returns without opening a transaction.
     */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdateWithoutTransaction(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * 按主键删除
     */
    public void delete(Object entity) throws DbException {
        beginTransaction();
        try {
            deleteWithoutTransaction(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * 按条件删除
     */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        // The table is created first, so deleting by a class that was never used succeeds instead
        // of failing on a missing table.
        TableInfo table = createTableIfNotExist(entityType);
        try {
            // A null or empty condition deletes every row of the table.
            if (where == null || where.getSql().length() == 0) {
                log("DELETE FROM " + table.name);
                database.delete(quote(table.name), null, null);
            } else {
                log("DELETE FROM " + table.name + " WHERE " + where.getSql());
                database.delete(quote(table.name), where.getSql(), toStringArgs(where.getArgs()));
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                deleteWithoutTransaction(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        // This uses getTableInfo rather than createTableIfNotExist, so dropping never creates the
        // table first. Removing the name from createdTables makes the next access recreate it.
        TableInfo table = getTableInfo(entityType);
        try {
            execSQL("DROP TABLE IF EXISTS " + quote(table.name));
            synchronized (createdTables) {
                createdTables.remove(table.name);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- 读

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // Creating the table first means reading a class that was never saved returns an empty
        // list rather than failing.
        TableInfo table = createTableIfNotExist(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = query(table, "*", selector, selector.getLimit());
            while (cursor.moveToNext()) {
                result.add((T) table.fromCursor(cursor));
            }
        } catch (DbException e) {
            // Rethrown unchanged so that it is not wrapped inside a second DbException.
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        TableInfo table = createTableIfNotExist(selector.getEntityType());
        Cursor cursor = null;
        try {
            // The limit is forced to 1 whatever the selector says, while its order still applies.
            // The first row in that order is returned, or null when nothing matches.
            cursor = query(table, "*", selector, 1);
            if (cursor.moveToNext()) {
                return (T) table.fromCursor(cursor);
            }
            return null;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public long count(Selector selector) throws DbException {
        TableInfo table = createTableIfNotExist(selector.getEntityType());
        Cursor cursor = null;
        try {
            // A limit of 0 adds no LIMIT clause, so the selector's own limit is ignored for
            // counting.
            cursor = query(table, "COUNT(*)", selector, 0);
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // ---------------------------------------------------------------- 内部

    private Cursor query(TableInfo table, String columns, Selector selector, int limit) {
        // Builds SELECT columns FROM "table", then WHERE, ORDER BY and LIMIT as present. args
        // stays null without a condition, so rawQuery gets no bindings. For example,
        // from(A).where("kuid", "=", 1).orderBy("t", true) with limit 5 gives ... WHERE `kuid` = ?
        // ORDER BY `t` DESC LIMIT 5 with args ["1"].
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(quote(table.name));
        String[] args = null;
        WhereBuilder where = selector.getWhere();
        if (where != null && where.getSql().length() > 0) {
            sql.append(" WHERE ").append(where.getSql());
            args = toStringArgs(where.getArgs());
        }
        if (selector.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(selector.getOrderBy());
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        log(sql.toString());
        return database.rawQuery(sql.toString(), args);
    }

    private void saveOrUpdateWithoutTransaction(Object entity) throws DbException {
        TableInfo table = createTableIfNotExist(entity.getClass());
        try {
            ContentValues values = table.toContentValues(entity);
            // The insert path is taken only when the id auto-increments and the current id is null
            // or 0. The id column is removed so SQLite assigns a value, and the new row id is
            // written back into the entity. Every other case, including a class with no id, goes
            // through replace, which removes a row with the same primary key and inserts. For
            // example, a new entity with id 0 gets id 5; saving it again replaces row 5.
            if (table.id != null && table.autoIncrement && isZero(table.id.field.get(entity))) {
                values.remove(table.id.name);
                long rowId = database.insert(quote(table.name), null, values);
                if (rowId == -1) {
                    throw new DbException("insert failed: " + table.name);
                }
                // int and Integer id fields receive the row id narrowed to int; long and Long
                // fields receive the long as is.
                if (table.id.field.getType() == int.class || table.id.field.getType() == Integer.class) {
                    table.id.field.set(entity, (int) rowId);
                } else {
                    table.id.field.set(entity, rowId);
                }
            } else {
                if (database.replace(quote(table.name), null, values) == -1) {
                    throw new DbException("replace failed: " + table.name);
                }
            }
            log("SAVE " + table.name);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void deleteWithoutTransaction(Object entity) throws DbException {
        TableInfo table = createTableIfNotExist(entity.getClass());
        // Without a primary key no single row can be targeted, so deleting by entity is refused.
        if (table.id == null) {
            throw new DbException("no id: " + table.name);
        }
        try {
            Object idValue = table.id.field.get(entity);
            if (idValue == null) {
                throw new DbException("id is null: " + table.name);
            }
            // The id is bound as text after the same boolean-to-1/0 mapping used for where
            // arguments.
            database.delete(quote(table.name), quote(table.id.name) + " = ?",
                    new String[] { String.valueOf(toArg(idValue)) });
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private TableInfo createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = getTableInfo(entityType);
        // Locking on createdTables makes concurrent first accesses run the DDL once. The name is
        // recorded only after execSQL succeeds, so a failed create is tried again on the next
        // call.
        synchronized (createdTables) {
            if (!createdTables.contains(table.name)) {
                try {
                    execSQL(table.createSql());
                } catch (Exception e) {
                    throw new DbException(e);
                }
                createdTables.add(table.name);
            }
        }
        return table;
    }

    private void execSQL(String sql) {
        log(sql);
        database.execSQL(sql);
    }

    /**
     * All three transaction helpers do nothing unless allowTransaction is set, so callers can
     * always use the begin/try/finally pattern.
     */
    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    private void log(String msg) {
        if (debug) {
            CldLog.d(TAG, msg);
        }
    }

    /**
     * Table and column names are double-quoted here, while WhereBuilder and Selector use
     * backticks; SQLite accepts both as identifier quotes.
     */
    private static String quote(String name) {
        return '"' + name + '"';
    }

    /**
     * null and any numeric zero count as unsaved, so both 0 and 0L trigger an insert with a
     * generated id.
     */
    private static boolean isZero(Object v) {
        return v == null || (v instanceof Number && ((Number) v).longValue() == 0);
    }

    private static Object toArg(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        return v;
    }

    /**
     * Every argument is bound as text through String.valueOf, with booleans first turned into 1 or
     * 0.
     */
    private static String[] toStringArgs(List<Object> args) {
        String[] result = new String[args.size()];
        for (int i = 0; i < args.size(); i++) {
            result[i] = String.valueOf(toArg(args.get(i)));
        }
        return result;
    }

    /**
     * Static, synchronized cache keyed by class: a TableInfo is built once and then shared by
     * every DbUtils instance.
     */
    private static synchronized TableInfo getTableInfo(Class<?> entityType) {
        TableInfo info = tableInfos.get(entityType);
        if (info == null) {
            info = new TableInfo(entityType);
            tableInfos.put(entityType, info);
        }
        return info;
    }

    /**
     * 列：字段及列名
     */
    private static class ColumnInfo {
        final Field field;
        final String name;

        ColumnInfo(Field field, String name) {
            this.field = field;
            this.name = name;
        }

        /**
         * String maps to TEXT, byte[] to BLOB, and float or double to REAL. Everything else,
         * including boolean, is INTEGER, which matches the 1/0 that toContentValues writes.
         */
        String sqlType() {
            Class<?> t = field.getType();
            if (t == String.class) {
                return "TEXT";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            return "INTEGER";
        }
    }

    /**
     * 表：实体类的映射信息
     */
    private static class TableInfo {
        final Class<?> type;
        final String name;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo id;
        boolean autoIncrement;

        /**
         * The table name comes from the class name, so com.x.Poi becomes com_x_Poi. Fields are
         * gathered from the class and then each superclass up to Object, so subclass columns come
         * first. Static, transient, synthetic and unsupported-type fields are skipped.
         */
        TableInfo(Class<?> type) {
            this.type = type;
            this.name = type.getName().replace('.', '_');
            ColumnInfo namedId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || !isSupported(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Column col = f.getAnnotation(Column.class);
                    ColumnInfo ci = new ColumnInfo(f, col != null ? col.column() : f.getName());
                    columns.add(ci);
                    // @Id takes priority over a name match; if several fields carry @Id, the last
                    // one scanned wins, which is the one in the highest superclass. The name match
                    // checks the column name, so a field renamed to "id" through @Column counts,
                    // and the first match is kept.
                    if (f.getAnnotation(Id.class) != null) {
                        id = ci;
                    } else if (namedId == null && ("id".equals(ci.name) || "_id".equals(ci.name))) {
                        namedId = ci;
                    }
                }
            }
            if (id == null) {
                id = namedId;
            }
            // Only int, Integer, long and Long ids without @NoAutoIncrement auto-increment; other
            // id types are plain primary keys whose values the caller supplies.
            if (id != null) {
                Class<?> t = id.field.getType();
                boolean isInt = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                autoIncrement = isInt && id.field.getAnnotation(NoAutoIncrement.class) == null;
            }
        }

        static boolean isSupported(Class<?> t) {
            // && binds tighter than ||, so this reads as (primitive and not char) or one of the
            // listed types; char, Character and all other classes are left out.
            return t.isPrimitive() && t != char.class || t == String.class || t == byte[].class
                    || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                    || t == Boolean.class || t == Float.class || t == Double.class;
        }

        /**
         * For a long id and a String name, the columns read "id" INTEGER PRIMARY KEY AUTOINCREMENT
         * and "name" TEXT. Because of IF NOT EXISTS, fields added to a class later do not change a
         * table that already exists.
         */
        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            boolean first = true;
            for (ColumnInfo c : columns) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(quote(c.name)).append(' ').append(c.sqlType());
                if (c == id) {
                    sb.append(" PRIMARY KEY");
                    if (autoIncrement) {
                        sb.append(" AUTOINCREMENT");
                    }
                }
            }
            return sb.append(")").toString();
        }

        /**
         * Every mapped column is included, with null as SQL NULL; integer types are widened to
         * long and float to double.
         */
        ContentValues toContentValues(Object entity) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (ColumnInfo c : columns) {
                Object v = c.field.get(entity);
                if (v == null) {
                    values.putNull(c.name);
                } else if (v instanceof String) {
                    values.put(c.name, (String) v);
                } else if (v instanceof byte[]) {
                    values.put(c.name, (byte[]) v);
                } else if (v instanceof Boolean) {
                    values.put(c.name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(c.name, ((Number) v).doubleValue());
                } else {
                    values.put(c.name, ((Number) v).longValue());
                }
            }
            return values;
        }

        Object fromCursor(Cursor cursor) throws Exception {
            // The entity needs a no-argument constructor of any visibility; without one this
            // throws, and the find methods wrap the error in DbException.
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (ColumnInfo c : columns) {
                int idx = cursor.getColumnIndex(c.name);
                // A column absent from the result, or a NULL value, leaves the field at the value
                // set by the constructor.
                if (idx < 0 || cursor.isNull(idx)) {
                    continue;
                }
                Class<?> t = c.field.getType();
                if (t == String.class) {
                    c.field.set(entity, cursor.getString(idx));
                } else if (t == byte[].class) {
                    c.field.set(entity, cursor.getBlob(idx));
                } else if (t == int.class || t == Integer.class) {
                    c.field.set(entity, cursor.getInt(idx));
                } else if (t == long.class || t == Long.class) {
                    c.field.set(entity, cursor.getLong(idx));
                } else if (t == short.class || t == Short.class) {
                    c.field.set(entity, cursor.getShort(idx));
                } else if (t == byte.class || t == Byte.class) {
                    c.field.set(entity, (byte) cursor.getInt(idx));
                } else if (t == boolean.class || t == Boolean.class) {
                    // Any non-zero integer reads back as true.
                    c.field.set(entity, cursor.getInt(idx) != 0);
                } else if (t == float.class || t == Float.class) {
                    c.field.set(entity, cursor.getFloat(idx));
                } else if (t == double.class || t == Double.class) {
                    c.field.set(entity, cursor.getDouble(idx));
                }
            }
            return entity;
        }
    }
}
