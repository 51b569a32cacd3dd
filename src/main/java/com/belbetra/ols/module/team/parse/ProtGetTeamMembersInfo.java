/*
 * Team-members response with one entry per member: identities, display name and label, role and
 * join time, location-sharing and activity state, and the last position as a kcode plus integer
 * x/y, with speed, fix time and device type.
 */
package com.belbetra.ols.module.team.parse;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 车队成员应答
 */
public class ProtGetTeamMembersInfo extends ProtBase {
	public List<ProtTeamMember> data;

	/**
	 * 成员
	 */
	public static class ProtTeamMember {
		public long kuid;
		public long duid;
		/** 昵称 */
		public String username;
		public String label;
		public String openid;
		/** 成员类型 */
		public int type;
		/** 加入时间 */
		public long jointime;
		/** 位置共享状态 */
		public int locshared;
		/** 活跃度 */
		public int activetype;
		/** 位置 */
		public String kcode;
		public int x;
		public int y;
		/** 速度，cm/s */
		public int speed;
		/** 定位时间 */
		public long locationtime;
		/** 设备类型 */
		public int devicetype;
	}
}
