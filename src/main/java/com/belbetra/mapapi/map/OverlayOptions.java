/*
 * Base class for all overlay option classes, holding an extra-info Bundle and a z-index that
 * subclasses set and callers read back through the getters.
 */
package com.belbetra.mapapi.map;

import android.os.Bundle;

/**
 * 覆盖物参数基类
 */
public abstract class OverlayOptions {

    /** 额外信息 */
    protected Bundle extraInfo;

    /** 层级 */
    protected int zIndex;

    /**
     * 获取额外信息
     */
    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /**
     * 获取层级
     */
    public int getZIndex() {
        return zIndex;
    }
}
