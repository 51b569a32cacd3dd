package com.belbetra.nv.hy.base;

/**
 * 货车模块环境变量的默认值(恢复值)
 */
public class BaseParams {
	/** 默认限行几何类型 */
	public int sLmtType = 0;
	/** 显示限行图层 */
	public boolean bShowFlag = false;
	/** 显示限重 */
	public boolean bShowWeight = false;
	/** 避让限行 */
	public boolean bCarAvoidLimit = true;
	/** 0:小车 1:货车 */
	public int cal_mode = 0;
	/** 禁止走高速 */
	public boolean bCalForbiddenHw = false;
	/** 隐藏不影响的限行 */
	public boolean bHideNotImpact = false;
	/** 出发日期有效 */
	public boolean bSDateValid = false;
	/** 出发时间有效 */
	public boolean bSTimeValid = false;
	/** 偏离路线时总是弹出输入净重对话框 */
	public boolean bAlwayPopWDlg = false;
}
