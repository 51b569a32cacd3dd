package com.belbetra.locationex.provider;

import com.belbetra.locationex.LocationInfo;
import com.belbetra.locationex.protocol.LocationRequest;

/**
 * 网络定位服务的提供者
 */
public interface ILocationProvider {

	/** 发送(已加密的)请求，返回定位结果 */
	public LocationInfo getNetworkLocation(String request) throws Exception;

	/** 请求对象转为请求串 */
	public String getRequest(LocationRequest req);

	/** 加密请求串 */
	public String getEncrptRequest(String req);
}
