/*
 * A single hook with no arguments; implementers fetch and apply the current location themselves.
 */
package com.belbetra.nv.map;

/**
 * 地图更新时刷新位置
 */
public interface IMapUpdateLocationListener {

	public void refreshLocation();
}
