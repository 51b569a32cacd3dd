/*
 * Fetches traffic data, area data and images from a server and hands each result to a listener
 * callback. Most public methods first check connectivity and let CldSapKRti build the request.
 * They send it through CldHttpClient and turn the reply or a VolleyError into a CldErrCode, passed
 * with the data or with null. Typed replies go through CldSapParser and CldOlsErrManager, but the
 * reply's own error code decides the outcome; byte replies are converted by CldSapKRtiParse.
 * Composite calls chain these: getValidRtiByCityID filters cities by the district list and then
 * calls getCitySpicImg, which picks an area from the area list and fetches its image. No request
 * state lives in fields; each call builds its own error objects.
 */
package com.belbetra.ols.module.rti;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.module.rti.CldKRtiAPI.ICldGetRtiByNameListener;
import com.belbetra.ols.module.rti.CldKRtiAPI.ICldGetSpicAreaImgListener;
import com.belbetra.ols.module.rti.CldKRtiAPI.ICldGetSpicAreaInfoListener;
import com.belbetra.ols.module.rti.CldKRtiAPI.ICldGetSpicAreaListListener;
import com.belbetra.ols.module.rti.CldKRtiAPI.ICldGetSpicDistListListener;
import com.belbetra.ols.module.rti.CldKRtiAPI.ICldTmcImgListener;
import com.belbetra.ols.module.rti.CldKRtiAPI.ICldTmcInfoListener;
import com.belbetra.ols.module.rti.bean.CldCellUidBean;
import com.belbetra.ols.module.rti.bean.CldRtiAnswerBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaBean;
import com.belbetra.ols.module.rti.bean.CldSpicAreaPicBean;
import com.belbetra.ols.module.rti.bean.CldSpicDistBean;
import com.belbetra.ols.module.rti.parse.ProtGetDistList;
import com.belbetra.ols.module.rti.parse.ProtGetRtiDescAndLocation;
import com.belbetra.ols.module.rti.parse.ProtGetRtiPicAndDesc;
import com.belbetra.ols.module.rti.parse.ProtGetSpicAreaInfo;
import com.belbetra.ols.module.rti.parse.ProtGetSpicAreaList;
import com.belbetra.ols.module.rti.parse.ProtGetTmcInfo;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;

import java.util.List;

/**
 * Single instance, created lazily and obtained through getInstance; its only fields are the log
 * tag and that instance, so calls share no request state.
 */
public class CldBllKRti {
    
    /**
     * Log tag for the debug lines each typed-reply handler writes with the parser's error code and
     * message.
     */
    private final static String TAG = "ols_rti";
    /**
     * Holds the one instance; null until the first getInstance call.
     */
    private static CldBllKRti instance = null;
    
