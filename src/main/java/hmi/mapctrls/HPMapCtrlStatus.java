/*
 * Mutable touch-panning state with public fields and preset defaults, plus a list of gesture
 * points.
 */
package hmi.mapctrls;

import java.util.ArrayList;

import hmi.packages.HPDefine;

/**
 * 地图控制状态（触屏移动地图时使用）
 */
public class HPMapCtrlStatus {
	public boolean iIsMoving = false;
	public int iMovingEvent = 0;
	public int iMovingDelta = 0;
	public int iNoUpEvent = 0;
	public int iCurrOfMovingStep = 2;
	public int iMaxOfMovingStep = 20;
	public int iJumpInternalTime = 500;
	public int iPeekSleepTime = 50;
	public int iChangeCursorModeTime = 1000;
	public long ulEventSwitch = 0;
	public short iNumOfGesturePoint = 0;
	public HPPointArray parrGesturePoint = new HPPointArray();

	/** 手势点集合 */
	public static class HPPointArray {
		private ArrayList<HPDefine.HPPoint> mPoints = new ArrayList<HPDefine.HPPoint>();

		public HPDefine.HPPoint get(int index) {
			// An index out of range gives null instead of throwing.
			if (index < 0 || index >= mPoints.size()) {
				return null;
			}
			return mPoints.get(index);
		}

		public void add(int index, int x, int y) {
			HPDefine.HPPoint pt = new HPDefine.HPPoint();
			pt.setXY(x, y);
			// An existing index is overwritten; any other index, negative or past the end,
			// appends, so add(5, x, y) on a list of two stores the point at index 2.
			if (index >= 0 && index < mPoints.size()) {
				mPoints.set(index, pt);
			} else {
				mPoints.add(pt);
			}
		}

		public void clear() {
			mPoints.clear();
		}

		/**
		 * Returns a new array, so adding or clearing points later does not change it.
		 */
		public HPDefine.HPPoint[] toArray() {
			return mPoints.toArray(new HPDefine.HPPoint[mPoints.size()]);
		}
	}
}
