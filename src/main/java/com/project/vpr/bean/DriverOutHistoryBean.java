/*
 * Read-only record of one shift, with the times kept as text. DateUtils.getYMD and getHHmmss split
 * such strings into their date and clock parts.
 */
package com.project.vpr.bean;

/**
 * One clock-in/clock-out record; times are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class DriverOutHistoryBean {

    private String DriverName;
    private String PlateNumber;
    private String InTime;
    private String OutTime;

    public String getDriverName() {
        return DriverName;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public String getInTime() {
        return InTime;
    }

    public String getOutTime() {
        return OutTime;
    }
}
