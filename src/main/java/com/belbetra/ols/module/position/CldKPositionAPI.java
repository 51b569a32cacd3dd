/*
 * Public entry point for fellow positions. Each call forwards to the CldBllKPosition singleton and
 * adapts its single generic callback to a query-specific listener interface, passing the error
 * code and the list through unchanged.
 */
package com.belbetra.ols.module.position;

import com.belbetra.ols.module.position.bean.CldKFellow;

import java.util.List;

/**
 * 酷友位置接口
 */
public class CldKPositionAPI {
	private static CldKPositionAPI instance;

	public interface ICldViewKFellowListener {
		void onGetViewKFellowsResult(int errCode, List<CldKFellow> kFellows);
	}

	public interface ICldRoadKFellowListener {
		void onGetRoadKFellowsResult(int errCode, List<CldKFellow> kFellows);
	}

	private CldKPositionAPI() {
	}

	/**
	 * Created lazily on first use, without locking.
	 */
	public static CldKPositionAPI getInstance() {
		if (instance == null) {
			instance = new CldKPositionAPI();
		}
		return instance;
	}

	/**
	 * 获取图幅内的酷友
	 */
	public void getViewKFellows(long minx, long miny, long maxx, long maxy, int zoom,
			int scaleIndex, int type, final ICldViewKFellowListener listener) {
		// A null listener is accepted; the wrapper then drops the result.
		CldBllKPosition.getInstance().getViewKFellows(minx, miny, maxx, maxy, zoom, scaleIndex,
				type, new CldBllKPosition.ICldKFellowsListener() {
					@Override
					public void onResult(int errCode, List<CldKFellow> kFellows) {
						if (listener != null) {
							listener.onGetViewKFellowsResult(errCode, kFellows);
						}
					}
				});
	}

	/**
	 * 获取路线上的酷友
	 */
	public void getRoadKFellows(int roadCount, String roads,
			final ICldRoadKFellowListener listener) {
		// Same adaptation as getViewKFellows, applied to the road query.
		CldBllKPosition.getInstance().getRoadKFellows(roadCount, roads,
				new CldBllKPosition.ICldKFellowsListener() {
					@Override
					public void onResult(int errCode, List<CldKFellow> kFellows) {
						if (listener != null) {
							listener.onGetRoadKFellowsResult(errCode, kFellows);
						}
					}
				});
	}
}
