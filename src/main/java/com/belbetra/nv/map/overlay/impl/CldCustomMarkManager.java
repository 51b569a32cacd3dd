/*
 * Keeps two sorted lists of map overlays, a main one and a customized one, under one lock, and
 * uses them both to draw and to route taps. Every add and remove re-sorts both lists through
 * refresh. drawCustomMark projects each overlay to the screen, advances marker rotate and move
 * animations, lays out hit rectangles and hands the collected overlays to OverlayUtils for
 * drawing. Tap and long-tap handlers test those rectangles from the end of each list, offer a hit
 * to the overlay's own listener and then to the shared listener. The main list is always handled
 * before the customized one.
 */
package com.belbetra.nv.map.overlay.impl;

import android.view.View;
import android.view.ViewGroup;

import com.belbetra.mapapi.map.Marker;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.nv.anim.CldMapAnimationPresenter;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.listener.IOverlayListener;
import com.belbetra.nv.map.overlay.listener.IOverlayOnClickListener;
import com.belbetra.nv.map.overlay.listener.IOverlayOnLongClickListener;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理覆盖物
 */
public class CldCustomMarkManager
{
	
	/**
	 * Upper bound on the combined size of both lists, checked only by the list-taking add methods;
	 * a total of exactly 9999 is still accepted.
	 */
	private final int MAX_OVERLAY_NUM = 9999;
	
	/**
	 * Shared instance, created by getInstatnce and dropped by destroy.
	 */
	private static CldCustomMarkManager overlayManager = null;
	
	/**
	 * 可见距离以内
	 */
	private ArrayList<Overlay> inScreenOverlayCache = new ArrayList<Overlay>();

	/**
	 * Receives the whole list of hit overlays when no per-overlay listener consumed a tap or long
	 * tap.
	 */
	private IOverlayListener customMarkListener;
	
    /**
     * Lock guarding both lists and the on-screen cache; the methods marked synchronized lock this
     * instance instead, a separate monitor.
     */
    private Object object = new Object();
	
	/**
	 * Number of interpolated rotation frames per animation step, and the divisor in
	 * getRotateAngle.
	 */
	private final int COUNT_ROTATE = 5;
	
	/**
	 * Number of interpolated move frames per step, and the divisor in getAnimationMoveLocation.
	 */
	private final int COUNT_MOVE = 20;
	
	/**
	 * Minimum milliseconds between frame advances; rotation and movement share the single
	 * timestamp from getLastRotateTime.
	 */
	public final int ROTATETIME = 100;	
	
	private ArrayList<Overlay> overlayList = new ArrayList<Overlay>();
	
	/**
	 * Drawn only while CldHotSpotManager reports the customized layer visible.
	 */
	private ArrayList<Overlay> overlayListCustom = new ArrayList<Overlay>();
	
	public CldCustomMarkManager()
	{

	}
	/**
	 * Builds the instance on the first call, and again after destroy has cleared it.
	 */
	public static CldCustomMarkManager getInstatnce()
	{
		if (overlayManager == null)
		{
			overlayManager = new CldCustomMarkManager();			
		}
		return overlayManager;
	}	
	

	/**
	 * Returns the live list, not a copy; the lock covers only reading the field, not the caller's
	 * later use of the list.
	 */
	public ArrayList<Overlay> getOverlayList() {
		synchronized (object) {
			return overlayList;
		}
	}

	public ArrayList<Overlay> getOverlayListCustom() {
		synchronized (object) {
			return overlayListCustom;
		}
	}




	/**
	 * An overlay already present by equals is ignored; unlike the list form, no MAX_OVERLAY_NUM
	 * check applies.
	 */
	public void addOverlay(Overlay overlay)
	{
		synchronized (object) {
			if(!overlayList.contains(overlay))
			{
				overlayList.add(overlay);				
				refresh();
			}
		}
	}
	
