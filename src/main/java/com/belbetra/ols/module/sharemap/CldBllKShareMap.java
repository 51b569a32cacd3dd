/*
 * Wraps the share-map web services: fetching map, POI and district data, creating and editing maps
 * and POIs, liking POIs and sending messages, each reported back through a caller-supplied
 * listener. Every public method follows one path: check connectivity, have CldDalKShareMap build
 * the URL and body, post with CldHttpClient, then deliver the outcome from the async callback. On
 * a JSON reply the code and message are gathered in a per-call CldKReturn by
 * CldSapParser.parseObject, then passed through CldOlsErrManager.handleErr and the account
 * module's errCodeFix before being copied out. On a transport failure handlerException fills the
 * same holder. Callers reach the methods through a lazily created singleton, and apart from that
 * instance no state is kept between calls.
 */
package com.belbetra.ols.module.sharemap;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.google.gson.Gson;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.module.account.CldBllKAccount;
import com.belbetra.ols.module.sharemap.bean.CldSMapDetail;
import com.belbetra.ols.module.sharemap.bean.CldSMapPoiDetail;
import com.belbetra.ols.module.sharemap.parse.ProtSMapAddMap;
import com.belbetra.ols.module.sharemap.parse.ProtSMapDetail;
import com.belbetra.ols.module.sharemap.parse.ProtSMapDistrictInfo;
import com.belbetra.ols.module.sharemap.parse.ProtSMapImage;
import com.belbetra.ols.module.sharemap.parse.ProtSMapPoiDetail;
import com.belbetra.ols.module.sharemap.parse.ProtSMapPoiLike;
import com.belbetra.ols.module.sharemap.parse.ProtSMapUpdatePoiInfo;
import com.belbetra.ols.module.sharemap.parse.ProtSMapsByDistrict;
import com.belbetra.ols.tools.model.CldErrCode;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * Holds no fields besides the singleton; each method makes its own CldKReturn holders, so
 * overlapping requests never write into each other's result state.
 */
public class CldBllKShareMap {
    /**
     * Stays null until the first getInstance call creates the one shared instance.
     */
    private static CldBllKShareMap instance = null;
    
