/*
 * Keeps one shared DbUtils instance behind static helpers that save, delete and query entities.
 * Each helper prints and swallows any exception, and the queries return null on failure. The
 * instance is built either lazily by getDbInstance, which names the database after the MD5 digest
 * of the package name, or by create with a schema version.
 */
package com.belbetra.db.utils;

import com.belbetra.base.CldBase;
import com.belbetra.db.sqlite.Selector;
import com.belbetra.log.CldLog;
import com.belbetra.utils.CldAlg;
import com.belbetra.utils.CldPackage;

import java.util.List;

public class CldDbUtils {
	/**
	 * Shared by every helper and assigned by both getDbInstance and create.
	 */
	private static DbUtils mDb;

	public static void create(int version) {
		create(version, null);
	}

	public static void save(Object entity) {
		try {
			getDbInstance().saveOrUpdate(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 批量保存
	public static void saveAll(List<?> list) {
		try {
			getDbInstance().saveOrUpdateAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delete(Object entity) {
		try {
			getDbInstance().delete(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteAll(Class<?> clazz) {
		try {
			getDbInstance().deleteAll(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static <T> List<T> getAll(Class<T> clazz) {
		List<T> list;
		try {
			list = getDbInstance().findAll(clazz);
		} catch (Exception e) {
			// A failed query yields null rather than an empty list, so callers must null-check.
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	public static <T> List<T> getAll(Class<T> clazz, String orderby,
			boolean isDesc) {
		List<T> list;
		try {
			list = getDbInstance().findAll(
					Selector.from(clazz).orderBy(orderby, isDesc));
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	public static <T> T getFirst(Class<T> clazz, String orderBy, boolean isDesc) {
		T first;
		try {
			first = getDbInstance().findFirst(
					Selector.from(clazz).orderBy(orderBy, isDesc));
		} catch (Exception e) {
			// Null is also returned here when the query throws.
			first = null;
			e.printStackTrace();
		}
		return first;
	}

	public static DbUtils getDbInstance() {
		if (mDb == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each building an instance.
			synchronized (DbUtils.class) {
				if (mDb == null) {
					// CldDbUtils context为Base的Context
					String encodedName = CldAlg.getDigest(CldPackage
							.getPackageName().getBytes(), "MD5", false);
					String dbName = encodedName + ".db";
					// The lazy path passes no version or upgrade listener.
					mDb = DbUtils.create(CldBase.getAppContext(), dbName);
					mDb.configDebug(CldLog.isLogOpen());
					mDb.configAllowTransaction(true);
				}
			}
		}
		return mDb;
	}

	/**
	 * For example, version 999 names the database after the package-name digest plus ".db", while
	 * version 1000 uses the package name plus ".db".
	 */
	private static void create(int version, DbUtils.DbUpgradeListener listener) {
		String dbName;
		String packageName = CldPackage.getPackageName();
		// 版本号小于1000时用包名的MD5作为库名, 否则直接用包名
		if (version < 1000) {
			dbName = CldAlg.getDigest(CldPackage.getPackageName().getBytes(),
					"MD5", false);
		} else {
			dbName = packageName;
		}
		dbName = dbName + ".db";
		// No null check here, so this overwrites any instance already held.
		mDb = DbUtils.create(CldBase.getAppContext(), dbName, version, listener);
		mDb.configDebug(CldLog.isLogOpen());
		mDb.configAllowTransaction(true);
	}
}
