/*
 * Holds one repair request through its life: who asked and from where, the fault type and
 * description, dispatch details, the repair visit, the outcome, an int state and the completion
 * time. The class only stores values. Nothing here moves the state forward or fills in the
 * dispatch and completion fields, so those stay null until a caller sets them.
 */
package com.project.vpr.bean;

import java.io.Serializable;

public class RepairBean implements Serializable {

    private String Code;
    private String PlateNumber;
    /**
     * Request, RequestId and RequestPhone describe the person asking. Dispatcher with
     * DispatcherId, and Repairer with RepairerPhone, describe later roles. Each field is set on
     * its own, so one member of a group can change without the others.
     */
    private String Request;
    private String RequestId;
    private String RequestPhone;
    /**
     * FaultType and State are ints that read 0 when unset. No labels are mapped here, unlike
     * EngineerBean.getStateStr.
     */
    private int FaultType;
    /**
     * Attachments travel as one string, and splitting it into separate items is left to the
     * caller.
     */
    private String RequestAttachments;
    /**
     * All times are strings stored as given, so ordering RequestTime, DispatchTime,
     * MaintenanceTime and CompleteTime requires parsing them first. Nothing checks that they occur
     * in sequence.
     */
    private String RequestTime;
    /**
     * RequestPosition and MaintenancePosition are separate fields, so the repair can be recorded
     * at a place other than the one where it was requested.
     */
    private String RequestPosition;
    private String Company;
    private String FaultDes;
    private String Dispatcher;
    private String DispatcherId;
    private String DispatchTime;
    private String MaintenanceTime;
    private String MaintenancePosition;
    private String Repairer;
    private String RepairerPhone;
    /**
     * The outcome text and CompleteTime are independent. Setting one does not set the other or
     * change State.
     */
    private String DealwithResult;
    private int State;
    private String CompleteTime;
    /**
     * Remark's accessors appear before CompleteTime's in this class; the order of members has no
     * effect on behaviour.
     */
    private String Remark;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getPlateNumber() {
        return PlateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        PlateNumber = plateNumber;
    }

    public String getRequest() {
        return Request;
    }

    public void setRequest(String request) {
        Request = request;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    public String getRequestPhone() {
        return RequestPhone;
    }

    public void setRequestPhone(String requestPhone) {
        RequestPhone = requestPhone;
    }

    public int getFaultType() {
        return FaultType;
    }

    public void setFaultType(int faultType) {
        FaultType = faultType;
    }

    public String getRequestAttachments() {
        return RequestAttachments;
    }

    public void setRequestAttachments(String requestAttachments) {
        RequestAttachments = requestAttachments;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public void setRequestTime(String requestTime) {
        RequestTime = requestTime;
    }

    public String getRequestPosition() {
        return RequestPosition;
    }

    public void setRequestPosition(String requestPosition) {
        RequestPosition = requestPosition;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getFaultDes() {
        return FaultDes;
    }

    public void setFaultDes(String faultDes) {
        FaultDes = faultDes;
    }

    public String getDispatcher() {
        return Dispatcher;
    }

    public void setDispatcher(String dispatcher) {
        Dispatcher = dispatcher;
    }

    public String getDispatcherId() {
        return DispatcherId;
    }

    public void setDispatcherId(String dispatcherId) {
        DispatcherId = dispatcherId;
    }

    public String getDispatchTime() {
        return DispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        DispatchTime = dispatchTime;
    }

    public String getMaintenanceTime() {
        return MaintenanceTime;
    }

    public void setMaintenanceTime(String maintenanceTime) {
        MaintenanceTime = maintenanceTime;
    }

    public String getMaintenancePosition() {
        return MaintenancePosition;
    }

    public void setMaintenancePosition(String maintenancePosition) {
        MaintenancePosition = maintenancePosition;
    }

    public String getRepairer() {
        return Repairer;
    }

    public void setRepairer(String repairer) {
        Repairer = repairer;
    }

    public String getRepairerPhone() {
        return RepairerPhone;
    }

    public void setRepairerPhone(String repairerPhone) {
        RepairerPhone = repairerPhone;
    }

    public String getDealwithResult() {
        return DealwithResult;
    }

    public void setDealwithResult(String dealwithResult) {
        DealwithResult = dealwithResult;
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

    public String getCompleteTime() {
        return CompleteTime;
    }

    public void setCompleteTime(String completeTime) {
        CompleteTime = completeTime;
    }


}
