/*
 * Event object carrying one int flag, needChange, which the no-argument constructor leaves at 0.
 */
package com.project.vpr.bean.event;

public class CWTMapChange {

    private int needChange;

    public CWTMapChange() {
    }

    public CWTMapChange(int needChange) {
        this.needChange = needChange;
    }

    public int getNeedChange() {
        return needChange;
    }

    public void setNeedChange(int needChange) {
        this.needChange = needChange;
    }
}
