package com.belbetra.typecode;

/**
 * 类别编码(typecode数据由引擎加载)，接口由native层实现
 */
public class CldTypeCode {

    /**
     * 类别名对应的类别ID，多个以','分隔
     */
    public static native String getCodeName(String name);

    /**
     * 类别对应的名称，多个以','分隔
     */
    public static native String getTypeName(int type);

    /**
     * 符号(symbol)数据版本
     */
    public static native String getSymbolVersion();
}