    private CldBllKShareMap() {
    }
    
    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test, run under the class lock, stops two threads that both saw null from each
     * constructing an instance.
     */
    public static CldBllKShareMap getInstance() {
        if (instance == null) {
            synchronized (CldBllKShareMap.class) {
                if (instance == null) {
                    instance = new CldBllKShareMap();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches one share map's detail for mid and type; the listener gets the parsed data after a
     * reply, or null data with an error code when offline or when the request itself fails.
     */
    public void getDetail(final int mid, final int type,
            final CldKShareMapAPI.ICldSMapGetDetailListener listener) {
        // Used only by the offline branch below; the callbacks build their own CldErrCode objects.
        CldErrCode errCode = new CldErrCode();
        // Fails fast without touching the network: the listener is called synchronously, on the
        // caller's thread, with 10001 and the not-connected message, and nothing is posted.
        if (!CldPhoneNet.isNetConnected()) {//网络未接通
            if (listener!=null) {
                errCode.errCode = 10001;
                errCode.errMsg = "网络未连接";
                listener.onGetDetail(errCode, null);
            }
            return;
        }
        // Collects the code and message for this one request; it is final because the anonymous
        // callback captures it.
        final CldKReturn errRes = new CldKReturn();
        // CldDalKShareMap supplies both the URL and the JSON body; the same request object is
        // handed to handleErr later so error handling can see what was sent.
        final CldKReturn request = CldDalKShareMap.getDetail(mid, type);
        CldHttpClient.post(request.url, request.jsonPost, ProtSMapDetail.class, new CldResponse.ICldResponse<ProtSMapDetail>() {
            @Override
            public void onResponse(ProtSMapDetail response) {
				// parseObject fills errRes from the reply first, and only then do handleErr and
				// errCodeFix act on that holder, so the code copied out for the listener is the
				// one left after all three steps.
				CldSapParser.parseObject(response, ProtSMapDetail.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // response.data is passed on even when errRes carries an error code, so a
                    // listener should check errCode before relying on the data.
                    listener.onGetDetail(errCode, response.data);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley failure never reaches parseObject; handlerException alone sets the code
                // and message, and the listener gets null data.
                CldOlsErrManager.handlerException(error, errRes);
                
                if (listener!=null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    listener.onGetDetail(errCode, null);
                }
            }
            
            // Nothing is done with the request key in this call.
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }
    
    /**
     * Fetches detail for the POI identified by sid and type, following the same offline, success
     * and failure paths as getDetail.
     */
    public void getPoiDetail(final int sid, final int type, final CldKShareMapAPI.ICldSMapGetPoiDetailListener listener) {
        CldErrCode errCode = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {//网络未接通
            if (listener!=null) {
                errCode.errCode = 10001;
                errCode.errMsg = "网络未连接";
                listener.onGetPoiDetail(errCode, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldDalKShareMap.getPoiDetail(sid, type);
        CldHttpClient.post(request.url, request.jsonPost, ProtSMapPoiDetail.class, new CldResponse.ICldResponse<ProtSMapPoiDetail>() {
            @Override
            public void onResponse(ProtSMapPoiDetail response) {
				CldSapParser.parseObject(response, ProtSMapPoiDetail.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // On any reply the listener receives a non-null CldSMapPoiDetail: if the
                    // server sent no data an empty one is created, so sid can always be stamped on
                    // it.
                    CldSMapPoiDetail poiDetail = response.data;
                    if (poiDetail == null) {
                        poiDetail = new CldSMapPoiDetail();
                    }
                    // sid is overwritten with the requested value, e.g. asking for sid 42 and
                    // getting no data yields an empty detail whose sid is 42, which lets the
                    // caller tell which POI a result belongs to.
                    poiDetail.sid = sid;
                    listener.onGetPoiDetail(errCode, poiDetail);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                
                if (listener!=null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // Unlike the reply path, which always yields an object, a transport failure
                    // gives the listener null.
                    listener.onGetPoiDetail(errCode, null);
                }
            }
            
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }

    /**
     * Fetches the district list; there are no parameters, so the request depends only on what
     * CldDalKShareMap puts in it.
     */
    public void getDistricts(final CldKShareMapAPI.ICldSMapGetDistrictsListener listener) {
        CldErrCode errCode = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {//网络未接通
            if (listener!=null) {
                errCode.errCode = 10001;
                errCode.errMsg = "网络未连接";
                // Offline yields a null list together with the 10001 code.
                listener.onGetDistricts(errCode, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldDalKShareMap.getDistricts();
        CldHttpClient.post(request.url, request.jsonPost, ProtSMapDistrictInfo.class, new CldResponse.ICldResponse<ProtSMapDistrictInfo>() {
            @Override
            public void onResponse(ProtSMapDistrictInfo response) {
            	// Same parse, handleErr, errCodeFix sequence as the other JSON calls, applied to
            	// the district reply.
            	CldSapParser.parseObject(response, ProtSMapDistrictInfo.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // The district data goes out unchanged, whatever code errRes holds.
                    listener.onGetDistricts(errCode, response.data);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                
                if (listener!=null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    listener.onGetDistricts(errCode, null);
                }
            }
            
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }

    /**
     * Fetches one page of maps in a district; districtCode and curPage go straight into the
     * request with no range check here, so paging rules live in the request builder or the server.
     */
    public void getMapsByDistrict(final int districtCode, final int curPage,
            final CldKShareMapAPI.ICldSMapGetMapsByDistrictListener listener) {
        CldErrCode errCode = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {//网络未接通
            if (listener!=null) {
                errCode.errCode = 10001;
                errCode.errMsg = "网络未连接";
                listener.onGetMaps(errCode, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldDalKShareMap.getMapsByDistrict(districtCode, curPage);
        CldHttpClient.post(request.url, request.jsonPost, ProtSMapsByDistrict.class, new CldResponse.ICldResponse<ProtSMapsByDistrict>() {
            @Override
            public void onResponse(ProtSMapsByDistrict response) {
            	CldSapParser.parseObject(response, ProtSMapsByDistrict.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // The page's data is handed over as parsed, with no merging of earlier pages.
                    listener.onGetMaps(errCode, response.data);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                
                if (listener!=null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    listener.onGetMaps(errCode, null);
                }
            }
            
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }

    /**
     * Unlike the JSON calls, this posts a raw byte body made from the images and voice text and
     * reports only an int code through ICldResultListener.
     */
    public void updatePoiInfo(final int pois, final String address, final byte[] addrImg2, final int classify,
            final String groupTags, final byte[] bOneImage, final String sVoice, final CldSMapPoiDetail sMapPoiDetailIn,
            final ICldResultListener listener) {
        // Offline is reported as the bare code 10001, with no message.
        if (!CldPhoneNet.isNetConnected()) {// 网络未接通
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        // Empty strings go in two argument positions of the URL builder; the image bytes travel in
        // the body assembled below.
        final CldKReturn request = CldDalKShareMap.getUpdatePoiInfoUrl(pois, address, "", classify, groupTags, "",
                sVoice, sMapPoiDetailIn);
        // Lengths start at 0 so a null array or empty voice text adds no bytes and shifts no later
        // offset.
        int len1 = 0;
        int len2 = 0;
        int len3 = 0;
        if (addrImg2 != null) {
            len1 = addrImg2.length;
        }
        if (bOneImage != null) {
            len2 = bOneImage.length;
        }
        byte[] voiceBuf = null;
        if (!TextUtils.isEmpty(sVoice)) {
            // getBytes uses the platform default charset; with UTF-8 a two-character Chinese
            // string adds 6 bytes to len3.
            voiceBuf = sVoice.getBytes();
            len3 = voiceBuf.length;
        }
        // body: address image, then the single image, then the voice text
        byte[] buf = new byte[len1 + len2 + len3];
        // Offsets worked through: a 100-byte address image, a 50-byte image and 10 voice bytes
        // give a 160-byte buffer, with the image at 100 to 149 and the voice at 150 to 159.
        if (addrImg2 != null) {
            for (int i = 0; i < addrImg2.length; i++) {
                buf[i] = addrImg2[i];
            }
        }
        if (bOneImage != null) {
            for (int i = 0; i < bOneImage.length; i++) {
                // Offset by len1 so this block starts right after the address image; len1 is 0
                // when addrImg2 is null, so it then starts at 0.
                buf[len1 + i] = bOneImage[i];
            }
        }
        if (voiceBuf != null) {
            for (int i = 0; i < voiceBuf.length; i++) {
                // Offset by len1 + len2, placing the voice bytes after both images; with both
                // images null the voice fills the whole buffer.
                buf[len1 + len2 + i] = voiceBuf[i];
            }
        }
        
        // Only request.url is taken from the built request; the body is the concatenated buf, and
        // the two false flags are passed to CldHttpClient as they stand.
        CldHttpClient.post(request.url, buf, false, false, new CldResponse.ICldResponse<byte[]>() {
            
            @Override
            public void onResponse(byte[] response) {
                // Preset so the listener receives 10004 whenever the reply text cannot be turned
                // into an errcode.
                errRes.errCode = 10004;
                // The reply bytes are decoded with the platform default charset before JSON
                // parsing.
                String result = new String(response);
                CldLog.v("ols", result);
                try {
                    Gson gson = new Gson();
                    // An empty body makes Gson's fromJson return null, so reading data.errcode
                    // throws and the catch leaves 10004 in place; malformed JSON takes the same
                    // route.
                    ProtSMapUpdatePoiInfo data = gson.fromJson(result, ProtSMapUpdatePoiInfo.class);
                    errRes.errCode = data.errcode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // This path skips handleErr and errCodeFix, so the listener sees the server's
                // errcode directly.
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
            
            @Override
            public void onGetReqKey(String sReqKey) {
                CldLog.v("ols", "updatePoiInfo onGetReqKey");
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldLog.v("ols", "updatePoiInfo onErrorResponse");
                // Set before handlerException so 10004 is what remains if that call leaves the
                // code untouched.
                errRes.errCode = 10004;
                CldOlsErrManager.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        });
    }

    /**
     * Sends a like of the given type for POI pois; the listener receives the server's like value,
     * or 0 when offline or when the request fails.
     */
    public void likePoi(int type, int pois, final CldKShareMapAPI.ICldSMapLikePoiListener listener) {
        CldErrCode errCode = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {//网络未接通
            if (listener!=null) {
                errCode.errCode = 10001;
                errCode.errMsg = "网络未连接";
                listener.onGetResult(errCode, 0);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldDalKShareMap.likePoi(type, pois);
        CldHttpClient.post(request.url, request.jsonPost, ProtSMapPoiLike.class, new CldResponse.ICldResponse<ProtSMapPoiLike>() {
            @Override
            public void onResponse(ProtSMapPoiLike response) {
            	CldSapParser.parseObject(response, ProtSMapPoiLike.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // response.like is read even when errRes holds an error, so its value then
                    // depends on what the server put in the reply.
                    listener.onGetResult(errCode, response.like);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                
                if (listener!=null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    listener.onGetResult(errCode, 0);
                }
            }
            
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }

    /**
     * Posts an edited share map; only a status comes back, so the reply is parsed as the base
     * ProtBase type.
     */
    public void updateShareMap(final CldSMapDetail sMapDetail,
            final ICldResultListener listener) {
        if (!CldPhoneNet.isNetConnected()) {// 网络未接通
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldDalKShareMap.getUpdateSMapUrl(sMapDetail);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, new CldResponse.ICldResponse<ProtBase>() {
            @Override
            public void onResponse(ProtBase response) {
            	CldSapParser.parseObject(response, ProtBase.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // Only the numeric code reaches the listener, since ICldResultListener takes
                    // just an int.
                    listener.onGetResult(errRes.errCode);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // Transport failure is reported the same way, as the code handlerException
                    // left in errRes.
                    listener.onGetResult(errRes.errCode);
                }
            }
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }

    /**
     * Creates a share map; the reply carries the new map id and a comma-separated string of POI
     * ids.
     */
    public void addShareMap(final CldSMapDetail sMapDetail, final CldKShareMapAPI.ICldSMapAddMapListener listener) {
        CldErrCode errCode = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {//网络未接通
            if (listener!=null) {
                errCode.errCode = 10001;
                errCode.errMsg = "网络未连接";
                // Offline gives map id 0 and no id array.
                listener.onGetResult(errCode, 0, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldDalKShareMap.addSMapUrl(sMapDetail);
        CldHttpClient.post(request.url, request.jsonPost, ProtSMapAddMap.class, new CldResponse.ICldResponse<ProtSMapAddMap>() {
            @Override
            public void onResponse(ProtSMapAddMap response) {
				CldSapParser.parseObject(response, ProtSMapAddMap.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    String[] arry = null;
                    // sid is split on commas into ints, e.g. "12,34,56" becomes {12, 34, 56}; a
                    // null or empty sid leaves the array null.
                    if (!TextUtils.isEmpty(response.sid)) {
                        arry = response.sid.split(",");
                    }
                    int[] sidArry = null;
                    if (arry != null && arry.length > 0) {
                        sidArry = new int[arry.length];
                        for (int i=0; i<sidArry.length; i++) {
                            try {
                                // An entry that does not parse, such as " 34" with a leading
                                // space, keeps the default 0 after its stack trace is printed,
                                // while the other entries are still converted.
                                sidArry[i] = Integer.parseInt(arry[i]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // response.mid is the map id taken from the reply; the offline and failure
                    // paths send 0 in its place.
                    listener.onGetResult(errCode, response.mid, sidArry);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                
                if (listener!=null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    listener.onGetResult(errCode, 0, null);
                }
            }
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }

    /**
     * Takes the same parameters as updatePoiInfo, but posts request.jsonPost from getAddPoiInfoUrl
     * and runs the reply through the shared JSON error steps.
     */
    public void addPoiInfo(final int pois, final String address, final byte[] addrImg2, final int classify,
            final String groupTags, final byte[] bOneImage, final String sVoice, final CldSMapPoiDetail sMapPoiDetailIn,
            final ICldResultListener listener) {
        if (!CldPhoneNet.isNetConnected()) {// 网络未接通
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldDalKShareMap.getAddPoiInfoUrl(pois, address, "", classify, groupTags, "",
                sVoice, sMapPoiDetailIn);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, new CldResponse.ICldResponse<ProtBase>() {
            @Override
            public void onResponse(ProtBase response) {
            	CldSapParser.parseObject(response, ProtBase.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // Only the numeric code reaches the listener, taken after errCodeFix.
                    listener.onGetResult(errRes.errCode);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    listener.onGetResult(errRes.errCode);
                }
            }
            
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }
    
    /**
     * Fetches entries for the given map ids; the reply is parsed as ProtSMapImage and its data
     * handed over unchanged.
     */
    public void getShareMapList(int[] mapids, final CldKShareMapAPI.ICldSMapListListener listener) {
        CldErrCode errCode = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {//网络未接通
            if (listener!=null) {
                errCode.errCode = 10001;
                errCode.errMsg = "网络未连接";
                listener.onGetResult(errCode, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        // mapids goes to the request builder as given; no null or empty check is made here.
        final CldKReturn request = CldDalKShareMap.getShareMapList(mapids);
        CldHttpClient.post(request.url, request.jsonPost, ProtSMapImage.class, new CldResponse.ICldResponse<ProtSMapImage>() {
            @Override
            public void onResponse(ProtSMapImage response) {
            	CldSapParser.parseObject(response, ProtSMapImage.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // The data is passed on even when the code signals an error.
                    listener.onGetResult(errCode, response.data);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                
                if (listener!=null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    listener.onGetResult(errCode, null);
                }
            }
            
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }

    /**
     * Sends a message request for POI pois and sid; the listener receives only a code, 10001 when
     * offline.
     */
    public void sendMsg(final int pois, final int sid, final ICldResultListener listener) {
        if (!CldPhoneNet.isNetConnected()) {// 网络未接通
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        final CldKReturn request = CldDalKShareMap.getSendMsg(pois, sid);
        CldHttpClient.post(request.url, request.jsonPost, ProtBase.class, new CldResponse.ICldResponse<ProtBase>() {
            @Override
            public void onResponse(ProtBase response) {
                CldSapParser.parseObject(response, ProtBase.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    // The code is reported after handleErr and errCodeFix have run.
                    listener.onGetResult(errRes.errCode);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }
    
    /**
     * 批量添加POI信息
     * @param mid
     * @param sMapPoiDetailIn
     * @param listener
     */
    public void addPoiInfoList(final int mid, List<CldSMapPoiDetail> sMapPoiDetailIn,
            final CldKShareMapAPI.ICldSMapAddMapListener listener) {
        // Batch add reuses the add-map listener: the sid string is parsed exactly as in
        // addShareMap, but the caller's mid is echoed back instead of a value from the reply.
        CldErrCode errCode = new CldErrCode();
        if (!CldPhoneNet.isNetConnected()) {//网络未接通
            if (listener!=null) {
                errCode.errCode = 10001;
                errCode.errMsg = "网络未连接";
                listener.onGetResult(errCode, 0, null);
            }
            return;
        }
        final CldKReturn errRes = new CldKReturn();
        // The whole list goes into one request, so the POIs succeed or fail together as far as
        // this method reports.
        final CldKReturn request = CldDalKShareMap.getAddPoiInfoListUrl(mid, sMapPoiDetailIn);
        CldHttpClient.post(request.url, request.jsonPost, ProtSMapAddMap.class, new CldResponse.ICldResponse<ProtSMapAddMap>() {
            @Override
            public void onResponse(ProtSMapAddMap response) {
                CldSapParser.parseObject(response, ProtSMapAddMap.class, errRes);
                CldLog.d("ols", errRes.errCode + "_repMapErr");
                CldLog.d("ols", errRes.errMsg + "_repMapErr");
                CldOlsErrManager.handleErr(request, errRes);
                CldBllKAccount.getInstance().errCodeFix(errRes);
                if (listener != null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    String[] arry = null;
                    if (!TextUtils.isEmpty(response.sid)) {
                        arry = response.sid.split(",");
                    }
                    int[] sidArry = null;
                    if (arry != null && arry.length > 0) {
                        sidArry = new int[arry.length];
                        for (int i=0; i<sidArry.length; i++) {
                            try {
                                sidArry[i] = Integer.parseInt(arry[i]);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // mid comes from the argument, so even a reply carrying an error code reports
                    // the map the POIs were meant for.
                    listener.onGetResult(errCode, mid, sidArry);
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
                CldOlsErrManager.handlerException(error, errRes);
                if (listener!=null) {
                    CldErrCode errCode = new CldErrCode();
                    errCode.errCode = errRes.errCode;
                    errCode.errMsg = errRes.errMsg;
                    // Unlike addShareMap's failure path, which sends 0, this passes the caller's
                    // mid with a null id array.
                    listener.onGetResult(errCode, mid, null);
                }
            }
            @Override
            public void onGetReqKey(String sReqKey) {
            }
        });
    }
}
