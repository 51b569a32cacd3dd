/*
 * Sends truck-information requests and reports the outcome through callbacks. Each public method
 * takes the app id, business id, duid and kuid from the environment, gets the request from
 * CldDalHy and posts it with CldHttpClient. The response or Volley error becomes an error code in
 * a CldKReturn shared by both callbacks, goes to CldOlsErrManager, and is copied into a new
 * CldErrCode for the listener. The listener may be null; the request is still sent and only the
 * error handling runs.
 */
package com.belbetra.ols.module.hy;

import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.hy.bean.CldTruckParam;
import com.belbetra.ols.module.hy.parse.ProtTruckParam;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldOlsResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 
 * <br>类描述:货运功能
 *
 */
public class CldHyAPI {
    private static CldHyAPI instance = null;

    /**
     * Creates the single instance lazily, checking again inside the class lock so that racing
     * first calls share one object.
     */
    public static CldHyAPI getInstance() {
        if(instance == null) {
            synchronized(CldHyAPI.class) {
                if(instance == null) {
                    instance = new CldHyAPI();
                }
            }
        }
        return instance;
    }

    private CldHyAPI() {

    }

    /**
     * 添加货车信息
     * 
     * @param cldTruckParam
     *            货车数据
     * @param listener
     *            回调
     */
    public void addTruckInfo(CldTruckParam cldTruckParam,ICldOlsResultListener listener) {
        // errRes collects the parsed error code and message; it is final so that both anonymous
        // callbacks can fill it.
        final CldKReturn errRes = new CldKReturn();
        final ICldOlsResultListener temp = listener;
        final CldKReturn request = CldDalHy.getInstance().getAddTruckInfo(cldTruckParam, CldOlsEnv.getInstance().getAppid(),CldKDeviceAPI.getDuid(),
                CldKDecoupAPI.getInstance().getKuid(),CldOlsEnv.getInstance().getBussinessid());
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, new CldResponse.ICldResponse<ProtBase>() {
            
            @Override
            public void onResponse(ProtBase response) {
                // The response is read only for its error code and message.
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                CldLog.d("ols", errRes.errCode + "_cremsg");
                CldLog.d("ols", errRes.errMsg + "_cremsg");

                // handleErr receives the original request together with the parsed result, and
                // this happens before the listener is notified.
                CldOlsErrManager.handleErr(request, errRes);
                if(null != temp) {
                    // A new CldErrCode is built for each callback, so the listener never holds
                    // errRes itself.
                    final CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    temp.onGetResult(errCode);
                }
            }
                    
            @Override
            public void onGetReqKey(String requestKey) {
                
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                // handlerException turns network failures into errRes, which are then reported
                // through the same listener method as server errors.
                CldOlsErrManager.handlerException(error, errRes);
                if(null != temp) {
                    final CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    temp.onGetResult(errCode);
                }
            }
        });
    }
    

    /**
     * Callback for getTruckInfos; datas is null whenever the request fails at the network level.
     */
    public interface ICldOlsHyTruckInfosListener {
        void onGetTruckInfos(CldErrCode errorCode ,List<CldTruckParam> datas);
    }
    
    /**
     * 获取货车信息
     * 
     * @param history
     *            请求类型
     * @param listener
     *            回调
     */
    public void getTruckInfos(int history ,ICldOlsHyTruckInfosListener listener) {
        final CldKReturn errRes = new CldKReturn();
        final ICldOlsHyTruckInfosListener temp = listener;
        final CldKReturn request = CldDalHy.getInstance().getTruckInfos(CldOlsEnv.getInstance().getAppid(),CldKDeviceAPI.getDuid(),
                CldKDecoupAPI.getInstance().getKuid(),CldOlsEnv.getInstance().getBussinessid(),history);
        CldHttpClient.post(request.url, request.jsonPost, ProtTruckParam.class, new CldResponse.ICldResponse<ProtTruckParam>() {
                    
            @Override
            public void onResponse(ProtTruckParam response) {
                CldSapParser.parseObject(response, ProtTruckParam.class, errRes);
                CldLog.d("ols", errRes.errCode + "_cremsg");
                CldLog.d("ols", errRes.errMsg + "_cremsg");
                CldOlsErrManager.handleErr(request, errRes);
                if(null != temp) {
                    final CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // The truck list comes straight from response.data and is passed on even when
                    // errRes reports an error; a null response gives a null list.
                    temp.onGetTruckInfos(errCode ,(null != response ? response.data:null));
                }
            }
            
            @Override
            public void onGetReqKey(String requestKey) {
                
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(null != temp) {
                    final CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg  = errRes.errMsg;
                    // On a network error, the listener always receives a null list.
                    temp.onGetTruckInfos(errCode,null);
                }
            }
            
                
        });
    }
}
