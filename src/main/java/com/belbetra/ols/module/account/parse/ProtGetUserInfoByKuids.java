/*
 * Response shape for the batch request: a ProtBase with a data list of CldKuidUserInfoKV.
 */
package com.belbetra.ols.module.account.parse;

import com.belbetra.ols.env.decoup.bean.CldKuidUserInfoKV;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 按kuid批量获取用户信息
 */
public class ProtGetUserInfoByKuids extends ProtBase {
	public List<CldKuidUserInfoKV> data;
}
