package com.belbetra.nv.hy.base;

/**
 * 货车模块的类型定义
 */
public class HyDefineT {

	/** 投递到限行数据线程的任务 */
	public static class MsgUParam {
		/** 所属路线的任务号 */
		public long uid;
		/** 任务 */
		public Runnable func;
	}

	/** 限行类型 */
	public static class HyLimitType {
		/** 各内部限行类型的名称，按类型索引 */
		public static final String[] szText = { "限行", "限高", "限宽", "禁行", "分时段限行", "限行日期", "限重", "限轴重",
				"禁止转向", "转向限制", "分时段转向限制", "转向限制", "转向限制", "转向限制", "转向限制", "转向限制", "转向限制", "转向限制",
				"转向限制", "单行", "禁止货车", "限行区域", "多种限行" };
	}
}
