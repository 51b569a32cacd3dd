/*
 * Create-team response carrying the new tid, plus a list of teams the user has already joined;
 * ProtJoinTeam reuses that list's element type.
 */
package com.belbetra.ols.module.team.parse;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 创建车队应答
 */
public class ProtCreateTeam extends ProtBase {
	/** 新车队id */
	public int tid;
	/** 已加入的车队(1011时) */
	public List<ProtExistTeam> existsdata;

	/**
	 * 已加入的车队
	 */
	public static class ProtExistTeam {
		public int tid;
		public String name;
		public int type;
	}
}
