/*
 * Statistics key response, where the key string is nested at data.code beside the ProtBase fields.
 */
package com.belbetra.ols.module.stat.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 统计key
 */
public class ProtStatKey extends ProtBase {
	public ProtKeyData data;

	public static class ProtKeyData {
		public String code;
	}
}
