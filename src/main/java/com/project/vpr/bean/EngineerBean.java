/*
 * Holds one project record as plain fields with getters and setters, plus a static helper that
 * turns an integer state code into a display label. Values are stored exactly as set and nothing
 * is parsed or validated here, so times stay strings and the int fields read 0 until they are
 * assigned.
 */
package com.project.vpr.bean;

import java.io.Serializable;

/**
 * 施工项目
 */
public class EngineerBean implements Serializable {

    /**
     * The fields start with capital letters and each setter's parameter is lowercase, so a bare
     * assignment such as Code = code still writes the field.
     */
    private String Code;
    private String Name;
    private String CompanyId;
    private String Area;
    private int Car;
    private String StartTime;
    private String EndTime;
    /**
     * Raw state code, 0 when never set; pass it to getStateStr to get a label.
     */
    private int State;
    private String Creator;
    private String Remark;
    private String CompanyName;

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

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String companyId) {
        CompanyId = companyId;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public int getCar() {
        return Car;
    }

    public void setCar(int car) {
        Car = car;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    /**
     * Only 1 and 2 have labels of their own. Every other value, including 0 and negatives, falls
     * through to "已完成". For example, getStateStr(2) gives "进行中", while getStateStr(5) gives "已完成".
     */
    public static String getStateStr(int state){
        if (state == 1){
            return "预备";
        }else if (state == 2){
            return "进行中";
        }
        return  "已完成";
    }

}
