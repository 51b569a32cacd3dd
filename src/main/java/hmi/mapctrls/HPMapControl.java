/*
 * Wraps a map view with operations that zoom, center, pan, rotate, fit a route to the screen and
 * draw polylines. Most one-shot operations hold the lock HPGLRenderer.SynMapViewUpdate while they
 * call the view, so they cannot interleave with other code that holds the same lock. The smooth
 * zoom and scroll methods animate instead. On each step they clear the shared HPMapTaskQueue,
 * enqueue one scale or center task, ask the map warper to update if there is one, and then sleep.
 * Smooth zooms block the caller's thread, while smoothScrollTo runs on a thread it starts itself.
 */
package hmi.mapctrls;

import hmi.maptasks.HPMapSetCenterTask;
import hmi.maptasks.HPMapStepLessScaleTask;
import hmi.maptasks.HPMapTaskQueue;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPGestureRecognizer;
import hmi.packages.HPLog;

/**
 * 此类封装地图视图的地图操作，包括放大、缩小、指定位置居中、指定缩放比例尺居中、以及旋转等。<br>
 * 使用HPMapControl类主要有如下几个步骤：<br>
 * 1、获取{@link HPMapView}实例。<br>
 * 2、使用HPMapView实例对像构造HPMapControl对象<br>
 * 3、通过HPMapControl做地图的相关编辑操作<br>
 * 
 */
public class HPMapControl {
	/**
	 * The view that every operation uses. Only the constructor sets it, so a null view makes each
	 * method that touches it throw NullPointerException.
	 */
	HPMapView mMapView = null;

	/**
	 * 构造一个control对象实例mapControl，并可通过该实例做相关的地图操作。
	 *
	 * mapControl的使用步骤 1、取得HPMapView实例
	 * 2、使用HPMapView实例对像构造mapControl 3、有mapControl做地图操作
	 *
	 * @param mMapView 指定用于构造mapControl的视图对象。
	 */
	public HPMapControl(HPMapView mMapView) {
		this.mMapView = mMapView;
	}

	public interface HPDrawWorldPolylineInterface {
		int OnDrawWorldPolyline(Object inSender,
								Object inNeedJumpToFullWorldPointIndexs,
								int inDrawWorldPolinePointsSize);
	}

	/**
	 * 地图放大一个级别。
	 *
	 * @return 地图视图放大操作的结果。
	 *
	 * @see #zoomOut()
	 */
	public boolean zoomIn() {
		HPLog.d(HPLog.getMethodName());
		// Zooming happens under the renderer's view-update lock, so the level cannot change while
		// another holder of the lock is using the view.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean iRet = mMapView.zoomIn();
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}

	/**
	 * 地图缩小一个级别。
	 *
	 * @return 地图视图缩小操作的结果。
	 *
	 * @see #zoomIn()
	 */
	public boolean zoomOut() {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			boolean iRet = mMapView.zoomOut();
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}

