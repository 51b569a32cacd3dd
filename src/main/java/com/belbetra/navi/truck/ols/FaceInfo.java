/*
 * Plain public-field record holding a status code, a data string and a message.
 */
package com.belbetra.navi.truck.ols;

public class FaceInfo {
    public int status;
    public String data;
    public String msg;
    
}
