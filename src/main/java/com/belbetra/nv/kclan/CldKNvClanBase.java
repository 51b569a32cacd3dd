/*
 * Singleton that forwards event-description and update-mode queries to a listener supplied by the
 * host through init. Each query method calls the listener when one is set. Otherwise it logs an
 * error and returns a fixed default, so callers such as the fellow-update task in CldKNvUser keep
 * working before init runs.
 */
package com.belbetra.nv.kclan;

import com.belbetra.kclan.ktmc.CldEventInfo;
import com.belbetra.log.CldLog;

public class CldKNvClanBase {
    
    private static CldKNvClanBase cldKNvClanBase;
    private ICldKNvClanBaseListener listener;
    
    public static CldKNvClanBase getInstance() {
        if (cldKNvClanBase == null) {
            cldKNvClanBase = new CldKNvClanBase();
        }
        return cldKNvClanBase;
    }

    private CldKNvClanBase() {
    }
    
    /**
     * Keeps the first non-null listener it receives and ignores later calls while one is set, so a
     * second init cannot replace it.
     */
    public void init(ICldKNvClanBaseListener listener) {
        if(this.listener == null){
            this.listener = listener;
        }
    }
    
    public void unInit() {
    }
    
    public interface ICldKNvClanBaseListener{
        
        /**
         * 获取事件描述
         * @param rc
         * @param preRc
         * @return
         */
        public String getRcDescByEvent(CldEventInfo rc, int preRc);
        
        
        /**
         *  获取是否实时更新道路事件开关状态
         * @return
         */
        public boolean isKClanUpdateMode();
        
        
        /**
         *  获取是否实时更新可视范围事件或路线上的事件开关状态
         * @return
         */
        public boolean isKClanRouteUpdateMode();
        
        
        /**
         *  获取获取事件拥堵图标个数
         * @return
         */
        public int getTMCIconNums();
        
        
    }

    public String getRcDescByEvent(CldEventInfo rc, int preRc) {
        if(listener != null){
            return listener.getRcDescByEvent(rc, preRc);
        }
        CldLog.e("Kclan","CldKNvBase listener has not set!");
        return "";
    }
    
    /**
     * Without a listener both update-mode queries report true, so the periodic task in CldKNvUser
     * proceeds as if updates were switched on.
     */
    public boolean isKClanUpdateMode(){
        if(listener != null){
            return listener.isKClanUpdateMode();
        }
        CldLog.e("Kclan","CldKNvBase listener has not set!");
        return true;
    }
    
    public boolean isKClanRouteUpdateMode(){
        if(listener != null){
            return listener.isKClanRouteUpdateMode();
        }
        CldLog.e("Kclan","CldKNvBase listener has not set!");
        return true;
    }
    
    
    /**
     * Falls back to 2 icons when no listener has been set.
     */
    public int getTMCIconNums() {
        if(listener != null){
            return listener.getTMCIconNums();
        }
        CldLog.e("Kclan","CldKNvBase listener has not set!");
        return 2;
    }
}