    /**
     * Gets the area image for one city in two steps: asks getSpicAreaListByCity with radar type 1,
     * picks the first non-null entry whose areaType is 0, then requests that area's image with
     * picMode 0. Errors from the list step pass straight through; an empty list, or one with no
     * type-0 area, becomes 25001. The errCode object given to the list callback is reused and
     * overwritten for the final report.
     */
    public void getCitySpicImg(final int cityId,final ICldGetSpicAreaImgListener listener){
        
        getSpicAreaListByCity(cityId, 1, new ICldGetSpicAreaListListener() {
            
            @Override
            public void onGetSpicAreaList(CldErrCode errCode, List<CldSpicAreaBean> list) {
                if(errCode.errCode == 0){
                    if(null != list && list.size() > 0){
                        // -1 marks that no type-0 area was found, and any negative area id is
                        // treated the same way, since the check below needs nAreaId >= 0. For a
                        // list with types [1, 0, 0] and ids [5, 8, 9], the loop stops at index 1
                        // and picks 8.
                        int nAreaId = -1;
                        for (int i = 0; i < list.size(); i ++) {
                            if(null != list.get(i) && list.get(i).areaType == 0){
                                nAreaId = list.get(i).areaId;
                                break;
                            }
                        }
                        
                        // Reached only when the loop found a type-0 entry with a non-negative id;
                        // otherwise the else branch reports 25001.
                        if(nAreaId >= 0) {
                            // Passes cityId along with the area id; the inner callback forwards
                            // the image result and its error code unchanged.
                            getSpicAreaImg(nAreaId,cityId,0,new ICldGetSpicAreaImgListener() {
                                
                                @Override
                                public void onGetSpicAreaImg(CldErrCode errCode, CldSpicAreaPicBean picBean) {
                                    if(listener != null){
                                        listener.onGetSpicAreaImg(errCode, picBean);
                                    }
                                    
                                }
                            });
                        }else{
                            // Overwrites the success code from the list step, so the listener sees
                            // a failure and no image.
                            errCode.errCode = 25001;
                            errCode.errMsg = "不支持的城市";
                            if(listener != null){
                                listener.onGetSpicAreaImg(errCode, null);
                            }
                        }
                    }else{
                        errCode.errCode = 25001;
                        errCode.errMsg = "不支持的城市";
                        if(listener != null){
                            listener.onGetSpicAreaImg(errCode, null);
                        }
                    }
                    
                } else {
                    // The list step failed (network, HTTP or server error); its code and message
                    // are forwarded as they are.
                    if(listener != null){
                        listener.onGetSpicAreaImg(errCode, null);
                    }
                }
                
                
            }
        });
        
    }
    
    /**
     * Looks up traffic info for a road by keyword, with an optional city code, using a GET
     * request. On success the listener gets the reply's x, y and tmc_data; every failure path
     * passes -1, -1 and null instead. Only the keyword is checked; cityCode is passed on as given.
     */
    public void searchRoadTmcByKeyword(String keyword, String cityCode, final ICldTmcInfoListener listener){
        
        // errRes collects the status filled in by the exception handler and the parser, while code
        // is what the listener receives. Both are created per call and captured by the anonymous
        // callback.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        // Connectivity is checked before the keyword, so with no network an empty keyword is
        // reported as 10001 rather than 10100.
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetTmcInfo(code, -1, -1, null);
            return;
        }
        // TextUtils.isEmpty is true for both null and a zero-length keyword, so either one returns
        // 10100 without sending a request.
        if(TextUtils.isEmpty(keyword)) {
            code.errCode = 10100;
            code.errMsg = "参数不合法";
            if(null != listener) listener.onGetTmcInfo(code, -1, -1, null);
            return;
        }
        
        // ret keeps the built request so that handleErr can be given it together with the parser's
        // status.
        final CldKReturn ret = CldSapKRti.searchRoadTmcByKeyword(keyword, cityCode);
        
