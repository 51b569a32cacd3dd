/*
 * Starts a cloud sync of favourite data through the engine's common API. Each sync type maps to a
 * mask of data-part bits combined with OR. An engine return value of 0 means the request was
 * accepted.
 */
package com.belbetra.nv.favorites;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPSysEnv;

/**
 * 收藏数据与K云同步
 */
public class CldFavorites {

	/** 同步内容 */
	public static enum SynchType {
		/** 收藏地址 */
		SYNCH_ADDRESS,
		/** 收藏路线 */
		SYNCH_ROUTE,
		/** 收藏地址和路线 */
		SYNCH_ADDRESS_AND_ROUTE,
		/** 收藏地址、路线和共享地图 */
		SYNCH_ADDRESS_AND_ROUTE_AND_SHAREMAP,
		/** 常用地址 */
		SYNCH_OFFTENUSED
	}

	/** K云同步的数据位，与引擎消息1036返回的位相同 */
	private static final int KCLOUD_ADDRESS = 1;
	private static final int KCLOUD_OFFTENUSED = 16;
	private static final int KCLOUD_ROUTE = 32;
	private static final int KCLOUD_SHAREMAP_CREATED = 8192;
	private static final int KCLOUD_SHAREMAP_COLLECTED = 16384;
	private static final int KCLOUD_SHAREMAP_POI = 32768;

	private CldFavorites() {
	}

	/**
	 * 发起同步
	 * @return 引擎接受同步请求时返回true
	 */
	public static boolean sync(SynchType type) {
		HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
		// Without an engine environment or a type, nothing is sent.
		if (null == sysEnv || null == type) {
			return false;
		}
		int parts;
		switch (type) {
		case SYNCH_ADDRESS:
			parts = KCLOUD_ADDRESS;
			break;
		case SYNCH_ROUTE:
			parts = KCLOUD_ROUTE;
			break;
		case SYNCH_ADDRESS_AND_ROUTE:
			parts = KCLOUD_ADDRESS | KCLOUD_ROUTE;
			break;
		case SYNCH_ADDRESS_AND_ROUTE_AND_SHAREMAP:
			// For example, this case sends 1|32|8192|16384|32768 = 57377.
			parts = KCLOUD_ADDRESS | KCLOUD_ROUTE | KCLOUD_SHAREMAP_CREATED | KCLOUD_SHAREMAP_COLLECTED
					| KCLOUD_SHAREMAP_POI;
			break;
		case SYNCH_OFFTENUSED:
			parts = KCLOUD_OFFTENUSED;
			break;
		default:
			return false;
		}
		return 0 == sysEnv.getCommonAPI().updateKCloud(parts);
	}
}
