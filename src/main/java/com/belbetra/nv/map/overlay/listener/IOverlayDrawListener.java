/*
 * Receives one overlay together with an index, for extra drawing work.
 */
package com.belbetra.nv.map.overlay.listener;

import com.belbetra.nv.map.overlay.Overlay;

/**
 * 覆盖物绘制监听
 */
public interface IOverlayDrawListener {

	public void onDrawEx(int index, Overlay overlay);
}
