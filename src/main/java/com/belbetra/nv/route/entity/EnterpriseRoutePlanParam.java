package com.belbetra.nv.route.entity;

/**
 * 企业运单算路参数
 */
public class EnterpriseRoutePlanParam {
	/** 企业编号 */
	public String corpid;
	/** 运单编号 */
	public String taskid;
}
