package com.belbetra.nv.hy.limit;

import android.os.Bundle;

import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPRoutePlanAPI;

import java.util.List;

/**
 * 路线上的一处限行
 */
public class CldLimitInfoBean {
	/** 来源 */
	public CldLimitOrigin origin;
	/** 距路线起点的距离 */
	public int disToStart;
	/** 距车的距离 */
	public int disToCar;
	/** 位置 */
	public HPWPoint mHPWPoint;
	/** 是否实际产生影响 */
	public boolean impact;
	/** 所在道路的UID */
	public List<HPRoutePlanAPI.HPRoadUID> uids;
	/** 附加数据(企业限行的企业编号) */
	public Bundle data;
	/** 限行类型个数 */
	public int numOfLimitDetail;
	/** 限行类型，-1表示无 */
	public int[] limitType;
	/** 限行类型的描述 */
	public String[] limitDesc;
	/** 对应的路线详情项索引，-1表示未对应 */
	public int reflectRdIndex = -1;
	/** 道路名 */
	public String roadName;
}
