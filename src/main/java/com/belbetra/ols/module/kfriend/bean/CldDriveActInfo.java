package com.belbetra.ols.module.kfriend.bean;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 驾驶活动查询应答
 */
public class CldDriveActInfo extends ProtBase {
}
