/*
 * Supplies fixed answers to the CldKNvClanBase layer: event descriptions come from
 * CldKclanUtil.getRcDescribe with eventNum ignored, the TMC icon count is always 2, and both
 * update modes are always on.
 */
package com.belbetra.mapapi.listener;

import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.nv.kclan.CldKNvClanBase;

public class CldKNvClanBaseListener implements CldKNvClanBase.ICldKNvClanBaseListener {
   
    @Override
    public String getRcDescByEvent(CldEventInfo eventInfo, int eventNum) {
        return CldKclanUtil.getRcDescribe(eventInfo);
    }
    
    @Override
    public int getTMCIconNums() {
        return 2;
    }

    @Override
    public boolean isKClanUpdateMode() {
        return true;
    }
    
    @Override
    public boolean isKClanRouteUpdateMode() {
        return true;
    }

}
