/*
 * Keeps named groups of map overlays, each with a zindex, a focus set and a hidden flag, and turns
 * them into a flat draw list and a hit-test list. Every change to groups, focus, visibility or the
 * custom-layer switch calls refresh(), which sorts the groups by zindex and rebuilds hotSpotCache
 * with each group's focused items placed after the rest. drawHotSpot() then filters that cache
 * into inScreenhotSpotCache, placing markers on screen, and draws it. Click handling reads only
 * inScreenhotSpotCache, so overlays become clickable after the next draw. Public methods mostly
 * synchronize on the manager, and the in-screen list is also locked on itself.
 */
package com.belbetra.nv.map.overlay.impl;

import android.text.TextUtils;

import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.listener.IOverlayListener;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CldHotSpotManager {

	/**
	 * Per-group state: the overlays, their zindex and the focused subset. Both focus setters
	 * replace the previous focus rather than adding to it.
	 */
	private class HotSpotGroupStorage {
		public ArrayList<Overlay> hotlist = new ArrayList<Overlay>();

		public int zindex = 0;
		private ArrayList<Overlay> focusItem = new ArrayList<Overlay>();

		public HotSpotGroupStorage() {
		}

		public ArrayList<Overlay> getFocusItem() {
			return focusItem;
		}

		public void setFocusItem(Overlay item) {

			clearFocusItem();
			focusItem.add(item);
		}

		public void setFocusItem(ArrayList<Overlay> itemList) {
			clearFocusItem();
			focusItem.addAll(itemList);
		}

		public void clearFocusItem() {
			focusItem.clear();
		}
	}

	/**
	 * Orders groups for refresh(): lhs counts as smaller only when its zindex is lower, and every
	 * other pair compares as equal.
	 */
	private class MapComparator implements Comparator<Map.Entry<String, HotSpotGroupStorage>> {

		@Override
		public int compare(Map.Entry<java.lang.String, HotSpotGroupStorage> lhs,
				Map.Entry<java.lang.String, HotSpotGroupStorage> rhs) {

			if (lhs.getValue().zindex < rhs.getValue().zindex) {
				return -1;
			}

			return 0;
		}

	}

	/**
	 * Group key to storage; refresh() swaps in a LinkedHashMap whose iteration follows the sorted
	 * zindex order.
	 */
	private HashMap<String, HotSpotGroupStorage> hotSpotMap = new HashMap<String, HotSpotGroupStorage>();
	/**
	 * Keys added with customed=true; refresh() skips their groups while showCustom is false.
	 */
	private ArrayList<String> customKey = new ArrayList<String>();
	private boolean showCustom = true;
	/**
	 * Draw order built by refresh(): groups in zindex order, with each group's focused items after
	 * its other items.
	 */
	private ArrayList<Overlay> hotSpotCache = new ArrayList<Overlay>();
	/**
	 * Subset of hotSpotCache kept by the last drawHotSpot() call; clicks are tested against it,
	 * and it also serves as a lock object.
	 */
	private ArrayList<Overlay> inScreenhotSpotCache = new ArrayList<Overlay>();
	private MapComparator mapComparator;

	public boolean isDrawHotSpot = true;

	/**
	 * Keys of groups that stay stored but are left out of hotSpotCache.
	 */
	private ArrayList<String> hideKeyRecord = new ArrayList<String>();

	/**
	 * Hiding a known key always records it and returns true, even if it was already hidden;
	 * showing returns true only when the key was hidden. An unknown key, or showing a group that
	 * is already visible, returns false with no refresh.
	 */
	public synchronized boolean setHotSpotGroupVisibleByKey(String key,
			boolean visibled) {

		if (isContainsHotspots(key)) {
			// 如果存在，重置显示或隐藏
			// visibled：可显示
			if (!visibled) {
				if (!hideKeyRecord.contains(key)) {
					hideKeyRecord.add(key);
				}
				refresh();
				return true;
			} else if (hideKeyRecord.contains(key)) {
				hideKeyRecord.remove(key);
				refresh();
				return true;
			}
		}

		return false;
	}

	private static CldHotSpotManager hotspotManager;

	/**
	 * Creates the shared instance on first call; destroy() clears this static reference, so the
	 * next call builds a new one.
	 */
	public static CldHotSpotManager getInstatnce() {
		if (hotspotManager == null) {
			hotspotManager = new CldHotSpotManager();
		}
		return hotspotManager;
	}

	private IOverlayListener hotSpotListener;

	public void setHotSpotListener(IOverlayListener _hotSpotListener) {
		hotSpotListener = _hotSpotListener;

	}

	public synchronized Overlay isClickHotSpot(final float x, final float y) {

		return OverlayUtils.isClickHotSpot(x, y, inScreenhotSpotCache);

	}

	/**
	 * Walks the in-screen list from the end, so overlays drawn last, such as focused markers, are
	 * hit first. Each visible, clickable overlay under the rounded point is collected, and if its
	 * own listener returns true the method stops and returns true. Otherwise, when at least one
	 * overlay was hit and a manager listener is set, that listener gets every hit and its result
	 * is returned; in all other cases the result is false.
	 */
	public synchronized boolean notifyClickHotSpotList(final float x, final float y) {

		int _x = Math.round(x);
		int _y = Math.round(y);
		ArrayList<Overlay> resultList = new ArrayList<Overlay>();
		synchronized (inScreenhotSpotCache) {
			int size = inScreenhotSpotCache.size();
			if (size > 0) {
				for (int i = size - 1; i >= 0; i--) {
					Overlay overlay = inScreenhotSpotCache.get(i);
					if (overlay.isVisible() && overlay.isCanClick()) {
						if (OverlayUtils.isInOverlayRect(_x, _y, overlay.getRect())) {
							resultList.add(overlay);
							IOverlayOnClickListener clickListener = overlay.getOnClickListener();
							// 如果自己截断不再全图通知
							if (clickListener != null && clickListener.onClick(overlay, 0)) {
								return true;
							}
						}
					}
				}
				if (resultList.size() > 0 && hotSpotListener != null) {
					return hotSpotListener.onClick(resultList);
				}

			}
		}
		return false;
	}

	public synchronized boolean isContainsHotspots(String key) {
		return hotSpotMap.containsKey(key);
	}

	// 添加 热点分组
	public synchronized void addHotSpotGroup(String key, int zindex, ArrayList<Overlay> hotSpotList) {

		addHotSpotGroup(key, zindex, hotSpotList, false);
	}

	// 添加 热点分组
	public synchronized void addHotSpotGroup(String key, int zindex, ArrayList<Overlay> hotSpotList, boolean customed) {

		// A null or empty list is ignored, so this cannot create an empty group.
		if (hotSpotList == null || hotSpotList.size() == 0) {
			return;
		}
		// An existing key keeps its old zindex; only its overlay list is replaced in place.
		if (hotSpotMap.containsKey(key)) {
			replaceHotSpotGroup(key, hotSpotList);
		} else {
			HotSpotGroupStorage group = new HotSpotGroupStorage();
			group.zindex = zindex;
			// Copies the caller's list so later changes to it do not reach the stored group.
			ArrayList<Overlay> _list = new ArrayList<Overlay>();
			_list.addAll(hotSpotList);
			group.hotlist = _list;
			hotSpotMap.put(key, group);
		}

		// A null or empty key is never marked custom, and a key already in customKey is not added
		// twice.
		if (customed && !TextUtils.isEmpty(key) && !customKey.contains(key)) {
			customKey.add(key);
		}

		// 重新刷新热点
		refresh();
	}

	// 读取 热点列表
	public synchronized ArrayList<Overlay> getHotSpot(String key) {

		// Returns the group's own list, not a copy, so edits by the caller show up after the next
		// refresh(); an unknown key gives null.
		HotSpotGroupStorage _group = hotSpotMap.get(key);
		if (hotSpotMap.containsKey(key)) {

			return _group.hotlist;
		}

		return null;
	}

	// 替换 热点分组
	public synchronized void replaceHotSpotGroup(String key, ArrayList<Overlay> hotSpotList) {

		// Null or empty input leaves the group untouched, as does an unknown key.
		if (hotSpotList == null || hotSpotList.size() == 0) {
			return;
		}
		if (hotSpotMap.containsKey(key)) {
			HotSpotGroupStorage _group = hotSpotMap.get(key);
			// Focus is dropped because the old focused overlays may no longer be in the new list.
			_group.clearFocusItem();
			ArrayList<Overlay> hotList = _group.hotlist;
			if (hotList == null) {
				hotList = new ArrayList<Overlay>();
			}
			hotList.clear();
			hotList.addAll(hotSpotList);
			// Stale screen positions are discarded; clicks find nothing until drawHotSpot() runs
			// again.
			synchronized (inScreenhotSpotCache) {
				inScreenhotSpotCache.clear();

			}

			// 重新刷新热点
			refresh();

		}
	}

	// 删除热点分组
	public synchronized void removeHotSpotGroup(String key) {

		if (hotSpotMap.containsKey(key)) {
			if (hideKeyRecord != null && hideKeyRecord.contains(key)) {
				hideKeyRecord.remove(key);
			}
			HotSpotGroupStorage _group = hotSpotMap.get(key);
			ArrayList<Overlay> hotList = _group.hotlist;
			_group.clearFocusItem();
			// Clearing in place also empties any list that a caller got earlier from getHotSpot()
			// for this key.
			hotList.clear();
			hotSpotMap.remove(key);
			synchronized (inScreenhotSpotCache) {
				inScreenhotSpotCache.clear();
			}
			refresh();
		}

	}

	// 删除所有热点
	public synchronized void clearHotSpot() {
		// customKey is left as it is, so a key that is added again later still counts as custom.
		hotSpotMap.clear();
		hotSpotCache.clear();
		hideKeyRecord.clear();
		System.gc();
	}

	
	/**
	 * Nulls the map and cache, so only getInstatnce() should be used afterwards; other calls on
	 * this instance would dereference null.
	 */
	public synchronized void destroy() {

		hotSpotMap.clear();
		hotSpotCache.clear();
		hideKeyRecord.clear();
		hotSpotCache = null;
		hotSpotMap = null;
		mapComparator = null;
		hotspotManager = null;
		System.gc();
	}

	// 处理 焦点信息

	public synchronized ArrayList<Overlay> getHotSpotGroupFocus(String key) {

		HotSpotGroupStorage _group = hotSpotMap.get(key);
		if (_group != null) {

			return _group.getFocusItem();

		}

		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized void setHotSpotGroupFocus(String key, Overlay item) {
		HotSpotGroupStorage _group = hotSpotMap.get(key);
		if (_group != null) {

			ArrayList<Overlay> hotList = (ArrayList) _group.hotlist;
			// The item must be a MapMarker, or the cast throws ClassCastException; it becomes the
			// only focus just when the group holds an equal overlay.
			MapMarker markerItem = (MapMarker) item;
			if (hotList.contains(markerItem)) {
				_group.setFocusItem(markerItem);
				refresh();
			}

		}

	}

	// 设置 多个热点数据焦点
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized void setHotSpotGroupFocus(String key, ArrayList<Overlay> focusList) {
		HotSpotGroupStorage _group = hotSpotMap.get(key);
		if (_group != null && focusList != null && focusList.size() > 0) {

			ArrayList<Overlay> hotList = (ArrayList) _group.hotlist;
			ArrayList<Overlay> haveFocusList = new ArrayList<Overlay>();

			for (Overlay overlay : focusList) {
				MapMarker item = (MapMarker) overlay;
				if (hotList.contains(item)) {
					haveFocusList.add(item);
				}
			}
			// If none of the requested overlays belong to the group, the previous focus is kept
			// and nothing is rebuilt.
			if (haveFocusList.size() > 0) {
				_group.setFocusItem(haveFocusList);
				refresh();
			}
		}

	}

	// 热点绘制

	public synchronized void refresh() {

		// Sorting a copy of the entries and re-inserting them into a LinkedHashMap fixes the group
		// order used below; for example, groups with zindex 5 and 2 put the zindex-2 group's
		// overlays first in hotSpotCache.
		HashMap<String, HotSpotGroupStorage> tmpLinkedHashMap = new LinkedHashMap<String, HotSpotGroupStorage>();
		tmpLinkedHashMap.clear();
		hotSpotCache.clear();

		List<Map.Entry<String, HotSpotGroupStorage>> list = new ArrayList<Map.Entry<String, HotSpotGroupStorage>>(hotSpotMap.entrySet());
		if (mapComparator == null) {
			mapComparator = new MapComparator();
		}
		Collections.sort(list, mapComparator);
		for (Map.Entry<String, HotSpotGroupStorage> mapping : list) {
			tmpLinkedHashMap.put(mapping.getKey(), mapping.getValue());

		}

		hotSpotMap = tmpLinkedHashMap;
		Set<String> _keySet = hotSpotMap.keySet();
		for (String key : _keySet) {

			// With the custom layer switched off, custom groups add nothing to the draw list.
			if (!showCustom) {
				if (customKey != null && customKey.contains(key)) {
					continue;
				}
			}

			HotSpotGroupStorage _group = hotSpotMap.get(key);
			ArrayList<Overlay> _list = _group.hotlist;
			if (_list == null) {
				continue;
			}

			OverlayUtils.sort(_list);
			// Hidden groups are still sorted above but add nothing to hotSpotCache.
			if (!hideKeyRecord.contains(key)) {
				ArrayList<Overlay> _focusList = _group.getFocusItem();
				// Without focus, every marker's focus flag is cleared and the whole list is
				// appended in its sorted order.
				if (_focusList == null || _focusList.size() <= 0) {
					for (Overlay item : _list) {

						if (item instanceof MapMarker) {
							MapMarker mapMarker = (MapMarker) item;
							mapMarker.setFocus(false);
						}

					}
					hotSpotCache.addAll(_list);

				} else {

					// Every marker is unfocused first; a match in the focus set turns its flag
					// back on and keeps it out of this pass. Example: list [A, B, C] with focus
					// [B] appends A and C here, then B in the loop below.
					for (Overlay item : _list) {

						boolean isFocusItem = false;
						if (item instanceof MapMarker) {
							MapMarker mapMarker = (MapMarker) item;
							mapMarker.setFocus(false);
						}

						for (Overlay _item : _focusList) {

							if (item.equals(_item)) {
								isFocusItem = true;

								if (item instanceof MapMarker) {
									MapMarker mapMarker = (MapMarker) item;
									mapMarker.setFocus(true);
								}

								break;
							}

						}

						if (!isFocusItem) {
							hotSpotCache.add(item);
						}

					}

					// 焦点项放在最后，绘制在最上层
					for (Overlay _item : _focusList) {

						if (_list.contains(_item)) {
							hotSpotCache.add(_item);

						}

					}

				}
			}

		}

	}

	/**
	 * Rebuilds inScreenhotSpotCache from hotSpotCache for the given vsn and returns that same
	 * shared list. Items whose draw-allow listener refuses are dropped, and polygons, lines,
	 * polylines, circles and text pass without a screen test.
	 */
	private synchronized ArrayList<Overlay> getHotSpotDrawData(int vsn) {

		synchronized (inScreenhotSpotCache) {
			inScreenhotSpotCache.clear();
			for (Overlay overlayTmp : hotSpotCache) {

				if (overlayTmp.getOnDrawAllowListener() != null) {
					if (!overlayTmp.getOnDrawAllowListener().isAllow()) {
						continue;
					}
				}
				if (overlayTmp instanceof MapPolygon) {
					final MapPolygon mapPolygon = (MapPolygon) overlayTmp;
					inScreenhotSpotCache.add(mapPolygon);

				} else if (overlayTmp instanceof MapLine) {
					final MapLine mapLine = (MapLine) overlayTmp;
					inScreenhotSpotCache.add(mapLine);

				} else if (overlayTmp instanceof MapPolyLine) {

					final MapPolyLine mapPolyLine = (MapPolyLine) overlayTmp;
					inScreenhotSpotCache.add(mapPolyLine);

				} else if (overlayTmp instanceof MapCircle) {
					final MapCircle mapCircle = (MapCircle) overlayTmp;
					inScreenhotSpotCache.add(mapCircle);

				} else if (overlayTmp instanceof MapText) {
					final MapText mapText = (MapText) overlayTmp;
					inScreenhotSpotCache.add(mapText);

				} else {

					// Other overlays are projected to the screen; a null result or a negative x or
					// y drops the item.
					HPDefine.HPPoint _screenPt = CldCoordUtil.world2ScreenByVsn(vsn, overlayTmp.getPosition(), false);
					if (_screenPt == null) {
						continue;
					}
					int x = _screenPt.x;
					int y = _screenPt.y;
					if (x < 0 || y < 0) {
						continue;
					}

					// Only markers get past this branch: a marker with zero width or height is
					// dropped, and any other overlay type is never added.
					if (overlayTmp instanceof MapMarker) {
						MapMarker mapMarker = (MapMarker) overlayTmp;
						int width = mapMarker.getWidth();
						int height = mapMarker.getHeight();
						if (width == 0 || height == 0) {
							continue;
						}
						HPDefine.HPIRect _Rect = overlayTmp.getRect();
						mapMarker.setDrawX(x + mapMarker.getxScreenOffset());
						mapMarker.setDrawY(y + mapMarker.getyScreenOffset());
						// Alignment 32 centres the hit rect on the offset point, and 512 puts that
						// point at the bottom middle. Example: x=100, y=200, zero offsets, width
						// 40 and height 20 with 512 give left 80, top 180, right 120, bottom 200.
						// Other alignments keep the rect's previous values, and the short casts
						// wrap values outside -32768..32767.
						if (mapMarker.getAlignType() == 32) {
							_Rect.left = (short) (x + mapMarker.getxScreenOffset() - width / 2);
							_Rect.top = (short) (y + mapMarker.getyScreenOffset() - height / 2);
							_Rect.right = (short) (x + mapMarker.getxScreenOffset() + width / 2);
							_Rect.bottom = (short) (y + mapMarker.getyScreenOffset() + height / 2);
						} else if (mapMarker.getAlignType() == 512) {
							_Rect.left = (short) (x + mapMarker.getxScreenOffset() - width / 2);
							_Rect.top = (short) (y + mapMarker.getyScreenOffset() - height);
							_Rect.right = (short) (x + mapMarker.getxScreenOffset() + width / 2);
							_Rect.bottom = (short) (y + mapMarker.getyScreenOffset());
						}
						inScreenhotSpotCache.add(overlayTmp);

					}

				}

			}
		}

		return inScreenhotSpotCache;

	}
	
	
	/**
	 * Does nothing while isDrawHotSpot is false, which also leaves the click list from the last
	 * draw in place.
	 */
	public synchronized void drawHotSpot(int vsn) {
		if (isDrawHotSpot) {
			getHotSpotDrawData(vsn);
			if (inScreenhotSpotCache.size() > 0) {
				OverlayUtils.drawOverlay(vsn, inScreenhotSpotCache);
			}
		}
	}

	/**
	 * Toggles the custom groups and rebuilds the draw list at once; the custom keys themselves are
	 * kept.
	 */
	public void showCustomizedLayer(boolean isShow) {
		showCustom = isShow;
		refresh();
	}

	public boolean isCustomizedLayerVisible() {
		return showCustom;
	}

}
