/*
 * Module hook whose init reports 0 and whose online-data setup does nothing.
 */
package com.belbetra.ols.module.logo;

import com.belbetra.ols.tools.model.CldOlsInitMod;

public class CldLogoMod extends CldOlsInitMod {
	public int init(Object authList) {
		return 0;
	}

	public void initOnlineData(Object base) {
	}
}
