package com.belbetra.olsbase;

/**
 * MD5工具(同 {@link com.belbetra.ols.tools.MD5Util})
 */
public class MD5Util extends com.belbetra.ols.tools.MD5Util {
}
