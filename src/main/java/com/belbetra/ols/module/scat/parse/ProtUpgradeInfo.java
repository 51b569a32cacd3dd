/*
 * Upgrade check reply; protParse copies curver and upver into a CldUpgradeInfo.
 */
package com.belbetra.ols.module.scat.parse;

import com.belbetra.ols.module.scat.bean.CldUpgradeInfo;
import com.belbetra.olsbase.parse.ProtBase;

/**
 * 升级检测应答
 */
public class ProtUpgradeInfo extends ProtBase {
    public int curver;
    public int upver;

    public void protParse(CldUpgradeInfo info) {
        // A null target is ignored without error.
        if (info == null) {
            return;
        }
        info.setCurVersionNum(curver);
        info.setUpgradeVersionNum(upver);
    }
}
