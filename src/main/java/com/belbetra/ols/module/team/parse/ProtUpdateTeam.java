package com.belbetra.ols.module.team.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 修改车队应答
 */
public class ProtUpdateTeam extends ProtBase {
	/** 口令 */
	public String roomid;
}
