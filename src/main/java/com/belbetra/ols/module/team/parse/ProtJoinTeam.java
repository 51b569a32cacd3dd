package com.belbetra.ols.module.team.parse;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 加入车队应答
 */
public class ProtJoinTeam extends ProtBase {
	/** 加入状态，0成功 */
	public int status;
	/** 已加入的车队(1011时) */
	public List<ProtCreateTeam.ProtExistTeam> existsdata;
}
