/*
 * Refreshes the hot spots through CldKclanUtil on every K user data change, whatever the
 * kInfoChanged value.
 */
package com.belbetra.mapapi.listener;

import com.belbetra.mapapi.kclan.CldKclanUtil;
import com.belbetra.nv.kclan.CldKNvUser;

public class CldKNvUserListener implements CldKNvUser.ICldKNvUserListener {
    @Override
    public void onKuserDataChanged(int kInfoChanged) {
        CldKclanUtil.updateKUserToHotSpots();
    }

}
