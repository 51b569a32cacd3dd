/*
 * Base restriction rule with ids, validity, type and texts. By default only type 4 counts as
 * time-window.
 */
package com.belbetra.nv.hy.base;

/**
 * 一条限行规则
 */
public class UnitRule {
	/** 规则UID */
	public int ruid;
	/** 规则ID */
	public int rid;
	/** 是否生效，1生效 */
	public int valid;
	/** 内部限行类型 */
	public int type;
	/** 标题 */
	public String title;
	/** 内容 */
	public String text;
	/** 规则原文 */
	public String szruler;

	/** 是否分时段限行 */
	public boolean isTimeLimit() {
		return type == 4;
	}
}
