/*
 * Event object holding one int, speek, which must be passed to its only constructor.
 */
package com.project.vpr.bean.event;

public class StopSpeeking {

    private int speek;

    public StopSpeeking(int speek) {
        this.speek = speek;
    }

    public int getSpeek() {
        return speek;
    }

    public void setSpeek(int speek) {
        this.speek = speek;
    }
}
