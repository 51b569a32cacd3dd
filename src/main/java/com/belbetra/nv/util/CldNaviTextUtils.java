/*
 * Treats a null, empty, or literal "null" character sequence as empty.
 */
package com.belbetra.nv.util;

import android.text.TextUtils;

public class CldNaviTextUtils {
	public static boolean isEmpty(CharSequence str) {
		return TextUtils.isEmpty(str) || "null".equals(str);
	}

}
