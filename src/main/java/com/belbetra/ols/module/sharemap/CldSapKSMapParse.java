/*
 * Reads the UMSA protocol header at the start of a response buffer and records its return status
 * in the caller's CldKReturn. Null or empty input sets errCode to 10005 and returns null. A
 * nonzero header status is left in errCode, and the method returns null.
 */
package com.belbetra.ols.module.sharemap;

import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.parse.ProtUmsaHeader;

public class CldSapKSMapParse {
    
    
    public static byte[] covertUmsaData(byte[] data, CldKReturn ckr) {
        if(data != null && data.length>0){
            try {
                ProtUmsaHeader umsaHeader = new ProtUmsaHeader();
                umsaHeader.SetData(data, 0);
                ckr.errCode = umsaHeader.getiRetStatus();
                if (ckr.errCode != 0) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ckr.errCode = 10005;
            return null;
            
        }else{
            ckr.errCode = 10005;
            return null;
        }
    }
}
