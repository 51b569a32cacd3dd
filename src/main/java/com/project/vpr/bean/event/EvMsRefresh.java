/*
 * Immutable event carrying a single list selector, set at construction and read by subscribers.
 */
package com.project.vpr.bean.event;

/**
 * Event asking the message lists to reload; tp says which list (1 text messages).
 */
public class EvMsRefresh {

    private int tp;

    public EvMsRefresh(int tp) {
        this.tp = tp;
    }

    public int getTp() {
        return tp;
    }
}
