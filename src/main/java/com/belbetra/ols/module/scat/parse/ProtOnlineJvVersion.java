/*
 * Reply carrying a single version string, filled by field name.
 */
package com.belbetra.ols.module.scat.parse;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 在线精细版本应答
 */
public class ProtOnlineJvVersion extends ProtBase {
    public String version;
}
