/*
 * Holds one location record: identity, contact and business text, a textual position, numeric
 * longitude and latitude, a folder id, a count and three price strings. It extends BaseBean and
 * adds only plain fields with getters and setters, each storing its value unchanged.
 */
package com.project.vpr.bean;

import java.io.Serializable;

public class JYZbean extends BaseBean implements Serializable {

    private String Code;
    private String Name;
    private String BusinessType;
    private String Phone;
    private String Business;
    private String Description;
    private String BusinessTime;
    /**
     * Position is free text kept apart from CldLon and CldLat, and nothing here keeps the text and
     * the numbers consistent.
     */
    private String Position;
    /**
     * Coordinates are doubles, so an unset record reads 0.0, 0.0 rather than null. Callers cannot
     * tell "not set" from a real zero.
     */
    private double CldLon;
    private double CldLat;
    private String FolderId;
    /**
     * Reads 0 when never set.
     */
    private int Count;

    /**
     * Prices are kept as strings, so a value such as "7.5" must be parsed before any arithmetic or
     * numeric sorting.
     */
    private String Price92;
    private String Price95;
    private String Price98;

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

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getPrice92() {
        return Price92;
    }

    public void setPrice92(String price92) {
        Price92 = price92;
    }

    public String getPrice95() {
        return Price95;
    }

    public void setPrice95(String price95) {
        Price95 = price95;
    }

    public String getPrice98() {
        return Price98;
    }

    public void setPrice98(String price98) {
        Price98 = price98;
    }
}
