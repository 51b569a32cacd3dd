/*
 * Click hook for one overlay; it receives the overlay and an index and returns a boolean.
 */
package com.belbetra.nv.map.overlay.listener;

import com.belbetra.nv.map.overlay.Overlay;

/**
 * 单个覆盖物点击监听
 */
public interface IOverlayOnClickListener {

	public boolean onClick(Overlay overlay, int index);
}
