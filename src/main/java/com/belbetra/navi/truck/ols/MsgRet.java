/*
 * Plain record pairing an integer status code with a message string.
 */
package com.belbetra.navi.truck.ols;

public class MsgRet {
    public int status;
    public String msg;
}
