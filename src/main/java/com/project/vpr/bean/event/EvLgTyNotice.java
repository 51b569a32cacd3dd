/*
 * Event object with a single int, needClose, which stays 0 until setNeedClose is called.
 */
package com.project.vpr.bean.event;

public class EvLgTyNotice {

    private int needClose;

    public int getNeedClose() {
        return needClose;
    }

    public void setNeedClose(int needClose) {
        this.needClose = needClose;
    }
}
