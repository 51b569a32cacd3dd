/*
 * Event object pairing a car number with a state string; the only constructor sets both, and
 * setters can replace them later.
 */
package com.project.vpr.bean.event;

public class SendInfoPerson {

    private String CarNumber;
    private String state;

    public SendInfoPerson(String carNumber, String state) {
        CarNumber = carNumber;
        this.state = state;
    }

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
