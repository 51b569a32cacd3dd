package com.belbetra.kclan.ktmc;

/**
 * 拥堵区域信息(由native层填写)
 */
public class CldKtmcBlockItem {
}
