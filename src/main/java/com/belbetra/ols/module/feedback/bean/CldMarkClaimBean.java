/*
 * One row of a mark or claim list: id, name, address, status and add_time text.
 */
package com.belbetra.ols.module.feedback.bean;

/**
 * 标注/认领列表项
 */
public class CldMarkClaimBean {
    public String id;
    public String name;
    public String address;
    /** 状态 */
    public int status;
    /** 添加时间 */
    public String add_time;
}
