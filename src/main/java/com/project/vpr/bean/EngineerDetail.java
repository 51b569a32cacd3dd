/*
 * Pairs one project record with its list of points, each kept in its own static nested bean.
 * ProjectBean has the same fields as EngineerBean except CompanyName, and PointsBean describes one
 * point of the project. All three classes are Serializable, so a detail object, its project and
 * its points can be written together by Java serialization, provided the list implementation is
 * serializable too.
 */
package com.project.vpr.bean;

import java.io.Serializable;
import java.util.List;

public class EngineerDetail implements Serializable{

    /**
     * Null until setProject is called; readers must check it before using its getters.
     */
    private ProjectBean project;
    private List<PointsBean> points;

    public ProjectBean getProject() {
        return project;
    }

    public void setProject(ProjectBean project) {
        this.project = project;
    }

    /**
     * Returns the same list instance that was stored, so edits made through it change this object.
     * Returns null if the list was never set.
     */
    public List<PointsBean> getPoints() {
        return points;
    }

    /**
     * Keeps the caller's list by reference, without copying it.
     */
    public void setPoints(List<PointsBean> points) {
        this.points = points;
    }

    /**
     * ProjectBean has no label helper of its own. EngineerBean.getStateStr(getState()) can be used
     * instead, because that method is static and takes the raw int.
     */
    public static class ProjectBean implements Serializable{

        private String Code;
        private String Name;
        private String CompanyId;
        private String Area;
        /**
         * Car and State are ints, so an unset project reads 0 for both rather than null.
         */
        private int Car;
        private String StartTime;
        private String EndTime;
        private int State;
        private String Creator;
        private String Remark;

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
    }

    /**
     * One point of the project. Type is a raw int, and the remaining fields are strings stored
     * unchanged.
     */
    public static class PointsBean implements Serializable{

        private String Id;
        private int Type;
        private String Name;
        private String Position;
        private String LAL;
        private String ObjectCode;
        private String Remark;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getPosition() {
            return Position;
        }

        public void setPosition(String position) {
            Position = position;
        }

        public String getLAL() {
            return LAL;
        }

        public void setLAL(String LAL) {
            // The parameter has exactly the same name as the field, so the this. qualifier is what
            // reaches the field. Without it the assignment would only rewrite the parameter.
            this.LAL = LAL;
        }

        public String getObjectCode() {
            return ObjectCode;
        }

        public void setObjectCode(String objectCode) {
            ObjectCode = objectCode;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }
    }
}
