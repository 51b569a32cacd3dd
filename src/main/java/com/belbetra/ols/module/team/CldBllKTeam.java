/*
 * Wraps the server's team API: it creates, joins, quits and dissolves teams, lists members and
 * their positions, exchanges team messages and handles trip-sharing requests. Nearly every public
 * method follows one pattern. It checks login, and often connectivity and arguments. It builds the
 * request through CldSapKTeam and sends it with CldHttpClient. The reply is parsed into a
 * CldKReturn and passed to CldOlsErrManager.handleErr and then errCodeFix. Only then does the
 * method update the CldDalKTeam cache and call the listener with a code. The team key is fetched
 * by initKey on a pool thread, and errCodeFix starts that fetch again whenever a reply carries
 * 1001.
 */
package com.belbetra.ols.module.team;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.location.CldLocationManager;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;
import com.belbetra.net.CldResponse.ICldResponse;
import com.android.volley.VolleyError;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.base.CldOlsEnv.ICldOlsModuleInitListener;
import com.belbetra.ols.env.config.CldKConfigAPI;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.decoup.CldKDecoupAPI.ICldKGetUIsListener;
import com.belbetra.ols.env.decoup.bean.CldKuidUserInfoKV;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.account.CldBllKAccount;
import com.belbetra.ols.module.account.CldKAccountAPI;
import com.belbetra.ols.module.account.bean.CldUpdateUserInfoParm;
import com.belbetra.ols.module.team.CldKTeamAPI.ICldKShareTripListener;
import com.belbetra.ols.module.team.CldKTeamAPI.ICldKTeamShareStateListener;
import com.belbetra.ols.module.team.CldKTeamAPI.ICldTrafficEventMsg;
import com.belbetra.ols.module.team.CldKTeamAPI.IUpdateTeamRoomidListener;
import com.belbetra.ols.module.team.bean.CldKCreateTeamParm;
import com.belbetra.ols.module.team.bean.CldKJoinTeam;
import com.belbetra.ols.module.team.bean.CldKJoinTeamParm;
import com.belbetra.ols.module.team.bean.CldKMobileMsg;
import com.belbetra.ols.module.team.bean.CldKTeamInfo;
import com.belbetra.ols.module.team.bean.CldKTeamMember;
import com.belbetra.ols.module.team.bean.CldKTeamMemberPos;
import com.belbetra.ols.module.team.bean.CldKTeamMemberUserInfo;
import com.belbetra.ols.module.team.bean.CldKTeamMessage;
import com.belbetra.ols.module.team.bean.CldKTeamShareParam;
import com.belbetra.ols.module.team.bean.CldKUpdateTeamParm;
import com.belbetra.ols.module.team.parse.ProtCreateTeam;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam;
import com.belbetra.ols.module.team.parse.ProtGetMyTeam.ProtTeamData;
import com.belbetra.ols.module.team.parse.ProtGetTeamInfo;
import com.belbetra.ols.module.team.parse.ProtGetTeamMembersInfo;
import com.belbetra.ols.module.team.parse.ProtGetTeamMembersInfo.ProtTeamMember;
import com.belbetra.ols.module.team.parse.ProtJoinTeam;
import com.belbetra.ols.module.team.parse.ProtRecTeamMessage;
import com.belbetra.ols.module.team.parse.ProtTeamShareState;
import com.belbetra.ols.module.team.parse.ProtTrafficEventMsg;
import com.belbetra.ols.module.team.parse.ProtUpdateTeam;
import com.belbetra.ols.tools.base.CldOlsThreadPool;
import com.belbetra.ols.tools.model.ICldResultListener;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsErrManager;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.parse.ProtBase;
import com.belbetra.olsbase.parse.ProtKeyCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton whose only instance field is the key-fetch guard. Team list, current team, members,
 * names and the key are all read and written through CldDalKTeam, so two calls on this object
 * share state only through that cache.
 */
public class CldBllKTeam {
    /**
     * Log tag for every message written here, apart from the few that use their own tags.
     */
    private final static String TAG = "ols_team";
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static CldBllKTeam instance = null;
    /**
     * Set before the key-fetch task is submitted and cleared after it ends. While it is set, a
     * second initKey call returns at once and its listener is never called.
     */
    private boolean isRequestKey = false;

    /**
     * Private so the only instance comes from getInstance.
     */
    private CldBllKTeam() {
    }

