/*
 * Groups four credential records, each paired with an int state: an id card, a license, a record
 * and a qualification. The outer class only stores these pairs, and each set of details lives in
 * its own static nested bean of strings. Every class here is Serializable and holds only strings,
 * ints or the nested beans, so the whole object graph can be written by Java serialization.
 * Nothing links a state to its detail bean, so either one may be set without the other.
 */
package com.project.vpr.bean;

import java.io.Serializable;

public class RenZhengBean implements Serializable{

    /**
     * Each state int reads 0 when never set, and this class does not define what any code means.
     */
    private int idState;
    /**
     * Detail beans stay null until set. A nonzero state does not guarantee that the matching
     * detail is present, so check for null before calling its getters.
     */
    private IdCardBean idCard;
    private int licenseState;
    private LicenseBean license;
    private int recordState;
    private RecordBean record;
    private int qualificateState;
    private QualificateBean qualificate;

    public int getIdState() {
        return idState;
    }

    public void setIdState(int idState) {
        this.idState = idState;
    }

    public IdCardBean getIdCard() {
        return idCard;
    }

    /**
     * Stores the given bean by reference, so later changes made through the caller's reference
     * show up here too.
     */
    public void setIdCard(IdCardBean idCard) {
        this.idCard = idCard;
    }

    public int getLicenseState() {
        return licenseState;
    }

    public void setLicenseState(int licenseState) {
        this.licenseState = licenseState;
    }

    public LicenseBean getLicense() {
        return license;
    }

    public void setLicense(LicenseBean license) {
        this.license = license;
    }

    public int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

    public RecordBean getRecord() {
        return record;
    }

    public void setRecord(RecordBean record) {
        this.record = record;
    }

    public int getQualificateState() {
        return qualificateState;
    }

    public void setQualificateState(int qualificateState) {
        this.qualificateState = qualificateState;
    }

    /**
     * Returns the stored nested bean itself rather than a copy, so setters called on the result
     * change this object's data.
     */
    public QualificateBean getQualificate() {
        return qualificate;
    }

    public void setQualificate(QualificateBean qualificate) {
        this.qualificate = qualificate;
    }

    /**
     * Qualification details: card number, issuing province, issue and expiry dates, job type, and
     * folder strings for the front and back images.
     */
    public static class QualificateBean implements Serializable {
        private String cardNo;
        private String issuingProvince;
        /**
         * Dates are plain strings with no enforced format, so comparing issue and expiry dates
         * requires the caller to parse them first.
         */
        private String issueDate;
        private String expireDate;
        private String jobType;
        /**
         * The front and back images are referenced only by folder string; this bean holds no image
         * data.
         */
        private String frontalImgFolder;
        private String backImgFolder;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getIssuingProvince() {
            return issuingProvince;
        }

        public void setIssuingProvince(String issuingProvince) {
            this.issuingProvince = issuingProvince;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getJobType() {
            return jobType;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }

        public String getFrontalImgFolder() {
            return frontalImgFolder;
        }

        public void setFrontalImgFolder(String frontalImgFolder) {
            this.frontalImgFolder = frontalImgFolder;
        }

        public String getBackImgFolder() {
            return backImgFolder;
        }

        public void setBackImgFolder(String backImgFolder) {
            this.backImgFolder = backImgFolder;
        }
    }

    /**
     * The smallest of the four detail beans: only card number, issue date and the two image
     * folders. It has no expiry date, so nothing here can express a record running out.
     */
    public static class RecordBean implements Serializable{
        private String cardNo;
        private String issueDate;
        private String frontalImgFolder;
        private String backImgFolder;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getFrontalImgFolder() {
            return frontalImgFolder;
        }

        public void setFrontalImgFolder(String frontalImgFolder) {
            this.frontalImgFolder = frontalImgFolder;
        }

        public String getBackImgFolder() {
            return backImgFolder;
        }

        public void setBackImgFolder(String backImgFolder) {
            this.backImgFolder = backImgFolder;
        }
    }

    /**
     * License details add permitted and validateDate to the fields shared with the qualification
     * bean. That gives three date strings (issue, expiry and validate), all stored unchecked.
     */
    public static class LicenseBean implements Serializable{
        private String cardNo;
        /**
         * Permitted is a single string stored as given; any structure inside it is left to the
         * caller.
         */
        private String permitted;
        private String issuingProvince;
        private String issueDate;
        private String expireDate;
        private String validateDate;
        private String frontalImgFolder;
        private String backImgFolder;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getPermitted() {
            return permitted;
        }

        public void setPermitted(String permitted) {
            this.permitted = permitted;
        }

        public String getIssuingProvince() {
            return issuingProvince;
        }

        public void setIssuingProvince(String issuingProvince) {
            this.issuingProvince = issuingProvince;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getValidateDate() {
            return validateDate;
        }

        public void setValidateDate(String validateDate) {
            this.validateDate = validateDate;
        }

        public String getFrontalImgFolder() {
            return frontalImgFolder;
        }

        public void setFrontalImgFolder(String frontalImgFolder) {
            this.frontalImgFolder = frontalImgFolder;
        }

        public String getBackImgFolder() {
            return backImgFolder;
        }

        public void setBackImgFolder(String backImgFolder) {
            this.backImgFolder = backImgFolder;
        }
    }

    /**
     * The only detail bean that carries a holder name. Its other fields are the card number, the
     * issue and expiry dates, and the two image folders.
     */
    public static class IdCardBean implements Serializable {
        private String name;
        /**
         * A card number kept as a string holds any leading zeros or letters exactly as set.
         */
        private String cardNo;
        private String issueDate;
        private String expireDate;
        private String frontalImgFolder;
        private String backImgFolder;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getFrontalImgFolder() {
            return frontalImgFolder;
        }

        public void setFrontalImgFolder(String frontalImgFolder) {
            this.frontalImgFolder = frontalImgFolder;
        }

        public String getBackImgFolder() {
            return backImgFolder;
        }

        public void setBackImgFolder(String backImgFolder) {
            this.backImgFolder = backImgFolder;
        }
    }
}
