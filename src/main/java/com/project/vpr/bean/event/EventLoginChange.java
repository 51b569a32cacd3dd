/*
 * Event object carrying one int, isChange; its only constructor requires the value up front.
 */
package com.project.vpr.bean.event;

public class EventLoginChange {

    private int isChange;

    public EventLoginChange(int isChange) {
        this.isChange = isChange;
    }

    public int getIsChange() {
        return isChange;
    }

    public void setIsChange(int isChange) {
        this.isChange = isChange;
    }
}
