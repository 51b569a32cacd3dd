/*
 * Pairs a title with an int drw, both set by the only constructor and changeable later through
 * setters; the class has no no-argument constructor.
 */
package com.project.vpr.bean;

public class NavWorkType {

    private String title;
    private int drw;

    public NavWorkType(String title, int drw) {
        this.title = title;
        this.drw = drw;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrw() {
        return drw;
    }

    public void setDrw(int drw) {
        this.drw = drw;
    }
}
