/*
 * Serializable wrapper for one task's detail view: a nested task summary plus lists of cars,
 * drivers and points, each typed by its own static nested class. The nested TaskBean is a separate
 * type from com.project.vpr.bean.TaskBean, with TaskName and ProjectName in place of creator,
 * department and log fields, so imports must pick the right one. Drivers relate to cars only by
 * sharing a PlateNumber string, and nothing here checks that a driver's plate appears among the
 * cars.
 */
package com.project.vpr.bean;

import java.io.Serializable;
import java.util.List;

public class TaskDetailBean implements Serializable {

    private TaskBean task;
    /**
     * The setters store the given list objects themselves, and each list stays null until set, so
     * readers of cars, drivers or points must allow for null.
     */
    private List<CarsBean> cars;
    private List<DriversBean> drivers;
    private List<PointsBean> points;

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    public List<CarsBean> getCars() {
        return cars;
    }

    public void setCars(List<CarsBean> cars) {
        this.cars = cars;
    }

    public List<DriversBean> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<DriversBean> drivers) {
        this.drivers = drivers;
    }

    public List<PointsBean> getPoints() {
        return points;
    }

    public void setPoints(List<PointsBean> points) {
        this.points = points;
    }

    /**
     * Static nested, so it can be built and serialized without an outer TaskDetailBean instance.
     * Its State is an int like the top-level TaskBean's, which lets the static
     * TaskBean.getStateStr label it.
     */
    public static class TaskBean implements Serializable{

        private String Code;
        private String TaskName;
        private String ProjectName;
        private String ProjectCode;
        private int Car;
        private String StartTime;
        private String EndTime;
        private int State;
        private String Remark;

        public String getCode() {
            return Code;
        }

        public void setCode(String code) {
            Code = code;
        }

        public String getTaskName() {
            return TaskName;
        }

        public void setTaskName(String taskName) {
            TaskName = taskName;
        }

        public String getProjectName() {
            return ProjectName;
        }

        public void setProjectName(String projectName) {
            ProjectName = projectName;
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

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }
    }

    /**
     * One car entry: a plate number and an int State; a driver entry is matched to it only through
     * the same PlateNumber text.
     */
    public static class CarsBean implements Serializable{

        private String PlateNumber;
        private int State;

        public String getPlateNumber() {
            return PlateNumber;
        }

        public void setPlateNumber(String PlateNumber) {
            this.PlateNumber = PlateNumber;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }
    }

    /**
     * WorkState is an int code kept apart from CarsBean.State, and PlateNumber is the only field
     * that links a driver to a car entry.
     */
    public static class DriversBean implements Serializable{

        private String Name;
        private String Phone;
        private String PlateNumber;
        private int WorkState;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getPlateNumber() {
            return PlateNumber;
        }

        public void setPlateNumber(String PlateNumber) {
            this.PlateNumber = PlateNumber;
        }

        public int getWorkState() {
            return WorkState;
        }

        public void setWorkState(int WorkState) {
            this.WorkState = WorkState;
        }
    }

    /**
     * One point of the task: Type is an int code, Position a text field, and LAL and ObjectCode
     * further strings stored exactly as given.
     */
    public static class PointsBean implements Serializable{

        private String Id;
        private int Type;
        private String Name;
        private String Position;
        /**
         * LAL is held as one string rather than a pair of numbers, unlike the double pair used in
         * StationCarDetail.
         */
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

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getPosition() {
            return Position;
        }

        public void setPosition(String Position) {
            this.Position = Position;
        }

        public String getLAL() {
            return LAL;
        }

        public void setLAL(String LAL) {
            this.LAL = LAL;
        }

        public String getObjectCode() {
            return ObjectCode;
        }

        public void setObjectCode(String ObjectCode) {
            this.ObjectCode = ObjectCode;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }
    }
}
