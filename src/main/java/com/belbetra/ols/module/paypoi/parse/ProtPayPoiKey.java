/*
 * Server reply that carries a paid-POI code in data.code, on top of the common ProtBase fields.
 */
package com.belbetra.ols.module.paypoi.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 收费POI key
 */
public class ProtPayPoiKey extends ProtBase {
	public ProtKeyData data;

	public static class ProtKeyData {
		public String code;
	}
}
