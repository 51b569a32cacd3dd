/*
 * Three speed levels for simulated navigation, from slowest to fastest.
 */
package com.belbetra.nv.guide.simulate;

/**
 * 模拟导航速度等级
 */
public enum SimulateSpeedLevel {
	SLOW, NORMAL, FAST;
}