	public void addOverlayCustom(Overlay overlay)
	{
		synchronized (object) {
			if(!overlayListCustom.contains(overlay))
			{
				overlayListCustom.add(overlay);
				refresh();
			}
		}
	}
	/**
	 * Returns -1 for a null list, or when the incoming size plus both current sizes exceeds
	 * MAX_OVERLAY_NUM, and adds nothing in that case. Otherwise it adds non-null entries not yet
	 * present and returns 0. The count includes nulls and duplicates: with 9990 main and 5 custom
	 * entries, 5 incoming make 10000 and are rejected even if all are already present.
	 */
	public int addOverlay(ArrayList<Overlay> overlays)
	{
		synchronized (object) {
			if(overlays != null)
			{
				//总数超过最大值，无法添加
				if(overlays.size() + overlayList.size() + overlayListCustom.size() > MAX_OVERLAY_NUM)
				{
					return -1;
				}
				for(int i = 0; i < overlays.size(); i++)
				{
					Overlay overlay = overlays.get(i);
					
					if(overlay != null && !overlayList.contains(overlay))
					{
						overlayList.add(overlay);
					}											
				}
				refresh();
			}
			else
			{
				return -1;
			}
		}
		
		return 0;
	}
	
	/**
	 * Same rules as the list form of addOverlay, applied to the customized list; the limit still
	 * counts both lists.
	 */
	public int addOverlayCustom(ArrayList<Overlay> overlays)
	{
		synchronized (object) {
			if(overlays != null)
			{
				//总数超过最大值，无法添加
				if(overlays.size() + overlayListCustom.size() + overlayList.size() > MAX_OVERLAY_NUM)
				{
					return -1;
				}
				for(int i = 0; i < overlays.size(); i++)
				{
					Overlay overlay = overlays.get(i);
					
					if(overlay != null && !overlayListCustom.contains(overlay))
					{
						overlayListCustom.add(overlay);
					}											
				}
				refresh();
			}
			else
			{
				return -1;
			}
		}
		
		return 0;
	}
	
	
	public boolean contains(Overlay overlay)
	{
		synchronized (object) {
			return overlayList.contains(overlay);
		}
	}
	
	public boolean containsCustom(Overlay overlay)
	{
		synchronized (object) {
			return overlayListCustom.contains(overlay);
		}
	}
	
	public void remove(Overlay overlay)
	{
		if(null == overlay)
		{
			return;
		}
		synchronized (object) {
			if(overlayList.contains(overlay))
			{
				overlayList.remove(overlay);	
				refresh();
			}
		}	
		
	}
	
	public void removeCustom(Overlay overlay)
	{
		synchronized (object) {
			if(overlayListCustom.contains(overlay))
			{
				overlayListCustom.remove(overlay);		
				refresh();
			}
		}	
		
	}
	
	/**
	 * Entries not present are skipped, and the lists are re-sorted after each entry actually
	 * removed.
	 */
	public void remove(ArrayList<Overlay> overlays)
	{
		if(null == overlays)
		{
			return;
		}
		synchronized (object) {
			for(Overlay overlay : overlays)
			{				
				if(overlayList.contains(overlay))
				{
					overlayList.remove(overlay);	
					refresh();
				}
			}
		}	
		
	}
	
	/**
	 * Also empties the on-screen cache; empty lists need no refresh.
	 */
	public void clear()
	{
		synchronized (object) {
			this.overlayList.clear();
			this.overlayListCustom.clear();
			inScreenOverlayCache.clear();
		}		
		
	}
	
	public void setCustomMarkListener(IOverlayListener customMarkListener)
	{
		this.customMarkListener = customMarkListener;
	}
	
