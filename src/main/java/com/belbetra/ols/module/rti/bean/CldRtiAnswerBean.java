/*
 * Holds the answer of a name-based road-condition query: descriptions, picture bytes, a centre and
 * shape segments.
 */
package com.belbetra.ols.module.rti.bean;

import java.util.List;

/**
 * 按名称查询的路况结果
 */
public class CldRtiAnswerBean {
    /** 路况描述 */
    public List<String> desc;
    /** 路况图片数据 */
    public List<byte[]> tmcImgData;
    /** 中心点 */
    public int x;
    public int y;
    public int midxLen;
    public int midyLen;
    /** 路段形状 */
    public List<CldShapeCoordsSegment> segments;
}
