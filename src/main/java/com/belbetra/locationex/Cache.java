/*
 * Singleton LRU cache of location results keyed by request string and capped at 100 entries. It
 * answers and stores only while Const.bUseCache is true.
 */
package com.belbetra.locationex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 定位结果缓存，以基站/wifi组成的请求键为索引
 */
public class Cache {
	/** 最多缓存的条数 */
	private static final int MAX_SIZE = 100;
	private static Cache instance = null;
	/**
	 * With access order set to true, get moves an entry to the end, so when a put would leave 101
	 * entries, removeEldestEntry drops the least recently used one.
	 */
	private final Map<String, LocationInfo> mapCache = new LinkedHashMap<String, LocationInfo>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, LocationInfo> eldest) {
			return size() > MAX_SIZE;
		}
	};

	private Cache() {
	}

	public static synchronized Cache getInstance() {
		if (instance == null) {
			instance = new Cache();
		}
		return instance;
	}

	/**
	 * 未开启缓存时返回null
	 * @param key 请求键
	 * @param nearby 邻区信息
	 */
	public synchronized LocationInfo get(String key, StringBuilder nearby) {
		// Turning the flag off hides entries without clearing them; they answer again if the flag
		// is turned back on.
		if (!Const.bUseCache || key == null) {
			return null;
		}
		return mapCache.get(key);
	}

	public synchronized void add(String key, LocationInfo info, StringBuilder nearby) {
		if (!Const.bUseCache || key == null || info == null) {
			return;
		}
		mapCache.put(key, info);
	}

	public synchronized void resetCache() {
		mapCache.clear();
	}
}
