/*
 * Read-only record of one driver: name, phone, bound plate, head icon and work state. Nothing here
 * assigns the fields, so their exact names are the keys a reflective parser fills.
 */
package com.project.vpr.bean;

/**
 * One driver of the fleet. WorkStates: 1 idle, 2 working, 4 off duty.
 */
public class DriverListBean {

    private String Name;
    private String Phone;
    private String PlateNumber;
    private String HeadIcon;
    private int WorkStates;

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public String getHeadIcon() {
        return HeadIcon;
    }

    public int getWorkStates() {
        return WorkStates;
    }
}
