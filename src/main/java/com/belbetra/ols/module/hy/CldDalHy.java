/*
 * Builds POST requests for the truck-information service but does not send them. Each public
 * method fills a parameter map with the same protocol header keys and the caller's appid,
 * bussinessid, duid and kuid, then adds its own payload keys. It then appends a script name to the
 * CldDalKConfig.getNaviSvrKA() base and returns the CldKReturn that CldOlsNetUtils.getPostParms
 * builds with CldSapKDevice.key.
 */
package com.belbetra.ols.module.hy;

import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.device.CldSapKDevice;
import com.belbetra.ols.module.hy.bean.CldTruckParam;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <br>类描述:货运平台数据类
 *
 */
public class CldDalHy {
    /**
     * These header values are sent unchanged with every request, under the keys apiver, rscharset,
     * rsformat and umsaver.
     */
    private final static int APIVER = 1;
    private final static int RSCHARSET = 1;
    private final static int RSFORMAT = 1;
    private final static int UMSAVER = 2;
    // 单例对象
    private static CldDalHy instance;

    /**
     * Creates the single instance lazily, checking again inside the class lock so that concurrent
     * first calls create only one object.
     */
    public static CldDalHy getInstance() {
        if(instance == null) {
            synchronized(CldDalHy.class) {
                if(instance == null) {
                    instance = new CldDalHy();
                }
            }
        }
        return instance;
    }

    private CldDalHy() {

    }

    /**
     * 添加货车信息
     * 
     * @param cldTruckParam
     *            货车数据
     */
    public CldKReturn getAddTruckInfo(CldTruckParam cldTruckParam,int appid, long duid, long kuid, int bussinessid) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 头数据键
        params.put("apiver", APIVER);// 协议版本号
        params.put("rscharset", RSCHARSET);// 字符编码
        params.put("rsformat", RSFORMAT);// 数据返回类型
        params.put("umsaver", UMSAVER);// 数据返回格式
        params.put("appid", appid);
        params.put("bussinessid", bussinessid);
        params.put("duid", duid);
        params.put("kuid", kuid);
        // 货车数据键
        if (cldTruckParam != null) {
        	params.put("plate_num", cldTruckParam.vehno);
        	params.put("plate_type", cldTruckParam.vehlctype);
        	params.put("truck_type", cldTruckParam.vehtype);
        	// The dimensions are joined to an empty string so that they are sent in string form,
        	// while the plate, type and axle values are put in as they are.
        	params.put("weight", "" + cldTruckParam.weight);
        	params.put("length", "" + cldTruckParam.length);
        	params.put("width", "" + cldTruckParam.width);
        	params.put("high", "" + cldTruckParam.height);
        	params.put("axles_num", cldTruckParam.axles);
		}
        String url = CldDalKConfig.getNaviSvrKA() + "kaccount_add_truck_info.php";
        return CldOlsNetUtils.getPostParms(params, url, CldSapKDevice.key);
    }

    /**
     * 获取货车信息
     */
    public CldKReturn getTruckInfos(int appid, long duid, long kuid, int bussinessid, int history) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 头数据键
        params.put("apiver", APIVER);// 协议版本号
        params.put("rscharset", RSCHARSET);// 字符编码
        params.put("rsformat", RSFORMAT);// 数据返回类型
        params.put("umsaver", UMSAVER);// 数据返回格式
        params.put("appid", appid);
        params.put("bussinessid", bussinessid);
        params.put("duid", duid);
        params.put("kuid", kuid);
        // 获取货车数据键
        params.put("history", history);

        String url = CldDalKConfig.getNaviSvrKA() + "kaccount_get_truck_info.php";
        return CldOlsNetUtils.getPostParms(params, url, CldSapKDevice.key);
    }
}
