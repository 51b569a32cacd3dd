/*
 * Reads, filters, deletes and clears entries of the history-position list held by the HPSysEnv
 * that CldNvBaseEnv returns, and each method fetches that list afresh. Reading copies each index
 * from 0 to count-1 into a new item. Deletion compares items field by field. Both deleting methods
 * call save() so the change is written back.
 */
package com.belbetra.navisdk.planhistory;

import android.text.TextUtils;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;
import hmi.packages.HPHistoryPositionAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;

public class DrivePlanHistory {
    private static DrivePlanHistory planHistory;
    
    /**
     * Lazily creates the single instance on first call and is not synchronized;
     * deleteHistoryDesitinaiton is static and needs no instance.
     */
    public static DrivePlanHistory getInstance() {
        if(planHistory == null){
            planHistory = new DrivePlanHistory();
        }
        
        return planHistory;
    }
    
    
    /**
     * 获取历史目的地，折返点列表
     * 
     */
    public ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem> getDesitinationHistoryList(){
        ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem> historyList = new ArrayList<HPHistoryPositionAPI.HPHistoryPositionItem>();
        HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
        HPHistoryPositionAPI hitoryAPI = hpSysEnv.getHistoryPositionAPI();
        
        int count = hitoryAPI.getCount();
        for(int i = 0; i < count; i++){
            HPHistoryPositionAPI.HPHistoryPositionItem item = new HPHistoryPositionAPI.HPHistoryPositionItem();
            hitoryAPI.getItem(i, item);
            int itor = item.eType;
            // Only entries whose eType is 2 or 3 are kept; every other type is skipped.
            if (!(itor == 3 || itor == 2)) {
                continue;
            }
            // An entry with a null or empty uiName is dropped entirely rather than returned
            // nameless.
            if (!TextUtils.isEmpty(item.uiName)) {
                // Cuts from the first "[=" through the first "]", so "Home[=x]Park" becomes
                // "HomePark"; names lacking either marker are added unchanged.
                if(item.uiName.contains("[=")&&item.uiName.contains("]")){
                    item.uiName = item.uiName.substring(0, item.uiName.indexOf("[=")) + item.uiName.substring(item.uiName.indexOf("]")+1);
                    historyList.add(item);
                }else{
                    historyList.add(item);
                }
            }
        }
        
        return historyList;
    }

    /**
     * 删除历史目的地记录 
     * @param item
     */
    public static int deleteHistoryDesitinaiton(HPHistoryPositionAPI.HPHistoryPositionItem item) {
        // Stays -1 unless at least one entry matches and is deleted, in which case 0 is returned.
        int errCode = -1;
        HPSysEnv hpSysEnv = CldNvBaseEnv.getHpSysEnv();
        int count = hpSysEnv.getHistoryPositionAPI().getCount();
        String searchPoiName = item.uiName;
        String sLocalModifyDateTime = item.sLocalModifyDateTime;
        HPDefine.HPWPoint searchWP = item.getPoint();
        for (int i = 0; i < count; i++) {
            HPHistoryPositionAPI.HPHistoryPositionItem oldItem = new HPHistoryPositionAPI.HPHistoryPositionItem();
            hpSysEnv.getHistoryPositionAPI().getItem(i, oldItem);
            String existsLocalModifyDateTime = oldItem.sLocalModifyDateTime;
            String POIName = oldItem.uiName;
            HPDefine.HPWPoint existsWP = oldItem.getPoint();
            // An entry matches only when name, point x and y, and local modify time all equal
            // those of the given item; an empty name on either side or an empty time on the given
            // item never matches.
            if (TextUtils.isEmpty(searchPoiName)
                    || TextUtils.isEmpty(POIName)
                    || TextUtils.isEmpty(sLocalModifyDateTime)
                    || !searchPoiName.equals(POIName)
                    || !(existsWP.x == searchWP.x && existsWP.y == searchWP.y)
                    || !sLocalModifyDateTime.equals(existsLocalModifyDateTime))
            {
                continue;
            } else {
                errCode = 0;
                hpSysEnv.getHistoryPositionAPI().delete(i);
                // Saves after each deletion, so the store is written once per matching entry.
                hpSysEnv.getHistoryPositionAPI().save();
            }
        }
        return errCode;
    }

    
    /**
     * 清空历史目的地，折返点列表
     */
    public void clearHistorys() {
        HPHistoryPositionAPI hitoryAPI = CldNvBaseEnv.getHpSysEnv().getHistoryPositionAPI();
        int count = hitoryAPI.getCount();
        // count is read once, and the entry at index 0 is deleted that many times instead of
        // stepping through indices.
        for (int i = 0; i < count; i++) {
            hitoryAPI.delete(0);
        }
        // One save after the loop writes the emptied list back.
        hitoryAPI.save();
    }
}
