/*
 * Makes every place bean Serializable, so the detail screen can read one from an Intent extra as
 * BaseBean.
 */
package com.project.vpr.bean;

import java.io.Serializable;

/**
 * Common base of the place beans; tp tells the kind: 1 charging station, 2 repair station,
 * 3 car park, 4 gas station.
 */
public class BaseBean implements Serializable {

    private int tp;

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }
}
