package com.project.vpr.bean;

import java.io.Serializable;

/**
 * A charging station (tp 1), as cwt/charge/list gives it.
 */
public class ChargingStationBean extends BaseBean implements Serializable {

    private String Code;

    private String Name;

    private String BusinessType;

    private String Phone;

    private String Business;

    private String Description;

    private String BusinessTime;

    private String Position;

    /**
     * These are doubles, so an unset coordinate is 0.0, which cannot be told apart from a real
     * zero.
     */
    private double CldLon;

    private double CldLat;
    /**
     * FolderId is stored as given and may be null.
     */
    private String FolderId;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getBusiness() {
        return Business;
    }

    public void setBusiness(String business) {
        Business = business;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getBusinessTime() {
        return BusinessTime;
    }

    public void setBusinessTime(String businessTime) {
        BusinessTime = businessTime;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public double getCldLon() {
        return CldLon;
    }

    public void setCldLon(double cldLon) {
        CldLon = cldLon;
    }

    public double getCldLat() {
        return CldLat;
    }

    public void setCldLat(double cldLat) {
        CldLat = cldLat;
    }

    public String getFolderId() {
        return FolderId;
    }

    public void setFolderId(String folderId) {
        FolderId = folderId;
    }
}
