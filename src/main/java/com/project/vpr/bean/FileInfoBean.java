/*
 * Describes one stored file with metadata fields, all held as strings, each prefixed F_ and
 * exposed through a getter and setter. Nothing is converted on the way in or out, so size,
 * download count and creation date come back as the exact text that was set.
 */
package com.project.vpr.bean;

import java.io.Serializable;

public class FileInfoBean implements Serializable {

    private String F_Id;
    private String F_FolderId;
    private String F_FileName;
    private String F_FilePath;
    /**
     * Size is text, not a number. A caller comparing sizes must parse it first, because string
     * order puts "900" after "1000".
     */
    private String F_FileSize;
    private String F_FileExtensions;
    private String F_FileType;
    /**
     * The download count is also a string, so incrementing it means parsing it, adding one and
     * writing it back through the setter.
     */
    private String F_DownloadCount;
    private String F_CreateDate;
    /**
     * The creator is held twice, as an id and as a name, and the two setters do not keep them in
     * step.
     */
    private String F_CreateUserId;
    private String F_CreateUserName;

    public String getF_Id() {
        return F_Id;
    }

    public void setF_Id(String f_Id) {
        this.F_Id = f_Id;
    }

    public String getF_FolderId() {
        return F_FolderId;
    }

    public void setF_FolderId(String f_FolderId) {
        this.F_FolderId = f_FolderId;
    }

    public String getF_FileName() {
        return F_FileName;
    }

    public void setF_FileName(String f_FileName) {
        this.F_FileName = f_FileName;
    }

    public String getF_FilePath() {
        return F_FilePath;
    }

    public void setF_FilePath(String f_FilePath) {
        this.F_FilePath = f_FilePath;
    }

    public String getF_FileSize() {
        return F_FileSize;
    }

    public void setF_FileSize(String f_FileSize) {
        this.F_FileSize = f_FileSize;
    }

    public String getF_FileExtensions() {
        return F_FileExtensions;
    }

    public void setF_FileExtensions(String f_FileExtensions) {
        this.F_FileExtensions = f_FileExtensions;
    }

    public String getF_FileType() {
        return F_FileType;
    }

    public void setF_FileType(String f_FileType) {
        this.F_FileType = f_FileType;
    }

    public String getF_DownloadCount() {
        return F_DownloadCount;
    }

    public void setF_DownloadCount(String f_DownloadCount) {
        this.F_DownloadCount = f_DownloadCount;
    }

    public String getF_CreateDate() {
        return F_CreateDate;
    }

    public void setF_CreateDate(String f_CreateDate) {
        this.F_CreateDate = f_CreateDate;
    }

    public String getF_CreateUserId() {
        return F_CreateUserId;
    }

    public void setF_CreateUserId(String f_CreateUserId) {
        this.F_CreateUserId = f_CreateUserId;
    }

    public String getF_CreateUserName() {
        return F_CreateUserName;
    }

    public void setF_CreateUserName(String f_CreateUserName) {
        this.F_CreateUserName = f_CreateUserName;
    }

}
