package com.belbetra.ols.module.rti.bean;

/**
 * 切片区域路况图片
 */
public class CldSpicAreaPicBean {
    /** 图片数据 */
    public byte[] picData;
}
