/*
 * Runs guidance in simulated navigation. Creation configures CldSimulate and sets the emulation
 * flag, and destruction clears it. Each guidance refresh asks the simulator to advance, then may
 * look up the district under the map center asynchronously. A resolved district is stored in
 * CldSimulate and, if it names a city, is reported through CldGuidePoster.
 */
package com.belbetra.nv.guide.guider;

import android.text.TextUtils;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.search.CldSearchUtils;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.poster.CldGuidePoster;
import com.belbetra.nv.guide.simulate.CldSimulate;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPPOISearchAPI;

public class CldSimulatelGuider extends CldGuider {
	private long m_lRecordTime = 0;
	private HPDefine.HPWPoint mLastLocPos = new HPDefine.HPWPoint();

	@Override
	protected int onCreat(){
		// Only prepare's code is returned, and the flag is set only when that code is 0.
		int rst = super.onCreat();
		rst = CldSimulate.getInstance().prepare();
		if(rst==0){
			CldGuide.setInNaviEmuStatus(true);
		}
		return rst;
	}

	@Override
	public boolean doDestroy() {
		CldGuide.setInNaviEmuStatus(false);
		return super.doDestroy();
	}

	@Override
	public HPGuidanceAPI.HPGDInfo requestNewGuideInfomation() {
		CldSimulate.getInstance().postEnginRefreshSimulateGuide();
		updateCityID();
		return super.requestNewGuideInfomation();
	}

	private void updateCityID() {
		if (null != mLastLocPos) {
			final HPDefine.HPWPoint pos = CldMapApi.getNMapCenter();
			if (null != pos) {
				boolean isNearLastPos = Math.abs(mLastLocPos.x - pos.x) < 33000 
						&& Math.abs(mLastLocPos.y - pos.y) < 33000;
				long lCurtime = System.currentTimeMillis();
				// Skips the lookup within 60 seconds while the center has moved under 33000 on
				// both axes; e.g. last (100000, 200000) and center (120000, 210000) is skipped at
				// 30 s and queried at 70 s.
				if (lCurtime - m_lRecordTime < 1000 * 60 && isNearLastPos) {
					return;
				}
				// Stamped before the reply, so a failed lookup still blocks repeats near the same
				// spot for a minute.
				m_lRecordTime = lCurtime;
				// 异步获取当前位置所在区划，
				CldNvBaseEnv.getHpSysEnv().getPOISearchAPI()
						.asyncGetDistrictIDByCoord(pos,
								20,
								new HPPOISearchAPI.HPPSGetNearestInfoInterface() {
									@Override
									public void OnGetNearestInfo(int res,
											int code,
											String name_utf16,
											int districtId) {
										if (res >= 0) {
											CldSimulate.getInstance()
													.setSimulateDistrictID(districtId);
											CldLog.i("当前模拟导航定位区域："
													+ districtId);
											if (districtId > 0) {
												final String curCity = (String) CldSearchUtils
														.getSingleDistrict(
																districtId, 2)[2];
												String startCity = CldGuide.getStartCityName();
												if (!TextUtils.isEmpty(curCity)) {
													CldGuidePoster.getInstance()
															.onLocCityChange(
																	startCity,
																	curCity);
												}
											}
											// Updated only on success, so a failed lookup leaves
											// the old reference position.
											mLastLocPos.x = pos.x;
											mLastLocPos.y = pos.y;
										}
									}
								}, 1010);
			}
		}
	}

}
