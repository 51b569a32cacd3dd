/*
 * Reply whose data field holds city ids joined by commas; getData returns that text unsplit.
 */
package com.belbetra.ols.module.pub.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 路况城市应答
 */
public class ProtGetRtiCity extends ProtBase {
	/** 城市id，以逗号连接 */
	public String data;

	public String getData() {
		return data;
	}
}
