package com.project.vpr.bean;

/**
 * One car of the fleet as car/fleet lists it.
 */
public class CarListBean {

    private String PlateNumber;
    private int States;
    private int Electric;
    private double TotalMileage;
    private String DriverName;
}
