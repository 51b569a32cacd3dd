/*
 * Resolves a map touch point to a saved place by querying favorites and frequently used places at
 * the touch coordinates. dealTouchCollectPoint turns the first usable hit into a CldPoiInfo,
 * preferring favorites, while isClickCollect only reports whether either query returned anything.
 */
package com.belbetra.mapapi.search;

import android.text.TextUtils;

import com.belbetra.mapapi.favorites.FavoriteManager;
import com.belbetra.mapapi.favorites.FavoritePoiInfo;
import com.belbetra.mapapi.favorites.OffenUsedManager;
import com.belbetra.mapapi.search.app.model.CldSearchSpec;

import hmi.packages.HPDefine;
import hmi.packages.HPVector2D;

import java.util.List;

public class CldCollectUtil {

	/**
	 * 点击收藏点
	 */
	public static CldSearchSpec.CldPoiInfo dealTouchCollectPoint(HPVector2D touch) {
		HPDefine.HPLPoint lpPoint = new HPDefine.HPLPoint();
		lpPoint.x = (long) touch.x;
		lpPoint.y = (long) touch.y;
		CldSearchSpec.CldPoiInfo m = new CldSearchSpec.CldPoiInfo();

		// Both lists are queried before either is checked, with coordinates narrowed to short, so
		// only values from -32768 to 32767 pass unchanged; the last argument is 1 in every call.
		List<FavoritePoiInfo> favoritePoiInfos = FavoriteManager.getInstance().getFavPoi((short) touch.x, (short) touch.y, 1);
		List<FavoritePoiInfo> offenUseds = OffenUsedManager.getInstance().getOffenUsed((short)touch.x, (short)touch.y, 1);
		if (favoritePoiInfos != null && favoritePoiInfos.size() > 0) {
			// The display name is preferred, falling back to the plain name when it is null or
			// empty.
			if (!TextUtils.isEmpty(favoritePoiInfos.get(0).displayName)) {
				m.name = favoritePoiInfos.get(0).displayName;
			} else {
				m.name = favoritePoiInfos.get(0).name;
			}
			m.location = favoritePoiInfos.get(0).location;
			m.address = favoritePoiInfos.get(0).address;
			// A favorite counts only when its location is set and both longitude and latitude are
			// non-zero. Otherwise the frequently used list is tried and overwrites m's fields, and
			// null is returned if that check also fails.
			if (m != null && m.location != null && m.location.longitude != 0
					&& m.location.latitude != 0) {
				return m;
			}

		}
		if (offenUseds != null && offenUseds.size() > 0) {
			if (!TextUtils.isEmpty(offenUseds.get(0).displayName)) {
				m.name = offenUseds.get(0).displayName;
			} else {
				m.name = offenUseds.get(0).name;
			}
			m.location = offenUseds.get(0).location;
			m.address = offenUseds.get(0).address;
			if (m != null && m.location != null && m.location.longitude != 0
					&& m.location.latitude != 0) {
				return m;
			}
		}
		return null;
	}

	public static boolean isClickCollect(HPVector2D tp) {
		List<FavoritePoiInfo> favoritePoiInfos = FavoriteManager.getInstance().getFavPoi((short) tp.x, (short) tp.y, 1);
		List<FavoritePoiInfo> offenUseds = OffenUsedManager.getInstance().getOffenUsed((short)tp.x, (short)tp.y, 1);
		// Returns true when either list has an entry, without checking its location, so this can
		// be true while dealTouchCollectPoint returns null.
		if (offenUseds != null && offenUseds.size() > 0 || favoritePoiInfos != null && favoritePoiInfos.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

}
