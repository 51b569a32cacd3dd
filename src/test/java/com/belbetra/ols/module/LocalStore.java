/*
 * fresh re-initialises the SDK base with the current Robolectric application, then clears the
 * cached database handle in CldDbUtils and the DAO map in DbUtils, so the next database access
 * opens this test's database.
 */
package com.belbetra.ols.module;

import com.belbetra.base.CldBase;
import com.belbetra.base.CldBaseParam;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test support: points the SDK base at this test's application context and drops the database
 * handles cached by an earlier test (Robolectric gives each test a fresh database).
 */
public final class LocalStore {
	private LocalStore() {
	}

	public static void fresh() throws Exception {
		CldBaseParam param = new CldBaseParam();
		param.ctx = RuntimeEnvironment.getApplication();
		CldBase.init(param);
		Field db = CldDbUtils.class.getDeclaredField("mDb");
		db.setAccessible(true);
		// Both fields are static, hence the null target; if a field is missing, getDeclaredField
		// throws NoSuchFieldException.
		db.set(null, null);
		Field daos = DbUtils.class.getDeclaredField("daoMap");
		daos.setAccessible(true);
		((Map<?, ?>) daos.get(null)).clear();
	}
}
