/*
 * Serializable record of one task, holding int fields Car, State and ChoiceCount and string fields
 * for code, name, project code, times, creator, remark, department, car list, map and log. A
 * static helper turns a state number into a Chinese status label for display.
 */
package com.project.vpr.bean;

import java.io.Serializable;

public class TaskBean implements Serializable{

    private String Code;
    private String Name;
    private String ProjectCode;
    private int Car;
    /**
     * StartTime, EndTime and CreateTime are plain strings; no parsing, format check or
     * start-before-end check is done here.
     */
    private String StartTime;
    private String EndTime;
    /**
     * State is an int code; getStateStr is the shown place that maps it to text.
     */
    private int State;
    private String Creator;
    private String CreateTime;
    private String Remark;
    private String Department;
    private int ChoiceCount;
    /**
     * CarList, Map and Log are each a single string, so any list or structure inside them is left
     * to the code that fills and reads them.
     */
    private String CarList;
    private String Map;
    private String Log;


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

    public String getProjectCode() {
        return ProjectCode;
    }

    public void setProjectCode(String projectCode) {
        ProjectCode = projectCode;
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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public int getChoiceCount() {
        return ChoiceCount;
    }

    public void setChoiceCount(int choiceCount) {
        ChoiceCount = choiceCount;
    }

    public String getCarList() {
        return CarList;
    }

    public void setCarList(String carList) {
        CarList = carList;
    }

    public String getMap() {
        return Map;
    }

    public void setMap(String map) {
        Map = map;
    }

    public String getLog() {
        return Log;
    }

    public void setLog(String log) {
        Log = log;
    }


    /**
     * Static, so a raw state code can be labelled without an instance. Only 1, 2 and 4 get their
     * own labels (preparing, in progress, completed); every other value, including 3, 0 or a
     * negative number, falls through to the final branch. For example getStateStr(3) and
     * getStateStr(0) both return 暂停 (paused).
     */
    public static String getStateStr(int state){
        if (state ==1){
            return "预备";
        }else if (state == 2){
            return "进行中";
        }else if (state == 4){
            return "已完成";
        }else {
            return "暂停";
        }
    }
}
