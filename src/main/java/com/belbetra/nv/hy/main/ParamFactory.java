/*
 * Builds the default parameter sets used for startup and reset. getRecoverBaseParams tests bit 2
 * of the engine init type and picks truck defaults (weight shown, cal_mode 1) or car defaults
 * (cal_mode 0). getCalRParam maps a route mode to a CalRParam.
 */
package com.belbetra.nv.hy.main;

import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.base.BaseParams;
import com.belbetra.nv.hy.base.CalRParam;

public class ParamFactory {

    private static BaseParams getCarRecoverParams() {
        BaseParams bp = new BaseParams();
        bp.sLmtType = 0;
        bp.bShowFlag = false;
        bp.bShowWeight = false;
        bp.bCarAvoidLimit = false;
        bp.cal_mode = 0;
        return bp;
    }

    /**
     * bCarAvoidLimit is not assigned here, so it keeps whatever the BaseParams constructor sets.
     */
    private static BaseParams getTruckReoverParams() {
        BaseParams bp = new BaseParams();
        bp.sLmtType = 0;
        bp.bShowFlag = false;
        bp.bShowWeight = true;
        bp.cal_mode = 1;
        return bp;
    }

    public static BaseParams getRecoverBaseParams() {
        if ((CldEngine.getInstance().enginInitType & 2) == 2) {
            return getTruckReoverParams();
        } else {
            return getCarRecoverParams();
        }
    }

    public static CalRParam getCalRParam(int vMode) {
        CalRParam param;
        // Example: mode 1 gives CalRParam(6); mode 0 or any other value gives CalRParam(0).
        if (vMode == 1) {
            param = new CalRParam(6);
        } else {
            param = new CalRParam(0);
        }
        return param;
    }
}
