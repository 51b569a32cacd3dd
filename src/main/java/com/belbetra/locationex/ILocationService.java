/*
 * Network location contract: set up with init and the setters, fetch a result with getLocation,
 * which may throw, and release with destroy.
 */
package com.belbetra.locationex;

import android.content.Context;

/**
 * 网络定位服务接口
 */
public interface ILocationService {

	public void init(Context ctx);

	public void setUseGps(boolean bUse);

	public void setUseCache(boolean bUse);

	public void setUpZip(boolean upZip);

	public void setAuth(String strAuth);

	public LocationInfo getLocation() throws Exception;

	public String getVersion();

	public void destroy();
}
