/*
 * Read-only message row shared by the message lists. Nothing here assigns the fields, so they are
 * filled reflectively, and SendTime stays as the server's text rather than a Date.
 */
package com.project.vpr.bean;

/**
 * One message of the text, security or form lists. State 4 means read.
 */
public class MessageTS {

    private String LogId;
    private String Title;
    private String Content;
    private int State;
    private String SendTime;

    public String getLogId() {
        return LogId;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public int getState() {
        return State;
    }

    public String getSendTime() {
        return SendTime;
    }
}
