package com.belbetra.kclan.ktmc;

/**
 * 漫游事件(由native层填写)
 */
public class CldRoamEvent {
}