    /**
     * Double-checked locking: only the first caller takes the class lock, and later calls read the
     * field without locking.
     */
    public static CldBllKTeam getInstance() {
        if (instance == null) {
            synchronized (CldBllKTeam.class) {
                if (instance == null) {
                    instance = new CldBllKTeam();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a background loop that keeps trying until it has a non-empty team key, then hands the
     * key to CldSapKTeam and calls listener.onInitReslut once from the pool thread. If a loop is
     * already running, this call does nothing.
     */
    public void initKey(final ICldOlsModuleInitListener listener) {
        if (isRequestKey) {
            return;
        }
        isRequestKey = true;
        CldOlsThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Begins with the cached key. When the cache already holds one, the loop breaks on
                // its first pass and no request is made.
                String key = CldDalKTeam.getInstance().getCldKTeamKey();
                // Seconds to wait after a failed fetch. It grows by 5 after each failure and stops
                // at 30, so the successive waits are 5, 10, 15, 20, 25, 30, 30 and so on.
                int sleep = 5;
                // The loop is left only through a break taken with a non-empty key. Without a
                // connection it polls every 3 seconds and the backoff does not grow.
                while (true) {
                    if (TextUtils.isEmpty(key)) {
                        if (CldPhoneNet.isNetConnected()) {
                            // Builds the key request and runs it synchronously on this pool
                            // thread, then parses the reply into ProtKeyCode and fills errRes from
                            // it.
                            CldKReturn errRes = CldSapKTeam.initKeyCode();
                            String res = CldHttpClient.get(errRes.url);
                            ProtKeyCode protKeyCode = CldSapParser.parseJson(res,
                                    ProtKeyCode.class, errRes);
                            CldLog.d(TAG, errRes.errCode + "_initKteamKey");
                            CldLog.d(TAG, errRes.errMsg + "_initKteamKey");

                            // Error handling runs with no second CldKReturn. It runs before the
                            // result is judged, so it also runs when the fetch succeeds.
                            CldOlsErrManager.handleErr(errRes, null);
                            // A fetch counts only when it parsed, reports errCode 0 and carries a
                            // non-empty code. If any of the three is missing, the thread waits and
                            // tries again.
                            if (protKeyCode != null && errRes.errCode == 0
                                    && !TextUtils.isEmpty(protKeyCode.code)) {
                                key = protKeyCode.code;
                                // Caches the new key so that a later initKey starts from it and
                                // skips the network.
                                CldDalKTeam.getInstance().setCldKTeamKey(key);
                                break;
                            } else {
                                // Sleeps one second at a time. An interrupt breaks only this inner
                                // loop, so the outer loop still retries at once.
                                for (int i = 0; i < sleep; i++) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                            }
                            // Caps the backoff: once sleep has reached 30 it stays at 30.
                            if (sleep >= 30) {
                                sleep = 30;
                            } else {
                                sleep += 5;
                            }
                        } else {
                            // Without a connection, waits 3 seconds and checks again. Any
                            // exception from the sleep is swallowed.
                            try {
                                Thread.sleep(3000);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        break;
                    }
                }
                // Reached only after a break taken with a non-empty key, so CldSapKTeam always
                // receives a real key here.
                CldSapKTeam.setKeyCode(key);
                // Cleared before the listener runs, so an initKey call made from inside the
                // listener starts a new task instead of being ignored.
                isRequestKey = false;
                if (listener != null) {
                    listener.onInitReslut();
                }
            }
        });
    }

    /**
     * 此接口是在请求自己所在的车行组列表
     *
     * @param listener
     */
    public void requestMyTeamList(final ICldKTeamListListener listener) {
        // Receives the parsed reply's code and message. The separate errRes1 below carries the
        // request URL, and both are passed to handleErr.
        final CldKReturn errRes = new CldKReturn();
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            // Not logged in gives 20001 at once, with no request and a null list.
            if (listener != null) {
                listener.onGetMyTeamList(20001, null);
            }
            return;
        }

        // 网络接口，没网络时
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetMyTeamList(10001, null);
            }
            return;
        }

        // 网络请求
        final CldKReturn errRes1 = CldSapKTeam.requestMyTeam();

        // Asynchronous GET. Each path through the reply calls the listener exactly once, and some
        // of those calls come only after a nested team-info request.
        CldHttpClient.get(errRes1.url, ProtGetMyTeam.class,
                new ICldResponse<ProtGetMyTeam>() {
                    @Override
                    public void onResponse(final ProtGetMyTeam data) {
                        // Fills errRes from the parsed object. The codes later reported to the
                        // listener come from errRes, not from data.
                        CldSapParser.parseObject(data, ProtGetMyTeam.class,
                                errRes);
                        CldLog.d(TAG, errRes.errCode + "_requestMyTeam");
                        CldLog.d(TAG, errRes.errMsg + "_requestMyTeam");

                        // Runs the shared error handling and errCodeFix before any branching, so
                        // key resets and re-logins happen before the listener hears of the
                        // failure.
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (data.errcode == 0) {
                                if (data.data != null) {
                                    // Collects the unexpired teams of teamtype 1 or 4. If several
                                    // have activetype 0, active_tid keeps the tid of the last one.
                                    final List<ProtTeamData> myDatas = new ArrayList<ProtTeamData>();
                                    int active_tid = 0;
                                    for (int i = 0; i < data.data.size(); i++) {
                                        final ProtTeamData temp = data.data
                                                .get(i);
                                        // Null entries and any other teamtype are dropped, neither
                                        // listed nor dissolved.
                                        if (temp == null
                                                || (temp.teamtype != 1 && temp.teamtype != 4)) {
                                            continue;
                                        }
                                        if (temp.expirestatus == 0) {
                                            myDatas.add(temp);
                                            if (temp.activetype == 0) {
                                                active_tid = temp.tid;
                                            }
                                        } else { // 此处解散已过期车行组
                                            // A matching team whose expirestatus is not 0 is left
                                            // out of the list. A dissolve request is sent for it,
                                            // and its result is only logged on success.
                                            dissolveTeamByExp(temp.tid,
                                                    new ICldResultListener() {
                                                        @Override
                                                        public void onGetResult(
                                                                int errCode) {
                                                            if (errCode == 0) {
                                                                CldLog.d(TAG,
                                                                        "dissolveTeamByExp tid="
                                                                                + temp.tid);
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                    // 保存车行组列表到本地
                                    CldDalKTeam.getInstance().setTeamList(
                                            myDatas);
                                    // An empty list here means every entry was null, of another
                                    // type or expired.
                                    if (myDatas.size() > 0) {
                                        // With an active team, the listener waits for the team
                                        // info. It gets 0 and the list even if that lookup fails,
                                        // and in that case the cached current team is left as it
                                        // was.
                                        if (active_tid != 0) {
                                            requestTeamInfo(active_tid,
                                                    new ICldKGetTeamInfoListener() {
                                                        @Override
                                                        public void onGetTeamInfo(
                                                                int errCode,
                                                                CldKTeamInfo teamInfo) {
                                                            if (errCode == 0) {
                                                                // Only a 0 result reaches this branch.
                                                                // requestTeamInfo reports 0 only when the reply's
                                                                // tid equals the one asked for, so teamInfo.tid is
                                                                // active_tid.
                                                                CldKJoinTeam myTeam = new CldKJoinTeam(
                                                                        teamInfo);
                                                                myTeam.tid = teamInfo.tid;
                                                                myTeam.name = teamInfo.name;
                                                                myTeam.teamtype = teamInfo.teamtype;
                                                                myTeam.groupflag = teamInfo.groupflag;

                                                                // type and jointime come from the list entry that
                                                                // was just stored, because the team-info reply is
                                                                // not used for them.
                                                                ProtTeamData team = CldDalKTeam
                                                                        .getInstance()
                                                                        .getTeamById(
                                                                                teamInfo.tid);
                                                                if (team != null) {
                                                                    myTeam.type = team.type;
                                                                    myTeam.jointime = team.jointime;
                                                                }
                                                                CldDalKTeam.getInstance()
                                                                        .setMyTeam(
                                                                                myTeam);
                                                            }
                                                            if (listener != null) {
                                                                listener.onGetMyTeamList(
                                                                        0,
                                                                        myDatas);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // Some teams remain but none is active, so the current
                                            // team is cleared and the list is still reported with
                                            // 0.
                                            CldDalKTeam.getInstance().setMyTeam(null);
                                            if (listener != null) {
                                                listener.onGetMyTeamList(
                                                        0,
                                                        myDatas);
                                            }

                                        }
                                    } else {
                                        // Overwrites the empty list stored just above with null
                                        // and reports 24001. Example: the server returns one
                                        // expired team, so it is dissolved, nothing is kept and
                                        // 24001 follows.
                                        CldDalKTeam.getInstance().setTeamList(null);
                                        CldDalKTeam.getInstance().setMyTeam(null);
                                        if (listener != null) {
                                            listener.onGetMyTeamList(
                                                    24001,
                                                    null);
                                        }
                                    }
                                } else {
                                    // A success reply with no data array is treated the same as
                                    // having no teams.
                                    CldDalKTeam.getInstance().setTeamList(null);
                                    CldDalKTeam.getInstance().setMyTeam(null);
                                    if (listener != null) {
                                        listener.onGetMyTeamList(
                                                24001,
                                                null);
                                    }
                                }
                            } else {
                                // A non-zero server errcode is reported as the code parsed into
                                // errRes, and the cache is left untouched.
                                if (listener != null) {
                                    listener.onGetMyTeamList(errRes.errCode,
                                            null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetMyTeamList(
                                        10004,
                                        null);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport failure: handlerException fills errRes from the VolleyError,
                        // and that code is what the listener receives.
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetMyTeamList(errRes.errCode, null);
                        }
                    }
                });

    }

    /**
     * Resolves the current team in two steps. The list fetch picks the active team and caches a
     * provisional copy, then a team-info lookup replaces it with a fuller CldKJoinTeam.
     */
    public void requestMyTeam(final ICldKTeamInitlistener listener) {
        // Codes from the list step, such as 24001 and 26001, are passed through unchanged when
        // that step fails.
        requestJoinTeamFromSvr(new ICldKTeamInitlistener() {
            @Override
            public void onGetMyTeamInfo(int errcode, CldKJoinTeam tempTeam) {
                // A 0 from the list step always comes with a cached team, but the tid is still
                // checked before it is used.
                if (errcode == 0) {
                    if (tempTeam != null && tempTeam.tid > 0) {
                        requestTeamInfo(tempTeam.tid,
                                new ICldKGetTeamInfoListener() {
                                    @Override
                                    public void onGetTeamInfo(int errCode,
                                                              CldKTeamInfo info) {
                                        if (errCode == 0
                                                && info != null) {
                                            // name, teamtype, type and jointime come from the list
                                            // entry rather than from the info reply.
                                            CldKJoinTeam myTeam = new CldKJoinTeam(info);
                                            myTeam.tid = tempTeam.tid;
                                            myTeam.name = tempTeam.name;
                                            myTeam.teamtype = tempTeam.teamtype;
                                            myTeam.type = tempTeam.type;
                                            myTeam.jointime = tempTeam.jointime;
                                            // The listener reads the team back from the cache, so
                                            // it receives the stored object.
                                            CldDalKTeam.getInstance().setMyTeam(myTeam);
                                            if (listener != null) {
                                                listener.onGetMyTeamInfo(0,
                                                        CldDalKTeam.getInstance().getMyTeam());
                                            }
                                        } else {
                                            CldLog.d(TAG, "get My TeamInfo failed!");
                                            // requestTeamInfo passes null info on each of its
                                            // failure paths, so a failed lookup reaches the
                                            // listener as 10005 and the lookup's own code is
                                            // dropped.
                                            if (info == null) {
                                                if (listener != null) {
                                                    listener.onGetMyTeamInfo(10005,
                                                            null);
                                                }
                                            } else {
                                                if (listener != null) {
                                                    listener.onGetMyTeamInfo(errCode,
                                                            null);
                                                }
                                            }
                                        }
                                    }
                                });

                    } else {
                        // Success without a positive tid is reported as 10005.
                        if (listener != null) {
                            listener.onGetMyTeamInfo(10005,
                                    null);
                        }
                    }
                } else {
                    // These branches only choose the log text. Every failure code, 26001 included,
                    // goes to the listener unchanged.
                    if (errcode == 24001) {
                        CldLog.d(TAG, "has not join Team!");
                    } else if (errcode == 24002) {
                        CldLog.d(TAG, "Team has expired!");
                    } else {
                        CldLog.d(TAG, "get My Team failed!");
                    }
                    if (listener != null) {
                        listener.onGetMyTeamInfo(errcode, null);
                    }
                }
            }
        });
    }

    /**
     * 此接口是在请求自己所在的车行组
     *
     * @param listener
     */
    private void requestJoinTeamFromSvr(final ICldKTeamInitlistener listener) {
        // Reports through ICldKTeamInitlistener: 0 with the cached current team, 26001 when teams
        // exist but none is active, 24001 when none remain, and otherwise the failure code.
        final CldKReturn errRes = new CldKReturn();
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetMyTeamInfo(20001,
                        null);
            }
            return;
        }

        // 网络接口，没网络时
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetMyTeamInfo(10001, null);
            }
            return;
        }
        // 网络请求
        final CldKReturn errRes1 = CldSapKTeam.requestMyTeam();

        CldHttpClient.get(errRes1.url, ProtGetMyTeam.class,
                new ICldResponse<ProtGetMyTeam>() {
                    @Override
                    public void onResponse(final ProtGetMyTeam data) {
                        CldSapParser.parseObject(data, ProtGetMyTeam.class,
                                errRes);
                        CldLog.d(TAG, errRes.errCode + "_requestMyTeam");
                        CldLog.d(TAG, errRes.errMsg + "_requestMyTeam");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        // A reply that failed to parse gives 10004.
                        if (data != null) {
                            if (data.errcode == 0) {
                                if (data.data != null) {
                                    // Set when any kept team has activetype 0. Each such team is
                                    // written as the current team in turn, so the last one wins.
                                    boolean hasActive = false;
                                    final List<ProtTeamData> myDatas = new ArrayList<ProtTeamData>();
                                    for (int i = 0; i < data.data.size(); i++) {
                                        final ProtTeamData temp = data.data
                                                .get(i);
                                        if (temp == null
                                                || (temp.teamtype != 1 && temp.teamtype != 4)) {
                                            continue;
                                        }
                                        // Expired teams are dissolved and left out. Only unexpired
                                        // ones are copied and listed.
                                        if (temp.expirestatus == 0) {
                                            // Copies the list fields into a CldKJoinTeam so the
                                            // current team can be cached without a second request.
                                            CldKJoinTeam tempTeam = new CldKJoinTeam();
                                            tempTeam.tid = temp.tid;
                                            tempTeam.name = temp.name;
                                            tempTeam.teamtype = temp.teamtype;
                                            tempTeam.type = temp.type;
                                            tempTeam.jointime = temp.jointime;
                                            tempTeam.limituser = temp.limituser;
                                            tempTeam.usercount = temp.usercount;
                                            tempTeam.activetime = temp.activetime;
                                            tempTeam.roomid = temp.roomid;

                                            if (temp.activetype == 0) {
                                                hasActive = true;
                                                // The current team is stored while the loop runs,
                                                // before the list itself is saved.
                                                CldDalKTeam.getInstance().setMyTeam(
                                                        tempTeam);
                                            }
                                            myDatas.add(temp);
                                        } else { // 此处解散已过期车行组
                                            dissolveTeamByExp(temp.tid,
                                                    new ICldResultListener() {
                                                        @Override
                                                        public void onGetResult(
                                                                int errCode) {
                                                            if (errCode == 0) {
                                                                CldLog.d(TAG,
                                                                        "dissolveTeamByExp tid="
                                                                                + temp.tid);
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                    // 保存车行组列表到本地
                                    CldDalKTeam.getInstance().setTeamList(
                                            myDatas);
                                    // The listener gets the team read back from the cache.
                                    if (hasActive) {
                                        if (listener != null) {
                                            listener.onGetMyTeamInfo(0,
                                                    CldDalKTeam.getInstance()
                                                            .getMyTeam());
                                        }
                                    } else {
                                        // Clears any previous current team. An empty list is also
                                        // replaced by null.
                                        CldDalKTeam.getInstance().setMyTeam(null);
                                        if (myDatas.size() == 0) {
                                            CldDalKTeam.getInstance().setTeamList(
                                                    null);
                                        }
                                        if (listener != null) {
                                            // Example: the server returns two teams. One is
                                            // expired and the other is unexpired with activetype
                                            // 1, so one team remains but hasActive is false, and
                                            // the result is 26001.
                                            if (myDatas.size() > 0) {
                                                listener.onGetMyTeamInfo(26001,
                                                        null);
                                            } else {
                                                listener.onGetMyTeamInfo(24001,
                                                        null);
                                            }
                                        }
                                    }
                                } else {
                                    // Success with no data array clears both cached values and
                                    // reports 24001.
                                    CldDalKTeam.getInstance().setTeamList(null);
                                    CldDalKTeam.getInstance().setMyTeam(null);
                                    if (listener != null) {
                                        listener.onGetMyTeamInfo(24001, null);
                                    }
                                }
                            } else {
                                // Reports the code parsed into errRes and leaves the cache
                                // untouched.
                                if (listener != null) {
                                    listener.onGetMyTeamInfo(
                                            errRes.errCode, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetMyTeamInfo(10004, null);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetMyTeamInfo(errRes.errCode, null);
                        }
                    }
                });

    }

    /**
     * 此接口是在查询车行组信息
     *
     * @param tid
     * @param listener
     */
    public void requestTeamInfo(final int tid,
                                final ICldKGetTeamInfoListener listener) {
        // Each failure path below passes null teamInfo. A non-null CldKTeamInfo is passed only
        // with code 0.
        final CldKReturn errRes = new CldKReturn();
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetTeamInfo(20001,
                        null);
            }
            return;
        }
        // 网络接口，没网络时
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetTeamInfo(10001, null);
            }
            return;
        }

        // 网络请求
        final CldKReturn errRes1 = CldSapKTeam.requestTeamInfo(tid);
        // The URL is taken from the request builder. The GET is sent only after the response
        // handler is built.
        String url = errRes1.url;

        ICldResponse<ProtGetTeamInfo> response = new ICldResponse<ProtGetTeamInfo>() {

            @Override
            public void onResponse(final ProtGetTeamInfo data) {
                CldSapParser.parseObject(data, ProtGetTeamInfo.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_requestTeamInfo");
                CldLog.d(TAG, errRes.errMsg + "_requestTeamInfo");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                // A reply that failed to parse gives 10004.
                if (data != null) {
                    if (data.errcode == 0) {
                        CldKTeamInfo teamInfo = new CldKTeamInfo();
                        // The server's tid must echo the one requested. Example: asking for tid 12
                        // and getting a reply for 13 gives 10100, even though errcode was 0.
                        if (data.tid == tid) {
                            data.protParse(teamInfo);
                            if (listener != null) {
                                listener.onGetTeamInfo(0,
                                        teamInfo);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetTeamInfo(
                                        10100,
                                        null);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetTeamInfo(errRes.errCode, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetTeamInfo(10004,
                                null);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                if (listener != null) {
                    listener.onGetTeamInfo(errRes.errCode, null);
                }
            }
        };
        // Sends the GET with the handler defined above.
        CldHttpClient.get(url, ProtGetTeamInfo.class, response);
    }

    /**
     * 此接口是在创建车行组
     *
     * @param parm
     * @param listener
     */
    public void createTeam(final CldKCreateTeamParm parm,
                           final ICldKCreateTeamListener listener) {

        // Not logged in gives 20001, with -1 ids and an empty name.
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onCreateTeam(
                        20001, -1, -1, "", -1);
            }
            return;
        }

        // A null parameter object gives 10100, with -1 ids and a null name.
        if (parm == null) {
            CldLog.e(TAG, "createTeam parm is null!");
            if (listener != null) {
                listener.onCreateTeam(10100, -1,
                        -1, null, -1);
            }
            return;
        }
        // Passes every field to the full createTeamToSvr overload. Local state is built only after
        // the server reports success.
        createTeamToSvr(parm.destname, parm.destaddr, parm.destx, parm.desty,
                parm.name, parm.nickname, parm.getType(), parm.getExptime(), parm.getLimituser(),
                parm.getJoinflag(), parm.getInviteflag(), parm.remark,
                parm.roomid, parm.openid, parm.createmode, parm.groupflag,
                new ICldKCreateTeamListener() {
                    @Override
                    public void onCreateTeam(int errCode, final int tid, int existTid,
                                             final String existName, int existType) {
                        // Both success and failure reach the caller's listener with the
                        // server-side arguments unchanged. Only success changes the cache.
                        if (errCode == 0) {
                            CldKJoinTeam myTeam = new CldKJoinTeam();
                            myTeam.tid = tid;
                            // An empty team name falls back to the tid as text. Example: tid 305
                            // becomes the name "305".
                            if (TextUtils.isEmpty(parm.name)) {
                                myTeam.name = tid + "";
                            } else {
                                myTeam.name = parm.name;
                            }
                            // Local placeholders of 1 for teamtype and type. The list refresh
                            // below may later replace the current team with server values.
                            myTeam.teamtype = 1;
                            myTeam.type = 1;
                            // jointime is taken from the server clock as the device API reports
                            // it.
                            myTeam.jointime = CldKDeviceAPI.getSvrTime();
                            myTeam.nickName = parm.nickname;
                            myTeam.destname = parm.destname;
                            myTeam.destx = parm.destx;
                            myTeam.desty = parm.desty;
                            myTeam.destname = parm.destname;
                            // The new team becomes the current team immediately, before the list
                            // refresh has replied.
                            CldDalKTeam.getInstance().setMyTeam(myTeam);
                            // Asynchronous. createTeam's own listener is called below without
                            // waiting for this refresh.
                            requestMyTeamList(new ICldKTeamListListener() {

                                @Override
                                public void onGetMyTeamList(int errCode,
                                                            List<ProtTeamData> myTeams) {
                                    // Only a 0 result comes with a non-null list, so the loop does
                                    // not see null here.
                                    if (errCode == 0) {
                                        CldDalKTeam.getInstance().setNickName(
                                                tid, parm.nickname);
                                        for (ProtTeamData data : myTeams) {
                                            CldDalKTeam.getInstance()
                                                    .setMyTeamFlag(data.tid,
                                                            data.groupflag);
                                        }
                                    }
                                }

                            });
                            // Sends the photo and vehicle fields from the create parameters as a
                            // profile update with no listener, so its result is ignored.
                            CldUpdateUserInfoParm userParm = new CldUpdateUserInfoParm();
                            userParm.photoData = parm.userPhoto;
                            userParm.customVehicleNum = parm.customVehicleNum;
                            userParm.customVehicleType = parm.customVehicleType;
                            CldKAccountAPI.getInstance().updateUserInfo(userParm, null);
                        }

                        // Called right after the refresh is started, so the caller may run before
                        // the cached list is updated.
                        if (listener != null) {
                            listener.onCreateTeam(errCode, tid, existTid,
                                    existName, existType);
                        }
                    }

                });

    }

    /**
     * Short form: sends null room and open ids and -1 for createmode and groupflag.
     */
    private void createTeamToSvr(final String destName, final String destAddr,
                                 final int destX, final int destY, String name, final String nickname,
                                 final int type, final int expTime, final int limitUser,
                                 final int joinFlag, final int inviteFlag,
                                 String remark, final ICldKCreateTeamListener listener) {
        createTeamToSvr(destName, destAddr, destX, destY, name, nickname, type,
                expTime, limitUser, joinFlag, inviteFlag, remark, null, null, -1, -1, listener);
    }

    /**
     * Full form. It reports a positive tid on success, the first existing team's tid, name and
     * type on 1011, and -1 ids otherwise.
     */
    private void createTeamToSvr(final String destName, final String destAddr,
                                 final int destX, final int destY, String name, final String nickname,
                                 final int type, final int expTime, final int limitUser,
                                 final int joinFlag, final int inviteFlag, String remark,
                                 String roomid, String openid, int createmode, int groupflag,
                                 final ICldKCreateTeamListener listener) {

        final CldKReturn errRes = new CldKReturn();

        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onCreateTeam(
                        20001, -1, -1, null, -1);
            }
            return;
        }

        // Non-positive coordinates become -1 for both axes together. Example: (0, 5000) is sent as
        // (-1, -1).
        int x = destX;
        int y = destY;
        if (x <= 0 || y <= 0) {
            x = -1;
            y = -1;
        }

		/* 网络请求 */
        final CldKReturn errRes1 = CldSapKTeam.createTeam(destName, destAddr,
                x, y, name, nickname, type, expTime, limitUser, joinFlag,
                inviteFlag, remark, roomid, openid, createmode, groupflag);

        // POST of the JSON body built by CldSapKTeam, with the boolean argument of
        // CldHttpClient.post set to false.
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtCreateTeam.class,
                false, new ICldResponse<ProtCreateTeam>() {
                    @Override
                    public void onResponse(final ProtCreateTeam data) {
                        CldSapParser
                                .parseObject(data, ProtCreateTeam.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_createTeam");
                        CldLog.d(TAG, errRes.errMsg + "_createTeam");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (data.errcode == 0) {
                                // errcode 0 without a positive tid is reported as 10005.
                                if (data.tid > 0) {
                                    if (listener != null) {
                                        listener.onCreateTeam(errRes.errCode,
                                                data.tid, -1, null, -1);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onCreateTeam(
                                                10005,
                                                -1, -1, null, -1);
                                    }
                                }
                            } else if (errRes.errCode == 1011) {
                                // With 1011 the reply lists teams that already exist. Only the
                                // first non-null entry is passed on, and tid is -1.
                                if (data.existsdata != null
                                        && data.existsdata.size() > 0
                                        && data.existsdata.get(0) != null) {
                                    if (listener != null) {
                                        listener.onCreateTeam(
                                                1011,
                                                -1,
                                                data.existsdata.get(0).tid,
                                                data.existsdata.get(0).name,
                                                data.existsdata.get(0).type);
                                    }
                                } else {
                                    // 1011 without a usable existing-team entry is reported as
                                    // 10005.
                                    if (listener != null) {
                                        listener.onCreateTeam(
                                                10005,
                                                -1, -1, null, -1);
                                    }
                                }
                            } else {
                                // Any other code is the one parsed into errRes.
                                if (listener != null) {
                                    listener.onCreateTeam(errRes.errCode, -1,
                                            -1, null, -1);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onCreateTeam(
                                        10004, -1,
                                        -1, null, -1);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onCreateTeam(errRes.errCode, -1, -1, null,
                                    -1);
                        }
                    }
                });
    }

    /**
     * 此接口是在发送车行组邀请
     *
     * @param tid
     * @param kuid
     * @param params
     * @param listener
     */
    public void inviteTeam(final int tid, final long kuid, String params,
                           final ICldResultListener listener) {
        // Both tid and kuid must be positive. No connectivity check is made here, so an offline
        // attempt fails through onErrorResponse.
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }

        // Rejected before any request with 10100.
        if (tid <= 0 || kuid <= 0) {
            CldLog.e(TAG, "inviteTeam parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }

        /* 网络请求 */
        final CldKReturn errRes1 = CldSapKTeam.inviteTeam(tid, kuid, params);

        // POST. The cache is not changed by this call.
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_inviteTeam");
                        CldLog.d(TAG, errRes.errMsg + "_inviteTeam");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (listener != null) {
                                // Passes the server's raw errcode, not the errRes code.
                                listener.onGetResult(data.errcode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });

    }

    /**
     * Joins through joinTeamToSvr, then refreshes the team list, updates the cached nickname and
     * group flags, and sends a profile update.
     */
    public void joinTeam(final CldKJoinTeamParm parm,
                         final ICldKJoinTeamListener listener) {

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onJoinTeam(20001,
                        -1, "", -1);
            }
            return;
        }

        // A null parameter object gives 10100 before any request.
        if (parm == null) {
            CldLog.e(TAG, "joinTeam parm is null!");
            if (listener != null) {
                listener.onJoinTeam(10100, -1, null, -1);
            }
            return;
        }
        // Only tid, nickname and openid are sent. The photo and vehicle fields are used after a
        // successful join.
        joinTeamToSvr(parm.tid, parm.nickname, parm.openid,
                new ICldKJoinTeamListener() {
                    @Override
                    public void onJoinTeam(int errCode, int existTid, String existTeamName, int existTeamRule) {
                        // On success the caller hears the list refresh's code, so a join that
                        // worked can still be reported as a refresh failure.
                        if (errCode == 0) {
                            requestMyTeamList(new ICldKTeamListListener() {
                                @Override
                                public void onGetMyTeamList(int errCode,
                                                            List<ProtTeamData> myTeams) {
                                    // The nickname and group flags are cached only when the
                                    // refresh returned its list.
                                    if (errCode == 0) {
                                        CldDalKTeam.getInstance().setNickName(
                                                parm.tid, parm.nickname);
                                        for (ProtTeamData data : myTeams) {
                                            CldDalKTeam.getInstance()
                                                    .setMyTeamFlag(data.tid,
                                                            data.groupflag);
                                        }
                                        if (listener != null) {
                                            listener.onJoinTeam(errCode, existTid, existTeamName, existTeamRule);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onJoinTeam(errCode, existTid, existTeamName, existTeamRule);
                                        }
                                    }
                                }
                            });
                            // The profile update starts at once, alongside the list refresh, and
                            // its result is ignored.
                            CldUpdateUserInfoParm userParm = new CldUpdateUserInfoParm();
                            userParm.photoData = parm.userPhoto;
                            userParm.customVehicleNum = parm.customVehicleNum;
                            userParm.customVehicleType = parm.customVehicleType;
                            CldKAccountAPI.getInstance().updateUserInfo(userParm, null);
                        } else {
                            // Failures, 1011 and its existing-team details included, go straight
                            // to the caller.
                            if (listener != null) {
                                listener.onJoinTeam(errCode, existTid, existTeamName, existTeamRule);
                            }
                        }
                    }
                });

    }

    /**
     * There is no connectivity check, so an offline attempt fails through onErrorResponse.
     */
    private void joinTeamToSvr(final int tid, final String nickName,
                               final String openId, final ICldKJoinTeamListener listener) {

        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onJoinTeam(20001, -1, null, -1);
            }
            return;
        }

        // A non-positive tid gives 10100 without a request.
        if (tid <= 0) {
            CldLog.e(TAG, "joinTeam parm is invalid!");
            if (listener != null) {
                listener.onJoinTeam(10100, -1, null, -1);
            }
            return;
        }

        /* 网络请求 */
        final CldKReturn errRes1 = CldSapKTeam.joinTeam(tid, nickName, null, openId);

        // POST of the join body. The room argument to the request builder is null.
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtJoinTeam.class,
                false, new ICldResponse<ProtJoinTeam>() {

                    @Override
                    public void onResponse(final ProtJoinTeam data) {
                        CldSapParser.parseObject(data, ProtJoinTeam.class,
                                errRes);
                        CldLog.d(TAG, errRes.errCode + "_joinTeam");
                        CldLog.d(TAG, errRes.errMsg + "_joinTeam");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (data.errcode == 0) {
                                // Success needs status 0 as well. errcode 0 with any other status
                                // is reported as -1.
                                if (data.status == 0) {
                                    if (listener != null) {
                                        listener.onJoinTeam(data.errcode, -1, null, -1);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onJoinTeam(-1, -1, null, -1);
                                    }
                                }
                            } else if (data.errcode == 1011) {
                                // With 1011 the first existing team is reported as tid, name and
                                // type. Without that entry the result is 10005.
                                if (data.existsdata != null
                                        && data.existsdata.size() > 0
                                        && data.existsdata.get(0) != null) {
                                    if (listener != null) {
                                        listener.onJoinTeam(1011,
                                                data.existsdata.get(0).tid,
                                                data.existsdata.get(0).name,
                                                data.existsdata.get(0).type);
                                    }
                                } else {
                                    // Same fallback code that createTeamToSvr uses when
                                    // existing-team data is missing.
                                    if (listener != null) {
                                        listener.onJoinTeam(
                                                10005,
                                                -1, null, -1);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onJoinTeam(errRes.errCode, -1, null, -1);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onJoinTeam(
                                        10004, -1, null,
                                        -1);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onJoinTeam(errRes.errCode, -1, null, -1);
                        }
                    }
                });

    }

    /**
     * 此接口是在退出车行组
     *
     * @param tid
     * @param listener
     */
    public void quitTeam(int tid, final ICldResultListener listener) {
        // Treats the team as the current one, so the cached current team is cleared on success.
        quitTeam(tid, true, listener);
    }

    /**
     * isActive controls only whether the cached current team is cleared. On success the team is
     * always removed from the cached list.
     */
    public void quitTeam(final int tid, final boolean isActive, final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "quitTeam parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }

        /* 网络请求 */
        final CldKReturn errRes1 = CldSapKTeam.quitTeam(tid);
        String url = errRes1.url;
        String jsonPost = errRes1.jsonPost;

        ICldResponse<ProtBase> response = new ICldResponse<ProtBase>() {

            @Override
            public void onResponse(final ProtBase data) {
                CldSapParser.parseObject(data, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_quitTeam");
                CldLog.d(TAG, errRes.errMsg + "_quitTeam");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                if (data != null) {
                    // Codes 0, 1013, 1020 and 1027 all count as success and are rewritten to 0.
                    // Example: a 1020 reply removes the team locally and reports 0.
                    if (data.errcode == 0
                            || data.errcode == 1013
                            || data.errcode == 1020
                            || data.errcode == 1027) {
                        data.errcode = 0;
                        // Pass false when quitting a team other than the current one, so the
                        // current team stays cached.
                        if (isActive) {
                            CldDalKTeam.getInstance().setMyTeam(null);
                        }
                        // Runs whenever the reply counts as success, whatever isActive is.
                        CldDalKTeam.getInstance().delTeamFromList(tid);
                    }
                    if (listener != null) {
                        listener.onGetResult(data.errcode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(10004);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        };
        CldHttpClient.post(url, jsonPost, ProtBase.class, false, response);

    }

    /**
     * Removes a member on the server. On success or 1013 the member is also removed from the
     * cached member list.
     */
    public void kickOutTeamMember(final int tid, final long memberkuid, final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // Both the team id and the member's kuid must be positive.
        if (tid <= 0 || memberkuid <= 0) {
            CldLog.e(TAG, "kickOutTeamMember parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }

		/* 网络请求 */
        final CldKReturn errRes1 = CldSapKTeam.kickOutTeamMember(tid, memberkuid);
        String url = errRes1.url;
        String jsonPost = errRes1.jsonPost;

        ICldResponse<ProtBase> response = new ICldResponse<ProtBase>() {

            @Override
            public void onResponse(final ProtBase data) {
                CldSapParser.parseObject(data, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_kickOutTeamMember");
                CldLog.d(TAG, errRes.errMsg + "_kickOutTeamMember");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                if (data != null) {
                    // 1013 is treated like 0 and rewritten, so the listener sees 0 for it too.
                    if (data.errcode == 0
                            || data.errcode == 1013) {
                        data.errcode = 0;
                        // Updates the cache only after the server accepted the request.
                        CldDalKTeam.getInstance().kickOutMember(tid,
                                memberkuid);
                    }
                    if (listener != null) {
                        listener.onGetResult(data.errcode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(10004);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        };
        CldHttpClient.post(url, jsonPost, ProtBase.class, false, response);
    }

    /**
     * 此接口是在解散车行组
     *
     * @param tid
     * @param listener
     */
    public void dissolveTeam(int tid, final ICldResultListener listener) {
        // Treats the team as the current one.
        dissolveTeam(tid, true, listener);
    }

    /**
     * Only errcode 0 counts as success here. Unlike quitTeam, no other code is rewritten.
     */
    public void dissolveTeam(final int tid, final boolean isActive, final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();
		
		/* 安全判断 */
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "dissolveTeam parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }

        final CldKReturn errRes1 = CldSapKTeam.dissolveTeam(tid);
        String url = errRes1.url;
        String jsonPost = errRes1.jsonPost;

        ICldResponse<ProtBase> response = new ICldResponse<ProtBase>() {
            @Override
            public void onResponse(ProtBase data) {
                CldSapParser.parseObject(data, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_dissolveTeam");
                CldLog.d(TAG, errRes.errMsg + "_dissolveTeam");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                if (data != null) {
                    // The local cache changes only on 0. Any other code leaves it as it was.
                    if (data.errcode == 0) {

                        // isActive decides whether the current team is cleared as well as the list
                        // entry.
                        if (isActive) {
                            CldDalKTeam.getInstance().setMyTeam(null);
                        }
                        CldDalKTeam.getInstance().delTeamFromList(tid);
                    }
                    if (listener != null) {
                        listener.onGetResult(data.errcode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(10004);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        };
        CldHttpClient.post(url, jsonPost, ProtBase.class, false, response);
    }

    /**
     * Fetches the full member list with query flag 1 and carries cached positions onto it.
     * DETAIL_REGULAR also attaches photo and vehicle data before storing. The listener always gets
     * the cached copy, not the list passed in.
     */
    public void requestTeamMembers(final int tid, final ETeamMemberDetailLevel detailLvl,
                                   final ICldKTeamMembersListener listener) {
        // A 0 result from requestTeamMembersFromSvr always comes with a non-null list, though it
        // may be empty.
        requestTeamMembersFromSvr(tid, 1,
                new ICldKTeamMembersListener() {
                    public void onGetTeamMembers(int errCode,
                                                 final List<CldKTeamMember> lstOfMemebers) {
                        if (errCode == 0) {
                            // An empty member list is reported as 10005.
                            if (lstOfMemebers.size() > 0) {
                                // 更新自己的昵称
                                for (CldKTeamMember member : lstOfMemebers) {
                                    // Stores the nickname the server holds for the logged-in
                                    // account. The first entry whose kuid matches is used.
                                    if (member != null
                                            && member.kuid == CldKAccountAPI.getInstance().getKuid()) {
                                        CldDalKTeam.getInstance().setNickName(tid,
                                                member.nickName);
                                        break;
                                    }
                                }
                                // When members are already cached, compareMembers keeps the
                                // server's list but copies each matching cached position onto it.
                                // Otherwise the server list is used as it is.
                                List<CldKTeamMember> lstCompar = new ArrayList<CldKTeamMember>();
                                List<CldKTeamMember> lstOfDB = CldDalKTeam
                                        .getInstance().getTeamMembers(tid);
                                if (lstOfDB != null && lstOfDB.size() > 0) {
                                    lstCompar = compareMembers(lstOfDB,
                                            lstOfMemebers, false);
                                } else {
                                    lstCompar.addAll(lstOfMemebers);
                                }
                                if (lstCompar != null && lstCompar.size() > 0) {
                                    // The user-info step stores the list itself, and its callback
                                    // reads the stored list back.
                                    if (detailLvl == ETeamMemberDetailLevel.DETAIL_REGULAR) {
                                        requestTeamMembersUserInfo(tid, lstCompar,
                                                new ICldResultListener() {
                                                    @Override
                                                    public void onGetResult(
                                                            int errCode) {
                                                        // requestTeamMembersUserInfo reports 0 even when the
                                                        // user-info lookup fails. In that case the list is
                                                        // stored without user info and this returns the
                                                        // stored members.
                                                        if (listener != null) {
                                                            listener.onGetTeamMembers(0,
                                                                    CldDalKTeam
                                                                            .getInstance()
                                                                            .getTeamMembers(
                                                                                    tid));
                                                        }
                                                    }
                                                });
                                    } else {
                                        // DETAIL_BRIEF stores the merged list without a user-info
                                        // lookup.
                                        CldDalKTeam.getInstance()
                                                .replaceTeamMembers(tid, lstCompar);
                                        if (listener != null) {
                                            listener.onGetTeamMembers(0,
                                                    CldDalKTeam.getInstance()
                                                            .getTeamMembers(tid));
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onGetTeamMembers(10005,
                                                null);
                                    }
                                }
                            } else {
                                // Reached only with an empty server list.
                                if (listener != null) {
                                    listener.onGetTeamMembers(10005, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetTeamMembers(errCode, null);
                            }
                        }
                    }

                });
    }

    /**
     * Looks up photo and vehicle data for the given members and stores the list with it attached.
     * A failed or empty lookup still reports 0, and stores the list without that data. Only a null
     * or empty member list gives 10005.
     */
    private void requestTeamMembersUserInfo(final int tid, final List<CldKTeamMember> lstOfMemebers,
                                            final ICldResultListener listener) {
        if (lstOfMemebers != null && lstOfMemebers.size() > 0) {
            // One slot per member. A null member leaves 0 at its index, so [A(kuid 7), null,
            // B(kuid 9)] becomes {7, 0, 9}.
            long[] kuids = new long[lstOfMemebers.size()];
            for (int i = 0; i < lstOfMemebers.size(); i++) {
                if (lstOfMemebers.get(i) != null) {
                    kuids[i] = lstOfMemebers.get(i).kuid;
                }
            }
            // Asynchronous account lookup. Its callback stores the list whether or not it
            // succeeds.
            CldKAccountAPI.getInstance().getUserInfoByKuidLst(kuids,
                    new ICldKGetUIsListener() {
                        @Override
                        public void onGetResult(int errcode,
                                                List<CldKuidUserInfoKV> userinfo) {
                            // Matches each member to the first returned entry with the same kuid.
                            // Members without a match keep whatever userInfo they had.
                            if (errcode == 0
                                    && userinfo != null && userinfo.size() > 0) {
                                for (int i = 0; i < lstOfMemebers.size(); i++) {
                                    CldKTeamMember tempMember = lstOfMemebers
                                            .get(i);
                                    if (tempMember != null) {
                                        // Linear scan of the returned entries for each member.
                                        for (int k = 0; k < userinfo.size(); k++) {
                                            CldKuidUserInfoKV tempInfo = userinfo
                                                    .get(k);
                                            if (tempInfo != null && tempInfo.kuid == tempMember.kuid) {
                                                CldKTeamMemberUserInfo info = new CldKTeamMemberUserInfo();
                                                info.photoUrl = tempInfo.photoUrl;
                                                info.customVehicleNum = tempInfo.customVehicleNum;
                                                info.customVehicleType = tempInfo.customVehicleType;
                                                tempMember.userInfo = info;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The members were changed in place, and that same list replaces
                                // the stored one.
                                CldDalKTeam.getInstance().replaceTeamMembers(
                                        tid, lstOfMemebers);
                                if (listener != null) {
                                    listener.onGetResult(0);
                                }
                            } else {
                                // On a failed or empty lookup the list is stored as it was
                                // received.
                                CldDalKTeam.getInstance().replaceTeamMembers(
                                        tid, lstOfMemebers);
                                if (listener != null) {
                                    listener.onGetResult(0);
                                }
                            }
                        }
                    });
        } else {
            // Nothing is stored when there are no members.
            if (listener != null) {
                listener.onGetResult(10005);
            }
        }
    }

    /**
     * Refreshes member positions for a team whose members are already cached. When none are
     * cached, it only starts a full member fetch.
     */
    public void requestTeamMembersPos(final int tid,
                                      final ETeamMemberDetailLevel detailLvl,
                                      final ICldKTeamMembersListener listener) {
        // On this path the caller's listener is never called; the fetch result is only logged.
        if (!CldDalKTeam.getInstance().hasTeamMebers(tid)) {
            CldLog.d(TAG, "Pos to get memberLst!");
            // Always uses DETAIL_REGULAR, so the first fetch also loads user info.
            requestTeamMembers(tid, ETeamMemberDetailLevel.DETAIL_REGULAR,
                    new ICldKTeamMembersListener() {
                        @Override
                        public void onGetTeamMembers(int errCode,
                                                     List<CldKTeamMember> lstOfMemebers) {
                            CldLog.d(TAG,
                                    "Pos got memberLst!errCode=" + errCode);
                        }

                    });
        } else {
            // Query flag 2 returns only members that have positive coordinates.
            requestTeamMembersFromSvr(tid, 2,
                    new ICldKTeamMembersListener() {
                        @Override
                        public void onGetTeamMembers(int errCode,
                                                     final List<CldKTeamMember> lstOfMemebers) {
                            if (errCode == 0) {
                                if (lstOfMemebers != null
                                        && lstOfMemebers.size() >= 0) {
                                    // May upload this device's own position as a side effect
                                    // before the list is merged.
                                    checkPos(tid, lstOfMemebers);
                                    // No member has a position, so the result is 0 with a null
                                    // list.
                                    if (lstOfMemebers.size() == 0) {
                                        CldLog.d(TAG, "has not got Pos lst!");
                                        if (listener != null) {
                                            listener.onGetTeamMembers(0,
                                                    null);
                                        }
                                        return;

                                    }
                                    // Positions from the server are copied onto the cached
                                    // members. Positions older than 30 minutes are dropped.
                                    List<CldKTeamMember> lstCompar = new ArrayList<CldKTeamMember>();
                                    List<CldKTeamMember> lstOfDB = CldDalKTeam
                                            .getInstance().getTeamMembers(tid);
                                    if (lstOfDB != null && lstOfDB.size() > 0) {
                                        lstCompar = compareMembers(lstOfDB,
                                                lstOfMemebers, true);
                                        // The listener reads the stored list back in both detail
                                        // levels.
                                        if (detailLvl == ETeamMemberDetailLevel.DETAIL_REGULAR) {
                                            requestTeamMembersUserInfo(tid,
                                                    lstCompar,
                                                    new ICldResultListener() {
                                                        @Override
                                                        public void onGetResult(
                                                                int errCode) {
                                                            if (listener != null) {
                                                                listener.onGetTeamMembers(0,
                                                                        CldDalKTeam
                                                                                .getInstance()
                                                                                .getTeamMembers(
                                                                                        tid));
                                                            }
                                                        }
                                                    });
                                        } else {
                                            CldDalKTeam.getInstance()
                                                    .replaceTeamMembers(tid,
                                                            lstCompar);
                                            if (listener != null) {
                                                listener.onGetTeamMembers(0,
                                                        CldDalKTeam
                                                                .getInstance()
                                                                .getTeamMembers(
                                                                        tid));
                                            }
                                        }
                                    } else {
                                        // The cache was empty when the reply came, so the listener
                                        // is not called.
                                        CldLog.d(TAG, "has no member Lst!");
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onGetTeamMembers(10005,
                                                null);
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onGetTeamMembers(errCode, null);
                                }
                            }
                        }

                    });
        }
    }

    /**
     * Returns a new list. With isGetPos it holds the cached members with fresh positions copied
     * in. Otherwise it holds the server members with cached positions copied in.
     */
    private List<CldKTeamMember> compareMembers(List<CldKTeamMember> lstOfDB, List<CldKTeamMember> lstOfSvr,
                                                boolean isGetPos) {
        List<CldKTeamMember> lst = new ArrayList<CldKTeamMember>();
        // A null input gives an empty list, which callers treat as nothing to store.
        if (lstOfDB == null || lstOfSvr == null) {
            return lst;
        }
        // Server time, compared directly with each position's locationtime below.
        long curTime = CldKDeviceAPI.getSvrTime();
        if (isGetPos) {
            // Walks the cached members and takes the first server entry with the same kuid that
            // carries a position.
            for (int i = 0; i < lstOfDB.size(); i++) {
                CldKTeamMember dbMem = lstOfDB.get(i);
                if (dbMem != null) {
                    for (int k = 0; k < lstOfSvr.size(); k++) {
                        CldKTeamMember svrMem = lstOfSvr.get(k);
                        if (svrMem != null && svrMem.kuid == dbMem.kuid && svrMem.pos != null) {
                            // Copies the position into a new object rather than sharing the server
                            // entry's object.
                            CldKTeamMemberPos pos = new CldKTeamMemberPos();
                            pos.devicetype = svrMem.pos.devicetype;
                            pos.kcode = svrMem.pos.kcode;
                            pos.locationtime = svrMem.pos.locationtime;
                            pos.speed = svrMem.pos.speed;
                            pos.x = svrMem.pos.x;
                            pos.y = svrMem.pos.y;
                            dbMem.pos = pos;
                            break;
                        }
                    }
                    // 超过30分钟的坐标不再显示
                    if (dbMem.pos != null && curTime - dbMem.pos.locationtime > 30 * 60) {
                        // Checked for every cached member, including ones that got no fresh
                        // position. Example: curTime 10000 and locationtime 8000 differ by 2000,
                        // which exceeds 30 * 60 = 1800, so the position is cleared.
                        dbMem.pos = null;
                        CldLog.d(TAG, "delete pos by outData!" + dbMem.kuid);
                    }
                }
            }
            // The cached member objects themselves were changed, so the returned list shares them
            // with the cache.
            lst.addAll(lstOfDB);
        } else {
            // Member-list mode: the server list is the base, and each entry takes the cached
            // position of the member with the same kuid, so positions survive a member refresh.
            for (int i = 0; i < lstOfSvr.size(); i++) {
                CldKTeamMember svrMem = lstOfSvr.get(i);
                if (svrMem != null) {
                    for (int k = 0; k < lstOfDB.size(); k++) {
                        CldKTeamMember dbMem = lstOfDB.get(k);
                        if (dbMem != null && dbMem.kuid == svrMem.kuid && dbMem.pos != null) {
                            CldKTeamMemberPos pos = new CldKTeamMemberPos();
                            pos.devicetype = dbMem.pos.devicetype;
                            pos.kcode = dbMem.pos.kcode;
                            pos.locationtime = dbMem.pos.locationtime;
                            pos.speed = dbMem.pos.speed;
                            pos.x = dbMem.pos.x;
                            pos.y = dbMem.pos.y;
                            svrMem.pos = pos;
                            break;
                        }
                    }
                }
            }
            // Server members without a cached match keep a null position.
            lst.addAll(lstOfSvr);
        }
        return lst;
    }

    /**
     * Maps the reply into CldKTeamMember objects. queryflag 1 keeps every member, while any other
     * flag keeps only members with positive coordinates.
     */
    private void requestTeamMembersFromSvr(final int tid,
                                           final int queryflag, final ICldKTeamMembersListener listener) {
        final CldKReturn errRes = new CldKReturn();
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetTeamMembers(20001, null);
            }
            return;
        }

        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetTeamMembers(10001, null);
            }
            return;
        }

        // The query flag is passed through to the request URL.
        final CldKReturn errRes1 = CldSapKTeam.requestTeamMembers(tid,
                queryflag);

        String url = errRes1.url;

        ICldResponse<ProtGetTeamMembersInfo> response = new ICldResponse<ProtGetTeamMembersInfo>() {

            @Override
            public void onResponse(final ProtGetTeamMembersInfo data) {
                CldSapParser.parseObject(data, ProtGetTeamMembersInfo.class,
                        errRes);
                CldLog.d(TAG, errRes.errCode + "_requestTeamMembers");
                CldLog.d(TAG, errRes.errMsg + "_requestTeamMembers");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);

                if (data != null) {
                    if (data.errcode == 0) {
                        // Success with a missing data array gives 10005.
                        if (data.data != null && data.data.size() >= 0) {
                            List<CldKTeamMember> lstOfMemebers = new ArrayList<CldKTeamMember>();
                            for (int i = 0; i < data.data.size(); i++) {
                                ProtTeamMember temp = data.data.get(i);
                                if (temp != null) {
                                    // Copies identity, join and activity fields. activity takes
                                    // the reply's activetype.
                                    CldKTeamMember member = new CldKTeamMember();
                                    member.duid = temp.duid;
                                    member.kuid = temp.kuid;
                                    member.jointime = temp.jointime;
                                    member.label = temp.label;
                                    member.locshared = temp.locshared;
                                    member.type = temp.type;
                                    member.openid = temp.openid;
                                    member.activity = temp.activetype;
                                    // Flag 1 sets the nickname even when it is empty. Other flags
                                    // keep a nickname only when one is present.
                                    if (queryflag == 1) {
                                        member.nickName = temp.username;
                                    } else {
                                        if (!TextUtils.isEmpty(temp.username)) {
                                            member.nickName = temp.username;
                                        }
                                        // Both coordinates must be positive. Example: x 0 and y
                                        // 500 drops the member from the list entirely.
                                        if (temp.x > 0 && temp.y > 0) {
                                            CldKTeamMemberPos pos = new CldKTeamMemberPos();
                                            pos.kcode = temp.kcode;
                                            pos.x = temp.x;
                                            pos.y = temp.y;
                                            pos.speed = temp.speed;
                                            pos.locationtime = temp.locationtime;
                                            pos.devicetype = temp.devicetype;
                                            member.pos = pos;
                                        } else {
                                            continue;
                                        }
                                    }
                                    lstOfMemebers.add(member);
                                }
                            }
                            // Success may deliver an empty list, for instance when no member had
                            // coordinates.
                            if (listener != null) {
                                listener.onGetTeamMembers(0,
                                        lstOfMemebers);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetTeamMembers(10005,
                                        null);
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onGetTeamMembers(errRes.errCode, null);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetTeamMembers(10004, null);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                if (listener != null) {
                    listener.onGetTeamMembers(errRes.errCode, null);
                }
            }
        };
        CldHttpClient.get(url, ProtGetTeamMembersInfo.class, response);
    }

    /**
     * 此接口是在更新车行组信息
     *
     * @param parm
     * @param listener
     */
    public void updateTeam(final CldKUpdateTeamParm parm, final ICldResultListener listener) {

		/* 安全判断 */
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (parm == null) {
            CldLog.e(TAG, "updateTeam parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        // The cached position, destination and name change only after the server accepts. On
        // failure the cache is untouched.
        updateTeamToSvr(parm.tid, parm.destname, parm.destaddr, parm.destx,
                parm.desty, parm.name, parm.getExptime(), parm.getLimituser(),
                parm.getJoinflag(), parm.getInviteflag(), parm.remark,
                new ICldResultListener() {
                    @Override
                    public void onGetResult(int errCode) {
                        // Writes the parameter values, not any echo from the server.
                        if (errCode == 0) {
                            CldDalKTeam.getInstance().setTeamPos(parm.tid,
                                    parm.destx, parm.desty, parm.destname, parm.destaddr);
                            CldDalKTeam.getInstance().setTeamName(parm.tid, parm.name);
                        }
                        if (listener != null) {
                            listener.onGetResult(errCode);
                        }
                    }
                });

    }

    /**
     * 此接口是在修改车行组名称
     *
     * @param tid
     * @param teamName
     * @param listener
     */
    public void updateTeamName(final int tid, final String teamName,
                               final ICldResultListener listener) {
        // Renames the team optimistically: the cache is changed first and restored to the earlier
        // name on any failure.
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }

        // Needs a positive tid and a non-empty name.
        if (tid <= 0 || TextUtils.isEmpty(teamName)) {
            CldLog.e(TAG, "setTeamName parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        // An unchanged name returns 0 with no request. Only the cached name is compared.
        final String curName = CldDalKTeam.getInstance().getTeamName(tid);
        if (teamName.equals(curName)) {
            CldLog.d(TAG, "update a same TeamName return soon!");
            if (listener != null) {
                listener.onGetResult(0);
            }
            return;
        }
        // Written before the request, so readers of the cache see the new name while the request
        // is pending.
        CldDalKTeam.getInstance().setTeamName(tid, teamName);
        final CldKReturn errRes1 = CldSapKTeam.updateTeamName(tid, teamName);
        String url = errRes1.url;
        String jsonPost = errRes1.jsonPost;

        ICldResponse<ProtBase> response = new ICldResponse<ProtBase>() {

            @Override
            public void onResponse(final ProtBase data) {
                CldSapParser.parseObject(data, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_updateTeamName");
                CldLog.d(TAG, errRes.errMsg + "_updateTeamName");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                if (data != null) {
                    // Confirms the optimistic value once the server accepts.
                    if (data.errcode == 0) {
                        CldDalKTeam.getInstance().setTeamName(tid, teamName);
                    } else {
                        // Rolls back to the name read before the change.
                        CldDalKTeam.getInstance().setTeamName(tid, curName);
                    }
                    if (listener != null) {
                        // The listener gets the code parsed into errRes.
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    CldDalKTeam.getInstance().setTeamName(tid, curName);
                    if (listener != null) {
                        listener.onGetResult(10004);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                CldDalKTeam.getInstance().setTeamName(tid, curName);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        };
        CldHttpClient.post(url, jsonPost, ProtBase.class, false, response);
    }

    /**
     * 此接口是在修改车行组中用户昵称
     *
     * @param tid
     * @param nickName
     * @param listener
     */
    public void updateNickName(final int tid, final String nickName,
                               final ICldResultListener listener) {
        // Same optimistic pattern as the team rename, but for this account's nickname within the
        // team.
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }

        if (tid <= 0 || TextUtils.isEmpty(nickName)) {
            CldLog.e(TAG, "setNickName parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        // Compared with the cached nickname, so an unchanged value returns 0 with no request.
        final String curNickName = CldDalKTeam.getInstance().getNickName(tid);
        if (nickName.equals(curNickName)) {
            CldLog.d(TAG, "update a same nickName return soon!");
            if (listener != null) {
                listener.onGetResult(0);
            }
            return;
        }

        // The cache holds the new nickname while the request is pending.
        CldDalKTeam.getInstance().setNickName(tid, nickName);
        final CldKReturn errRes1 = CldSapKTeam.setNickName(tid, nickName);
        String url = errRes1.url;
        String jsonPost = errRes1.jsonPost;

        ICldResponse<ProtBase> response = new ICldResponse<ProtBase>() {

            @Override
            public void onResponse(final ProtBase data) {
                CldSapParser.parseObject(data, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_setNickName");
                CldLog.d(TAG, errRes.errMsg + "_setNickName");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                if (data != null) {
                    if (data.errcode == 0) {
                        CldDalKTeam.getInstance().setNickName(tid, nickName);
                    } else {
                        // Rolls back on a server error. The null-reply and transport-failure paths
                        // do the same.
                        CldDalKTeam.getInstance().setNickName(tid, curNickName);
                    }
                    if (listener != null) {
                        // The listener gets the code parsed into errRes.
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    CldDalKTeam.getInstance().setNickName(tid, curNickName);
                    if (listener != null) {
                        listener.onGetResult(10004);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                CldDalKTeam.getInstance().setNickName(tid, curNickName);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        };
        CldHttpClient.post(url, jsonPost, ProtBase.class, false, response);

    }

    /**
     * Sends the team update and reports the result without touching the cache. The caller decides
     * what to store.
     */
    private void updateTeamToSvr(final int tid, final String destName,
                                 final String destAddr, final int destX, final int destY, final String name,
                                 final int expTime, final int limitUser, final int joinFlag,
                                 final int inviteFlag, final String remark,
                                 final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }

		/* 网络接口，没网络时 */
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }

        /* 网络请求 */
        final CldKReturn errRes1 = CldSapKTeam.updateTeam(tid, destName,
                destAddr, destX, destY, name, expTime, limitUser, joinFlag,
                inviteFlag, remark);

        // POST. A reply that failed to parse gives 10004.
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_updateTeam");
                        CldLog.d(TAG, errRes.errMsg + "_updateTeam");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (listener != null) {
                                listener.onGetResult(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });
    }

    /**
     * Decides whether to upload this device's position after a position fetch, by looking at the
     * entry for the logged-in account.
     */
    private void checkPos(final int tid, List<CldKTeamMember> lstOfMem) {
        if (tid <= 0 || lstOfMem == null) {
            return;
        }
        // Device type used for position reports, compared with the type on the account's
        // server-side entry.
        int deviceType = CldOlsEnv.getInstance().getPosDeviceType();
        long kuid = CldKAccountAPI.getInstance().getKuid();
        boolean isHas = false;
        // An own entry with a position and a devicetype no greater than the local value counts as
        // present and needs no upload.
        for (int i = 0; i < lstOfMem.size(); i++) {
            if (lstOfMem.get(i) != null) {
                CldKTeamMemberPos pos = lstOfMem.get(i).pos;
                if (lstOfMem.get(i).kuid == kuid && pos != null) {
                    CldLog.d("locutc", pos.locationtime + "");
                    // Example: local type 1 and reported type 2 means upload. Local type 1 and
                    // reported type 1 means no upload.
                    if (pos.devicetype > deviceType) {
                        // A valid fix from either the location manager or the environment is
                        // enough.
                        if (CldLocationManager.getInstance().isGpsValid() || CldOlsEnv.getInstance().isGpsValid()) {
                            updatePosToSvr(tid, null);
                        } else {
                            CldLog.w(TAG, "gps invalid uppos failed!");
                        }
                        // After an upload attempt the scan stops, so no second upload happens
                        // below.
                        isHas = true;
                        break;
                    }
                    // The scan goes on here, so a later duplicate entry with a higher devicetype
                    // can still trigger an upload.
                    isHas = true;
                }
            }
        }
        // No own entry with a position was found, so an upload is tried whenever GPS is valid.
        if (!isHas) {
            if (CldLocationManager.getInstance().isGpsValid() || CldOlsEnv.getInstance().isGpsValid()) {
                updatePosToSvr(tid, null);
            } else {
                CldLog.w(TAG, "gps invalid uppos failed!");
            }
        }
    }

    /**
     * 此接口是在上传位置
     *
     * @param tid
     * @param listener
     */
    private void updatePosToSvr(final int tid, final ICldResultListener listener) {
        // Callers here pass a null listener, so the upload result is only logged.
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }

        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }

        // Offline gives 10001 without a request.
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }

        /* 网络请求 */
        final CldKReturn errRes1 = CldSapKTeam.updatePos(tid, CldKAccountAPI.getInstance().getDuid());

        // The request carries the tid and the account's duid; no coordinates are passed from here.
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_updatePos");
                        CldLog.d(TAG, errRes.errMsg + "_updatePos");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (listener != null) {
                                listener.onGetResult(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });
    }

    /**
     * 此接口是在改变导航目的地
     *
     * @param tid
     * @param destname
     * @param destx
     * @param desty
     * @param destaddr
     * @param listener
     */
    public void updateTeamDest(final int tid, final String destname,
                               final int destx, final int desty, final String destaddr,
                               final ICldResultListener listener) {
        // Changes the team destination. The cache is updated only after the server accepts.
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }

        // Needs a positive tid, a non-empty name and positive coordinates. The address may be
        // empty.
        if (tid <= 0 || TextUtils.isEmpty(destname) || destx <= 0
                || desty <= 0) {
            CldLog.e(TAG, "updateTeamDest parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }

		/* 网络请求 */
        if (!CldPhoneNet.isNetConnected()) {
            // Connectivity is checked after the argument check.
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        // The address is passed through without any check.
        final CldKReturn errRes1 = CldSapKTeam.updateTeamDest(tid, destname,
                destx, desty, destaddr);
        String url = errRes1.url;
        String jsonPost = errRes1.jsonPost;

        ICldResponse<ProtBase> response = new ICldResponse<ProtBase>() {

            @Override
            public void onResponse(final ProtBase data) {
                CldSapParser.parseObject(data, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_updateTeamDest");
                CldLog.d(TAG, errRes.errMsg + "_updateTeamDest");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                if (data != null) {
                    // On any other code the cached destination stays as it was.
                    if (data.errcode == 0) {
                        CldDalKTeam.getInstance().setTeamPos(tid, destx, desty,
                                destname, destaddr);
                    }
                    if (listener != null) {
                        listener.onGetResult(errRes.errCode);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(10004);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        };
        CldHttpClient.post(url, jsonPost, ProtBase.class, false, response);
    }

    /**
     * Fetches messages for the cached current team. msgid and count are passed through unchanged.
     */
    public void recTeamMessage(final long msgid, final int count,
                               final ICldRecTeamMessageListener listener) {
        final CldKReturn errRes = new CldKReturn();
        // Unlike the other requests, connectivity is checked before login.
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onRecTeamMessage(10001,
                        null);
            }
            return;
        }

        // Not logged in gives 20001.
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onRecTeamMessage(
                        20001, null);
            }
            return;
        }

        // 此处一定要避免tid = -1
        CldKJoinTeam myTeam = CldDalKTeam.getInstance().getMyTeam();
        if (myTeam == null || myTeam.tid <= 0) {
            if (listener != null) {
                listener.onRecTeamMessage(10100,
                        null);
            }
            return;
        }
        // The team id comes from the cache, not from the caller.
        final CldKReturn errRes1 = CldSapKTeam.recTeamMessage(myTeam.tid, msgid, count);

        CldHttpClient.get(errRes1.url, ProtRecTeamMessage.class,
                new ICldResponse<ProtRecTeamMessage>() {

                    @Override
                    public void onResponse(final ProtRecTeamMessage data) {
                        CldSapParser.parseObject(data,
                                ProtRecTeamMessage.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_recTeamMessage");
                        CldLog.d(TAG, errRes.errMsg + "_recTeamMessage");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            // The list stays empty when the server errcode is non-zero, yet the
                            // listener still gets 0. Example: errcode 5 yields 0 with an empty
                            // list.
                            ArrayList<CldKTeamMessage> list2 = new ArrayList<CldKTeamMessage>();
                            if (data.errcode == 0) {
                                data.protParse(list2);
                            }
                            // Success always comes with a non-null list, which may be empty.
                            if (listener != null) {
                                listener.onRecTeamMessage(
                                        0,
                                        list2);
                            }
                        } else {
                            if (listener != null) {
                                listener.onRecTeamMessage(
                                        10004,
                                        null);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onRecTeamMessage(errRes.errCode, null);
                        }
                    }
                });

    }

    /**
     * 解散已过期的车行组
     *
     * @param tid
     * @param listener
     */
    private void dissolveTeamByExp(final int tid, final ICldResultListener listener) {
        // Dissolves a team the server marked expired. The cache is not touched, because the list
        // refresh already leaves such teams out.
        final CldKReturn errRes = new CldKReturn();
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        // Uses its own request builder, separate from dissolveTeam.
        final CldKReturn errRes1 = CldSapKTeam.dissolveTeamByExp(tid);
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class, false,
                new ICldResponse<ProtBase>() {

                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_dissolveTeamByExp");
                        CldLog.d(TAG, errRes.errMsg + "_dissolveTeamByExp");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (listener != null) {
                                listener.onGetResult(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });
    }

    /**
     * Sets the team's room id optimistically and restores it on failure. On success the cache and
     * listener take the room id the server returned.
     */
    public void updateTeamRoomId(final int tid, final String roomId, final IUpdateTeamRoomidListener listener) {
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.updateTeamId(20001, "");
            }
            return;
        }

        // Needs a positive tid and a non-empty room id.
        if (tid <= 0 || TextUtils.isEmpty(roomId)) {
            CldLog.e(TAG, "setTeamRoomId parm is invalid!");
            if (listener != null) {
                listener.updateTeamId(10100, "");
            }
            return;
        }
        // An unchanged room id returns 0 with an empty id and sends no request.
        final String curRoomId = CldDalKTeam.getInstance().getRoomId(tid);
        if (roomId.equals(curRoomId)) {
            CldLog.d(TAG, "update a same roomId return soon!");
            if (listener != null) {
                listener.updateTeamId(0, "");
            }
            return;
        }

        // Cached before the request and rolled back on failure paths.
        CldDalKTeam.getInstance().setTeamRoomId(tid, roomId);
        final CldKReturn errRes1 = CldSapKTeam.updateTeamRoomId(tid, roomId);
        String url = errRes1.url;
        String jsonPost = errRes1.jsonPost;

        ICldResponse<ProtUpdateTeam> response = new ICldResponse<ProtUpdateTeam>() {

            @Override
            public void onResponse(final ProtUpdateTeam data) {
                CldSapParser.parseObject(data, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_updateTeamRoomId");
                CldLog.d(TAG, errRes.errMsg + "_updateTeamRoomId");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                if (data != null) {
                    // The server's roomid is cached, which may differ from the requested value.
                    if (data.errcode == 0) {
                        CldDalKTeam.getInstance().setTeamRoomId(tid, data.roomid);
                    } else {
                        CldDalKTeam.getInstance().setTeamRoomId(tid, curRoomId);
                    }
                    if (listener != null) {
                        // Passes data.roomid on both success and server error.
                        listener.updateTeamId(errRes.errCode, data.roomid);
                    }
                } else {
                    CldDalKTeam.getInstance().setTeamRoomId(tid, curRoomId);
                    if (listener != null) {
                        listener.updateTeamId(10004,
                                "");
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                CldDalKTeam.getInstance().setTeamRoomId(tid, curRoomId);
                if (listener != null) {
                    listener.updateTeamId(errRes.errCode, "");
                }
            }
        };
        CldHttpClient.post(url, jsonPost, ProtUpdateTeam.class, false, response);
    }

    /**
     * Makes tid the current team, or clears the current team. The server flag is inverted: true is
     * sent as 0 and false as 1. Activation continues only on errcode 0; deactivation continues on
     * any non-null reply.
     */
    public void setTeamActive(final int tid, final boolean isActive, final ICldResultListener listener) {
        // Not logged in gives 20001, a bad tid 10100 and no connection 10001, all before the
        // request.
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // Checked before connectivity.
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        final CldKReturn errRes1 = CldSapKTeam.setTeamActive(tid,
                isActive ? 0 : 1);
        String url = errRes1.url;
        String jsonPost = errRes1.jsonPost;

        ICldResponse<ProtBase> response = new ICldResponse<ProtBase>() {
            @Override
            public void onResponse(final ProtBase data) {
                CldSapParser.parseObject(data, ProtBase.class, errRes);
                CldLog.d(TAG, errRes.errCode + "_setTeamActive");
                CldLog.d(TAG, errRes.errMsg + "_setTeamActive");
                CldOlsErrManager.handleErr(errRes1, errRes);
                errCodeFix(errRes);
                if (data != null) {
                    // A failed activation reports the code parsed into errRes and leaves the cache
                    // alone.
                    if (isActive && data.errcode != 0) {
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    } else if (isActive) {
                        // A successful activation chains a team-info lookup and then a full member
                        // fetch. The caller hears only the last step's code.
                        requestTeamInfo(tid, new ICldKGetTeamInfoListener() {
                            @Override
                            public void onGetTeamInfo(int errCode,
                                                      CldKTeamInfo teamInfo) {
                                // If the lookup fails, the server-side activation stands but the
                                // cache is unchanged.
                                if (errCode == 0) {
                                    CldKJoinTeam myTeam = new CldKJoinTeam(
                                            teamInfo);
                                    myTeam.tid = teamInfo.tid;
                                    myTeam.name = teamInfo.name;
                                    myTeam.teamtype = teamInfo.teamtype;
                                    // type and jointime come from the cached list entry when it
                                    // exists.
                                    ProtTeamData team = CldDalKTeam
                                            .getInstance().getTeamById(tid);
                                    if (team != null) {
                                        myTeam.type = team.type;
                                        myTeam.jointime = team.jointime;
                                    }
                                    // Replaces the current team before the members are loaded.
                                    CldDalKTeam.getInstance().setMyTeam(
                                            myTeam);
                                    // Marks this tid as the active one in the cached list.
                                    CldDalKTeam.getInstance()
                                            .setActiveIdForList(myTeam.tid);
                                    // DETAIL_REGULAR, so user info is loaded with the members.
                                    // Either outcome is passed through unchanged.
                                    requestTeamMembers(tid,
                                            ETeamMemberDetailLevel.DETAIL_REGULAR,
                                            new ICldKTeamMembersListener() {
                                                @Override
                                                public void onGetTeamMembers(
                                                        int errCode,
                                                        List<CldKTeamMember> members) {
                                                    if (errCode == 0) {
                                                        if (listener != null) {
                                                            listener.onGetResult(errCode);
                                                        }
                                                    } else {
                                                        if (listener != null) {
                                                            listener.onGetResult(errCode);
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    // The team-info code is passed through.
                                    if (listener != null) {
                                        listener.onGetResult(errCode);
                                    }
                                }
                            }
                        });
                    } else {
                        // Deactivation clears the cache on any non-null reply. The id -1 means no
                        // active team in the list.
                        CldDalKTeam.getInstance().setMyTeam(null);
                        CldDalKTeam.getInstance().setActiveIdForList(-1);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onGetResult(10004);
                    }
                }
            }

            @Override
            public void onGetReqKey(String curReqKey) {
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CldOlsErrManager.handlerException(volleyError, errRes);
                if (listener != null) {
                    listener.onGetResult(errRes.errCode);
                }
            }
        };
        CldHttpClient.post(url, jsonPost, ProtBase.class, false, response);
    }

    /**
     * 更新 openid
     */
    public void updateOpenId(final int tid, final int openIdType, final int openIdFlag, final  ICldResultListener listener) {
        // Sends the openid type and flag for the team, after login, tid and connectivity checks.
        // The cache is not touched.
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        // The values are passed through unchanged. The listener receives the code parsed into
        // errRes.
        final CldKReturn errRes1 = CldSapKTeam.updateOpenId(tid, openIdType, openIdFlag);
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_updateOpenId");
                        CldLog.d(TAG, errRes.errMsg + "_updateOpenId");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (listener != null) {
                                listener.onGetResult(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });
    }

    /**
     * The varargs ids go straight to the request builder. A call with none passes an empty array.
     */
    public void returnTeam(final int tid, final ICldResultListener listener, int... lastRejectTeamId) {
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        // Only tid is checked. The extra ids are not validated.
        final CldKReturn errRes1 = CldSapKTeam.returnTeam(tid, lastRejectTeamId);
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_returnTeam");
                        CldLog.d(TAG, errRes.errMsg + "_returnTeam");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (listener != null) {
                                listener.onGetResult(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });
    }

    /**
     * Sends the share parameters. It needs a non-null parameter object with a positive tid.
     */
    public void tripShare(final CldKTeamShareParam param, final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();

        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // A null object or a bad tid gives 10100 before the connectivity check.
        if (param == null || param.tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onGetResult(10100);
            }
            return;
        }
        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onGetResult(10001);
            }
            return;
        }
        // The whole parameter object goes to the request builder. Nothing is cached.
        final CldKReturn errRes1 = CldSapKTeam.tripShare(param);
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_tripShare");
                        CldLog.d(TAG, errRes.errMsg + "_tripShare");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (listener != null) {
                                listener.onGetResult(errRes.errCode);
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });
    }

    /**
     * No tid or connectivity check is made. Only login is required, and coordinates and end time
     * are normalised first.
     */
    public void sendShareHeart(int tid, int type, int status, int x, int y, long actualEndTime, String basicCity,
                               final ICldResultListener listener) {
        final CldKReturn errRes = new CldKReturn();
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }

        // Non-positive coordinates become -1 for both axes, as in team creation. Example: (120, 0)
        // is sent as (-1, -1).
        int destx = x;
        int desty = y;
        if (destx <= 0 || desty <=0) {
            destx = -1;
            desty = -1;
        }
        // A non-positive end time is sent as 0. Example: -5 becomes 0.
        long endTime = 0;
        if (actualEndTime > 0) {
            endTime = actualEndTime;
        }
        // basicCity is passed through unchecked.
        final CldKReturn errRes1 = CldSapKTeam.sendShareHeart(tid, type, status, destx, desty, endTime, basicCity);
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_sendShareHeart");
                        CldLog.d(TAG, errRes.errMsg + "_sendShareHeart");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            // Both branches pass the server's raw errcode.
                            if (data.errcode == 0) {
                                if (listener != null) {
                                    listener.onGetResult(data.errcode);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onGetResult(data.errcode);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        CldLog.d("shareH5", "errCode:" + errRes.errCode + ",msg:" + volleyError.getMessage());
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });
    }

    /**
     * 发送手机短信
     *
     * @param msg
     * @param listener
     */
    public void sendMobileMsg(CldKMobileMsg msg, final ICldResultListener listener) {
        // Sends an SMS through the team service after login and phone-number checks.
        final CldKReturn errRes = new CldKReturn();
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001);
            }
            return;
        }
        // 手机号不合法时

        if (!CldKConfigAPI.getInstance().isPhoneNum(msg.mobile)) {
            // A number rejected by CldKConfigAPI.isPhoneNum gives -1, a code none of the other
            // checks use.
            if (listener != null) {
                listener.onGetResult(-1);
            }
            return;
        }
        // No connectivity check, so offline attempts fail through onErrorResponse.
        final CldKReturn errRes1 = CldSapKTeam.sendMobileMsg(msg);
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_sendMobileMsg");
                        CldLog.d(TAG, errRes.errMsg + "_sendMobileMsg");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            // The raw server errcode is reported either way.
                            if (data.errcode == 0) {
                                if (listener != null) {
                                    listener.onGetResult(data.errcode);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onGetResult(data.errcode);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        CldLog.d("sendMobileMsg", "errCode:" + errRes.errCode + ",msg:" + volleyError.getMessage());
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode);
                        }
                    }
                });
    }

    /**
     * 查询共享行程状态
     *
     * @param tid
     * @param kuid
     * @param listener
     */
    public void getShareState(int tid, int kuid, final ICldKTeamShareStateListener listener) {
        // Returns the parsed reply object itself as the share state when errcode is 0, and null
        // otherwise.
        final CldKReturn errRes = new CldKReturn();
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001, null);
            }
            return;
        }

        // tid and kuid are passed without validation.
        final CldKReturn errRes1 = CldSapKTeam.getShareState(tid, kuid);
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtTeamShareState.class,
                false, new ICldResponse<ProtTeamShareState>() {
                    @Override
                    public void onResponse(final ProtTeamShareState data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_getShareState");
                        CldLog.d(TAG, errRes.errMsg + "_getShareState");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            // The listener receives the ProtTeamShareState instance.
                            if (data.errcode == 0) {
                                if (listener != null) {
                                    listener.onGetResult(data.errcode, data);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onGetResult(data.errcode, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004, null);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        CldLog.d("sendMobileMsg", "errCode:" + errRes.errCode + ",msg:" + volleyError.getMessage());
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode, null);
                        }
                    }
                });
    }

    /**
     * 共享行程(第三方平台)
     *
     * @param tid
     * @param tripType
     * @param flag
     * @param startX
     * @param startY
     * @param destX
     * @param destY
     * @param startAddr
     * @param destAddr
     * @param prvName
     * @param destPrvName
     * @param listener
     */
    public void shareTrip(int tid, int tripType, int flag, int startX, int startY, int destX, int destY,
                          String startAddr, String destAddr, String prvName, String destPrvName,
                          final ICldKShareTripListener listener) {
        // Reports a code with a message text. The early failures use fixed Chinese messages, while
        // server and transport failures use the reply's errmsg or the VolleyError message.
        final CldKReturn errRes = new CldKReturn();
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                // The message text reaches the listener as it is.
                listener.onShareTrip(20001, "未登录");
            }
            return;
        }

        if (tid <= 0) {
            CldLog.e(TAG, "updatePos parm is invalid!");
            if (listener != null) {
                listener.onShareTrip(10100, "参数有误");
            }
            return;
        }

        if (!CldPhoneNet.isNetConnected()) {
            if (listener != null) {
                listener.onShareTrip(10001, "网络不给力,请检查网络");
            }
            return;
        }

        // All coordinates and names are passed through unchecked.
        final CldKReturn errRes1 = CldSapKTeam.shareTrip(tid, tripType, flag, startX, startY,
                destX, destY, startAddr, destAddr, prvName, destPrvName);
        CldHttpClient.post(errRes1.url, errRes1.jsonPost, ProtBase.class,
                false, new ICldResponse<ProtBase>() {
                    @Override
                    public void onResponse(final ProtBase data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_shareTrip");
                        CldLog.d(TAG, errRes.errMsg + "_shareTrip");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (data.errcode == 0) {
                                if (listener != null) {
                                    // The server's errmsg goes to the listener on success and on
                                    // error.
                                    listener.onShareTrip(data.errcode, data.errmsg);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onShareTrip(data.errcode, data.errmsg);
                                }
                            }
                        } else {
                            if (listener != null) {
                                // Parse failure gives 10004 with a fixed message.
                                listener.onShareTrip(10004, "解析失败");
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        CldLog.d("shareH5", "errCode:" + errRes.errCode + ",msg:" + volleyError.getMessage());
                        if (listener != null) {
                            // The VolleyError message may be null.
                            listener.onShareTrip(errRes.errCode, volleyError.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取交通事件消息
     *
     * @param tid
     * @param listener
     */
    public void getTrafficEventMsg(int tid, final ICldTrafficEventMsg listener) {
        // Fetches traffic event messages for a tid. Only login is checked before the request.
        final CldKReturn errRes = new CldKReturn();
        // 未登录时
        if (!CldKDecoupAPI.getInstance().isLogined()) {
            if (listener != null) {
                listener.onGetResult(20001, null);
            }
            return;
        }
        // The tid is not validated.
        final CldKReturn errRes1 = CldSapKTeam.getTrafficEventMsg(tid);
        // GET with the boolean argument of CldHttpClient.get set to false.
        CldHttpClient.get(errRes1.url, ProtTrafficEventMsg.class, false,
                new ICldResponse<ProtTrafficEventMsg>() {
                    @Override
                    public void onResponse(final ProtTrafficEventMsg data) {
                        CldSapParser.parseObject(data, ProtBase.class, errRes);
                        CldLog.d(TAG, errRes.errCode + "_getTrafficEventMsg");
                        CldLog.d(TAG, errRes.errMsg + "_getTrafficEventMsg");
                        CldOlsErrManager.handleErr(errRes1, errRes);
                        errCodeFix(errRes);
                        if (data != null) {
                            if (data.errcode == 0) {
                                if (listener != null) {
                                    // On success the listener receives the reply's eventmsg field.
                                    listener.onGetResult(data.errcode, data.eventmsg);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onGetResult(data.errcode, null);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onGetResult(10004, null);
                            }
                        }
                    }

                    @Override
                    public void onGetReqKey(String curReqKey) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CldOlsErrManager.handlerException(volleyError, errRes);
                        CldLog.d("sendMobileMsg", "errCode:" + errRes.errCode + ",msg:" + volleyError.getMessage());
                        if (listener != null) {
                            listener.onGetResult(errRes.errCode, null);
                        }
                    }
                });
    }

    /**
     * Called by every response handler right after handleErr, so these side effects happen before
     * the listener runs.
     */
    public void errCodeFix(CldKReturn errRes) {
        switch (errRes.errCode) {
            // Clears the cached key so the new initKey loop has to fetch a fresh one. If a loop is
            // already running, initKey returns at once.
            case 1001:
                CldDalKTeam.getInstance().setCldKTeamKey("");
                initKey(null);
                break;
            // Asks the account module to log in again.
            case 500:
                CldBllKAccount.getInstance().sessionRelogin();
                break;
            // Invalidates the session only when the session in the reply equals the current one.
            case 501: {
                // Session text taken from the reply.
                String curSession = CldBllKAccount.getInstance().parseSession(errRes);
                String mySession = CldKAccountAPI.getInstance().getSession();
                // An empty session never triggers invalidation. The values passed are 501 and 0.
                if (curSession.equals(mySession) && !TextUtils.isEmpty(curSession)) {
                    CldKAccountAPI.getInstance().sessionInvalid(501, 0);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * teamInfo is non-null only with code 0.
     */
    public interface ICldKGetTeamInfoListener {
        void onGetTeamInfo(int errCode, CldKTeamInfo teamInfo);
    }

    /**
     * tid is positive on success. existTid, existName and existType carry data only with 1011 and
     * are otherwise -1 or null.
     */
    public interface ICldKCreateTeamListener {
        void onCreateTeam(int errCode, int tid, int existTid, String existName, int existType);
    }

    /**
     * The existing-team fields carry data only with 1011.
     */
    public interface ICldKJoinTeamListener {
        void onJoinTeam(int errCode, int existTid, String existTeamName, int existTeamRule);
    }

    /**
     * myTeam is non-null only with code 0.
     */
    public interface ICldKTeamInitlistener {
        void onGetMyTeamInfo(int errCode, CldKJoinTeam myTeam);
    }

    /**
     * myTeams is non-null only with code 0, and may be empty.
     */
    public interface ICldKTeamListListener {
        void onGetMyTeamList(int errCode, List<ProtTeamData> myTeams);
    }

    /**
     * A 0 code can come with a null list from the position refresh when no member has a position.
     */
    public interface ICldKTeamMembersListener {
        void onGetTeamMembers(int errCode, List<CldKTeamMember> lstOfMemebers);
    }

    /**
     * A 0 code always comes with a list, though it may be empty.
     */
    public interface ICldRecTeamMessageListener {
        void onRecTeamMessage(int errCode, List<CldKTeamMessage> msg);
    }

    /**
     * DETAIL_REGULAR adds an account lookup by kuid before the members are stored. DETAIL_BRIEF
     * stores them without it.
     */
    public enum ETeamMemberDetailLevel {
        DETAIL_BRIEF, // 只返回昵称坐标等主要信息
        DETAIL_REGULAR // 只返回昵称坐标等主要信息同时会返回用户的头像、UID、车牌等其他信息
    }

}
