/*
 * Keeps the user's subscribed incident items in the engine's subscription store through one shared
 * instance, capping reads and adds at MAX_NUM. Every add or delete saves the store and calls
 * autoSync. When CldKDecoupAPI reports a login, autoSync starts a background cloud update for the
 * subscription data type. The end of that update comes back as an engine message to
 * CldSubEngineMsgListener, which init registers. The message then reaches the listener set by
 * setSubSyncListener through syncFinish.
 */
package com.belbetra.nv.sub;

import com.belbetra.log.CldLog;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;

import hmi.packages.HPDefine;
import hmi.packages.HPSubscribeAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户订阅事故数据管理类
 */
public class CldBlockSubApi {
    private static CldBlockSubApi mSubApi = new CldBlockSubApi();
    private ICldSubSyncListener mListener;
    private final String TAG = "CldBlockSubApi";
    /**
     * The same limit caps reads in getBlockSubList and refuses adds in saveItem, while the store
     * count itself can go higher.
     */
    private final int MAX_NUM = 20;

    public static CldBlockSubApi getInstance() {
        return mSubApi;
    }

    private CldBlockSubApi() {
    }

    public void init() {
        // Registers with CldEngine only once; the static field keeps a second init from adding a
        // duplicate listener.
        if (null == mEngineMsgListener) {
            mEngineMsgListener = new CldSubEngineMsgListener();
            CldEngine.getInstance().registEngineListener(mEngineMsgListener);
        }
    }

    public void unInit() {
        // Returns when init never ran or unInit already removed the listener.
        if (mEngineMsgListener == null) {
            return;
        }
        CldEngine.getInstance().removeEngineListener(mEngineMsgListener);
        mEngineMsgListener = null;
    }
    
    public void setSubSyncListener(ICldSubSyncListener listener) {
        this.mListener = listener;
    }

    private HPSubscribeAPI mApi;

    private HPSubscribeAPI getApi() {
        // The subscription API is fetched on first use and then cached.
        if (null == mApi)
            mApi = CldNvBaseEnv.getHpSysEnv().getSubscribeAPI();
        return mApi;
    }

    public List<HPSubscribeAPI.HPSSBItem> getBlockSubList() {
        List<HPSubscribeAPI.HPSSBItem> list = new ArrayList<HPSubscribeAPI.HPSSBItem>();
        HPSubscribeAPI api = getApi();
        // Reads at most MAX_NUM entries: with 25 stored, only indices 19 down to 0 are visited.
        int num = getBlockCount() > MAX_NUM ? MAX_NUM : getBlockCount();
        // Walks backwards, so deleting an entry only shifts entries that were already visited; the
        // returned list is in reverse store order.
        for (int index = num - 1; index >= 0; index--) {
            HPSubscribeAPI.HPSSBItem item = new HPSubscribeAPI.HPSSBItem();
            // Keeps an entry only if it reads back with code 0, has a positive city ID and a
            // non-zero type; any other entry is deleted on the spot and a sync is started.
            if (0 == api.getItem(index, item) && item.lCityID > 0 && item.iType != 0) {
                list.add(item);
            } else {
                api.delete(index);
                autoSync();
            }
        }
        return list;
    }

    /**
     * Manager中事故数据总数，注意这个数是会超过需要订阅的数的
     * 
     * @return
     */
    public int getBlockCount() {
        return getApi().getCount();
    }

    /**
     * 根据Index获取订阅事故数据
     * 
     * @return
     */
    public HPSubscribeAPI.HPSSBItem getItemByIndex(int index) {

        // An index outside 0 to count-1 gives null.
        if (index < 0 || index >= getBlockCount())
            return null;

        HPSubscribeAPI.HPSSBItem item = new HPSubscribeAPI.HPSSBItem();
        HPSubscribeAPI api = getApi();
        api.getItem(index, item);
        return item;
    }

    /**
     * 根据所以删除
     */
    public boolean deleteItem(int index) {
        HPSubscribeAPI api = getApi();
        // The save and sync run even if the delete fails; only the return value shows the outcome.
        int ret = api.delete(index);
        api.save();
        autoSync();
        return ret == 0;
    }

