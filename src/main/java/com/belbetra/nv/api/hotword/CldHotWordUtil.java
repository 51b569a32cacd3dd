/*
 * Supplies hot search words. updateHotWord requests them online and stores the non-empty names as
 * database rows once the reply reaches the requested count. getHotWord returns the first four
 * stored names for TYPE_CM projects; otherwise, or when none are available, it splits the type
 * name for code 1 on commas. The static param field links each request to its asynchronous
 * callback.
 */
package com.belbetra.nv.api.hotword;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.ols.module.search.CldBllKSearch;
import com.belbetra.ols.module.search.CldKSearchAPI;
import com.belbetra.ols.module.search.parse.ProtHotQuery;
import com.belbetra.typecode.CldTypeCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CldHotWordUtil {
	/**
	 * Overwritten on every update, so a pending callback checks its reply against the count of the
	 * latest call.
	 */
	private static CldKSearchAPI.CldOlsHotQueryParam param;

	// 获得热词返回List
	public static List<String> getHotWord() {
		List<String> hotQueries = null;
		if (CldNvBaseEnv.getProjectType() == CldNvBaseEnv.ProjectType.TYPE_CM) {
			hotQueries = getNearHotQueries(4);
		}
		if (hotQueries != null && hotQueries.size() != 0) {
			return hotQueries;
		}
		// typename 热词 默认热词 预留
		List<String> queries = new ArrayList<String>();
		String typename = CldTypeCode.getTypeName(1);
		if (!TextUtils.isEmpty(typename)) {
			queries = Arrays.asList(typename.split(","));
		}

		return queries;
	}
	public static void updateHotWord(CldKSearchAPI.CldOlsHotQueryParam param) {
		if (param == null) {
			return;
		}
		CldHotWordUtil.param = param;
		CldBllKSearch.getInstance().requestHotQuery(param,
				new CldKSearchAPI.ICldHotQueryListener() {
					@Override
					public void onResult(int error, ProtHotQuery.HotQueryResult resultdate) {
						// A reply with an error, missing data or too few entries is dropped, so
						// nothing is saved.
						if (error != 0 || resultdate == null
								|| CldHotWordUtil.param == null || resultdate.queries == null
								|| resultdate.queries.size() < CldHotWordUtil.param.count) {
							return;
						}
						List<CldHotQueryDB> queries = new ArrayList<CldHotQueryDB>();
						for (int i = 0; i < resultdate.queries.size(); i++) {
							String name = resultdate.queries.get(i);
							if (!TextUtils.isEmpty(name)) {
								CldHotQueryDB item = new CldHotQueryDB();
								item.setName(name);
								queries.add(item);
							}
						}
						// The count is checked again after empty names are skipped: with count 4
						// and five names, two of them empty, three items remain and nothing is
						// saved.
						if (queries.size() >= CldHotWordUtil.param.count) {
							CldDbUtils.saveAll(queries);
						}
					}
				});
	}
	// 取前num个热词
	public static List<String> getNearHotQueries(int num) {
		List<String> queries = new ArrayList<String>();
		try {
			List<CldHotQueryDB> modes = CldDbUtils.getDbInstance().findAll(
					Selector.from(CldHotQueryDB.class));
			if (modes != null) {
				if (modes != null && modes.size() > 0) {
					// Fewer than num rows gives an empty list rather than a partial one; for
					// example, three rows with num 4 return nothing.
					if (modes != null && modes.size() >= num && num >= 0) {
						for (int i = 0; i < num; i++) {
							if (modes != null && modes.get(i) != null
									&& !TextUtils.isEmpty(modes.get(i).getName())) {
								queries.add(modes.get(i).getName());
							}
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return queries;
	}
}