        String reqUrl = ret.url;
        ICldResponse<ProtGetTmcInfo> respone = new ICldResponse<ProtGetTmcInfo>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Turns the Volley failure into a code and message inside errRes, which are then
                // copied into the listener's code.
                CldOlsErrManager.handlerException(error, errRes);
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                if(null != listener) listener.onGetTmcInfo(code, -1,-1,null);
            }
            
            @Override
            public void onResponse(ProtGetTmcInfo arg0) {
                // The parser status in errRes is only logged and handed to handleErr; what the
                // listener receives is decided by the reply's own errcode below.
                CldSapParser.parseObject(arg0, ProtGetTmcInfo.class, errRes);
                
                CldLog.d(TAG, errRes.errCode + "_searchRoadTmcByKeyword");
                CldLog.d(TAG, errRes.errMsg + "_searchRoadTmcByKeyword");
                CldOlsErrManager.handleErr(ret,  errRes);
                
                if(null != arg0) {
                    // A zero errcode from the server means success; any other value is forwarded
                    // to the listener together with the server's errmsg.
                    if(0 == arg0.errcode) {
                        code.errCode = 0;
                        code.errMsg = "success!";
                        if(null != listener) listener.onGetTmcInfo(code, arg0.x,arg0.y,arg0.tmc_data);
                    } else {
                        code.errCode = arg0.errcode;
                        code.errMsg = arg0.errmsg;
                        if(null != listener) listener.onGetTmcInfo(code, -1,-1,null);
                    }
                } else {
                    // A null reply object is reported as 10004 with a fixed message.
                    code.errCode = 10004;
                    code.errMsg = "小凯开小差了,请稍后重试";
                    if(null != listener) listener.onGetTmcInfo(code, -1,-1,null);
                }
            }
            @Override
            public void onGetReqKey(String arg0) {
            }
        };
        
        //开始请求网络
        CldHttpClient.get(reqUrl, ProtGetTmcInfo.class, respone);
        
    }
    
    
    /**
     * Fetches a traffic image for a list of road cells with a POST request whose body CldSapKRti
     * builds from the cells and the level. The caller's tag is echoed back in every callback, so
     * replies can be matched to their requests. The list must be non-empty and level must be at
     * least -1.
     */
    public void getRoadTmcImg(List<CldCellUidBean> midxList, int level, final String tag, final ICldTmcImgListener listener){
        final CldErrCode code = new CldErrCode();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetTmcImg(code, null,tag);
            return;
        }
        
        // Level -1 is still accepted; level -2, or a null or empty list, returns 10100 without any
        // request.
        if(null == midxList || midxList.size() <=0 || level < -1) {
            code.errCode = 10100;
            code.errMsg = "参数不合法";
            if(null != listener) listener.onGetTmcImg(code, null,tag);
            return;
        }
        
        final CldKReturn ret = CldSapKRti.getRoadTmcImg(midxList, level);
        
        // The body string is converted with String.getBytes(), which uses the platform default
        // charset.
        CldHttpClient.post(ret.url, ret.jsonPost.getBytes(), false, false, true, new ICldResponse<byte[]>() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                if(null != listener) listener.onGetTmcImg(code, null,tag);
            }
            
            @Override
            public void onResponse(byte[] arg) {
                // The converter returns the image bytes and also records its status in errRes;
                // that status becomes the listener's error code.
                byte[] imgbyte = CldSapKRtiParse.covertTmcPic(arg, errRes);
                code.errCode = errRes.errCode;
                // The message is cleared even when conversion sets a non-zero code, so only
                // errCode and the returned bytes carry the outcome.
                code.errMsg = "";
                
                if(null != listener) listener.onGetTmcImg(code, imgbyte,tag);
            }
            
            @Override
            public void onGetReqKey(String arg0) {
            }
        });
    }
    
    /**
     * Same flow and error reporting as searchRoadTmcByKeyword, but the request comes from
     * CldSapKRti.searchPoiTmcByKeyword, built from the keyword and city.
     */
    public void searchPoiTmcByKeyword(String keyword,String city, final ICldTmcInfoListener listener) {
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetTmcInfo(code, -1, -1, null);
            return;
        }
        if(TextUtils.isEmpty(keyword)) {
            code.errCode = 10100;
            code.errMsg = "参数不合法";
            if(null != listener) listener.onGetTmcInfo(code, -1, -1, null);
            return;
        }
        final CldKReturn ret = CldSapKRti.searchPoiTmcByKeyword(keyword,city);
        
        String reqUrl = ret.url;
        ICldResponse<ProtGetTmcInfo> respone = new ICldResponse<ProtGetTmcInfo>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                if(null != listener) listener.onGetTmcInfo(code, -1,-1,null);
            }
            
            @Override
            public void onResponse(ProtGetTmcInfo arg0) {
                CldSapParser.parseObject(arg0, ProtGetTmcInfo.class, errRes);
                
                CldLog.d(TAG, errRes.errCode + "_searchPoiTmcByKeyword");
                CldLog.d(TAG, errRes.errMsg + "_searchPoiTmcByKeyword");
                CldOlsErrManager.handleErr(ret,  errRes);
                
                if(null != arg0) {
                    if(0 == arg0.errcode) {
                        code.errCode = 0;
                        code.errMsg = "success!";
                        if(null != listener) listener.onGetTmcInfo(code, arg0.x,arg0.y,arg0.tmc_data);
                    } else {
                        code.errCode = arg0.errcode;
                        code.errMsg = arg0.errmsg;
                        if(null != listener) listener.onGetTmcInfo(code, -1,-1,null);
                    }
                } else {
                    code.errCode = 10004;
                    code.errMsg = "小凯开小差了,请稍后重试";
                    if(null != listener) listener.onGetTmcInfo(code, -1,-1,null);
                }
            }
            @Override
            public void onGetReqKey(String arg0) {
            }
        };
        
        //开始请求网络
        CldHttpClient.get(reqUrl, ProtGetTmcInfo.class, respone);
        
    }
    
    /**
     * Fetches a traffic image around a single point with a GET request. The tag is echoed back in
     * each callback, and the image bytes come from the same converter that getRoadTmcImg uses.
     */
    public void getPoiTmcImg(int x, int y, int level, final String tag ,final ICldTmcImgListener listener) {
        final CldErrCode code = new CldErrCode();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetTmcImg(code, null,tag);
            return;
        }
        
        // x and y must be positive. level follows the same rule as for road images, with -1
        // as the lowest allowed value.
        if(x <= 0 || y <= 0 || level < -1) {
            code.errCode = 10100;
            code.errMsg = "参数不合法";
            if(null != listener) listener.onGetTmcImg(code, null,tag);
            return;
        }
        
        CldKReturn ret = CldSapKRti.getPoiTmcImg(x, y, level);
        
        CldHttpClient.get(ret.url, false, new ICldResponse<byte[]>() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                if(null != listener) listener.onGetTmcImg(code, null,tag);
            }
            
            @Override
            public void onResponse(byte[] arg) {             
                // As in getRoadTmcImg, errRes gets no request URL before conversion, and the
                // message is cleared afterwards whatever the converter's code.
                byte[] imgbyte = CldSapKRtiParse.covertTmcPic(arg, errRes);
                
                code.errCode = errRes.errCode;
                code.errMsg = "";
                
                if(null != listener) listener.onGetTmcImg(code, imgbyte,tag);
            }
            
            @Override
            public void onGetReqKey(String arg0) {
                
            }
        });
    }
    
    /**
     * Asks for the list of supported districts for one radar type. Success needs a zero errorCode
     * and a non-empty data list, which protParse turns into beans; a successful reply with empty
     * data becomes 10005.
     */
    public void getSupportDistList(int radarType, final ICldGetSpicDistListListener listener) {
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetDistList(code,null);
            return;
        }
        
        // No argument check is made; radarType goes to the builder as given. getValidRtiByCityID
        // calls this method with 2.
        final CldKReturn ret = CldSapKRti.getSupportDistList(radarType);
        
        String reqUrl = ret.url;
        ICldResponse<ProtGetDistList> respone = new ICldResponse<ProtGetDistList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                if(null != listener) listener.onGetDistList(code,null);
            }
            
            @Override
            public void onResponse(ProtGetDistList arg0) {
                CldSapParser.parseObject(arg0, ProtGetDistList.class, errRes);
                
                CldLog.d(TAG, errRes.errCode + "_getSupportDistList");
                CldLog.d(TAG, errRes.errMsg + "_getSupportDistList");
                CldOlsErrManager.handleErr(ret,  errRes);
                
                if(null != arg0) {
                    // This reply names its status fields errorCode and errorMessage, unlike the
                    // errcode and errmsg of the traffic lookups.
                    if(0 == arg0.errorCode) {
                        if(null != arg0.data && arg0.data.size() > 0){
                            code.errCode = 0;
                            code.errMsg = "success!";
                            if(null != listener) listener.onGetDistList(code,arg0.protParse());
                        }else {
                            // A successful reply with no data is still reported as a failure, so
                            // success is only reported when the reply carried at least one entry.
                            code.errCode = 10005;
                            code.errMsg = "数据异常!";
                            if(null != listener) listener.onGetDistList(code,null);
                        }
                    } else {
                        code.errCode = arg0.errorCode;
                        code.errMsg = arg0.errorMessage;
                        if(null != listener) listener.onGetDistList(code,null);
                    }
                } else {
                    code.errCode = 10004;
                    code.errMsg = "小凯开小差了,请稍后重试";
                    if(null != listener) listener.onGetDistList(code,null);
                }
            }
            @Override
            public void onGetReqKey(String arg0) {
            }
        };
        
        //开始请求网络
        CldHttpClient.get(reqUrl, ProtGetDistList.class, true, respone);
        
    }
    
    /**
     * Fetches the areas of one city for a radar type, with the same success rules as
     * getSupportDistList. cityId is passed both to the request builder and to protParse.
     * getCitySpicImg calls this method with radar type 1.
     */
    public void getSpicAreaListByCity(final int cityId, int radarType, final ICldGetSpicAreaListListener listener) {
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetSpicAreaList(code,null);  
            return;
        }
        
        final CldKReturn ret = CldSapKRti.getSpicAreaListByCity(cityId, radarType);
        String reqUrl = ret.url;
        ICldResponse<ProtGetSpicAreaList> respone = new ICldResponse<ProtGetSpicAreaList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                if(null != listener) listener.onGetSpicAreaList(code,null);
            }
            
            @Override
            public void onResponse(ProtGetSpicAreaList arg0) {
                CldSapParser.parseObject(arg0, ProtGetSpicAreaList.class, errRes);
                
                CldLog.d(TAG, errRes.errCode + "_getSpicAreaListByCity");
                CldLog.d(TAG, errRes.errMsg + "_getSpicAreaListByCity");
                CldOlsErrManager.handleErr(ret,  errRes);
                
                if(null != arg0) {
                    if(0 == arg0.errorCode) {
                        if(null != arg0.data && arg0.data.size() > 0){
                            code.errCode = 0;
                            code.errMsg = "success!";
                            // protParse runs only after the non-empty check, and its result is
                            // what the listener receives.
                            if(null != listener) listener.onGetSpicAreaList(code,arg0.protParse(cityId));
                        }else {
                            code.errCode = 10005;
                            code.errMsg = "数据异常!";
                            if(null != listener) listener.onGetSpicAreaList(code,null);
                        }
                    } else {
                        code.errCode = arg0.errorCode;
                        code.errMsg = arg0.errorMessage;
                        if(null != listener) listener.onGetSpicAreaList(code,null);
                    }
                } else {
                    code.errCode = 10004;
                    code.errMsg = "小凯开小差了,请稍后重试";
                    if(null != listener) listener.onGetSpicAreaList(code,null);
                }
            }
            
            @Override
            public void onGetReqKey(String arg0) {
            }
        };
        
        CldHttpClient.get(reqUrl, ProtGetSpicAreaList.class, true, respone);
    }
    
    /**
     * Downloads the image of one area as raw bytes and converts it with covertSpicAreaPic; both
     * the code and the message come from the converter's status in errRes. Apart from
     * connectivity, no argument is checked.
     */
    public void getSpicAreaImg(int areaId,int cityId,int picMode,final ICldGetSpicAreaImgListener listener) {
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetSpicAreaImg(code, null);
            return;
        }
        
        // picMode is passed to the builder unchanged; getCitySpicImg always uses 0.
        final CldKReturn ret = CldSapKRti.getSpicAreaImg(areaId, cityId, picMode);
        String reqUrl = ret.url;
        
        // getBytes delivers the body as raw bytes, with no typed parsing, so the converter below
        // does all the decoding.
        CldHttpClient.getBytes(reqUrl, new ICldResponse<byte[]>() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                if(null != listener) listener.onGetSpicAreaImg(code, null);
                
            }
            
            @Override
            public void onResponse(byte[] arg) {
                // Gives errRes the request URL before conversion; the traffic image handlers do
                // not do this.
                errRes.url = ret.url;
                CldSpicAreaPicBean spicPic = CldSapKRtiParse.covertSpicAreaPic(arg, errRes);
                
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
               
                if(null != listener) listener.onGetSpicAreaImg(code, spicPic);
            }
            
            @Override
            public void onGetReqKey(String arg0) {
            }
        });
        
        
    }
    
    /**
     * Fetches details for one area. Success needs a zero errorCode and non-empty data, and that
     * data goes to the listener as it arrived, without protParse.
     */
    public void getSpicAreaInfo(int areaId,int cityId,final ICldGetSpicAreaInfoListener listener) {
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetSpicAreaInfo(code,null);
            return;
        }
        
        final CldKReturn ret = CldSapKRti.getSpicAreaInfo(areaId, cityId);
        String reqUrl = ret.url;
        ICldResponse<ProtGetSpicAreaInfo> respone = new ICldResponse<ProtGetSpicAreaInfo>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                if(null != listener) listener.onGetSpicAreaInfo(code,null);
            }
            
            @Override
            public void onResponse(ProtGetSpicAreaInfo arg0) {
                CldSapParser.parseObject(arg0, ProtGetSpicAreaInfo.class, errRes);
                
                CldLog.d(TAG, errRes.errCode + "_getSpicAreaInfo");
                CldLog.d(TAG, errRes.errMsg + "_getSpicAreaInfo");
                CldOlsErrManager.handleErr(ret,  errRes);
                
                if(null != arg0) {
                    if(0 == arg0.errorCode) {
                        if(null != arg0.data && arg0.data.size() > 0) {
                            code.errCode = 0;
                            code.errMsg = "success!";
                            if(null != listener) listener.onGetSpicAreaInfo(code,arg0.data);
                        } else {
                            code.errCode = 10005;
                            code.errMsg = "数据异常!";
                            if(null != listener) listener.onGetSpicAreaInfo(code,null);
                        }
                    } else {
                        code.errCode = arg0.errorCode;
                        code.errMsg = arg0.errorMessage;
                        // Server code 107 is passed on as 25002 and keeps the server's message;
                        // other server codes pass through unchanged.
                        if(code.errCode == 107) code.errCode = 25002;
                        if(null != listener) listener.onGetSpicAreaInfo(code,null);
                    }
                } else {
                    code.errCode = 10004;
                    code.errMsg = "小凯开小差了,请稍后重试";
                    if(null != listener) listener.onGetSpicAreaInfo(code,null);
                }
            }
            
            @Override
            public void onGetReqKey(String arg0) {
            }
        };
        
        //开始请求网络
        CldHttpClient.get(reqUrl, ProtGetSpicAreaInfo.class, false, respone);
    }
    
    /**
     * Answer types 0 and 1 return description and image data; type 2 also returns
     * location data; any other type sends no request.
     */
    public void getRtiByName(String name, int x, int y, final int kAnswerType, final ICldGetRtiByNameListener listener) {
        // Per-call status objects, shared by whichever branch below runs.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetRtiByName(code,null);
            return;
        }
        
        // kAnswerType goes to the request builder and also decides, below, which parser reads the
        // reply.
        final CldKReturn ret = CldSapKRti.getRtiByName(name, x, y, kAnswerType);
        
            // Types 0 and 1 share one handler, which reads descriptions and image data with
            // ProtGetRtiPicAndDesc.
            if (kAnswerType == 1 || kAnswerType == 0) {
                CldHttpClient.getBytes(ret.url, new ICldResponse<byte[]>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        if (null != listener)
                            listener.onGetRtiByName(code, null);

                    }

                    @Override
                    public void onResponse(byte[] arg) {
                        errRes.url = ret.url;
                        // covertUmsaData returns the payload and records its status in errRes. A
                        // null result skips setData and is reported below as a failure, even when
                        // errCode is 0.
                        byte[] umsaData = CldSapKRtiParse.covertUmsaData(arg, errRes);
                        final ProtGetRtiPicAndDesc tmsRet = new ProtGetRtiPicAndDesc();

                        if (null != umsaData)
                            tmsRet.setData(umsaData, 0);

                        code.errCode = errRes.errCode;
                        code.errMsg = "";

                        CldLog.d(TAG, errRes.errCode + "_getRtiByName mode1 ");
                        CldLog.d(TAG, errRes.errMsg + "_getRtiByName mode1 ");

                        // Success needs both a zero converter code and non-null data. The bean
                        // then carries only desc and tmcImgData and leaves the location fields
                        // unset.
                        if (code.errCode == 0 && umsaData != null) {
                            if (null != listener){
                                CldRtiAnswerBean rtiAnswerBean = new CldRtiAnswerBean();
                                rtiAnswerBean.desc = tmsRet.descList;
                                rtiAnswerBean.tmcImgData = tmsRet.imgDataList;
                                listener.onGetRtiByName(code, rtiAnswerBean);    
                            }
                                
                        } else {
                            if (null != listener)
                                listener.onGetRtiByName(code, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String arg0) {
                    }
                });
            }else if (kAnswerType == 2) {
                // Type 2 reads the reply with ProtGetRtiDescAndLocation, which also supplies x, y,
                // segments and the midx and midy lengths.
                CldHttpClient.getBytes(ret.url, new ICldResponse<byte[]>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldOlsErrManager.handlerException(error, errRes);
                        code.errCode = errRes.errCode;
                        code.errMsg = errRes.errMsg;
                        if (null != listener)
                            listener.onGetRtiByName(code, null);
                    }

                    @Override
                    public void onResponse(byte[] arg) {
                        errRes.url = ret.url;
                        byte[] umsaData = CldSapKRtiParse.covertUmsaData(arg, errRes);
                        final ProtGetRtiDescAndLocation tmsRet = new ProtGetRtiDescAndLocation();
                        if (null != umsaData)
                            tmsRet.setData(umsaData, 0);
                        code.errCode = errRes.errCode;
                        code.errMsg = "";
                        
                        CldLog.d(TAG, errRes.errCode + "_getRtiByName mode1 ");
                        CldLog.d(TAG, errRes.errMsg + "_getRtiByName mode1 ");
                        // Same success test as the type 0 and 1 branch, but the bean also gets the
                        // location fields from this parser.
                        if (code.errCode == 0 && umsaData != null) {
                            if (null != listener) {
                                CldRtiAnswerBean rtiAnswerBean = new CldRtiAnswerBean();
                                rtiAnswerBean.desc = tmsRet.descList;
                                rtiAnswerBean.midxLen = tmsRet.midxLen;
                                rtiAnswerBean.midyLen = tmsRet.midyLen;
                                rtiAnswerBean.segments = tmsRet.segments;
                                rtiAnswerBean.tmcImgData = tmsRet.imgDataList;
                                rtiAnswerBean.x = tmsRet.x;
                                rtiAnswerBean.y = tmsRet.y;
                                listener.onGetRtiByName(code, rtiAnswerBean);              
                            }
                        } else {
                            if (null != listener)
                                listener.onGetRtiByName(code, null);
                        }
                    }

                    @Override
                    public void onGetReqKey(String arg0) {

                    }
                });

            }
    }
    /**
     * Shortcut that always asks for answer type 1. It checks connectivity itself, so with no
     * network the listener gets 10001 before the four-argument method runs.
     */
    public void getRtiByName(String name, int x, int y, final ICldGetRtiByNameListener listener){
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetRtiByName(code,null);
            return;
        }
        // The wrapper reports a null bean whenever the code is non-zero or no bean came back;
        // otherwise it forwards both as received.
        getRtiByName(name, x, y, 1, new ICldGetRtiByNameListener() {
            
            @Override
            public void onGetRtiByName(CldErrCode errCode, CldRtiAnswerBean rtiInfo) {
                if(errCode.errCode != 0 || rtiInfo == null){
                    if (null != listener)
                        listener.onGetRtiByName(errCode, null);
                }else{
                    if (null != listener)
                        listener.onGetRtiByName(errCode, rtiInfo);
                }
                
            }
        });
    }
    
    /**
     * Finds which of the given city ids appear as distIds in the district list for radar type 2,
     * then fetches the area image of the first such city through getCitySpicImg. A failed or empty
     * district list becomes 10005 and no matching city becomes 25001, both with an empty message.
     */
    public void  getValidRtiByCityID(final int[]  cityArray, final ICldGetSpicAreaImgListener listener){
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()) {
            code.errCode = 10001;
            code.errMsg = "网络不给力，请检查网络连接";
            if(null != listener) listener.onGetSpicAreaImg(code, null);
            return;
        }
        
        // The district list is asked for with radar type 2, while getCitySpicImg then asks for
        // areas with radar type 1.
        getSupportDistList(2,new ICldGetSpicDistListListener() {
            
            @Override
            public void onGetDistList(CldErrCode errCode, List<CldSpicDistBean> list) {
                // Any failure of the district step, including its own network or server codes, is
                // reported as 10005; only the connectivity check above reports 10001.
                if(errCode.errCode != 0 || list == null || list.size() <= 0){
                    errCode.errCode = 10005;
                    errCode.errMsg = "";
                    listener.onGetSpicAreaImg(errCode, null);
                    return;
                }
                // ret is sized to cityArray and iSize rises at most once per city, so it can never
                // pass that length. Duplicate ids in cityArray are each kept.
                int[] ret = new int[cityArray.length];
                int iSize = 0;
                // Order follows cityArray, not the district list. For cityArray {3, 7, 9} and
                // distIds {9, 7}, ret becomes {7, 9, 0} with iSize 2.
                for(int i = 0; i < cityArray.length; i ++){
                    for(int j = 0; j < list.size(); j ++){
                        if(cityArray[i] == list.get(j).distId){
                            ret[iSize] = cityArray[i];
                            iSize ++;
                            break;
                        }
                    }
                }
                // An empty cityArray also lands in the else branch, since iSize stays 0.
                if(iSize > 0){
                    int[] validCities = new int[iSize];
                    System.arraycopy(ret, 0, validCities, 0, iSize);
                    // Only the first matching city is requested; in the example above validCities
                    // is {7, 9}, so the image of city 7 is fetched.
                    getCitySpicImg(validCities[0],new ICldGetSpicAreaImgListener() {
                        
                        @Override
                        public void onGetSpicAreaImg(CldErrCode errCode, CldSpicAreaPicBean picBean) {
                            listener.onGetSpicAreaImg(errCode, picBean);
                            
                        }
                    });
                }else{
                    // Reached when none of the given ids is in the district list; this reuses the
                    // callback's errCode object and overwrites its success code.
                    errCode.errCode = 25001;
                    errCode.errMsg = "";
                    listener.onGetSpicAreaImg(errCode, null);
                    return;
                }
                
                
            }
        });
        
    }
    
    /**
     * Private, so instances come only from getInstance.
     */
    private CldBllKRti() {
    }
    
    /**
     * The second check, inside the class lock, stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static CldBllKRti getInstance() {
        if (instance == null) {
            synchronized (CldBllKRti.class) {
                if (instance == null) {
                    instance = new CldBllKRti();
                }
            }
        }
        return instance;
    }
}
