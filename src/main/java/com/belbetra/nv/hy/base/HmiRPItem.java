/*
 * One cached route plan point: its span, and the indexes of the restrictions, narrow roads and
 * checkpoints aligned to it.
 */
package com.belbetra.nv.hy.base;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 规划点(路线详情项)的缓存：区间及对齐到该点的限行、窄路、检查站的索引
 */
public class HmiRPItem {
	/** 规划点索引 */
	public int idx;
	/** 距起点的距离 */
	public int dist_s;
	/** 长度 */
	public int length;
	/** 限行索引(RouteAttInfo.lstLimit) */
	public List<Integer> lmtidx = new ArrayList<Integer>();
	/** 窄路索引 */
	public List<Integer> naridx = new ArrayList<Integer>();
	/** 检查站索引 */
	public List<Integer> chpidx = new ArrayList<Integer>();

	/** 各类数据的对齐状态：0未处理 1处理中 2已对齐，另带0x100/0x200缺少前后点的位 */
	private SparseIntArray status = new SparseIntArray();

	public int getStatus(int type) {
		return status.get(type, 0);
	}

	public void setStatus(int type, int nStatus) {
		status.put(type, nStatus);
	}

	/**
	 * 该点的限行类型
	 * @param att 路线属性
	 * @param bFilter 为true时忽略未生效的分时段限行
	 * @return 限行尚未对齐时返回-1，没有限行返回0，多种限行返回22
	 */
	public int getLmtType(RouteAttInfo att, boolean bFilter) {
		// The status of type 0 must be exactly 2; until then -1 is returned.
		if (getStatus(0) != 2) {
			return -1;
		}
		int type = 0;
		if (att == null || att.lstLimit == null) {
			return type;
		}
		for (Integer index : lmtidx) {
			if (index == null || index < 0 || index >= att.lstLimit.size()) {
				continue;
			}
			RouLimitObject obj = att.lstLimit.get(index);
			if (obj == null || obj.lstRules == null) {
				continue;
			}
			for (RLimit rule : obj.lstRules) {
				// With bFilter set, time-window rules whose valid is 0 are not counted.
				if (bFilter && rule.isTimeLimit() && rule.valid == 0) {
					continue;
				}
				// The first counted rule sets the type, and a later rule of another type returns
				// 22 at once. Rules 1,1,3 give 22; rules 1,1 give 1. Null or out-of-range indexes
				// and null rule lists are skipped.
				if (type != 0 && type != rule.type) {
					return 22;
				}
				type = rule.type;
			}
		}
		return type;
	}
}
