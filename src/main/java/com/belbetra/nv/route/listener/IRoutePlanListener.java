/*
 * Lifecycle callbacks for one planning run; only the failure callback carries a code.
 */
package com.belbetra.nv.route.listener;

/**
 * 路径规划监听
 */
public interface IRoutePlanListener {

	public void onRoutePlanStart();

	public void onRoutePlanSucess();

	public void onRoutePlanFail(int errorCode);

	public void onRoutePlanCancle();
}
