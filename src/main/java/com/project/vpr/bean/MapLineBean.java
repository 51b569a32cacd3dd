/*
 * Holds one route record: start and end positions with their names, line data, via and avoid
 * points, a date range, a pass time section and a creation time. Every field is a String stored as
 * given. The class does not implement Serializable, so trying to write it with Java serialization
 * throws NotSerializableException.
 */
package com.project.vpr.bean;

public class MapLineBean {

    private String ID;
    /**
     * Index is text, so sorting lines by it compares characters: "10" sorts before "2" unless the
     * value is parsed to a number first.
     */
    private String Index;
    private String BusinessCode;
    private String StartPos;
    private String StartPosName;
    private String EndPos;
    private String EndPosName;
    private String LineName;
    private String LineData;
    /**
     * Via points and avoid points are each held in a single string. Any list structure inside them
     * is left to the caller to parse.
     */
    private String ViaPoints;
    private String AvoidPoints;
    /**
     * StartDate and EndDate are separate strings, and nothing checks that the end is not before
     * the start.
     */
    private String StartDate;
    private String EndDate;
    private String PassTimeSection;
    private String CreateDt;

    public String getID() {
        return ID;
    }

    /**
     * Each setter's parameter has the same name as its field, so the this. qualifier is what
     * reaches the field. Removing it would assign the parameter to itself and leave the field
     * unchanged.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String Index) {
        this.Index = Index;
    }

    public String getBusinessCode() {
        return BusinessCode;
    }

    public void setBusinessCode(String BusinessCode) {
        this.BusinessCode = BusinessCode;
    }

    public String getStartPos() {
        return StartPos;
    }

    public void setStartPos(String StartPos) {
        this.StartPos = StartPos;
    }

    public String getStartPosName() {
        return StartPosName;
    }

    public void setStartPosName(String StartPosName) {
        this.StartPosName = StartPosName;
    }

    public String getEndPos() {
        return EndPos;
    }

    public void setEndPos(String EndPos) {
        this.EndPos = EndPos;
    }

    public String getEndPosName() {
        return EndPosName;
    }

    public void setEndPosName(String EndPosName) {
        this.EndPosName = EndPosName;
    }

    public String getLineName() {
        return LineName;
    }

    public void setLineName(String LineName) {
        this.LineName = LineName;
    }

    public String getLineData() {
        return LineData;
    }

    public void setLineData(String LineData) {
        this.LineData = LineData;
    }

    public String getViaPoints() {
        return ViaPoints;
    }

    public void setViaPoints(String ViaPoints) {
        this.ViaPoints = ViaPoints;
    }

    public String getAvoidPoints() {
        return AvoidPoints;
    }

    public void setAvoidPoints(String AvoidPoints) {
        this.AvoidPoints = AvoidPoints;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getPassTimeSection() {
        return PassTimeSection;
    }

    public void setPassTimeSection(String PassTimeSection) {
        this.PassTimeSection = PassTimeSection;
    }

    public String getCreateDt() {
        return CreateDt;
    }

    public void setCreateDt(String CreateDt) {
        this.CreateDt = CreateDt;
    }
}