	/**
	 * 将指定的点移动到地图视图中心位置。
	 *
	 * @param center 指定居中的点。
	 * @return 地图视图返回的结果。
	 */
	public int moveTo(HPDefine.HPPoint center) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int iRet = mMapView.moveTo(center);
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}

	/**
	 * 地图渐进放大
	 *
	 * @see #smoothZoomOut(int, int)。
	 *
	 * @param in_stepCount 在渐进放大过程中，要放大的比例尺级数。
	 * @param in_stepIntervalTime
	 *            渐进放大每步之间停顿时间，if in_stepIntervalTime <=0, it will reset to default
	 *            value
	 */
	public void smoothZoomIn(final int in_stepCount, final int in_stepIntervalTime) {
		int maxScaleIndex = mMapView.getMaxScaleIndex();
		int stepIntervalTime = in_stepIntervalTime;
		// A zero or negative interval falls back to 5 ms between animation steps.
		if (stepIntervalTime <= 0)
			stepIntervalTime = 5;
		int currentScaleValue = mMapView.getScaleValue(-1);
		int currentScaleIndex = 0;
		// Finds the first index whose scale value is at least the current one, which assumes
		// values rise with the index. For example, with values 1000, 2000, 5000, 10000 and a
		// current value of 5000, the loop stops at index 2.
		for (currentScaleIndex = 0; currentScaleIndex <= maxScaleIndex; currentScaleIndex++) {
			if (currentScaleValue <= mMapView.getScaleValue(currentScaleIndex))
				break;
		}
		// 未找到匹配的级别时从0开始
		if (currentScaleIndex > maxScaleIndex)
			currentScaleIndex = 0;
		// Zooming in moves toward lower indexes. In the example, one step gives index 1 with a
		// target of 2000, and the index never goes below 0.
		currentScaleIndex -= in_stepCount;
		if (currentScaleIndex < 0)
			currentScaleIndex = 0;
		int targetScaleValue = mMapView.getScaleValue(currentScaleIndex);
		// The gap is split into 30 parts by integer division. (2000 - 5000) / 30 = -100, so there
		// are 30 steps. A gap smaller than 30 gives a step of 0, which skips the animation. If the
		// gap does not divide evenly, the last step can go past the target.
		int stepScaleValue = (targetScaleValue - currentScaleValue) / 30;
		HPGestureRecognizer mGestureRecognizer = HPAppEnv.getSysEnv().getGlobalVars().getGestureRecognizer();
		// The animation stops early once the gesture detector reports a nonzero mode action, so a
		// new touch gesture interrupts it.
		while (currentScaleValue > targetScaleValue
				&& stepScaleValue != 0
				&& mGestureRecognizer.getCustomGestureDetector().GetModeAction() == 0) {
			currentScaleValue += stepScaleValue;
			HPMapStepLessScaleTask task = new HPMapStepLessScaleTask();
			task.bChangeDiction = false;
			task.mBeginScale = currentScaleValue;
			task.mScale = 1;
			// Clearing before adding keeps at most one pending scale task, so a slow renderer
			// skips stale frames instead of falling behind.
			HPMapTaskQueue.clearMapTask();
			HPMapTaskQueue.addMapTask(task);
			if (mMapView.getMapWarper() != null)
				mMapView.getMapWarper().update(true);

			try {
				// An interrupted sleep is ignored and the animation carries on.
				Thread.sleep(stepIntervalTime);
			} catch (Exception e) {
			}
		}
		HPMapTaskQueue.clearMapTask();
		// Rereads the scale the view actually reached, which may differ from the computed value
		// after an early stop or an overshoot, and snaps it to a scale level.
		currentScaleValue = mMapView.getScaleValue(-1);
		mMapView.fitScaleIndex(currentScaleValue);
	}

	/**
	 * 地图渐进缩小
	 * 
	 * @see #smoothZoomIn(int, int)
	 * 
	 * @param in_stepCount 在渐进缩小过程中，要缩小的比例尺级数。
	 * @param in_stepIntervalTime
	 *            渐进缩小每步之间停顿时间<=0: it will reset to default value
	 */
	public void smoothZoomOut(final int in_stepCount, final int in_stepIntervalTime) {
		int maxScaleIndex = mMapView.getMaxScaleIndex();
		int stepIntervalTime = in_stepIntervalTime;
		if (stepIntervalTime <= 0)
			stepIntervalTime = 5;
		int currentScaleValue = mMapView.getScaleValue(-1);
		int currentScaleIndex = 0;
		// Searches from the top down for the highest index whose value is not above the current
		// one. With 1000, 2000, 5000, 10000 and a current value of 5000, it stops at index 2. With
		// one step, the target is index 3, 10000, and the step is +166.
		for (currentScaleIndex = maxScaleIndex; currentScaleIndex >= 0; currentScaleIndex--) {
			if (currentScaleValue >= mMapView.getScaleValue(currentScaleIndex))
				break;
		}
		// 未找到匹配的级别时从0开始
		if (currentScaleIndex < 0)
			currentScaleIndex = 0;
		// Zooming out moves toward higher indexes, and the index is clamped to maxScaleIndex.
		currentScaleIndex += in_stepCount;
		if (currentScaleIndex > maxScaleIndex)
			currentScaleIndex = maxScaleIndex;
		int targetScaleValue = mMapView.getScaleValue(currentScaleIndex);
		int stepScaleValue = (targetScaleValue - currentScaleValue) / 30;
		HPGestureRecognizer mGestureRecognizer = HPAppEnv.getSysEnv().getGlobalVars().getGestureRecognizer();
		// Mirrors smoothZoomIn, but climbs while the value is below the target.
		while (currentScaleValue < targetScaleValue
				&& stepScaleValue != 0
				&& mGestureRecognizer.getCustomGestureDetector().GetModeAction() == 0) {
			currentScaleValue += stepScaleValue;
			HPMapStepLessScaleTask task = new HPMapStepLessScaleTask();
			task.bChangeDiction = false;
			task.mBeginScale = currentScaleValue;
			task.mScale = 1;
			HPMapTaskQueue.clearMapTask();
			HPMapTaskQueue.addMapTask(task);
			if (mMapView.getMapWarper() != null)
				mMapView.getMapWarper().update(true);

			try {
				Thread.sleep(stepIntervalTime);
			} catch (Exception e) {
			}
		}
		HPMapTaskQueue.clearMapTask();
		currentScaleValue = mMapView.getScaleValue(-1);
		mMapView.fitScaleIndex(currentScaleValue);
	}

	/**
	 * 以动画方式将地图中心滚动到指定的屏幕点
	 * 
	 * @param in_pSPoint
	 *            屏幕坐标点，通常是想要跳转到触屏点屏幕坐标
	 * @param in_milliSeconds
	 *            总耗时（毫秒）
	 */
	public void smoothScrollTo(final HPDefine.HPPoint in_pSPoint, final long in_milliSeconds) {
		if (in_pSPoint == null)
			return;// 如果传入为空，不做处理退出。

		// 增加子线程操作，避免阻塞
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each frame takes 30 ms, so 300 ms gives 10 steps. Anything under 30 ms gives 0
				// steps, which is raised to 1 and handled as a single jump.
				long stepCount = in_milliSeconds / 30;
				HPDefine.HPWPoint currentCenter = new HPDefine.HPWPoint();
				HPDefine.HPWPoint wPoint = new HPDefine.HPWPoint();
				if (stepCount <= 0)
					stepCount = 1;// 步数最小为1
				HPLog.d("smoothScrollTo");
				// The lock covers only reading the center and converting the screen point to world
				// coordinates. The thread exits if the view is not in browser cursor mode.
				synchronized (HPGLRenderer.SynMapViewUpdate) {
					HPLog.d("smoothScrollTo1");
					if (mMapView.getCursorMode() != HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser)
						return;
					mMapView.getCenter(1, currentCenter);
					mMapView.winToWorld(null, in_pSPoint, wPoint);
				}
				// The mode is checked again because it can change after the lock is released. If
				// it is no longer browser mode, nothing is queued.
				if (mMapView.getCursorMode() == HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser) {
					if (stepCount > 1) {
						long difX = (wPoint.x - currentCenter.x);
						long difY = (wPoint.y - currentCenter.y);
						// Truncates each per-step offset toward zero. For example, difX 1000 over
						// 10 steps gives a stepX of 100.
						long stepX = (long) (difX * 1.0 / (double) stepCount);
						long stepY = (long) (difY * 1.0 / (double) stepCount);
						HPDefine.HPWPoint TempPoint = new HPDefine.HPWPoint();
						for (int i = 0; i < stepCount; i++) {
							HPMapSetCenterTask task = new HPMapSetCenterTask();
							// Intermediate frames sit at the center plus i steps, so i = 0
							// re-sends the start and i = 8 reaches +800. The last frame uses
							// wPoint exactly, reaching +1000, so truncation leaves no leftover
							// offset.
							if (i != stepCount - 1) {
								TempPoint.x = currentCenter.x + stepX
										* i;
								TempPoint.y = currentCenter.y + stepY
										* i;
								// Every intermediate task points at the same TempPoint object,
								// which is changed in place on each step.
								task.worldPoint = TempPoint;
							} else {
								task.worldPoint = wPoint;
							}
							task.cursorMode = HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser;
							HPMapTaskQueue.clearMapTask();
							HPMapTaskQueue.addMapTask(task);
							if (mMapView.getMapWarper() != null)
								mMapView.getMapWarper().update(true);

							try {
								Thread.sleep(30);
							} catch (Exception e) {
							}
						}
					} else {
						// The single-step case centers on the target at once, with no sleep.
						HPMapSetCenterTask task = new HPMapSetCenterTask();
						task.worldPoint = wPoint;
						task.cursorMode = HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser;
						HPMapTaskQueue.clearMapTask();
						HPMapTaskQueue.addMapTask(task);
						if (mMapView.getMapWarper() != null)
							mMapView.getMapWarper().update(true);
					}
				}
			}
		}).start();
	}

	/**
	 * 暂停地图拖动，目前不做任何处理。
	 *
	 * @return 始终返回<b>0</b>。
	 *
	 * @see #scrollBy(HPDefine.HPWPoint)
	 */
	public int stopPanning() {
		// Does nothing and returns 0 without touching the view.
		return 0;
	}

	/**
	 * 将指定的点移动到指定坐标位置。
	 *
	 * @param cursorMode
	 *            定位基准位置：<br>
	 *            HP_MC_Center中心<br>
	 *            HP_MC_LeftUp左上<br>
	 *            HP_MC_LeftDown左下<br>
	 *            HP_MC_RightUp右上<br>
	 *            HP_MC_RightDown右下<br>
	 * @param pSPoint
	 *            屏幕坐标点，指定点在视图中的位置。
	 * @return 地图视图返回的结果。
	 */
	public int panTo(int cursorMode, HPDefine.HPPoint pSPoint) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// The cursorMode value picks which view anchor pSPoint is aligned to.
			int iRet = mMapView.panTo(cursorMode, pSPoint);
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}

	/**
	 * 按一定的方向移动地图，目前不做任何处理。
	 *
	 * @param pWPoint
	 *            世界坐标点，视图移动的方向。
	 * @return 始终返回<b>0</b>。
	 *
	 * @see #stopPanning()
	 */
	public int scrollBy(HPDefine.HPWPoint pWPoint) {
		return 0;
	}

	/**
	 * 将路径的全经显示在地图视图范围内。
	 *
	 * @param routeIndex
	 *            路径的唯一标识ID。
	 * @param showMode
	 *            显示模式的选择。
	 * @return 地图视图返回的结果。
	 */
	public int showWholeRoute(int routeIndex, int showMode) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// Forwarded under the view-update lock, like the zoom and rotate calls.
			int iRet = mMapView.showWholeRoute(routeIndex, showMode);
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}

	/**
	 * 执行按键操作，目前不做任何处理。
	 *
	 * @param nCh
	 *            按键的虚拟码。
	 * @return 始终返回<b>0</b>。
	 */
	public int OnKey(Object nCh) {
		return 0;
	}

	/**
	 * 地图视图旋转到指定的角度。
	 *
	 * @param degree
	 *            视图旋转的角度。
	 * @return 地图视图返回的结果。
	 */
	public int rotate(int degree) {
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// The view receives the degree value as given, without normalizing its range.
			int iRet = mMapView.rotate(degree);
			HPLog.d(HPLog.getMethodName());
			return iRet;
		}
	}

	/**
	 * 更新地图视图。
	 *
	 * @return 地图视图返回的结果。
	 */
	public int update() {
		// Unlike the locked operations, this call does not take SynMapViewUpdate.
		return mMapView.update();
	}

	/**
	 * This method and the ones below pass their arguments straight to the view without taking the
	 * view-update lock.
	 */
	public int getScaleIndexByRect(HPDefine.HPLRect in_pRect,
								   int fitStyle,
								   int type) {
		return mMapView.getScaleIndexByRect(in_pRect, fitStyle, type);
	}

	public int setScaleIndexByRect(HPDefine.HPLRect in_pRect,
								   int scaleType,
								   int scaleIndex) {
		return mMapView.setScaleIndexByRect(in_pRect, scaleType, scaleIndex);
	}

	/**
	 * nWPointSize is passed separately from the array and is not checked against padwPoints.length
	 * here. The result object is filled in by the view.
	 */
	public int drawWorldPolyline(HPDefine.HPWPoint[] padwPoints,
								 int nWPointSize,
								 Object lineStyle,
								 HPDefine.HPLongResult result,
								 int colorType) {
		return mMapView.hpDrawWorldPolyline(
				padwPoints,
				nWPointSize,
				lineStyle,
				result,
				colorType);
	}

	/**
	 * Forwards screen samples with matching timestamps for inertial dragging. pointCount is passed
	 * through as given, and the listener and its user data go to the view unchanged.
	 */
	public int inertiallyDrag(
			HPDefine.HPPoint[] sPoints,
			long[] pointTimes,
			int pointCount,
			HPMapAPI.HPOnDragingInterface listener,
			Object listenerUserData) {
		return mMapView.inertiallyDrag(
				sPoints,
				pointTimes,
				pointCount,
				listener,
				listenerUserData);
	}
}
