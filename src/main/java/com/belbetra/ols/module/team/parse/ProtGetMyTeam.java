/*
 * My-teams response: a list of team summaries, each giving the user's role, join time, expiry and
 * activation state, member limit and current count, room id and group flag. A summary is lighter
 * than CldKTeamInfo and has no destination fields.
 */
package com.belbetra.ols.module.team.parse;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 我的车队列表应答
 */
public class ProtGetMyTeam extends ProtBase {
	public List<ProtTeamData> data;

	/**
	 * 车队
	 */
	public static class ProtTeamData {
		/** 车队id */
		public int tid;
		/** 车队类型 */
		public int teamtype;
		/** 车队关系：0无，1成员，2队长 */
		public int type;
		/** 加入时间 */
		public long jointime;
		/** 是否过期，0未过期 */
		public int expirestatus;
		/** 激活状态，0为当前激活 */
		public int activetype;
		/** 激活时间 */
		public int activetime;
		/** 车队名称 */
		public String name;
		/** 人数上限 */
		public int limituser;
		/** 当前人数 */
		public int usercount;
		/** 口令 */
		public String roomid;
		public int groupflag;
	}
}