	/**
	 * Hit test only, with no listeners: searches the customized list only when the main list has
	 * no hit, and returns null if neither does.
	 */
	public synchronized Overlay isClickCustomMark(float x, float y)
	{
		Overlay overlay = null;
		
		synchronized (object) {
			overlay = OverlayUtils.isClickHotSpot(x, y, overlayList);
			if (overlay == null)
			{
				overlay = OverlayUtils.isClickHotSpot(x, y, overlayListCustom);
			}
		}
		return overlay;
	}
	
	
	/**
	 * Rounds x and y to whole pixels and scans each list backward; an overlay is hit when it is
	 * visible, clickable and its rect holds the point. A hit overlay's own listener receives it
	 * and the id of the tapped child view, and a true return ends the call. Hits not consumed are
	 * passed together to customMarkListener, whose result is returned; the result is false if
	 * nothing was hit or no shared listener is set.
	 */
	public synchronized boolean notifyClickCustomMarkList(float x, float y)
	{
		int intX = Math.round(x);
		int intY = Math.round(y);
		
		ArrayList<Overlay> overlays = new ArrayList<Overlay>();
		ArrayList<Overlay> overlayList;
		ArrayList<Overlay> overlayListCustom;
		// Snapshots are taken under the lock, so listeners run without holding it and can add or
		// remove overlays without disturbing these loops.
		synchronized (object) {
			overlayList = new ArrayList<Overlay>(this.overlayList);
			overlayListCustom = new ArrayList<Overlay>(this.overlayListCustom);
		}
		
		//点击事件顺序遵循图标优先级，先点击优先级高的
		for(int i = overlayList.size() - 1; i >= 0; i--)
		{
			Overlay overlay = overlayList.get(i);
			
			HPDefine.HPIRect rect = overlay.getRect();	
			if(overlay.isVisible() && overlay.isCanClick()
					&& OverlayUtils.isInOverlayRect(intX, intY, rect))
			{
				overlays.add(overlay);
				IOverlayOnClickListener clickListener = overlay.getOnClickListener();
				if (null != clickListener) {
					// The tap is passed relative to the rect's top-left corner: a tap at (130,250)
					// on a rect starting at (100,200) becomes (30,50).
					if (clickListener.onClick(overlay,
							getClickChildId(intX - rect.left, intY - rect.top, overlay))) {
						return true;
					}
				}
			}
		}
		
		// Reached only when no main-list listener consumed the tap.
		for(int i = overlayListCustom.size() - 1; i >= 0; i--)
		{
			Overlay overlay = overlayListCustom.get(i);
			
			HPDefine.HPIRect rect = overlay.getRect();	
			if(overlay.isVisible() && overlay.isCanClick()
					&& OverlayUtils.isInOverlayRect(intX, intY, rect))
			{
				overlays.add(overlay);
				IOverlayOnClickListener clickListener = overlay.getOnClickListener();
				if (null != clickListener) {
					if (clickListener.onClick(overlay,
							getClickChildId(intX - rect.left, intY - rect.top, overlay))) {
						return true;
					}
				}
			}
		}

		//如果监听未处理完，托管给上层
		if(overlays.size() > 0 && customMarkListener != null)
		{
			return customMarkListener.onClick(overlays);
		}
	
		return false;
	}

	/**
	 * Only a MapMarker with a layout can report a child id; any other overlay, or a point left of
	 * or above the rect, yields 0.
	 */
	private int getClickChildId(float x, float y, Overlay overlay)
	{
		int clickId = 0;
		if (x >= 0 && y >= 0 && overlay != null && overlay instanceof MapMarker) {
			MapMarker marker = (MapMarker) overlay;
			View layout = marker.getLayout();
			if (layout != null) {
				clickId = getClickChildId(x, y, layout, 0, 0);
			}
		}
		return clickId;
	}

