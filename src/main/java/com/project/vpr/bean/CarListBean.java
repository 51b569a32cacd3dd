/*
 * Read-only record of one fleet car: plate, state code, charge level, total mileage and driver
 * name. Nothing here assigns the fields, so they are filled reflectively and their exact names,
 * capitals included, are what a parser matches.
 */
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

    public String getPlateNumber() {
        return PlateNumber;
    }

    /**
     * 1 normal, 2 fault, 4 repair, 8 charging, 16 offline (as CarInfoBean).
     */
    public int getStates() {
        return States;
    }

    public int getElectric() {
        return Electric;
    }

    public double getTotalMileage() {
        return TotalMileage;
    }

    public String getDriverName() {
        return DriverName;
    }
}
