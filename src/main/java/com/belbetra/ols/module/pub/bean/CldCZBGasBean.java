package com.belbetra.ols.module.pub.bean;

import com.belbetra.olsbase.parse.ProtBase;

/**
 * 车主邦加油站查询结果
 */
public class CldCZBGasBean extends ProtBase {
}
