/*
 * Reply holding the road-condition version, which protParse writes into a StringBuilder owned by
 * the caller.
 */
package com.belbetra.ols.module.pub.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 路况版本应答
 */
public class ProtGetRtiVersion extends ProtBase {
	public String ver;

	/**
	 * 写入路况版本，无版本时不改
	 */
	public void protParse(StringBuilder krtiVersion) {
		if (krtiVersion == null || ver == null) {
			return;
		}
		// Clearing before appending replaces the old text instead of adding to it.
		krtiVersion.setLength(0);
		krtiVersion.append(ver);
	}
}
