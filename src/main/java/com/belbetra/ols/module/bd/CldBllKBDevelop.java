/*
 * Runs a family of asynchronous lookups against a remote service, each following the same path:
 * check connectivity, build a request through CldSapKBDevelop, send it with CldHttpClient.get,
 * then turn the typed response into beans or lists and hand a code plus the result to a listener.
 * Every call creates its own CldKReturn (and its own result bean or list), which the anonymous
 * callback captures, so concurrent calls share no state beyond the singleton itself. Inside each
 * onResponse the usual order is CldSapParser.parseObject, then copying errcode and errmsg from the
 * response, then CldOlsErrManager.handleErr, then the listener. The order differs per method, and
 * that changes which code handleErr sees. Transport failures go through
 * CldOlsErrManager.handlerException and give the listener a null result. The last method,
 * getGroupCouponCount, is the exception: it fetches the body as a returned string and hands back a
 * CldKReturn, with no callback.
 */
package com.belbetra.ols.module.bd;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldPubFuction;
import com.belbetra.olsbase.CldSapParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-request fields, so one shared instance can serve any number of overlapping
 * requests; all results travel through locals captured by the callbacks.
 */
public class CldBllKBDevelop {
    /**
     * The single shared instance; it stays null until the first getInstance call creates it.
     */
    private static CldBllKBDevelop cldKBDevelop = null;
    
    public static final int SORT_DEFAULT = 0;  // 默认排序
    public static final int SORT_DISTANCE = 1;  // 距离排序
    
    /**
     * Private so that instances can only come from getInstance; the static getPoiGroupAndCoupon
     * needs no instance at all.
     */
    private CldBllKBDevelop (){
    }
    
    /**
     * The first call creates the instance and later calls return that same object; nothing here
     * resets it.
     */
    public static CldBllKBDevelop getInstance(){
        if (cldKBDevelop == null){
            cldKBDevelop = new CldBllKBDevelop();
        }
        return cldKBDevelop;
    }
    

