/*
 * Reply whose data list reuses CldKFrientInfo.KFriendInfo records for other users.
 */
package com.belbetra.ols.module.kfriend.bean;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 其他K友的信息应答
 */
public class CldKFriendOtherInfo extends ProtBase {
    public List<CldKFrientInfo.KFriendInfo> data;
}