	/**
	 * Tries the children from last to first, shifting the point into the group's coordinates by
	 * subtracting its left and top, and keeps the first child result above 0. If no child matches,
	 * the view returns its own id when the point lies within its bounds, edges included. Ids of 0
	 * or below never win, so a hit on a view without an id falls through to its parent.
	 */
	private int getClickChildId(float x, float y, View view, int xOffset, int yOffset)
	{
		int clickId = 0;
		if (x >= 0 && y >= 0 && view != null) {
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();
				if (childCount > 0) {
					for (int i = childCount - 1; i >= 0; i--) {
						View child = viewGroup.getChildAt(i);
						if (child != null) {
							// 递归查找
							int childId = getClickChildId(
									x - viewGroup.getLeft(),
									y - viewGroup.getTop(),
									child,
									xOffset + view.getLeft(),
									yOffset + view.getTop());
							if (childId > 0) {
								clickId = childId;
								break;
							}
						}
					}
				}
			}
			if (clickId <= 0) {
				// 坐标在自身范围内，返回自身Id
				if (x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() && y <= view.getBottom()) {
					clickId = view.getId();
				}
			}
		}
		return clickId;
	}
	
	
	/**
	 * Sorts both lists in place; tap scanning and drawing depend on this order.
	 */
	public void refresh()
	{
		synchronized (object) {
			OverlayUtils.sort(overlayList);		
			OverlayUtils.sort(overlayListCustom);
		}		
	}
	
	
	
	
	/**
	 * Rebuilds inScreenOverlayCache on every call. If the globals instance is missing, the screen
	 * size falls back to 0, which places positive-placed markers at 0,0.
	 */
	public synchronized void drawCustomMark(int orient)
	{
		synchronized (object) {
			inScreenOverlayCache.clear();
			boolean isTrue = false;
			CldBaseGlobalvas globalvas = CldBaseGlobalvas.getInstance();
			int screenWidth = globalvas != null ? globalvas.glScreenWidth : 0;
			int screenHeight = globalvas != null ? globalvas.glScreenHeight : 0;
									
			// 添加主页图标
			for (Overlay overlay : overlayList) {
				boolean ret = drawOverlay(overlay, screenWidth, screenHeight);
				if (ret) {
					isTrue = ret;
				}
			}
			if (CldHotSpotManager.getInstatnce().isCustomizedLayerVisible()) {
				// 添加客制化图标
				for (Overlay overlay : overlayListCustom) {
					boolean ret = drawOverlay(overlay, screenWidth, screenHeight);
					if (ret) {
						isTrue = ret;
					}
				}
			}
			if (inScreenOverlayCache.size() > 0) {
				OverlayUtils.drawOverlay(orient, inScreenOverlayCache);
			}
			// 有旋转和移动
			if(isTrue){
				CldMapAnimationPresenter.sendMessage(9);
			} else {
				CldMapAnimationPresenter.removeMessage(9);
			}
		}
	}

	/**
	 * 绘制
	 * @param overlay
	 * @param screenWidth
	 * @param screenHeight
	 * @return 有旋转和移动
	 */
	private boolean drawOverlay(Overlay overlay, int screenWidth, int screenHeight) {
		boolean ret = false;
		// An overlay whose world position yields no screen point is left out of the cache and
		// reports no animation.
		HPDefine.HPWPoint wpoint = overlay.getPosition();
		HPDefine.HPPoint point = CldCoordUtil.world2Screen(wpoint.x, wpoint.y);
		if (point == null) {
			return false;
		}
		
		// 如果是自定义图标，添加旋转效果
		if (overlay instanceof Marker) {
			Marker overlayMaker = (Marker) overlay;
			List<RotateMoveStorage> list = overlayMaker.getRotateMoveStorages();
			if (list != null && list.size() > 0) {
				// 是否存在动画， 一个点的位置和方向
				if (overlayMaker.getCurrentRotateMoveIndex() == -1) {
					overlayMaker.setCurrentRotateMoveIndex(0);
					overlayMaker.setCurrentRotateIndex(0);
					overlayMaker.setCurrentMoveIndex(0);
				}
				 // 点上面有旋转和移动
				int currentRotateMoveIndex = overlayMaker.getCurrentRotateMoveIndex();
				// Once the step index passes the last entry, nothing runs and ret stays false,
				// which ends the animation for this marker.
				if (currentRotateMoveIndex < list.size()) {
					RotateMoveStorage rotateMoveStorage = list.get(currentRotateMoveIndex);
					if (rotateMoveStorage != null) {
						// Rotation runs first, while the headings differ and fewer than
						// COUNT_ROTATE frames have passed. The frame index advances only after
						// more than ROTATETIME ms, so faster redraws repeat the same frame.
						if (rotateMoveStorage.fromRotate != rotateMoveStorage.toRotate
								&& overlayMaker.getCurrentRotateIndex() <  COUNT_ROTATE) {
							overlayMaker.setRotate(getRotateAngle(rotateMoveStorage.fromRotate, rotateMoveStorage.toRotate,
									overlayMaker.getCurrentRotateIndex()), false);
							if (System.currentTimeMillis() - overlayMaker.getLastRotateTime() > ROTATETIME) {
								overlayMaker.setLastRotateTime(System.currentTimeMillis());
								overlayMaker.setCurrentRotateIndex(overlayMaker.getCurrentRotateIndex() + 1);
							}
							ret = true;
						} else {
							// 有移动
							if (overlayMaker.getCurrentMoveIndex() < COUNT_MOVE) {
								overlayMaker.setPosition(getAnimationMoveLocation(rotateMoveStorage.fromLocation,
										rotateMoveStorage.toLocation, overlayMaker.getCurrentMoveIndex()));
								if (System.currentTimeMillis() - overlayMaker.getLastRotateTime() > ROTATETIME) {
									overlayMaker.setLastRotateTime(System.currentTimeMillis());
									overlayMaker.setCurrentMoveIndex(overlayMaker.getCurrentMoveIndex() + 1);
								}
								ret = true;
							} else {
								// After the last move frame, one more ROTATETIME interval passes
								// before the next entry starts with both counters back at 0.
								if (System.currentTimeMillis() - overlayMaker.getLastRotateTime() > ROTATETIME) {
									overlayMaker.setLastRotateTime(System.currentTimeMillis());
									overlayMaker.setCurrentRotateMoveIndex(overlayMaker.getCurrentRotateMoveIndex() + 1);
									overlayMaker.setCurrentRotateIndex(0);
									overlayMaker.setCurrentMoveIndex(0);
								}
								ret = true;
								
							}
							// Once the rotation phase is skipped or finished, the heading is
							// pinned to toRotate.
							overlayMaker.setRotate(rotateMoveStorage.toRotate, false);
							
						}
					}
				}
			}
		}
		
		if (overlay instanceof MapMarker) {
			MapMarker marker = (MapMarker) overlay;
			if (marker.isPositive()) {
				// Positive markers replace the projected point with fractions of the screen, cast
				// to short: 0.5 and 0.25 on a 1080x1920 screen give (540,480).
				point.x = (short) (marker.getPositiveX() * screenWidth);
				point.y = (short) (marker.getPositiveY() * screenHeight);
			}
			int width = marker.getWidth();
			int height = marker.getHeight();
			HPDefine.HPIRect rect = overlay.getRect();
			// The draw position and the hit rect both include the screen offsets; the rect is
			// rebuilt only for align types 32 and 512, and any other type keeps its previous rect.
			marker.setDrawX(point.x + marker.getxScreenOffset());
			marker.setDrawY(point.y + marker.getyScreenOffset());
			// 32: 居中对齐
			if (marker.getAlignType() == 32) {
				rect.left = (short) (point.x + marker.getxScreenOffset() - width / 2);
				rect.top = (short) (point.y + marker.getyScreenOffset() - height / 2);
				rect.right = (short) (point.x + marker.getxScreenOffset() + width / 2);
				rect.bottom = (short) (point.y + marker.getyScreenOffset() + height / 2);
			// 512: 底部对齐
			} else if (marker.getAlignType() == 512) {
				// With the point at the bottom centre, point (100,200), zero offsets, width 40 and
				// height 60 give the rect (80,140)-(120,200).
				rect.left = (short) (point.x + marker.getxScreenOffset() - width / 2);
				rect.top = (short) (point.y + marker.getyScreenOffset() - height);
				rect.right = (short) (point.x + marker.getxScreenOffset() + width / 2);
				rect.bottom = (short) (point.y + marker.getyScreenOffset());
			}
			inScreenOverlayCache.add(overlay);
		} else {
			inScreenOverlayCache.add(overlay);
		}
		
		return ret;
	}
	
	/**
	 * Drops both lists and the shared instance; the next getInstatnce call builds a new manager.
	 */
	public void destroy(){
		overlayList = null;
		overlayListCustom = null;
		overlayManager = null;
	}
	


	/**
	 * 重置rect
	 */
	public void resetRect() {
		// Both lists are null-checked because destroy may have cleared them; zeroed rects remain
		// until drawOverlay rebuilds them.
		synchronized (object) {
			if (overlayListCustom != null) {
				for (Overlay overlay : overlayListCustom) {
					HPDefine.HPIRect rect = overlay.getRect();
					rect.left = 0;
					rect.top = 0;
					rect.right = 0;
					rect.bottom = 0;
				}
			}
			if (overlayList != null) {
				for (Overlay overlay : overlayList) {
					HPDefine.HPIRect rect = overlay.getRect();
					rect.left = 0;
					rect.top = 0;
					rect.right = 0;
					rect.bottom = 0;
				}
			}
		}
	}
	
	/**
	 * totalAngle is the increasing-angle span from `from` to `to`; a span above 180 turns the
	 * other way. The turn uses COUNT_ROTATE equal integer steps, with index 0 as the first.
	 * Example: 350 to 10 gives a span of 20 and a step of 4, so index 0 is 354 and index 4 is 370,
	 * wrapped to 10. Example: 10 to 300 gives a span of 290 and a step of (360-290)/5=14, so index
	 * 0 is -4, wrapped to 356.
	 */
	private int getRotateAngle(int from, int to , int index)
	{
		int angle = 0;
		if (from == to) {
			angle = to;
			return angle;
		}
		int baseAngle = from > to ? to + 360 : to;
		int totalAngle = 0;
		totalAngle = baseAngle - from;
		int rotate = 0;
		if(totalAngle > 180)
		{
			rotate = (360 - totalAngle)/COUNT_ROTATE;
			angle = from - rotate * (index + 1);
		}
		else
		{
			rotate = totalAngle/COUNT_ROTATE;
			angle =  from + rotate * (index + 1);
		}
		angle = (angle + 360) % 360;
		return angle;
	}
	
	/**
	 * Returns a new LatLng, left as constructed if either endpoint is null. Otherwise each
	 * coordinate moves from `from` by (index + 1) times the difference over COUNT_MOVE, and that
	 * per-step rate is cast to int before multiplying.
	 */
	private LatLng getAnimationMoveLocation(LatLng from, LatLng to , int index)
	{
		LatLng location = new LatLng();
		if(from != null && to != null)
		{
			double latDiff = to.latitude - from.latitude;
			double longDiff = to.longitude - from.longitude;
			
			int latRate  = (int)(latDiff / COUNT_MOVE);
			int longRate = (int)(longDiff / COUNT_MOVE);
			
			location.latitude = from.latitude + latRate * (index + 1);
			location.longitude = from.longitude + longRate * (index + 1);
		}
		return location;		
	}

	/**
	 * Same routing as notifyClickCustomMarkList, but it uses long-click listeners and the shared
	 * onLongClick, and it reads the lists directly instead of from snapshots.
	 */
	public synchronized boolean notifyLongClickCustomMarkList(float x, float y)
	{
		int intX = Math.round(x);
		int intY = Math.round(y);
		
		ArrayList<Overlay> overlays = new ArrayList<Overlay>();
		
		//点击事件顺序遵循图标优先级，先点击优先级高的
		for(int i = overlayList.size() - 1; i >= 0; i--)
		{
			Overlay overlay = overlayList.get(i);
			
			HPDefine.HPIRect rect = overlay.getRect();	
			if(overlay.isVisible() && overlay.isCanClick()
					&& OverlayUtils.isInOverlayRect(intX, intY, rect))
			{
				overlays.add(overlay);
				IOverlayOnLongClickListener longClickListener = overlay.getOnLongClickListener();
				if (null != longClickListener) {
					if (longClickListener.onLongClick(overlay,
							getClickChildId(intX - rect.left, intY - rect.top, overlay))) {
						return true;
					}
				}
			}
		}
		
		for(int i = overlayListCustom.size() - 1; i >= 0; i--)
		{
			Overlay overlay = overlayListCustom.get(i);
			
			HPDefine.HPIRect rect = overlay.getRect();
			if(overlay.isVisible() && overlay.isCanClick()
					&& OverlayUtils.isInOverlayRect(intX, intY, rect))
			{
				overlays.add(overlay);
				IOverlayOnLongClickListener longClickListener = overlay.getOnLongClickListener();
				if (null != longClickListener) {
					if (longClickListener.onLongClick(overlay,
							getClickChildId(intX - rect.left, intY - rect.top, overlay))) {
						return true;
					}
				}
			}
		}

		//如果监听未处理完，托管给上层
		if(overlays.size() > 0 && customMarkListener != null)
		{
			return customMarkListener.onLongClick(overlays);
		}

		return false;
	}
	
	
	
}
