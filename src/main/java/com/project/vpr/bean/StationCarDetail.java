/*
 * Serializable data holder for one station record, keeping text fields such as code, name,
 * business type, phone, business hours, description, position and folder id, plus the numeric
 * CldLon and CldLat pair, with nothing beyond getters and setters.
 */
package com.project.vpr.bean;

import java.io.Serializable;

public class StationCarDetail implements Serializable {

    /**
     * Every String field stays null until its setter is called; nothing here checks, trims or
     * validates values.
     */
    private String Code;
    private String Name;
    private String BusinessType;
    private String Phone;
    private String Business;
    private String Description;
    private String BusinessTime;
    /**
     * Position is kept as free text, separate from the numeric CldLon and CldLat pair, and nothing
     * ties the two together.
     */
    private String Position;
    /**
     * CldLon and CldLat are primitive doubles, so an unset pair reads as 0.0 rather than null and
     * cannot be told apart from a real zero.
     */
    private double CldLon;
    private double CldLat;
    private String FolderId;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String BusinessType) {
        this.BusinessType = BusinessType;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getBusiness() {
        return Business;
    }

    public void setBusiness(String Business) {
        this.Business = Business;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getBusinessTime() {
        return BusinessTime;
    }

    public void setBusinessTime(String BusinessTime) {
        this.BusinessTime = BusinessTime;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String Position) {
        this.Position = Position;
    }

    public double getCldLon() {
        return CldLon;
    }

    public void setCldLon(double CldLon) {
        this.CldLon = CldLon;
    }

    public double getCldLat() {
        return CldLat;
    }

    public void setCldLat(double CldLat) {
        this.CldLat = CldLat;
    }

    public String getFolderId() {
        return FolderId;
    }

    public void setFolderId(String FolderId) {
        this.FolderId = FolderId;
    }
}
