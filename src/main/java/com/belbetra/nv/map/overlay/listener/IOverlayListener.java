/*
 * Click and long-click each pass a list of overlays and return a boolean; drag reports a single
 * overlay.
 */
package com.belbetra.nv.map.overlay.listener;

import com.belbetra.nv.map.overlay.Overlay;

import java.util.ArrayList;

/**
 * 覆盖物点击监听
 */
public interface IOverlayListener {

	public boolean onClick(ArrayList<Overlay> overlays);

	public boolean onLongClick(ArrayList<Overlay> overlays);

	public void onDrag(Overlay overlay);
}
