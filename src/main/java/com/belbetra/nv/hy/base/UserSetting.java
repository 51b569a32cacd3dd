/*
 * Holds user-tunable settings for restriction computation: parameter file name, route count, toll
 * handling, timing windows, scan distance, a preset vehicle and callback listeners. In test builds
 * the constructor replaces the default interval for whole-route restriction computation with a
 * value read from an ini file under the app path.
 */
package com.belbetra.nv.hy.base;

import android.text.TextUtils;

import com.belbetra.file.CldIniFile;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.util.CldNaviUtil;

public class UserSetting implements Cloneable {
	public int uFlags = 0;
	public String szTkParamFName = "NaviTruckParams.cld";
	public int nSupRoutes = 1;
	public boolean bCalToll = false;
	public int minsForImpact = 30; 	//禁行短期生效/失效的时间区间s
	public int intervalsForRLimit = 300; //运营态,计算整条线路的禁行,时间间隔 s
	public int maxDisScaned = 60000; 		//运营态,计算整条线路的禁行,最大扫描里程m
	public boolean bMultiCoreForCal = false;
	
	public VehicleBean presetVeh;
	//算时间回调 
	public HpExs.IGetTimeListenter pTimeRecall;
	public HpExs.IUpdateLimitListenter pUpdateLimit;
 
 	public UserSetting()
	{
		if(CldNaviUtil.isTestVerson()){
			String fileName = CldNvBaseEnv.getAppPath()+ "/nvconfig.ini";
	 		CldIniFile cfg = new CldIniFile(fileName);
	 		String sz = (String)cfg.getValue("config", "intervalsForRLimit", null);
	 		if(!TextUtils.isEmpty(sz)){
	 			// A non-numeric value makes Integer.valueOf throw, and the exception escapes the
	 			// constructor.
	 			intervalsForRLimit = Integer.valueOf(sz);
	 		} 
		} 
	} 

	
	/**
	 * Shallow copy: presetVeh and both listeners are shared with the original. The result would be
	 * null if cloning failed, but the class implements Cloneable.
	 */
	@Override
	public UserSetting clone(){
		UserSetting cp = null;
		try {
			cp = (UserSetting)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cp;
	}
 
}
