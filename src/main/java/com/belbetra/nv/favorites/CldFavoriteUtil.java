/*
 * String helpers for favourite names: remove one bracketed marker and cap the length at 32
 * characters.
 */
package com.belbetra.nv.favorites;

import android.text.TextUtils;

/**
 * 收藏名称处理
 */
public class CldFavoriteUtil {
	/** 收藏名称的最大长度(字符) */
	private static final int MAX_NAME_LENGTH = 32;

	private CldFavoriteUtil() {
	}

	/**
	 * 去掉名称中的"[=...]"标记，空名称原样返回
	 */
	public static String formatName(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		int beginIndex = name.indexOf("[=");
		// Only the first "[=" and the first "]" after it are removed, so "Home[=12]Park" becomes
		// "HomePark". With no "[=", beginIndex is -1, the check fails and the name is returned
		// unchanged.
		int endIndex = name.indexOf("]", beginIndex + 2);
		if (beginIndex >= 0 && endIndex > beginIndex) {
			return name.substring(0, beginIndex) + name.substring(endIndex + 1);
		}
		return name;
	}

	/**
	 * 名称超过最大长度时截断
	 */
	public static String getFavoriteMaxLength(String name) {
		if (name != null && name.length() > MAX_NAME_LENGTH) {
			return name.substring(0, MAX_NAME_LENGTH);
		}
		return name;
	}
}
