/*
 * Parameters for generating one route's restriction attributes.
 */
package com.belbetra.nv.hy.base;

/**
 * 生成路线限行属性的参数
 */
public class CalRParam {
	private static long sTaskId = 0;

	/** 路线槽位索引 */
	public int idx;
	/** 算路条件 */
	public int condition;
	/** 算路选项 */
	public int option;
	/** -255表示没有路线 */
	public int uflag = 0;
	/** 在线标志：1在线 0离线 -1未定 */
	public int olmode = -1;
	/** 任务号，用于丢弃旧路线的任务 */
	public long taskid;

	public CalRParam(int idx) {
		this.idx = idx;
		// Each instance takes the next value of a shared counter under the class lock, so task ids
		// are unique and increase from 1, even across threads.
		synchronized (CalRParam.class) {
			taskid = ++sTaskId;
		}
	}

	public CalRParam(int condition, int option, int idx) {
		this(idx);
		this.condition = condition;
		this.option = option;
	}

	@Override
	public String toString() {
		return "idx=" + idx + ",condition=" + condition + ",option=" + option + ",uflag=" + uflag
				+ ",olmode=" + olmode + ",taskid=" + taskid;
	}
}
