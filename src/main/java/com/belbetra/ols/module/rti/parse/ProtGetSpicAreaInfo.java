/*
 * Reply with an error code, a message and a list of area description strings.
 */
package com.belbetra.ols.module.rti.parse;

import java.util.List;

/**
 * 切片区域路况描述应答
 */
public class ProtGetSpicAreaInfo {
    public int errorCode;
    public String errorMessage;
    public List<String> data;
}
