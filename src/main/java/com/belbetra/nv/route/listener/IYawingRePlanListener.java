/*
 * Lifecycle callbacks for replanning after leaving the route; only failure reports an error code.
 */
package com.belbetra.nv.route.listener;

/**
 * 偏航重规划监听
 */
public interface IYawingRePlanListener {

	public void onYaWingRePlanRouteStart();

	public void onYaWingRePlanRouteSuccess();

	public void onYaWingRePlanRouteFailed(int nErrCode);
}
