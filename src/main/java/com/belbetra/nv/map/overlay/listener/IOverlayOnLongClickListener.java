/*
 * Long-press hook for one overlay; it receives the overlay and an index and returns a boolean.
 */
package com.belbetra.nv.map.overlay.listener;

import com.belbetra.nv.map.overlay.Overlay;

/**
 * 单个覆盖物长按监听
 */
public interface IOverlayOnLongClickListener {

	public boolean onLongClick(Overlay overlay, int index);
}
