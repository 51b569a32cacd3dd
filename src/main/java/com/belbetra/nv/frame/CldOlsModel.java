/*
 * Builds the online-service base parameters and the search SDK parameters from a caller-supplied
 * init object, then starts the base environment and the search module. Only init does any work;
 * the other overrides return fixed values. The only state is the bInit flag shared with the base
 * class, so a call after a successful init returns 0 without repeating setup.
 */
package com.belbetra.nv.frame;

import com.belbetra.apputils.jni.CldAppUtilJni;
import com.belbetra.mapapi.search.SDKInitializer;
import com.belbetra.mapapi.search.app.api.SearchInitParam;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.mapmgr.CldMapLoader;
import com.belbetra.nv.online.CldOlsInitListener;
import com.belbetra.nv.util.CldNaviUtil;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.base.bean.CldOlsBaseParam;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.init.CldOlsBase;
import com.belbetra.ols.module.account.CldKAccountAPI;
import com.belbetra.utils.CldPackage;

public class CldOlsModel extends CldBaseModel {

	/**
	 * 初始化
	 * 
	 * @param obj
	 * @return
	 */
	@Override
	public int init(Object obj) {
		if (!bInit) {
			// obj must be a CldNvBaseInitParam: another type throws ClassCastException here, and
			// null throws when its fields are read.
			CldNvBaseInitParam initParam = ((CldNvBaseInitParam) obj);
			// All three ids must be positive; otherwise -1 is returned before anything starts and
			// bInit stays false, so a later call can retry.
			if (!checkParms(initParam.appid, initParam.apptype, initParam.bussinessid)) {
				bInit = false;
				return -1;
			}
			CldOlsBaseParam param = new CldOlsBaseParam();
			param.isTestVersion = CldNaviUtil.isOlsTestVer();
			param.appPath = CldNvBaseEnv.getAppPath();
			param.bussinessid = initParam.bussinessid;
			param.appid = initParam.appid;
			param.apptype = initParam.apptype;
			param.appname = initParam.appname;
			param.cid = initParam.cid;
			// Tests bit value 4 of the engine init type: a type of 5 gives 5 & 4 = 4, so true, and
			// a type of 3 gives 0, so false.
			param.isSDKVerion = (CldEngine.getInstance().enginInitType & 4) == 4;
			param.useNewMapOnlineServer = true;
			param.useBigData = true;
			// The base environment receives this wrapper rather than the caller's olsInitListener
			// itself.
			CldOlsInitListener olsListener = new CldOlsInitListener();
			olsListener.setCallBack(initParam.olsInitListener);
			param.listener = olsListener;
			param.key = initParam.authCode;
			param.extListener = new CldOlsEnv.ICldOlsBaseExtListener() {

				@Override
				public boolean isGpsValid() {
					return CldLocator.isGpsValid();
				}
			};
			param.isAkeyCallAccountSame = true;
			// The base environment is started first; the search setup below then reads a server
			// switch and domains through CldKConfigAPI.
			CldOlsBase.getInstance().initBaseEnv(param);
			
			//  LBSSDK 搜索模块进行初始化
			SearchInitParam itParam = new SearchInitParam();
			itParam.appid = initParam.appid;
			itParam.apptype = initParam.apptype;
			itParam.bussinessid = initParam.bussinessid;
			itParam.txSearchOpen = CldKConfigAPI.getInstance().getSvrSwitch(1);
			String ver = CldMapLoader.getOfflineMapver();
			// A version of at least 12 characters appends its characters 0 to 2 and 7 to 10 to the
			// first 12 of the project info, which keeps substring(7, 11) in range. A null or
			// shorter version uses the prefix alone.
			if (ver != null && ver.length() > 11) {
				itParam.appver = CldAppUtilJni.getProjectInfo().substring(0, 12) + ver.substring(0, 3) + ver.substring(7, 11);
			} else {
				itParam.appver = CldAppUtilJni.getProjectInfo().substring(0, 12);
			}
			itParam.cid = initParam.cid;
			itParam.appname = initParam.appname;
			itParam.approot = initParam.naviPath;
			itParam.key = CldPackage.getKey();
			// Each getter runs when the search module calls it, so it returns the account ids,
			// server time and domains current at that moment.
			itParam.dynamicParamListener = new SearchInitParam.IDynamicParamListener() {
				
				@Override
				public long getKuid() {
					return CldKAccountAPI.getInstance().getKuid();
				}
				
				@Override
				public long getDuid() {
					return CldKAccountAPI.getInstance().getDuid();
				}
				
				@Override
				public long getSvrTime() {
					return CldKDeviceAPI.getSvrTime();
				}

				@Override
				public String getBusPlanDomain() {
					return CldKConfigAPI.getInstance().getSvrDomain(18);
				}

				@Override
				public String getSearchDomain() {
					return CldKConfigAPI.getInstance().getSvrDomain(1014);
				}
			};
			
			SDKInitializer.initialize(CldNvBaseEnv.getAppContext(), itParam);	
		}
		bInit = true;
		return 0;
	}

	private boolean checkParms(int appid, int apptype, int bussinessid) {
		return appid > 0 && apptype > 0 && bussinessid > 0;
	}

	/**
	 * 加载用户配置
	 * 
	 * @return
	 */
	@Override
	public int loadData() {
		return 0;
	}

	/**
	 * 加载默认设置
	 */
	@Override
	public int loadDefaultData() {
		return 0;
	}

	/**
	 * 设置参数
	 * 
	 * @param obj
	 * @return
	 */
	@Override
	public int setParams(Object obj) {
		return 0;
	}

	@Override
	public int unInit() {
		return 0;
	}

	@Override
	public Object getParams() {
		return null;
	}
}
