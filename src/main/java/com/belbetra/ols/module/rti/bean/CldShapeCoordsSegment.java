/*
 * One run of shape points; the list starts empty, never null, when the object is created.
 */
package com.belbetra.ols.module.rti.bean;

import com.belbetra.olsbase.CldShapeCoords;

import java.util.ArrayList;
import java.util.List;

/**
 * 一段形状点
 */
public class CldShapeCoordsSegment {
    public List<CldShapeCoords> shapeCoords = new ArrayList<CldShapeCoords>();
}
