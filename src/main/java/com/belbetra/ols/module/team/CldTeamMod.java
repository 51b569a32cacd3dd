/*
 * Team module hook whose online-data step starts loading the team key; its init step does nothing
 * and returns 0.
 */
package com.belbetra.ols.module.team;

import com.belbetra.ols.tools.model.CldOlsInitMod;

public class CldTeamMod extends CldOlsInitMod {

	@Override
	public int init(Object obj) {
		return 0;
	}
	
	@Override
	public void initOnlineData(Object obj) {
		CldBllKTeam.getInstance().initKey(null); //初始化密钥
	}
}
