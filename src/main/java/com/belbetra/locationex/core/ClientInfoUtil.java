/*
 * Builds a comma-separated name=value description of the client from one process-wide instance: a
 * fixed ia entry, the OS release, the device model and, when a context is known, the package name.
 */
package com.belbetra.locationex.core;

import android.content.Context;
import android.os.Build;

/**
 * 请求头中的客户端信息
 */
public class ClientInfoUtil {
	/** 开发者用户编号 KEY，由使用者设置 */
	public static String Key = "";
	private static ClientInfoUtil instance = null;
	private Context context;

	private ClientInfoUtil(Context context) {
		this.context = context;
	}

	/**
	 * 首次调用时创建，之后的调用返回同一个对象
	 */
	public static synchronized ClientInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ClientInfoUtil(context);
		} else if (instance.context == null && context != null) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * 以"名称=值"并用逗号分隔的客户端信息
	 */
	public String toStringClientInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("ia=1");
		sb.append(",os=android").append(Build.VERSION.RELEASE);
		sb.append(",dv=").append(Build.MODEL);
		// Without a context the pk entry is left out, so the string ends after the dv entry.
		if (context != null) {
			sb.append(",pk=").append(context.getPackageName());
		}
		return sb.toString();
	}
}
