/*
 * Reads the engine start-up identifiers from CldSetting on every call and caches nothing; the
 * singleton only gives callers one shared access point.
 */
package com.belbetra.nv.setting;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.setting.CldSetting;

/**
 * 引擎初始化用的公共设置：设备号、license、magic code。
 * license和magic code从设置中读取，没有设置时为空/0。
 */
public class CldCommonSetting {
	private static final String KEY_DEVICE_ID = "common_device_id";
	private static final String KEY_LICENSE = "common_license";
	private static final String KEY_MAGIC_CODE = "common_magic_code";

	private static CldCommonSetting mInstance = null;

	private CldCommonSetting() {
	}

	public static synchronized CldCommonSetting getInstatnce() {
		if (mInstance == null) {
			mInstance = new CldCommonSetting();
		}
		return mInstance;
	}

	/**
	 * 设备号：设置中的值，没有时用IMEI
	 */
	public String getDeviceID() {
		String deviceId = CldSetting.getString(KEY_DEVICE_ID, "");
		// A missing or empty setting falls back to the IMEI, and if that is also null the result
		// is "", so callers never receive null.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = CldPhoneManager.getImei();
		}
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 独立license，没有设置时为空串
	 */
	public String getLicense() {
		return CldSetting.getString(KEY_LICENSE, "");
	}

	public long getMagicCode() {
		return CldSetting.getLong(KEY_MAGIC_CODE, 0);
	}
}