    /**  获取团券详情  ***/
    public void getGroupCouponDetails(String id, int type, CldKBDevelopAPI.IGetGCDetails listener){
        // Fetches one coupon detail: gcBean is created up front so the success callback can fill
        // it in place and pass it on, and errRes collects the code that reaches both handleErr and
        // the listener.
        final CldSapKBDevelopParm.CldNearCoupon gcBean = new CldSapKBDevelopParm.CldNearCoupon();
        final CldKReturn errRes = new CldKReturn();
        
        // With no connection the method stops before building a request; the listener gets 10001
        // and a null bean, and nothing is sent or logged.
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        // Kept final because the callback hands this same CldKReturn to handleErr once the reply
        // arrives, pairing the error report with the request that caused it.
        final CldKReturn request = CldSapKBDevelop.getGCDetail(id, type, 1, null, null);
        String url = request.url;
        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDGCDetail> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDGCDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtBDGCDetail response) {
                // Runs first so errRes holds whatever parseObject records; when response is
                // non-null, the lines below replace that with the server's own errcode and errmsg.
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtBDGCDetail.class, errRes);
                if(response != null){
                    // The caller's type is passed both to the request builder above and to
                    // protParse here, so the bean is filled under the same type that was
                    // requested.
                    response.protParse(gcBean,type);
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                }
                CldLog.d("ols", errRes.errCode + "_getGCDetails");
                CldLog.d("ols", errRes.errMsg + "_getGCDetails");
                // Called after the server code has been copied in, so handleErr sees the server's
                // code when there is a response, or parseObject's when there is none.
                CldOlsErrManager.handleErr(request, errRes);
                if(listener != null){
                    // The listener always gets gcBean here, even when response was null; in that
                    // case it is the empty bean created at the top, not null.
                    listener.onGetResult(errRes.errCode, gcBean);
                }                        
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failure: handlerException sets the code in errRes, and the
                // listener gets null instead of a bean, so callers can tell this apart from an
                // empty success.
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        // Only queues the request; the callbacks above run later, so this method returns before
        // any listener call except the no-network one.
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtBDGCDetail.class, response);
    }
    
    /**  获取团购券List  **/
    public void getGroupCouponList(String keyword, int type, long x, long y, int radius, int sort, int tags, CldKBDevelopAPI.IGetGCList listener){
        // Searches coupons around a point: the list starts empty and is filled by protParse, so a
        // parsed reply with no entries still reaches the listener as an empty list, not null.
        final List<CldSapKBDevelopParm.CldNearCoupon> coupons = new ArrayList<CldSapKBDevelopParm.CldNearCoupon>();
        final CldKReturn errRes = new CldKReturn();
        
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        // The first and third string slots are passed empty and 10000 is fixed ahead of radius;
        // keyword, type, x, y, radius, sort and tags come straight from the caller.
        final CldKReturn request = CldSapKBDevelop.getPoiGCInfor("", keyword, "", type, x, y, 10000, radius, sort, tags, 1, null, null);
        String url = request.url;
        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDGC> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDGC>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtBDGC response) {
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtBDGC.class, errRes);
                CldLog.d("ols", errRes.errCode + "_getGCList");
                CldLog.d("ols", errRes.errMsg + "_getGCList");
                // Here handleErr runs before any server field is read, and errRes is never
                // overwritten from response, so both handleErr and the listener get the code
                // parseObject produced.
                CldOlsErrManager.handleErr(request, errRes);
                
                if(response != null){
                    // Only fills coupons; it does not touch errRes, unlike getGroupCouponDetails,
                    // which copies errcode and errmsg.
                    response.protParse(coupons);
                }
                if(listener != null){
                    // Always a non-null list on this path; null is reserved for the no-network and
                    // onErrorResponse paths.
                    listener.onGetResult(errRes.errCode, coupons);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                
                if(listener != null){
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtBDGC.class, response);
    }

    /**  获取团购List  **/
    public void getPoiGroup(String keyword, CldKBDevelopAPI.IGetGCList listener){
        // Lists group deals for a keyword by calling the same getPoiGroupCoupon builder as
        // getPoiGroupAndCoupon and getPoiCoupon; only the third argument differs (1 here, 0 for
        // both, 2 for coupons).
        final List<CldSapKBDevelopParm.CldNearCoupon> poiGroups = new ArrayList<CldSapKBDevelopParm.CldNearCoupon>();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getPoiGroupCoupon(keyword, 0, 1, 1, null, null);
        String url = request.url;
        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtPoiG> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtPoiG>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtPoiG response) {

                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtPoiG.class, errRes);
                CldLog.d("ols", errRes.errCode + "_getPoiGC");
                CldLog.d("ols", errRes.errMsg + "_getPoiGC");
                // Reports the parseObject code before the server values are copied in just below,
                // so handleErr and the listener can see different codes on the same reply.
                CldOlsErrManager.handleErr(request, errRes);
                
                if(response != null){
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    // Reads only the group part of the reply; the coupon part of this response
                    // type is ignored.
                    response.protParseGroup(poiGroups);
                }
                if(listener != null){
                    listener.onGetResult(errRes.errCode, poiGroups);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtPoiG.class, response);
    }
    

    /**  获取团购List和券List  **/
    public static void getPoiGroupAndCoupon(String keyword, CldKBDevelopAPI.IGetAllGCListener listener){
        // Static, so it can be called without getInstance; it returns both lists from one request,
        // using 0 as the third builder argument.
        final List<CldSapKBDevelopParm.CldNearCoupon> poiGroups = new ArrayList<CldSapKBDevelopParm.CldNearCoupon>();
        final List<CldSapKBDevelopParm.CldNearCoupon> poiCoupons = new ArrayList<CldSapKBDevelopParm.CldNearCoupon>();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null, null);
            }
            return;
        }
        
        // The 0 in the third slot makes this the combined request, and ProtPoiGC below is the
        // response type with both protParseCoupon and protParseGroup.
        final CldKReturn request = CldSapKBDevelop.getPoiGroupCoupon(keyword, 0, 0, 1, null, null);
        String url = request.url;
        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtPoiGC> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtPoiGC>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtPoiGC response) {

                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtPoiGC.class, errRes);
                CldLog.d("ols", errRes.errCode + "_getPoiGC");
                CldLog.d("ols", errRes.errMsg + "_getPoiGC");
                CldOlsErrManager.handleErr(request, errRes);
                
                if(response != null){
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    // Both lists are filled from one parsed object; the coupons are parsed before
                    // the groups, and each list is separate, so the order does not affect the
                    // results.
                    response.protParseCoupon(poiCoupons);
                    response.protParseGroup(poiGroups);
                }
                if(listener != null){
                    // On a reply both lists are non-null (possibly empty); the no-network and
                    // error paths pass null for both, so callers must null-check each list.
                    listener.onGetResult(errRes.errCode, poiGroups, poiCoupons);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, null, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtPoiGC.class, response);
    }

    /**  获取券List  **/
    public void getPoiCoupon(String keyword, CldKBDevelopAPI.IGetGCList listener){
        // Coupon-only variant of the shared getPoiGroupCoupon request, selected by the 2 in the
        // third slot, returning one list through IGetGCList.
        final List<CldSapKBDevelopParm.CldNearCoupon> poiCoupons = new ArrayList<CldSapKBDevelopParm.CldNearCoupon>();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getPoiGroupCoupon(keyword, 0, 2, 1, null, null);
        String url = request.url;
        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtPoiC> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtPoiC>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtPoiC response) {

                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtPoiC.class, errRes);
                CldLog.d("ols", errRes.errCode + "_getPoiGC");
                CldLog.d("ols", errRes.errMsg + "_getPoiGC");
                // As in getPoiGroup, handleErr sees the parse code, and the server errcode copied
                // just after is what the listener receives.
                CldOlsErrManager.handleErr(request, errRes);
                
                if(response != null){
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    response.protParseCoupon(poiCoupons);
                }
                if(listener != null){
                    listener.onGetResult(errRes.errCode, poiCoupons);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtPoiC.class, response);
    }
    

    /**  获取酒店的数据源List  **/
    public void getRateSourceList(String destId, String checkinDate, String checkoutDate, CldKBDevelopAPI.IGetRateSourceList listener){
        // Lists rate data sources for a destination and stay dates. It uses the same getRatePlan
        // builder as getRatePlan, with the final sourceId slot left null; getRatePlan passes a
        // caller's sourceId there.
        final List<CldSapKBDevelopParm.CldDataSource> list = new ArrayList<CldSapKBDevelopParm.CldDataSource>();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        // destId and the two date strings pass through unchanged; 0 and 3 are fixed, and the three
        // trailing slots are null here.
        final CldKReturn request = CldSapKBDevelop.getRatePlan(destId, 0, checkinDate, checkoutDate, 
                3, null, null, null);
        String url = request.url;
        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDDataSource> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDDataSource>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtBDDataSource response) {
                
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtBDDataSource.class, errRes);
                CldLog.d("ols", errRes.errCode + "_getRatePlanDS");
                CldLog.d("ols", errRes.errMsg + "_getRatePlanDS");
                // errRes is not refreshed from response.errcode in this method, so the listener
                // gets the parseObject code, logged just above.
                CldOlsErrManager.handleErr(request, errRes);

                if(response != null){
                    // Fills the list only when the reply parsed; otherwise the listener still gets
                    // the empty list with the parse code.
                    response.protParse(list);
                }
                if(listener != null){
                    listener.onGetResult(errRes.errCode, list);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    // Replaces the code handlerException set with -1 before the listener sees it;
                    // the assignment sits inside the null check, so with no listener errRes keeps
                    // handlerException's value.
                    errRes.errCode = -1;
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtBDDataSource.class, response);
    }
    
    /**  获取酒店价格表  **/
    public void getRatePlan(String destId, String checkinDate, String checkoutDate, String sourceId, CldKBDevelopAPI.IGetRatePlan listener){
        
        // Fetches rooms for one chosen source: the same request shape as getRateSourceList, but
        // with sourceId in the last slot and ProtBDRoom as the reply type.
        final List<CldSapKBDevelopParm.HotelRoom> rooms = new ArrayList<CldSapKBDevelopParm.HotelRoom>();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        // Not declared final, yet the callback below uses it; Java accepts this because the
        // variable is never reassigned after this line.
        CldKReturn request = CldSapKBDevelop.getRatePlan(destId, 0, checkinDate, checkoutDate, 
                3, null, null, sourceId);
        String url = request.url;
        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDRoom> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDRoom>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtBDRoom response) {

                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtBDRoom.class, errRes);
                CldLog.d("ols", errRes.errCode + "_getRatePlanRM");
                CldLog.d("ols", errRes.errMsg + "_getRatePlanRM");
                CldOlsErrManager.handleErr(request, errRes);
                if(response != null){
                    response.protParse(rooms);
                }
                if(listener != null){
                    // Rooms are non-null on every onResponse path; they are empty when response
                    // was null or carried no rooms.
                    listener.onGetResult(errRes.errCode, rooms);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    // Like getRateSourceList, the listener always sees -1 after a transport
                    // failure, not the code handlerException produced.
                    errRes.errCode = -1;
                    listener.onGetResult(errRes.errCode, null);
                }
                
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtBDRoom.class, response);
    }
    
    /**  获取发现模块的酒店明细  ***/
    public void getPoiHotelDetail(String poiId, CldKBDevelopAPI.IGetPoiDetails listener){
        // Loads one hotel detail into a fresh CldNearBean; 101 is passed both to getHCDetail and
        // to protParse, and getPoiCaterDetail uses 102 in the same two places.
        final CldSapKBDevelopParm.CldNearBean poiDetail = new CldSapKBDevelopParm.CldNearBean();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getHCDetail(poiId, 101, 1, null, null);
        String url = request.url;
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtHotelDetail> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtHotelDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtHotelDetail response) {

                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtHotelDetail.class, errRes);
                
                if(response != null){
                    // protParse runs before the empty-data check, so poiDetail is filled as far as
                    // the reply allows even when the code is then changed to -3.
                    response.protParse(poiDetail, 101);
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    // A reply whose data reports num of 0 is turned into code -3 with a fixed
                    // message, even if the server's errcode was 0; data being null skips this
                    // check and keeps the server's code.
                    if(response.data != null && response.data.num == 0){
                        errRes.errCode = -3;
                        errRes.errMsg = "\u672a\u83b7\u53d6\u5230\u8be5\u70b9\u7684\u6570\u636e";
                    }
                } else {
                    // A null parsed response gets its own code 10004 and a fixed message,
                    // overriding what parseObject left in errRes.
                    errRes.errCode = 10004;
                    errRes.errMsg = "\u89e3\u6790\u9519\u8bef";
                }
                CldLog.d("ols", errRes.errCode + "_getHotelDetail");
                CldLog.d("ols", errRes.errMsg + "_getHotelDetail");
                // Runs after every adjustment above, so handleErr sees the final code: the
                // server's, -3 or 10004.
                CldOlsErrManager.handleErr(request, errRes);
                if(listener != null){
                    // poiDetail is passed on every onResponse path, even with -3 or 10004, so
                    // callers must check the code before trusting the bean; only the no-network
                    // and onErrorResponse paths give null.
                    listener.onGetResult(errRes.errCode, poiDetail);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtHotelDetail.class, response);
        
    }
    
    /**  获取发现模块的美食明细  ***/
    public void getPoiCaterDetail(String poiId, CldKBDevelopAPI.IGetPoiDetails listener){
        // Same flow as getPoiHotelDetail with 102 in place of 101, except it has no else branch: a
        // null response leaves errRes as parseObject set it, and the empty poiDetail still goes to
        // the listener.
        final CldSapKBDevelopParm.CldNearBean poiDetail = new CldSapKBDevelopParm.CldNearBean();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getHCDetail(poiId, 102, 1, null, null);
        String url = request.url;
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtCaterDetail> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtCaterDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtCaterDetail response) {

                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtCaterDetail.class, errRes);
                
                if(response != null){
                    response.protParse(poiDetail, 102);
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    // Same empty-result rule as the hotel detail: num equal to 0 becomes -3 with
                    // the fixed message, overriding the server's errcode.
                    if(response.data != null && response.data.num == 0){
                        errRes.errCode = -3;
                        errRes.errMsg = "\u672a\u83b7\u53d6\u5230\u8be5\u70b9\u7684\u6570\u636e";
                    }
                }
                CldLog.d("ols", errRes.errCode + "_getCaterDetail");
                CldLog.d("ols", errRes.errMsg + "_getCaterDetail");
                CldOlsErrManager.handleErr(request, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, poiDetail);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtCaterDetail.class, response);
        
    }
    
    /**  获取酒店List  **/
    public void getHotelList(long l, int sort,long x, long y, int radius, int page_size, int page_num, CldKBDevelopAPI.IGetHotelList listener){
        // Pages through hotels around a point; the listener gets a code, a total count and the
        // page's beans, so all three must be handled together.
        final List<CldSapKBDevelopParm.CldNearBean> hotels = new ArrayList<CldSapKBDevelopParm.CldNearBean>();
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                // The no-network call passes 0 as the total and null as the list, matching the
                // onErrorResponse path below.
                listener.onGetResult(errRes.errCode, 0, null);
            }
            return;
        }
        
        // 10000 and 1 are fixed; l, sort, the coordinates, radius, page_size and page_num come
        // from the caller unchanged.
        CldKReturn request = CldSapKBDevelop.getHotelList(l, sort,x, y, 10000, radius, page_size, page_num, 1, null, null);
        String url = request.url;
        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDHotel> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBDHotel>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtBDHotel response) {

                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtBDHotel.class, errRes);
                // Stays 0 unless a response parsed, so the listener never gets a stale total from
                // an earlier call.
                int total = 0;
                if(response != null){
                    CldLog.i("ols", response.all + "_searchHotels");
                    // Forces the code to 0 whenever a response object exists, whatever parseObject
                    // recorded. For example, a reply with all set to 25 and ten entries reaches
                    // the listener as code 0, total 25 and a list of ten.
                    errRes.errCode = 0;
                    total = response.all;
                    response.protParse(hotels);
                }
                CldLog.d("ols", errRes.errCode + "_searchHotels");
                // Only the code is logged before handleErr here; errMsg is left as parseObject set
                // it and is not overwritten.
                CldOlsErrManager.handleErr(request, errRes);
                
                if(listener != null){
                    // total is the server's all field, not hotels.size(); with page_size 10 and
                    // all 25, the first page gives total 25 and ten beans.
                    listener.onGetResult(errRes.errCode, total, hotels);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, 0, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
            
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtBDHotel.class, response);
    }
        
    /**  获取房/车详情  ***/
    public void getHouseDetail(String id, CldKBDevelopAPI.IGetHouseDetails listener){
        // Fetches one house or car detail; unlike the list methods, no result object is made until
        // the reply proves it has at least one entry.
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetResult(errRes.errCode, null);
            }
            return;
        }
        
        // The request is final because the inline callback passes it to handleErr in both
        // branches.
        final CldKReturn request = CldSapKBDevelop.getHouseDetail(id, 1, null, null);
        String url = request.url;

        CldHttpClient.get(url, CldSapKBDevelopParse.ProtHouseDetail.class, new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtHouseDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtHouseDetail response) {
                
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtHouseDetail.class, errRes);
                
                // Each check guards the next dereference: response, its data, the inner data list,
                // a non-zero size and a non-null first element. Only element 0 is parsed; any
                // further elements are ignored.
                if(response != null && response.data != null && response.data.data != null && response.data.data.size() > 0 && response.data.data.get(0) != null){
                    CldSapKBDevelopParm.CldHouseDetail houseDetail = new CldSapKBDevelopParm.CldHouseDetail();
                    response.data.data.get(0).protParse(houseDetail);
                    // The server's code and message are taken only on this branch, after protParse
                    // has filled houseDetail.
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    CldLog.d("ols", errRes.errCode + "_getHouseDetail");
                    CldLog.d("ols", errRes.errMsg + "_getHouseDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetResult(errRes.errCode, houseDetail);
                    }
                } else {
                    // The fallback keeps whatever parseObject left in errRes. The listener then
                    // gets that code with a null detail, even if the server reported success with
                    // an empty list.
                    CldLog.d("ols", errRes.errCode + "_getHouseDetail");
                    CldLog.d("ols", errRes.errMsg + "_getHouseDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetResult(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetResult(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }
    
    /**  获取信任串  ***/
    public void getNetStoken(String clientDevId, CldKBDevelopAPI.ICldGetNetStokenListener listener){
        // Fetches a token string. The listener here takes a CldErrCode with both code and message,
        // so errRes gathers results internally and code is what callers see.
        final CldKReturn errRes = new CldKReturn();
        final CldErrCode code = new CldErrCode();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                code.errCode = 10001;
                // The no-network case carries a fixed message alongside 10001; the other listeners
                // in this class receive only a number on this path.
                code.errMsg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5";
                listener.onGetNetStoken(code, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getNetStoken(clientDevId, 1);
        String url = request.url;

        
        CldResponse.ICldResponse<CldSapKBDevelopParse.ProtNetStoken> response = new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtNetStoken>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtNetStoken response) {
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtNetStoken.class, errRes);
                
                CldLog.d("ols", errRes.errCode + "_getNetStoken");
                CldLog.d("ols", errRes.errMsg + "_getNetStoken");
                CldOlsErrManager.handleErr(request, errRes);
                // Copied after handleErr, so code mirrors the parseObject result; response.errcode
                // is tested below but never copied into code.
                code.errCode = errRes.errCode;
                code.errMsg = errRes.errMsg;
                
                // Success requires all three: a parsed response, errcode equal to 0 and a
                // non-empty data string. Otherwise the else branch reports an error.
                if(response != null && response.errcode == 0 && !TextUtils.isEmpty(response.data)){
                    if(listener != null){
                        // The token passed on is the server's data with CldKDeviceAPI.getSvrTime()
                        // joined to its end by string concatenation; for instance, data "abc" and
                        // a time of 1700 give "abc1700".
                        listener.onGetNetStoken(code, response.data + CldKDeviceAPI.getSvrTime());
                    }
                } else {
                    // Any failed check overrides the copied code with 10005 and a fixed message,
                    // so the listener never receives 0 with a null token.
                    code.errCode = 10005;
                    code.errMsg = "\u89e3\u6790\u9519\u8bef";
                    if(listener != null){
                        listener.onGetNetStoken(code, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    // These copies sit inside the listener check, since code is only read by the
                    // listener call that follows.
                    code.errCode = errRes.errCode;
                    code.errMsg = errRes.errMsg;
                    listener.onGetNetStoken(code, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        };
        CldHttpClient.get(url, CldSapKBDevelopParse.ProtNetStoken.class, response);

    }
    
    /**  获取电站详情  ***/
    public void getCDZDetail(String id, CldKBDevelopAPI.ICldGetCDZDetaliListener listener){
        // Fetches one detail record through the same first-element pattern as getHouseDetail,
        // reporting through onGetCDZDetail.
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetCDZDetail(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getCDZDetail(id, 1, null, null);
        String url = request.url;

        CldHttpClient.get(url, CldSapKBDevelopParse.ProtCDZDetail.class, new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtCDZDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtCDZDetail response) {
                
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtCDZDetail.class, errRes);
                
                
                // Same five-step guard as getHouseDetail: only a reply with a non-null first entry
                // in data.data is parsed, and later entries are skipped.
                if(response != null && response.data != null && response.data.data != null && response.data.data.size() > 0 && response.data.data.get(0) != null){
                    CldSapKBDevelopParm.CldCDZDetail cdzDetail = new CldSapKBDevelopParm.CldCDZDetail();
                    response.data.data.get(0).protParse(cdzDetail);
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    CldLog.d("ols", errRes.errCode + "_getCDZDetail");
                    CldLog.d("ols", errRes.errMsg + "_getCDZDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetCDZDetail(errRes.errCode, cdzDetail);
                    }
                } else {
                    // Fallback path: errRes holds only what parseObject recorded, and the listener
                    // gets that code with a null detail.
                    CldLog.d("ols", errRes.errCode + "_getCDZDetail");
                    CldLog.d("ols", errRes.errMsg + "_getCDZDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetCDZDetail(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetCDZDetail(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }
    
    /**  获取超车详情  ***/
    public void getSuperCarDetail(String id, CldKBDevelopAPI.ICldGetSuperCarDetaliListener listener){
        // Same first-element detail flow as getCDZDetail, but with the getSuperCarDetail builder,
        // the ProtSuperCarDetail reply type and CldSuperCarDetail as the bean.
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetSuperCarDetail(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getSuperCarDetail(id, 1, null, null);
        String url = request.url;

        CldHttpClient.get(url, CldSapKBDevelopParse.ProtSuperCarDetail.class, new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtSuperCarDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtSuperCarDetail response) {
                
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtSuperCarDetail.class, errRes);
                
                
                // The guard chain protects each dereference; only data.data.get(0) is turned into
                // a CldSuperCarDetail.
                if(response != null && response.data != null && response.data.data != null && response.data.data.size() > 0 && response.data.data.get(0) != null){
                    CldSapKBDevelopParm.CldSuperCarDetail superCarDetail = new CldSapKBDevelopParm.CldSuperCarDetail();
                    response.data.data.get(0).protParse(superCarDetail);
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    CldLog.d("ols", errRes.errCode + "_getCDZDetail");
                    CldLog.d("ols", errRes.errMsg + "_getCDZDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetSuperCarDetail(errRes.errCode, superCarDetail);
                    }
                } else {
                    // With no usable first entry, the listener gets the parseObject code and a
                    // null detail.
                    CldLog.d("ols", errRes.errCode + "_getCDZDetail");
                    CldLog.d("ols", errRes.errMsg + "_getCDZDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetSuperCarDetail(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetSuperCarDetail(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }
    
    /**  获取酿酒啤酒详情  ***/
    public void getBearDetail(String id, CldKBDevelopAPI.ICldGetBearDetailListener listener){
        // Unlike the other detail methods, this one builds no bean: after the same guard it passes
        // the parsed ProtBearDetail itself to the listener.
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetBearDetail(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getBeerDetail(id, 1, null, null);
        String url = request.url;

        CldHttpClient.get(url, CldSapKBDevelopParse.ProtBearDetail.class, new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtBearDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtBearDetail response) {
                
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtBearDetail.class, errRes);
                
                
                // The guard only decides success; nothing from data.data is copied, so the
                // listener reads the entries from the response object it receives.
                if(response != null && response.data != null && response.data.data != null && response.data.data.size() > 0 && response.data.data.get(0) != null){
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    CldLog.d("ols", errRes.errCode + "_getBearDetail");
                    CldLog.d("ols", errRes.errMsg + "_getBearDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        // Hands over the response object itself, so the listener works directly on
                        // the parsed protocol type rather than on a Parm bean.
                        listener.onGetBearDetail(errRes.errCode, response);
                    }
                } else {
                    CldLog.d("ols", errRes.errCode + "_getBearDetail");
                    CldLog.d("ols", errRes.errMsg + "_getBearDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetBearDetail(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetBearDetail(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }
    
    /**  获取IRun url  ***/
    public void getIRunUrl(String id, CldKBDevelopAPI.ICldGetIRunliListener listener){
        // The request is built from the fixed argument 1 alone; the method's id parameter is not
        // used in building it.
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetIRunUrl(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getIRunUrl(1);
        String url = request.url;

        CldHttpClient.get(url, CldSapKBDevelopParse.ProtIRunDetail.class, new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtIRunDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtIRunDetail response) {
                
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtIRunDetail.class, errRes);
                
                
                // Success needs a parsed response with a non-empty data string; this method writes
                // no log lines on either branch.
                if(response != null && !TextUtils.isEmpty(response.data)){
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        // The listener receives the data string as the result, together with the
                        // server's errcode.
                        listener.onGetIRunUrl(errRes.errCode, response.data);
                    }
                } else {
                    // An empty or missing data string gives the listener the parseObject code and
                    // null.
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetIRunUrl(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetIRunUrl(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }
    
    /**  获取停车场详情  ***/
    public void getParkDetail(String id, CldKBDevelopAPI.ICldGetParkDetailListener listener){
        // Fetches a detail using the same first-element pattern; this builder takes only id and 1,
        // unlike the four-argument detail builders above.
        final CldKReturn errRes = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            if(listener != null){
                errRes.errCode = 10001;
                listener.onGetParkDetail(errRes.errCode, null);
            }
            return;
        }
        
        final CldKReturn request = CldSapKBDevelop.getParkDetail(id, 1);
        String url = request.url;

        CldHttpClient.get(url, CldSapKBDevelopParse.ProtParkDetail.class, new CldResponse.ICldResponse<CldSapKBDevelopParse.ProtParkDetail>() {

            @Override
            public void onResponse(CldSapKBDevelopParse.ProtParkDetail response) {
                
                CldSapParser.parseObject(response, CldSapKBDevelopParse.ProtParkDetail.class, errRes);
                
                
                // Only the first entry of data.data becomes a CldParkDetail; a reply with an empty
                // list takes the else branch.
                if(response != null && response.data != null && response.data.data != null && response.data.data.size() > 0 && response.data.data.get(0) != null){
                    CldSapKBDevelopParm.CldParkDetail parkDetail = new CldSapKBDevelopParm.CldParkDetail();
                    response.data.data.get(0).protParse(parkDetail);
                    errRes.errCode = response.errcode;
                    errRes.errMsg = response.errmsg;
                    CldLog.d("ols", errRes.errCode + "_getCDZDetail");
                    CldLog.d("ols", errRes.errMsg + "_getCDZDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        listener.onGetParkDetail(errRes.errCode, parkDetail);
                    }
                } else {
                    CldLog.d("ols", errRes.errCode + "_getCDZDetail");
                    CldLog.d("ols", errRes.errMsg + "_getCDZDetail");
                    CldOlsErrManager.handleErr(request, errRes);
                    if(listener != null){
                        // Failure on a parsed reply keeps the parseObject code and passes a null
                        // detail.
                        listener.onGetParkDetail(errRes.errCode, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if(listener != null){
                    listener.onGetParkDetail(errRes.errCode, null);
                }
            }

            @Override
            public void onGetReqKey(String key) {
            }
        });
    }
    
    /**
     * 获取指定团购券数量
     * @param type          0 团购 1 优惠券
     * @param keyword       关键字
     * @param x             经度 
     * @param y             纬度 
     * @param couponCount   结果集
     * @return 请求结果
     */    
    public CldKReturn getGroupCouponCount(int type,String keyword,long x,long y,final int[] couponCount) {
        // Synchronous: the HTTP body comes back as a return value, so this runs on the caller's
        // thread. Its own retData is returned only on the no-network path and for an unmatched
        // type.
        final CldKReturn retData = new CldKReturn();
        if(!CldPhoneNet.isNetConnected()){
            // Without a connection neither slot of couponCount is written, so the caller's
            // existing values remain.
            retData.errCode = 10001;
            return retData;
        }
        // Only 0 and 1 send a request; each branch returns its own request object, so the
        // CldKReturn the caller gets depends on the branch.
        switch (type) {
        case 0:
            // The type-0 branch passes 1 in the fourth slot and the type-1 branch passes 2; the
            // other arguments are identical, including the two trailing empty strings.
            CldKReturn req = CldSapKBDevelop.getPoiGCInfor("", keyword, "", 1, x, y, 
                    1000, 1, 1000, 0, 1, "","");
            // The one-argument get returns the body string directly rather than through a
            // callback, which is why the method can return its result itself.
            String groupCouponCountJson = CldHttpClient.get(req.url);
            // The string is reformatted before parsing, and parseJson receives req so it can
            // record its outcome in the same object that is returned.
            groupCouponCountJson = CldPubFuction.formatJsonString(groupCouponCountJson);
            CldSapKBDevelopParse.ProtBDCGcount bd = CldSapParser.parseJson(groupCouponCountJson,CldSapKBDevelopParse.ProtBDCGcount.class, req);
            if (bd != null) {
                // The count is read only when bd.data and bd.data.data are present. The code
                // and message are copied from bd either way.
                if (bd.data != null && bd.data.data != null) {
                    couponCount[0] =  bd.data.data.coupon_num;
                }
                // The server's errcode and errmsg replace the request's values only when bd
                // parsed; otherwise req keeps what parseJson recorded.
                req.errCode = bd.errcode;
                req.errMsg = bd.errmsg;
            }
            CldLog.d("ols", req.errCode + "_getGCcount");
            CldLog.d("ols", req.errMsg + "_getGCcount");
            // Passes null as the second argument, since the codes already live in req itself,
            // unlike the callback methods, which pass a separate errRes.
            CldOlsErrManager.handleErr(req, null);
            return req;
        case 1:
            // Coupon branch: the same query as type 0 apart from the 2 in the fourth slot.
            CldKReturn req1 = CldSapKBDevelop.getPoiGCInfor("", keyword, "", 2, x, y, 
                    1000, 1, 1000, 0, 1, "","");
            String couponCountJson = CldHttpClient.get(req1.url);
            couponCountJson = CldPubFuction.formatJsonString(couponCountJson);
            CldSapKBDevelopParse.ProtBDCGcount bd1 = CldSapParser.parseJson(couponCountJson,CldSapKBDevelopParse.ProtBDCGcount.class, req1);
            if (bd1 != null) {
                if (bd1.data != null && bd1.data.data != null) {
                    // Writes index 1, while type 0 writes index 0, so couponCount needs a length
                    // of at least 2 whenever type 1 is used.
                    couponCount[1] =  bd1.data.data.coupon_num;
                }
                req1.errCode = bd1.errcode;
                req1.errMsg = bd1.errmsg;
            }
            CldLog.d("ols", req1.errCode + "_getGCcount");
            CldLog.d("ols", req1.errMsg + "_getGCcount");
            // Same reporting as the type-0 branch: handleErr sees req1 with whatever server or
            // parse code it now holds.
            CldOlsErrManager.handleErr(req1, null);
            return req1;
        }
        // Reached only when type is neither 0 nor 1: no request is sent, couponCount is untouched,
        // and the fresh retData is returned.
        return retData;
    }
}
