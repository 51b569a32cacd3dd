/*
 * Wraps HTTP calls to a pass-code service, an SMS check-code service and a certification gateway,
 * and reports each result through an IResponse callback. Pass-code results are kept whole in
 * mPassCodeInfo and copied into mPassCodeShow. sortRouteList and filerRouteList reorder that copy
 * so routes whose time windows contain the current time come first, ordered by distance from the
 * current position when forced. The class also stores a Base64-encoded auth phone and face id with
 * a shared timestamp in CldSetting. It switches the device duid per truck number, caching each
 * result in memory. Server URL heads are resolved lazily once and then reused for the life of the
 * process.
 */
package com.belbetra.navi.truck.ols;

import android.text.TextUtils;
import android.util.Base64;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.file.CldIniFile;
import com.belbetra.kclan.env.CldKclanEnv;
import com.belbetra.kclan.env.CldSession;
import com.belbetra.log.CldLog;
import com.belbetra.navi.truck.misc.CldStatistic;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse;
import com.android.volley.VolleyError;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.math.CldMathApi;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.device.CldBllKDevice;
import com.belbetra.ols.env.device.CldDalDevice;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldGBK2Alpha;
import com.belbetra.utils.CldNumber;
import com.belbetra.utils.CldTask;

import hmi.packages.HPDefine;
import hmi.packages.HPKintrAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OlsLoginAPI {

    /**
     * Fallback failure texts for onFail: the first is used when a Volley error carries no message,
     * the second when the message mentions ConnectException.
     */
    private static final String SERVER_ABNORMAL = "\u93c8\u5d85\u59df\u7481\u5757\u68f6\u5bee\u509a\u7236";
    private static final String NETWORK_ABNORMAL = "\u7f03\u6220\u7cb6\u5bee\u509a\u7236\u951b\u5c83\ue1ec\u59ab?\u93cc\u30e7\u7d89\u7f01\u6ec6\u7e5b\u93ba?";

    /**
     * Appended to every pass-code query string; each logged URL replaces it with *** first.
     */
    private static final String token = "YOUR_PASS_TOKEN";
    /**
     * Embedded in the request body of getMsgCode and verifyMsgCode.
     */
    private static final String msg_token = "YOUR_MSG_TOKEN";
    private static String SVR_IP_PORT = "http://203.0.113.4:8081/";
    private static final String CNSV_URL_HEAD = "NaviPassInterface/base/";
    private static final String CMSG_URL_HEAD = "MsgCheckCode/base/";
    /**
     * Fixed head used only by getCertifyParam; neither the config domain nor nvconfig.ini can
     * change it.
     */
    private static final String TPSV_URL_HEAD = "https://gateway.example/h5/openApi/";
    /**
     * Set on the first getUrlHead call and never cleared, so later changes to config or
     * nvconfig.ini do not take effect until restart.
     */
    private static String mUrlHead;
    /**
     * Position snapshot taken by a forced sortRouteList just before sorting; getDistanceToRoute
     * measures from it.
     */
    private static HPDefine.HPWPoint s_curPos;
    private static long mCurrentDuid;
    /**
     * Truck number to duid (as a decimal string), filled by switchDuid after a successful init;
     * held in memory only.
     */
    private static HashMap<String, String> mDuids = new HashMap<>();
    private static String mCurrentTurckNo = "";
    private static String mMsgUrlHead;

    /**
     * Async GET by phone number. Status 1000 passes only response.data to onSuccess; any other
     * status passes response.msg. Failures are recorded with CldStatistic using the server status,
     * -1 for a null body or -2 for a transport error. All handling, statistics included, sits
     * inside the listener null check, so a null listener records nothing.
     */
    public static void getFaceFeatureFromServer(String phone, final IResponse listenser) {
        String url = getUrlHead() + "getSignatureByMobile?driverPhone=" + phone + "&token=" + token;
        CldLog.i("getFaceFeatureFromServer: " + url.replace(token, "***"));
        CldHttpClient.get(url, FaceInfo.class, new CldResponse.ICldResponse<FaceInfo>() {

            @Override
            public void onResponse(FaceInfo response) {
                if (listenser != null) {
                    if (response != null) {
                        if (response.status == 1000) {
                            listenser.onSuccess(response.data);
                        } else {
                            listenser.onFail(response.msg);
                            CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u9474\u6401\u5134\u6dc7\u2103\u4f05", response.status,
                                    response.msg);
                        }
                    } else {
                        CldLog.e("user info null!");
                        listenser.onFail("user info null!");
                        CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u9474\u6401\u5134\u6dc7\u2103\u4f05", -1,
                                "user info null!");
                    }
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldLog.e("getFaceFeatureFromServer fail: " + error.getMessage());
                if (listenser != null) {
                    String msg = error.getMessage();
                    // A null or empty Volley message is replaced so the contains check below
                    // cannot fail on null.
                    if (TextUtils.isEmpty(msg)) {
                        msg = SERVER_ABNORMAL;
                    }
                    // A connection failure is reported with the network text, but the statistic
                    // still records the raw message.
                    if (msg.contains("ConnectException")) {
                        listenser.onFail(NETWORK_ABNORMAL);
                    } else {
                        listenser.onFail(msg);
                    }
                    CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u9474\u6401\u5134\u6dc7\u2103\u4f05", -2,
                            msg);
                }
            }
        });
    }

    private static String getUrlHead() {
        if (mUrlHead == null) {
            String url = CldKConfigAPI.getInstance().getSvrDomain(6);
            if (!TextUtils.isEmpty(url) && url.contains("http://")) {
                SVR_IP_PORT = url;
            }
            String defaultUrlHead = SVR_IP_PORT + CNSV_URL_HEAD;
            String nvCfgPath = CldNvBaseEnv.getAppPath() + "/nvconfig.ini";
            CldIniFile fileConfig = new CldIniFile(nvCfgPath);
            mUrlHead = (String) fileConfig.getValue("config", "passcode", defaultUrlHead);
        }
        return mUrlHead;
    }

    /**
     * Same resolution as getUrlHead, but reads the [config] msgcode ini key and appends the
     * MsgCheckCode path, cached separately in mMsgUrlHead.
     */
    private static String getMsgUrlHead() {
        if (mMsgUrlHead == null) {
            String url = CldKConfigAPI.getInstance().getSvrDomain(6);
            if (!TextUtils.isEmpty(url) && url.contains("http://")) {
                SVR_IP_PORT = url;
            }
            String defaultUrlHead = SVR_IP_PORT + CMSG_URL_HEAD;
            String nvCfgPath = CldNvBaseEnv.getAppPath() + "/nvconfig.ini";
            CldIniFile fileConfig = new CldIniFile(nvCfgPath);
            mMsgUrlHead = (String) fileConfig.getValue("config", "msgcode", defaultUrlHead);
        }
        return mMsgUrlHead;
    }

    /**
     * Async GET of the car and user record by phone. mUserInfo is overwritten with whatever
     * arrives before any check, so getUserInfo can return a null or non-1000 response. On success
     * the whole UserInfo goes to onSuccess.
     */
    public static void getUserInfoFromServer(String phone, final IResponse listenser) {
        String Url = getUrlHead() + "getCarInfo?telePhone=" + phone + "&token=" + token;
        CldLog.i("getUserInfoFromServer: " + Url.replace(token, "***"));
        CldHttpClient.get(Url, UserInfo.class, new CldResponse.ICldResponse<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                mUserInfo = response;
                if (listenser != null) {
                    if (response != null) {
                        if (response.status == 1000) {
                            listenser.onSuccess(response);
                        } else {
                            listenser.onFail(response.msg);
                            CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u9422\u3126\u57db\u6dc7\u2103\u4f05", response.status,
                                    response.msg);
                        }
                    } else {
                        CldLog.e("user info null!");
                        listenser.onFail("user info null!");
                        CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u9422\u3126\u57db\u6dc7\u2103\u4f05", -1,
                                "user info null!");
                    }
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldLog.e("getUserInfoFromServer fail: " + error.getMessage());
                if (listenser != null) {
                    String msg = error.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = SERVER_ABNORMAL;
                    }
                    if (msg.contains("ConnectException")) {
                        listenser.onFail(NETWORK_ABNORMAL);
                    } else {
                        listenser.onFail(msg);
                    }
                    CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u9422\u3126\u57db\u6dc7\u2103\u4f05", -2,
                            msg);
                }
            }
        });
    }

    /**
     * Async GET of the pass list for a car and pass code. mPassCodeInfo always takes the response,
     * but the display cache is refreshed only on status 1000 and only when a callback is supplied.
     * When turckNo is non-empty the duid is switched afterwards.
     */
    public static void getPasscodeInfoFromServer(final String turckNo, String carId, String accID,
                                                 final IResponse response) {
        String Url = getUrlHead() + "getPassInfo?carId=" + carId + "&passcode=" + accID +
                "&token=" + token;
        CldLog.i("getPasscodeInfoFromServer: " + Url.replace(token, "***"));
        CldHttpClient.get(Url, PassCodeInfo.class, new CldResponse.ICldResponse<PassCodeInfo>() {
            @Override
            public void onResponse(final PassCodeInfo responsePass) {
                mPassCodeInfo = responsePass;
                if (response != null) {
                    if (responsePass != null) {
                        if (responsePass.status == 1000) {
                            // Copy first, because sortRouteList works only on mPassCodeShow; the
                            // forced sort ignores the seconds gate so the list is ordered before
                            // the caller sees success.
                            copyToShowCache(responsePass);
                            sortRouteList(true);
                            response.onSuccess(responsePass);
                            // Runs on CldTask after onSuccess has returned, so the duid init does
                            // not hold up the callback.
                            if (!TextUtils.isEmpty(turckNo)) {
                                CldTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        switchDuid(turckNo);
                                    }
                                });
                            }
                        } else {
                            response.onFail(responsePass.msg);
                            CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u95ab\u6c33\ue511\u7487\u4f7a\u568e\u74ba?",
                                    responsePass.status, responsePass.msg);
                        }
                    } else {
                        CldLog.e("pass code info null!");
                        response.onFail("pass code info null!");
                        CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u95ab\u6c33\ue511\u7487\u4f7a\u568e\u74ba?", -1,
                                "pass code info null!");
                    }
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldLog.e("getPasscodeInfoFromServer fail: " + error.getMessage());
                if (response != null) {
                    String msg = error.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = SERVER_ABNORMAL;
                    }
                    if (msg.contains("ConnectException")) {
                        response.onFail(NETWORK_ABNORMAL);
                    } else {
                        response.onFail(msg);
                    }
                    CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u95ab\u6c33\ue511\u7487\u4f7a\u568e\u74ba?", -2, msg);
                }
            }
        });
    }

    /**
     * Only builds and logs the route-data URL; the caller performs the request.
     */
    public static String getRouteUrl(String AccId, String PassLineIndex) {
        String Url = getUrlHead() + "getRouteData?AcceptanceBusinessId=" + AccId
                + "&PassLineIndex=" + PassLineIndex + "&token=" + token;
        CldLog.i("getRouteUrl: " + Url.replace(token, "***"));
        return Url;
    }

    /**
     * Full, unfiltered list from the last pass-code response; filerRouteList always filters from
     * this, never from the display copy.
     */
    static PassCodeInfo mPassCodeInfo;
    private static UserInfo mUserInfo;

    /**
     * Display copy, created once and never null. The object itself is the lock for
     * copyToShowCache, filerRouteList and getPasscodeShow.
     */
    private static PassCodeInfo mPassCodeShow = new PassCodeInfo();

    /**
     * Stamps each entry's showIdx with its position in server order, then replaces the display
     * list's contents. The same DataBean objects are shared by both lists, so showIdx and isValid
     * changes show in each, while later sorting keeps the server index.
     */
    static void copyToShowCache(PassCodeInfo passCodeInfo) {
        if (passCodeInfo != null && passCodeInfo.data != null) {
            for (int i = 0; i < passCodeInfo.data.size(); i++) {
                passCodeInfo.data.get(i).showIdx = i;
            }
            synchronized (mPassCodeShow) {
                if (mPassCodeShow.data == null) {
                    mPassCodeShow.data = new ArrayList<PassCodeInfo.DataBean>();
                } else {
                    mPassCodeShow.data.clear();
                }
                mPassCodeShow.data.addAll(passCodeInfo.data);
            }
        }
    }

    /**
     * Starts with the distance from s_curPos to pos (the route start), then checks each
     * ";"-separated "x,y" node and keeps the smallest. For example, "100,200;150,250" adds two
     * candidates. Entries without exactly two comma parts are skipped. pos is overwritten with
     * each node.
     */
    private static int getDistanceToRoute(HPDefine.HPWPoint pos, String strPoints) {
        int retDis = CldMathApi.calWorldLineLen(s_curPos, pos);
        if (!TextUtils.isEmpty(strPoints)) {
            String[] lonlats = strPoints.split(";");
            if (lonlats != null && lonlats.length > 0) {
                for (int i = 0; i < lonlats.length; i++) {
                    String[] lonlat = lonlats[i].split(",");
                    if (lonlat != null && lonlat.length == 2) {
                        pos.x = CldNumber.parseInt(lonlat[0]);
                        pos.y = CldNumber.parseInt(lonlat[1]);
                        int dis = CldMathApi.calWorldLineLen(s_curPos, pos);
                        if (dis < retDis) {
                            retDis = dis;
                        }
                    }
                }
            }
        }
        return retDis;
    }

    /**
     * Orders routes nearest-first by getDistanceToRoute. Distances are recomputed on every
     * comparison, so cost grows with list size times node count. s_curPos must be set before use.
     */
    private static class RouteComparator implements Comparator<PassCodeInfo.DataBean> {
        @Override
        public int compare(PassCodeInfo.DataBean o1, PassCodeInfo.DataBean o2) {
            HPDefine.HPWPoint pos = new HPDefine.HPWPoint();
            pos.x = CldNumber.parseInt(o1.StartLongitude);
            pos.y = CldNumber.parseInt(o1.StartLatitude);
            int dis1 = getDistanceToRoute(pos, o1.RouteNodes);
            pos.x = CldNumber.parseInt(o2.StartLongitude);
            pos.y = CldNumber.parseInt(o2.StartLatitude);
            int dis2 = getDistanceToRoute(pos, o2.RouteNodes);
            return dis1 - dis2;
        }
    }

    /**
     * Returns false when the display list is empty, or when not forced and the current second is
     * between 7 and 53. Otherwise it refreshes every entry's isValid. A forced call also sorts by
     * distance. Valid entries are then moved ahead of the rest and validSize is set. data is
     * replaced by a new list rather than edited in place.
     */
    public static boolean sortRouteList(boolean must) {
        if (mPassCodeShow == null || mPassCodeShow.data == null || mPassCodeShow.data.size() < 1) {
            return false;
        }
        Calendar now = new GregorianCalendar();
        int nseconds = now.get(Calendar.SECOND);
        // unless forced, only re-sort close to a minute boundary
        if (must || nseconds <= 6 || nseconds >= 54) {
            // Encodes the time as HHMMSS, e.g. 14:05:30 becomes 140530, to compare with window
            // bounds that have had their colons removed.
            int curTime = now.get(Calendar.HOUR_OF_DAY) * 10000 + now.get(Calendar.MINUTE) * 100
                    + now.get(Calendar.SECOND);
            List<PassCodeInfo.DataBean> list = mPassCodeShow.data;
            ArrayList<PassCodeInfo.DataBean> validList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                PassCodeInfo.DataBean data = list.get(i);
                data.isValid = isTimeValid(curTime, data.PassTimeSection);
            }
            // Distance ordering happens only when forced and a valid fix exists; otherwise the
            // existing order is kept before partitioning.
            if (must) {
                if (CldLocator.isLocationValid()) {
                    s_curPos = CldLocator.getCurrentPositionEx();
                    if (s_curPos != null) {
                        Collections.sort(list, new RouteComparator());
                    }
                }
            }
            // Stable partition: removing with i-- re-examines the shifted element, and valid
            // entries keep their relative order at the front.
            for (int i = 0; i < list.size(); i++) {
                PassCodeInfo.DataBean data = list.get(i);
                if (data.isValid) {
                    validList.add(data);
                    list.remove(i);
                    i--;
                }
            }
            // The first validSize entries of data are the ones currently within a time window.
            mPassCodeShow.validSize = validList.size();
            if (list.size() > 0) {
                validList.addAll(list);
            }
            mPassCodeShow.data = validList;
            CldLog.i("sortRouteList ok!");
            return true;
        }
        return false;
    }

    /**
     * True if any character, not all, lies in U+4E00–U+9FA5. The pattern is compiled on each call.
     */
    public static boolean isChinese(String str) {
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Rebuilds the display list from the full list. A filter with CJK text is matched as a
     * substring of EndPosName first and then of StartPosName among the rest, so each entry appears
     * once and end matches come first. Other filters are upper-cased and matched against gbk2kp of
     * the same names. An empty filter restores everything. The forced sort at the end reorders by
     * distance when a fix exists, so the end-first ranking survives only without a position.
     */
    public static void filerRouteList(String filter) {
        if (mPassCodeInfo == null || mPassCodeInfo.data == null) {
            return;
        }
        ArrayList<PassCodeInfo.DataBean> passlist = new ArrayList<>();
        if (!TextUtils.isEmpty(filter)) {
            // Working copy, so removals below leave mPassCodeInfo.data intact.
            List<PassCodeInfo.DataBean> list = new ArrayList<>();
            list.addAll(mPassCodeInfo.data);
            if (isChinese(filter)) {
                for (int i = 0; i < list.size(); i++) {
                    PassCodeInfo.DataBean data = list.get(i);
                    if (data.EndPosName.contains(filter)) {
                        passlist.add(data);
                        list.remove(i);
                        i--;
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    PassCodeInfo.DataBean data = list.get(i);
                    if (data.StartPosName.contains(filter)) {
                        passlist.add(data);
                    }
                }
            } else {
                String filters = filter.toUpperCase();
                for (int i = 0; i < list.size(); i++) {
                    PassCodeInfo.DataBean data = list.get(i);
                    if (CldGBK2Alpha.gbk2kp(data.EndPosName).contains(filters)) {
                        passlist.add(data);
                        list.remove(i);
                        i--;
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    PassCodeInfo.DataBean data = list.get(i);
                    if (CldGBK2Alpha.gbk2kp(data.StartPosName).contains(filters)) {
                        passlist.add(data);
                    }
                }
            }
        } else {
            passlist.addAll(mPassCodeInfo.data);
        }
        synchronized (mPassCodeShow) {
            if (mPassCodeShow.data == null) {
                mPassCodeShow.data = new ArrayList<PassCodeInfo.DataBean>();
            } else {
                mPassCodeShow.data.clear();
            }
            mPassCodeShow.data.addAll(passlist);
        }
        sortRouteList(true);
    }

    /**
     * An empty window string means always valid. Otherwise it takes comma-separated "start~end"
     * windows, strips colons and compares as integers, inclusive. For example, "06:00:00~09:00:00"
     * becomes 60000..90000 and 07:30:00 (73000) matches. Bounds are compared against HHMMSS, so
     * windows written without seconds compare on a different scale. Parts without "~" are skipped,
     * and a window whose start exceeds its end matches nothing.
     */
    private static boolean isTimeValid(int curTime, final String timeSeg) {
        boolean isValid = false;
        if (TextUtils.isEmpty(timeSeg)) {
            return true;
        }
        String[] times = timeSeg.split(",");
        if (times != null && times.length > 0) {
            for (int i = 0; i < times.length; i++) {
                times[i] = times[i].replace(":", "");
                String[] ts = times[i].split("~");
                if (ts != null && ts.length > 1) {
                    int startTime = CldNumber.parseInt(ts[0]);
                    int endTime = CldNumber.parseInt(ts[1]);
                    if (curTime >= startTime && curTime <= endTime) {
                        isValid = true;
                        break;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Same check against the current local time in HHMMSS form.
     */
    public static boolean isTimeValid(final String timeSeg) {
        Calendar now = new GregorianCalendar();
        int curTime = now.get(Calendar.HOUR_OF_DAY) * 10000 + now.get(Calendar.MINUTE) * 100
                + now.get(Calendar.SECOND);
        return isTimeValid(curTime, timeSeg);
    }

    /**
     * Returns without calling the listener if either field is empty. It posts the request built by
     * OlsUtils to gateway.do, where returnCode "0000" means success, and the response is converted
     * by OlsUtils.getTPInitResponse. Unlike the other requests, no CldStatistic events are
     * recorded here.
     */
    public static void getCertifyParam(String name, String idcard, final IResponse listenser) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
            return;
        }
        TPInitReq tpInitReq = new TPInitReq();
        tpInitReq.certName = name;
        tpInitReq.certNo = idcard;

        CldHttpClient.post(TPSV_URL_HEAD + "gateway.do", OlsUtils.getTPInitReqParam(tpInitReq),
                TPResponse.class, new CldResponse.ICldResponse<TPResponse>() {
                    @Override
                    public void onResponse(TPResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.returnCode)) {
                            if (response.returnCode.equals("0000")) {
                                TPInitRes initResponse = OlsUtils.getTPInitResponse(response);
                                if (listenser != null) {
                                    listenser.onSuccess(initResponse);
                                }
                            } else {
                                if (listenser != null) {
                                    listenser.onFail(response.returnMsg);
                                }
                            }
                        } else {
                            CldLog.e("getCertifyParam info null!");
                            if (listenser != null) {
                                listenser.onFail("getCertifyParam info null!");
                            }
                        }

                    }

                    @Override
                    public void onGetReqKey(String reqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CldLog.e("getCertifyParam fail: " + error.getMessage());
                        if (listenser != null) {
                            String msg = error.getMessage();
                            if (TextUtils.isEmpty(msg)) {
                                msg = SERVER_ABNORMAL;
                            }
                            if (msg.contains("ConnectException")) {
                                listenser.onFail(NETWORK_ABNORMAL);
                            } else {
                                listenser.onFail(msg);
                            }
                        }
                    }
                });
    }

    public static UserInfo getUserInfo() {
        return mUserInfo;
    }

    public static PassCodeInfo getPasscodeInfo() {
        return mPassCodeInfo;
    }

    /**
     * Returns the shared object itself; the lock covers only this read, so callers use the list
     * without holding it.
     */
    public static PassCodeInfo getPasscodeShow() {
        synchronized (mPassCodeShow) {
            return mPassCodeShow;
        }
    }

    private static final String KEY_AUTH_PHONE = "KEY_AUTH_PHONE";
    private static final String KEY_AUTH_FACE_ID = "KEY_AUTH_FACE_ID";
    private static final String KEY_AUTH_TIME = "KEY_AUTH_TIME";

    /**
     * Stores the phone as NO_WRAP Base64 of its default-charset bytes and refreshes the shared
     * auth time.
     */
    public static void saveAuthPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String data = Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP);
        CldSetting.put(KEY_AUTH_PHONE, data);
        CldSetting.put(KEY_AUTH_TIME, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * An 11-digit phone encodes to 16 Base64 characters (11 bytes round up to 4 groups of 4), so
     * values written by saveAuthPhone are never taken for the plain 11-character form.
     */
    public static String getAuthPhone() {
        String data = CldSetting.getString(KEY_AUTH_PHONE);
        // an 11-character value is taken as a plain phone number
        if (!TextUtils.isEmpty(data) && data.length() != 11) {
            data = new String(Base64.decode(data, Base64.NO_WRAP));
        }
        return data;
    }

    /**
     * Masks characters 3 to 8, e.g. "12345678901" becomes "123******01".
     */
    public static String getShowAuthPhone() {
        String phone = getAuthPhone();
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.substring(0, 3) + "******" + phone.substring(9);
        }
        return phone;
    }

    /**
     * Same encoding as saveAuthPhone, and it resets the same timestamp, so saving either value
     * restarts the validity window.
     */
    public static void saveAuthFaceId(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String id = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
        CldSetting.put(KEY_AUTH_FACE_ID, id);
        CldSetting.put(KEY_AUTH_TIME, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Decodes only stored values of at least 700 characters; anything shorter, or nothing stored,
     * gives null.
     */
    public static String getAuthFaceId() {
        String data = CldSetting.getString(KEY_AUTH_FACE_ID);
        if (!TextUtils.isEmpty(data) && data.length() >= 700) {
            return new String(Base64.decode(data, Base64.NO_WRAP));
        }
        return null;
    }

    /**
     * True within 86,400,000 ms (24 hours) either side of the last save; after clearAuthTime
     * stores 0 the difference is the full epoch time, so it returns false.
     */
    public static boolean isValidAuthTime() {
        long curTime = Calendar.getInstance().getTimeInMillis();
        return (Math.abs(curTime - CldSetting.getLong(KEY_AUTH_TIME)) < 24 * 60 * 60 * 1000);
    }

    public static void clearAuthTime() {
        CldSetting.put(KEY_AUTH_TIME, 0L);
    }

    /**
     * Records the truck number, then applies its cached duid at once if present. Otherwise it runs
     * a device init whose IMEI is the truck number, and onInitDuid applies and caches the new
     * duid. The cache-miss path finishes asynchronously, so getDuid keeps the old value until
     * onInitDuid runs.
     */
    public static void switchDuid(final String turckNo) {
        mCurrentTurckNo = turckNo;
        //从缓存中获取
        String duid = mDuids.get(turckNo);
        if (!TextUtils.isEmpty(duid)) {
            long duid_lu = CldNumber.parseLong(duid);
            CldLog.i("cache switch duid: " + duid_lu);
            setDuid(duid_lu);
            return;
        }
        // getImei now returns the truck number for whatever reads it through CldPhoneManager; the
        // replacement stays installed after this call.
        CldPhoneManager.setReplaceFunc(new CldPhoneManager.IReplaceFunc() {
            @Override
            public String getImei() {
                return turckNo;
            }
        });
        CldLog.i("before switch duid: " + CldKDeviceAPI.getDuid());
        // Reset to 0 so the previous truck's duid is not left stored while initDuid runs.
        CldDalDevice.getInstance().setDuid(0L);
        CldBllKDevice.getInstance().initDuid(new CldOlsEnv.ICldOlsBaseInitListener() {

            @Override
            public void onModuleInit() {
            }

            @Override
            public void onInitDuid() {
                long duid = CldKDeviceAPI.getDuid();
                CldLog.i("switch duid: " + duid);
                setDuid(duid);
                mDuids.put(turckNo, String.valueOf(duid));
            }

            @Override
            public void onUpdateConfig() {
            }
        });
    }

    /**
     * Pushes the duid into HPKintrAPI user info and a fresh CldSession, and records it for
     * getDuid; both the cache and init paths go through here so all three stay in step.
     */
    private static void setDuid(long duid) {
        HPKintrAPI.setUserInfo(0L, duid);
        CldSession session = new CldSession();
        session.DeviceID = duid;
        CldKclanEnv.getInstanc().setSession(session);
        mCurrentDuid = duid;
    }

    public static long getDuid() {
        return mCurrentDuid;
    }

    public static String getTurckNo() {
        return mCurrentTurckNo;
    }

    /**
     * Posts a hand-built body with unquoted keys, inserting the token and phone verbatim. Status
     * handling and statistic codes (status, -1, -2) follow the pass-code requests.
     */
    public static void getMsgCode(String phone, final IResponse listenser) {
        String url = getMsgUrlHead() + "GetMsgCheckCode";
        String params = "{\ntoken:\"" + msg_token + "\",\ntelephone:\"" + phone + "\"\n}";
        CldHttpClient.post(url, params, MsgRet.class, new CldResponse.ICldResponse<MsgRet>() {
            @Override
            public void onResponse(MsgRet response) {
                if (listenser != null) {
                    if (response != null) {
                        if (response.status == 1000) {
                            listenser.onSuccess(response);
                        } else {
                            listenser.onFail(response.msg);
                            CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u6960\u5c83\u7609\u942e?", response.status,
                                    response.msg);
                        }
                    } else {
                        CldLog.e("getMsgCheckCode info null!");
                        listenser.onFail("getMsgCheckCode info null!");
                        CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u6960\u5c83\u7609\u942e?", -1,
                                "getMsgCheckCode info null!");
                    }

                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldLog.e("getMsgCheckCode fail: " + error.getMessage());
                if (listenser != null) {
                    String msg = error.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = SERVER_ABNORMAL;
                    }
                    if (msg.contains("ConnectException")) {
                        listenser.onFail(NETWORK_ABNORMAL);
                    } else {
                        listenser.onFail(msg);
                    }
                    CldStatistic.onFailEvent("\u947e\u5cf0\u5f47\u6960\u5c83\u7609\u942e?", -2,
                            msg);
                }
            }
        });
    }

    /**
     * On a non-1000 status with an empty message, the status number is appended to the fallback
     * text, e.g. status 1002 ends in "1002"; a non-empty message has a fixed prefix removed before
     * it is reported.
     */
    public static void verifyMsgCode(String phone, String code, final IResponse listenser) {
        String url = getMsgUrlHead() + "CheckMsgCheckCode";
        String params =
                "{\ntoken:\"" + msg_token + "\",\ntelephone:\"" + phone + "\",\ncheckcode:\""
                        + code + "\"\n}";
        CldHttpClient.post(url, params, MsgRet.class, new CldResponse.ICldResponse<MsgRet>() {
            @Override
            public void onResponse(MsgRet response) {
                if (listenser != null) {
                    if (response != null) {
                        if (response.status == 1000) {
                            listenser.onSuccess(response);
                        } else {
                            String msg = response.msg;
                            if (TextUtils.isEmpty(msg)) {
                                msg = SERVER_ABNORMAL + response.status;
                            } else {
                                msg = msg.replace("\u95bf\u6b12\ue1e4:", "");
                            }
                            listenser.onFail(msg);
                            CldStatistic.onFailEvent("\u93cd\uffe0\u7359\u6960\u5c83\u7609\u942e?", response.status,
                                    msg);
                        }
                    } else {
                        CldLog.e("getMsgCheckCode info null!");
                        listenser.onFail("getMsgCheckCode info null!");
                        CldStatistic.onFailEvent("\u93cd\uffe0\u7359\u6960\u5c83\u7609\u942e?", -1,
                                "getMsgCheckCode info null!");
                    }
                }
            }

            @Override
            public void onGetReqKey(String reqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CldLog.e("verifyMsgCode fail: " + error.getMessage());
                if (listenser != null) {
                    String msg = error.getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = SERVER_ABNORMAL;
                    }
                    if (msg.contains("ConnectException")) {
                        listenser.onFail(NETWORK_ABNORMAL);
                    } else {
                        listenser.onFail(msg);
                    }
                    CldStatistic.onFailEvent("\u93cd\uffe0\u7359\u6960\u5c83\u7609\u942e?", -2,
                            msg);
                }
            }
        });
    }

    /**
     * Fires three requests with null callbacks, so the only effects are the cached mUserInfo and
     * mPassCodeInfo. The display list is not refreshed and no duid switch happens, since both sit
     * in the callback branch, and the certification result is discarded.
     */
    public static void test() {
        getUserInfoFromServer("10000000000", null);
        getPasscodeInfoFromServer(null, "1820", "YA1558509187181218", null);
        getCertifyParam("\u5bee\u72b1\u7b01", "000000199001010000", null);

    }
}
