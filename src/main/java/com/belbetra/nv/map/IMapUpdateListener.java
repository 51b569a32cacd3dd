/*
 * Callbacks for map updates and drawing. MapUpdateAfterListener is the caller shown here: it
 * forwards the engine's master after-update event to onAfter with the arguments unchanged. The
 * onDraw methods receive engine structures and screen points, and onDrawSky and OnNotify return a
 * boolean to their caller.
 */
package com.belbetra.nv.map;

import hmi.mapctrls.HPMapAPI;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;

/**
 * 地图更新监听：更新前后、瓦片刷新及各类绘制回调
 */
public interface IMapUpdateListener {

	public void onBefore(Object currSettings, Object screenSettings, Object disCtrl, Object valSettings);

	public void onAfter(Object param, boolean bOnlyDestLine, int param3);

	public void onTileRefreh();

	public void onUpdate(boolean updated);

	public boolean onDrawSky(HPDefine.HPIRect rect, HPMapAPI.HPMapScreenSettings screenSettings, HPDefine.HPPoint point, int param);

	public void onDrawSafety(HPCommonAPI.HPSafety safety, HPDefine.HPPoint point, byte param1, short param2);

	public void onDrawCamera(HPCommonAPI.HPCamera camera, HPDefine.HPPoint point1, HPDefine.HPPoint point2, byte param1,
			byte param2, short param3);

	public void onDrawAlongRoutePinEx(Object param0, Object param1, HPDefine.HPPoint point, short param3);

	public boolean OnNotify(int msgId, Object param);

	public void updateRestrictNotify();
}
