package com.belbetra.nbapi.navi.model;

/**
 * 算路结果
 */
public class CalcRouteResult {
    /** 错误码，0为成功 */
    public int errorCode;
}