    /**
     * 删除 一个item 注意其中的类型iType，ID也是唯一确定后端服务器所的标识
     * 
     * @param item
     * @return
     */
    public boolean deleteItem(HPSubscribeAPI.HPSSBItem item) {
        if (item == null)
            return false;

        HPSubscribeAPI api = getApi();
        // The lookup matches by lID and city ID; a -1 from a failed lookup is caught by the range
        // check below.
        int index = getIndexByItem(item);

        if (index < 0 || index >= getBlockCount())
            return false;

        int ret = api.delete(index);
        api.save();
        autoSync();
        return ret == 0;
    }

    public int getIndexByItem(HPSubscribeAPI.HPSSBItem item) {
        if (item == null)
            return -1;

        HPSubscribeAPI api = getApi();
        for (int index = 0, num = getBlockCount(); index < num; index++) {
            HPSubscribeAPI.HPSSBItem temItem = new HPSubscribeAPI.HPSSBItem();
            int ret = api.getItem(index, temItem);
            // The first stored entry with equal lID and lCityID wins; iType is not compared.
            if (0 == ret)
                if (temItem.lID == item.lID && temItem.lCityID == item.lCityID)
                    return index;
        }

        return -1;
    }

    /**
     * 增加订阅信息,同时保存到本地
     * 
     * @param item
     * @return
     */
    public boolean saveItem(HPSubscribeAPI.HPSSBItem item) {
        // Refuses when the store already holds MAX_NUM or more, for example 20 of 20; it adds
        // without looking for a match, which hasItem does.
        if (item == null || isAddMax()) {
            return false;
        }

        HPSubscribeAPI api = getApi();

        int ret = api.add(item);
        api.save();
        autoSync();

        return ret == 0;
    }

    public boolean isAddMax() {
        // Goes through the singleton, which is this same instance, so it matches the count seen
        // everywhere else.
        return getInstance().getBlockCount() >= MAX_NUM;
    }

    /**
     * 检查是否订阅过
     * 
     * @param item
     * @return
     */
    public boolean hasItem(HPSubscribeAPI.HPSSBItem item) {

        if (item == null)
            return false;

        HPSubscribeAPI api = getApi();
        // Same match rule as getIndexByItem: lID and lCityID only.
        for (int index = 0, num = getBlockCount(); index < num; index++) {
            HPSubscribeAPI.HPSSBItem temItem = new HPSubscribeAPI.HPSSBItem();
            int ret = api.getItem(index, temItem);
            if (0 == ret) {
                if (temItem.lID == item.lID && temItem.lCityID == item.lCityID) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 生成一个订阅数据,注意是否和服务器端的规则一致
     * 
     * @param iType
     * @param lCityID
     * @param lDistrictID
     * @param lID
     * @param item
     * @return
     */
    public HPSubscribeAPI.HPSSBItem tranToItem(int iType, int lCityID, int lDistrictID, String name,
            HPDefine.HPWPoint item) {
        // The arguments are copied into the new item; lID is not passed in and stays zero.
        HPSubscribeAPI.HPSSBItem newItem = new HPSubscribeAPI.HPSSBItem();

        newItem.iType = iType;
        newItem.lCityID = lCityID;
        newItem.lDistrictID = lDistrictID;
        newItem.lID = 0;
        newItem.uiName = name;
        newItem.wPoint = item;

        return newItem;
    }

    public void autoSync() {
        // 如果和 kcloud 解偶，则直接返回
        if (null == CldKDecoupAPI.getInstance() || !CldKDecoupAPI.getInstance().isLogined()) {
            return;
        }

        // Each call starts its own thread, so several adds or deletes in a row each start an
        // update; 2048 is the data type CldSubEngineMsgListener checks for.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int isAutoSync = CldNvBaseEnv.getHpSysEnv().getCommonAPI()
                        .updateKCloud(2048);
                CldLog.i("elog", "autoSync=" + isAutoSync);
            }
        }).start();
    }
    
    public void syncFinish() {
        // A no-op until setSubSyncListener has supplied a listener.
        if (null != mListener) mListener.syncSucess();
    }

    private static CldSubEngineMsgListener mEngineMsgListener;

}
