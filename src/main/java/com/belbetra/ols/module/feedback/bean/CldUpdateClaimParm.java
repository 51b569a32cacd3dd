/*
 * Claim-update parameters: isParamValid passes only when id is non-empty and the inherited
 * CldBaseMarkClaimParm validation also passes.
 */
package com.belbetra.ols.module.feedback.bean;

import android.text.TextUtils;

import java.util.List;

public class CldUpdateClaimParm extends CldBaseMarkClaimParm {
    public String id;
    public List<String> lstOfDelImgUrl;

    public boolean isParamValid() {
        if (TextUtils.isEmpty(id) || !super.isParamValid())
            return false;
        return true;
    }
}
