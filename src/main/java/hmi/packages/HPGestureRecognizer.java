/*
 * Turns raw touch events into map gestures and applies them to the map reached through
 * HPGlobalVars: tap, double tap, two-finger tap, long press, pan, fling, pinch zoom and rotate,
 * and a two-finger vertical swipe that switches between 2D and 3D. onTouchEvent forwards each
 * MotionEvent to the inner detector, which tracks a mode (none, pan or pinch) and offers each
 * gesture to the optional listener first, running its own default only when the listener returns
 * false. Map work for pan, pinch, fling and zoom is posted as Messages to EventHandler on a Looper
 * thread, which replaces the pending tasks in HPMapTaskQueue, asks for a redraw through updateMap
 * and fires the map's event listeners. Long press is timed by a Handler on the main looper. The
 * pinch fields are written on the touch path and read and reset on the event thread.
 */
package hmi.packages;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapAPI;
import hmi.mapctrls.HPMapEvent;
import hmi.mapctrls.HPMapView;
import hmi.maptasks.HPMapSetCenterTask;
import hmi.maptasks.HPMapStepLessScaleTask;
import hmi.maptasks.HPMapTaskQueue;

//
//手势识别器
//
public class HPGestureRecognizer {
	/**
	 * Each instance built with HPGlobalVars starts its own background event thread, which works
	 * on that instance's map globals.
	 */
	private HPCustomGestureDetector mCustomGestureDetector;
	/**
	 * Its handler field is only assigned once run() has started on the new thread, so getHandler()
	 * returns whatever run() has set by the time a message is posted.
	 */
	private EventRunable mEventRunable;
	private Thread mEventThread;

	/**
	 * Static, so one switch covers every instance; the fling loop reads it on each frame, so
	 * setting it false ends a fling that is already running.
	 */
	private static volatile boolean mGestureEnabled = true;
	/**
	 * Returning true from a callback claims the gesture and skips the detector's default;
	 * onPinchEventEnd and the out parameter of onPinchEvent have extra meaning, described where
	 * they are used.
	 */
	public interface HPOnGestureRecognizeInterface {
		public boolean onSingleFingerDown(HPVector2D winPoint);

		public boolean onSingleFingerSingleTap(HPVector2D winPoint);

		public boolean onSingleFingerDoubleTap(HPVector2D downPoint, HPVector2D upPoint);

		public boolean onMultiFingersSingleTap(HPVector2D downPoint, HPVector2D upPoint);

		public boolean onLongPress(HPVector2D winPoint);

		public boolean onFlingEvent(HPVector2D velocity);

		public boolean onPanEvent(HPVector2D downPoint, HPVector2D movePoint);

		public boolean onMultiFingerDrag(HPVector2D delta1, HPVector2D delta2);

		public boolean onPinchEventBegin(HPVector2D down1, HPVector2D down2);

		public boolean onPinchEventEnd();

		/**
		 * bDragMode is an out value: a listener that sets its data above 0 makes the detector
		 * re-anchor both down points to the current finger positions and capture a new base
		 * direction and scale.
		 */
		public boolean onPinchEvent(float degrees, float factorX, float factorY, HPVector2D center, HPDefine.HPLongResult bDragMode);
	}

	/**
	 * Every method returns false, so the detector's defaults run. The listener field is typed to
	 * this class, not to the interface, so a custom listener must extend it and override only what
	 * it needs.
	 */
	public static class HPOnGestureRecognizeListener implements HPOnGestureRecognizeInterface {
		public boolean onSingleFingerDown(HPVector2D winPoint) {
			return false;
		}

		public boolean onSingleFingerSingleTap(HPVector2D winPoint) {
			return false;
		}

		public boolean onSingleFingerDoubleTap(HPVector2D downPoint, HPVector2D upPoint) {
			return false;
		}

		public boolean onMultiFingersSingleTap(HPVector2D downPoint, HPVector2D upPoint) {
			return false;
		}
		
		public boolean onLongPress(HPVector2D winPoint) {
			return false;
		}

		public boolean onFlingEvent(HPVector2D velocity) {
			return false;
		}

		public boolean onPanEvent(HPVector2D downPoint, HPVector2D movePoint) {
			return false;
		}

		public boolean onMultiFingerDrag(HPVector2D delta1, HPVector2D delta2) {
			return false;
		}

		public boolean onPinchEventBegin(HPVector2D down1, HPVector2D down2) {
			return false;
		}

		public boolean onPinchEventEnd() {
			return false;
		}

		public boolean onPinchEvent(float degrees, float factorX, float factorY, HPVector2D center, HPDefine.HPLongResult bDragMode) {
			return false;
		}
	}

	private HPOnGestureRecognizeListener mOnGestureRecognizeListener;

	/**
	 * Set only by the HPGlobalVars constructor; of the helpers here, updateMap is the only one
	 * that tests it for null.
	 */
	private HPGlobalVars mMapGvp = null;

	/**
	 * These four hold fresh objects from each onSingleFingerDown, and PanParams carries references
	 * to them rather than copies.
	 */
	private HPDefine.HPPoint mDownWinPoint;
	private HPDefine.HPWPoint mDownWorldPoint;
	private HPDefine.HPPoint mScreenWinCenter;
	private HPDefine.HPWPoint mScreenWorldCenter;

	/**
	 * Scale value captured by onPinchEventBegin; the event thread divides it by the pinch factor
	 * and resets it to 0 when the pinch ends.
	 */
	private int mScaleValue;
	private HPVector2D mDownPoint1 = new HPVector2D();
	private HPVector2D mDownPoint2 = new HPVector2D();
	/**
	 * The map's b9Direction at pinch begin; 3D rotation adds the pinch angle to it.
	 */
	private int mBeginDirection = 0;
	/**
	 * Last factor that produced a task; a new task is built only when the factor moves more than
	 * 0.05 from it, e.g. from 1.00, a factor of 1.04 is skipped and 1.06 is applied.
	 */
	private float mLastScale = 0;
	private float mLastDegrees = 0;
	/**
	 * Angle in degrees that a 3D pinch must turn before rotation unlocks; settable through
	 * setBeginRotateDegree.
	 */
	private float mBeginRotateDegree = 10.0f;

	/**
	 * Event times from the second finger down and from the latest pinch move; onMutiFingerDrag
	 * compares them against a 500 ms window.
	 */
	private long mMultiDownTime;
	private long mMultiMoveTime;

	/**
	 * True until rotation unlocks; while true, a 3D pinch only scales, and a pinch end applies one
	 * extra smooth zoom step.
	 */
	private boolean bFirstTimeToRotate = true;

	/**
	 * True while a pan is past the slop. Every place that clears it also calls
	 * switchTimeSharing(true), and most of them then fire OnPanningStop.
	 */
	private boolean movingFlag = false;

	/**
	 * Set on the event thread when a pan switches the cursor from navigation to browser mode; the
	 * next UP then skips the default fling. Cleared on each DOWN.
	 */
	private boolean firstCursorChange = false;

	public HPGestureRecognizer(Context context) {
		mCustomGestureDetector = new HPCustomGestureDetector();
	}

	/**
	 * The Context constructor never starts the event thread. With that constructor, every method
	 * that posts to mEventRunable does nothing.
	 */
	public HPGestureRecognizer(HPGlobalVars gvp) {
		mMapGvp = gvp;
		mCustomGestureDetector = new HPCustomGestureDetector();
		if (null == mEventThread) {
			mEventRunable = new EventRunable();
			mEventThread = new Thread(mEventRunable);
			mEventThread.start();
		}
	}
	
	public static boolean getGestureEnabled() {
		return mGestureEnabled;
	}
	
	public static void setGestureEnabled(boolean enabled) {
		mGestureEnabled = enabled;
	}

	public HPCustomGestureDetector getCustomGestureDetector() {
		return mCustomGestureDetector;
	}

	public HPOnGestureRecognizeListener getOnGestureRecognizeListener() {
		return mOnGestureRecognizeListener;
	}

	public void setOnGestureRecognizeListener(HPOnGestureRecognizeListener listener) {
		mOnGestureRecognizeListener = listener;
	}

	/**
	 * Snapshot of pan state handed to the event thread in Message.obj; its fields reference the
	 * recognizer's objects rather than copying them.
	 */
	public static class PanParams {
		public HPDefine.HPPoint mMoveWinPoint;
		public HPDefine.HPPoint mDownWinPoint;
		public HPDefine.HPWPoint mDownWorldPoint;
		public HPDefine.HPPoint mScreenWinCenter;
		public HPDefine.HPWPoint mScreenWorldCenter;
		public HPVector2D mVelocity;
	}

	// 后台线程，处理耗时的地图操作
	public class EventRunable implements Runnable {

		public EventHandler handler;

		/**
		 * Looper.prepare must run before the Handler is built, because the no-argument Handler
		 * constructor binds to the current thread's looper; loop() then dispatches messages on
		 * this thread until the looper quits.
		 */
		public void run() {
			Looper.prepare();
			handler = new EventHandler();
			Looper.loop();
		}

		EventHandler getHandler() {
			return handler;
		}

	}

	/**
	 * ONLONGPRESS goes to the main-thread GestureHandler, and the rest go to EventHandler.
	 * ONPINCHEVENT uses arg1 0 for a move and 1 for an end; ONZOOMEVENT uses arg1 0 to zoom out
	 * and 1 to zoom in.
	 */
	private final static int ONLONGPRESS = 4;
	private final static int ONPANEVENT = 5;
	private final static int ONPINCHEVENT = 7;
	private final static int ONFLINGEVENT = 9;
	private final static int ONZOOMEVENT = 10;

	public class EventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Runs on the event thread, so each map call and each listener fired from here runs
			// off the UI thread.
			switch (msg.what) {
			case ONPANEVENT:

				// In browser mode, each pan message replaces any queued tasks with one set-center
				// task built from the down and move points, so only the newest drag position is
				// ever pending.
				if (msg.obj instanceof PanParams) {
					PanParams params = (PanParams) msg.obj;

					HPDefine.HPWPoint screenWorldCenter = params.mScreenWorldCenter;

					if (mMapGvp.getMapView().getCursorMode() == HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser) {
						// screenWorldCenter is the same object as params.mScreenWorldCenter, so
						// filling it here also fills what the task reads at the assignment below.
						if (screenWorldCenter.x <= 0 || screenWorldCenter.y <= 0) {
							mMapGvp.getMapView().getCenter(2, screenWorldCenter);
						}
						HPMapTaskQueue.clearMapTask();
						HPMapSetCenterTask task = new HPMapSetCenterTask();
						task.winPoint = params.mMoveWinPoint;
						task.winPoint2 = params.mDownWinPoint;
						task.worldPoint = params.mDownWorldPoint;
						task.screenWinCenter = params.mScreenWinCenter;
						task.screenWorldCenter = params.mScreenWorldCenter;
						task.cursorMode = HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser;
						HPMapTaskQueue.addMapTask(task);
						updateMap(true);
					} else if (mMapGvp.getMapView().getCursorMode() == HPMapAPI.HPMapCursorMode.eMapCursorMode_Navigation) {
						HPDefine.HPPoint moveWinPoint = params.mMoveWinPoint;
						HPDefine.HPPoint downWinPoint = params.mDownWinPoint;
						if ((Math.abs(moveWinPoint.x - downWinPoint.x) >= 10) || (Math.abs(moveWinPoint.y - downWinPoint.y) >= 10)) {
							mMapGvp.getMapView().setCursorMode(HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser);

							mMapGvp.getMapView().getCenter(0, screenWorldCenter);
							mMapGvp.getMapView().setCenter(1, screenWorldCenter);
							
							firstCursorChange = true;
							changeMapCursorMode();
						}
					}
				}

				break;
			case ONPINCHEVENT:

				switch (msg.arg1) {
				case 0: {
					Bundle bundle = (Bundle) msg.obj;

					if (null == bundle) {
						return;
					}

					float degrees = bundle.getFloat("degrees");
					float factorX = bundle.getFloat("scaleX");
					float factorY = bundle.getFloat("scaleY");

					// The detector sends the same value for both factors, so this is simply that
					// factor.
					float factor = Math.max(factorX, factorY);

					if (mMapGvp.getMapView().getViewMode() == HPMapAPI.HPMapViewMode.eMapViewMode_TrueNorth) {
						// 2D 模式
						int scaleValue = (int) (mScaleValue / factor);

						if (Math.abs(mLastScale - factor) > 0.05) {
							mLastScale = factor;
							HPMapStepLessScaleTask task = new HPMapStepLessScaleTask();
							task.bChangeDiction = false;
							task.mBeginScale = scaleValue;
							task.mScale = factor;
							HPMapTaskQueue.clearMapTask();
							HPMapTaskQueue.addMapTask(task);
							updateMap(true);

							changeMapScale();
						}
					} else {
						// 3D 模式
						int scaleValue = (int) (mScaleValue / factor);
						float delta = Math.abs(mLastDegrees - degrees);
						// 以第一次手指落下两点的连线的角度为起始旋转角度
						float minDelta = bFirstTimeToRotate ? 0 : 1;
						if (bFirstTimeToRotate) {
							minDelta = mBeginRotateDegree;
						}

						// 捕捉第一次旋转角度和缩放比，如果大于某一范围，则以新的连线角度旋转
						if (bFirstTimeToRotate && degrees != 0f) {
							if (delta >= mBeginRotateDegree) {
								if (factor > 0.8 && factor < 1.2) {
									bFirstTimeToRotate = false;
								}
							}
						}

						// 如果满足最小旋转角度，则进行旋转
						if ((degrees != 0 && delta >= minDelta) || Math.abs(mLastScale - factor) > 0.05) {
							HPMapStepLessScaleTask task = new HPMapStepLessScaleTask();

							// 第一次旋转，只记录角度，不进行旋转操作
							if (bFirstTimeToRotate) {
								if (mLastDegrees == 0 && degrees > 0) {
									mLastDegrees = degrees;
								}
							} else {
								mLastDegrees = degrees;
							}

							// A locked pinch builds a pure scale task. An unlocked one builds a
							// direction task whose scale fields are zeroed, and it updates
							// mLastScale so scale drift does not trigger extra tasks.
							if (bFirstTimeToRotate) {
								task.mBeginScale = scaleValue;
								task.mScale = factor;
								task.bChangeDiction = false;
								task.mBeginDirection = 0;
								mLastScale = factor;
							} else {
								HPMapAPI.HPMapUserSettings userSettings = new HPMapAPI.HPMapUserSettings();
								// The target heading is made relative to the current one, e.g. a
								// begin direction of 90, a pinch of 15 and a current b9Direction
								// of 100 give 5.
								int direction = (int) (mBeginDirection + degrees);
								mMapGvp.getMapView().getUserSettings(userSettings);
								direction = direction - userSettings.b9Direction;

								mLastScale = factor;
								task.mBeginScale = 0;
								task.mScale = 0;
								task.bChangeDiction = true;
								task.mBeginDirection = direction;
							}
							HPMapTaskQueue.clearMapTask();
							HPMapTaskQueue.addMapTask(task);
							updateMap(true);

							changeMapScale();
						}
					}

				}
					break;
				// End of pinch. If rotation never unlocked, one smooth zoom step follows the final
				// factor: above 1 zooms in, and 1 or below zooms out.
				case 1: {
					Bundle bundle = (Bundle) msg.obj;

					if (null == bundle) {
						return;
					}

					float factorX = bundle.getFloat("scaleX");

					if (bFirstTimeToRotate) {
						if (factorX > 1) {
							mMapGvp.getMapControl().smoothZoomIn(1,10);
						} else {
							mMapGvp.getMapControl().smoothZoomOut(1,10);
						}
					}

					boolean rs = true;
					if(null!=mOnGestureRecognizeListener) {
						// The listener's result is inverted: returning true keeps the pinch state
						// as it is, and false lets the reset below run.
						rs = !mOnGestureRecognizeListener.onPinchEventEnd();
					}
					
					// The same reset as the detector's onPinchEventEnd, without the fitScaleIndex
					// snap.
					if (rs) {
						mScaleValue = 0;
						mLastDegrees = 0f;
						bFirstTimeToRotate = true;
						mLastScale = 0f;
						mBeginDirection = 0;
						mMultiDownTime = mMultiMoveTime = 0;
						mDownPoint1.set(0f, 0f);
						mDownPoint2.set(0f, 0f);
						HPMapTaskQueue.clearMapTask();
						updateMap(true);
						changeMapScale();
					}
				}
					break;
				default:
					break;
				}
				break;
			case ONFLINGEVENT:
				if (msg.obj instanceof HPVector2D) {
					// Fling only moves the map in browser mode.
					if (mMapGvp.getMapView().getCursorMode() != HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser) {
						break;
					}
					HPVector2D fling1 = (HPVector2D) msg.obj;
					// Speed in px/s from the tracker; cosa and cosb are the screen direction
					// cosines of the finger.
					float velocity = (float) Math.sqrt(fling1.x * fling1.x + fling1.y * fling1.y);

					double cosa = fling1.x / velocity;
					double cosb = fling1.y / velocity;

					final double deceleration = 1500;
					double FLING_MIN_DISTANCE = 1000, FLING_MAX_DISTANCE = 3000, FLING_TIME = 50;
					double interval = 20;

					// Duration scales with speed, e.g. velocity 3000 gives per 1 and 50 frames of
					// 20 ms, about one second. A speed below 1000 fails the loop condition, so
					// nothing moves.
					double per = (1.0 * velocity) / (FLING_MAX_DISTANCE);
					int loopCount = (int) (FLING_TIME * per);

					HPDefine.HPLongResult horizontalFactor = new HPDefine.HPLongResult();
					HPDefine.HPLongResult verticalFactor = new HPDefine.HPLongResult();

					mMapGvp.getMapView().getMapUnitsPerVSNPixel(1, horizontalFactor, verticalFactor);

					int degree = mMapGvp.getMapView().getRotationAngle();

					// acos gives 0..π; when the screen y component is positive (downward), the
					// angle is mirrored to 2π minus the angle so it is measured with y pointing
					// up. The map's rotation is then subtracted in radians, so the direction is in
					// world terms.
					double angle = Math.acos(cosa);
					if (cosb > 0) {
						angle = Math.PI * 2 - angle;
					}
					angle = Math.PI * 2 + angle - degree * Math.PI / 180;

					cosa = Math.cos(angle);
					cosb = Math.sin(angle);

					double vel = velocity * per;
					// This reduces to velocity²/6000, so for speed 3000 the first step vd is
					// √1500, truncated to 38. The step then shrinks by 1 each frame, which gives
					// the deceleration.
					double time = vel - deceleration * per * per;

					long vd = (long) Math.sqrt((long) time);
					HPDefine.HPWPoint centerWorld = new HPDefine.HPWPoint();
					mMapGvp.getMapView().getCenter(2, centerWorld);

					// 逐帧减速移动地图中心，直到步长耗尽或有新的触控操作
					long disX = 0;
					long disY = 0;
					// Offsets accumulate from the center read once before the loop, and the center
					// moves against the finger's direction. Each frame replaces the queued task,
					// so frames never stack up.
					while (mGestureEnabled && velocity >= FLING_MIN_DISTANCE && loopCount > 0) {
						// onFlingEvent set the mode to NONE before posting, so a new DOWN (mode
						// PAN) or second finger (mode PINCH) ends the fling here.
						if (mCustomGestureDetector.GetModeAction() != 0 || vd <= 0) {
							HPMapTaskQueue.clearMapTask();
							break;
						}
						long st = System.currentTimeMillis();
						disX += vd * cosa * horizontalFactor.getData();
						disY += vd * cosb * verticalFactor.getData();
						HPDefine.HPWPoint worldPoint = new HPDefine.HPWPoint();
						worldPoint.x = centerWorld.x - disX;
						worldPoint.y = centerWorld.y - disY;
						vd--;
						HPMapSetCenterTask task = new HPMapSetCenterTask();
						task.worldPoint = worldPoint;
						task.cursorMode = HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser;
						HPMapTaskQueue.clearMapTask();
						HPMapTaskQueue.addMapTask(task);
						updateMap(true);
						loopCount--;

						st = System.currentTimeMillis() - st;

						// Pads each frame to 20 ms; a frame that took longer does not sleep.
						if (st < interval) {
							try {
								Thread.sleep((long) interval - st);
							} catch (Exception ex) {
							}
						}

					}

					// The fling owns the end of panning, so time sharing comes back on and
					// OnPanningStop fires only after the loop.
					movingFlag = false;
					mMapGvp.getMapView().switchTimeSharing(!movingFlag);

					HPMapEvent mapEvent = mMapGvp.getMapEvent();
					if (mapEvent != null) {
						if (mapEvent.getOnPanningStopListener() != null) {
							mapEvent.getOnPanningStopListener().OnPanningStop();
						}
					}
				}
				break;
			case ONZOOMEVENT:
				// arg1 0 comes from a two-finger tap and zooms out; arg1 1 comes from a double tap
				// and zooms in.
				if (msg.arg1 == 0) {
					mMapGvp.getMapControl().smoothZoomOut(1,0);
				} else if (msg.arg1 == 1) {
					mMapGvp.getMapControl().smoothZoomIn(1,0);
				}

				changeMapScale();

				break;
			}
		}

	}

	/**
	 * Asks the view's update listener to redraw; nothing happens if there is no HPGlobalVars or no
	 * listener.
	 */
	private void updateMap(boolean refresh) {
		if (mMapGvp != null) {
			if (mMapGvp.getMapViewUpdateListener() != null) {
				mMapGvp.getMapViewUpdateListener().OnUpdate(refresh);
			}
		}

	}

	/**
	 * These three helpers return the map listener's result, or false when no such listener is
	 * registered.
	 */
	private boolean changeMapCursorMode() {
		boolean rs = false;
		HPMapEvent mapEvent = mMapGvp.getMapEvent();
		if (mapEvent != null) {
			if (mapEvent.getOnCursorChangedListener() != null) {
				return mapEvent.getOnCursorChangedListener().OnCursorChanged();
			}
		}
		return rs;
	}

	private boolean changeMapViewMode() {
		boolean rs = false;
		HPMapEvent mapEvent = mMapGvp.getMapEvent();
		if (mapEvent != null) {
			if (mapEvent.getOnViewModeChangedListener() != null) {
				return mapEvent.getOnViewModeChangedListener().OnViewModeChanged();
			}
		}
		return rs;
	}

	private boolean changeMapScale() {
		boolean rs = false;
		HPMapEvent mapEvent = mMapGvp.getMapEvent();
		if (mapEvent != null) {
			if (mapEvent.getOnScaleChangedListener() != null) {
				return mapEvent.getOnScaleChangedListener().OnScaleChanged();
			}
		}
		return rs;
	}

	/**
	 * The result is true only for a pinch move after the pinch has begun; every other event
	 * returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean lResult = false;

		lResult |= mCustomGestureDetector.onTouchEvent(event);
		return lResult;

	}

	/**
	 * Touch state machine run on the thread that delivers MotionEvents. It decides the gesture,
	 * calls the listener, and either acts directly or posts to the event thread.
	 */
	public class HPCustomGestureDetector {

		private static final int ACTION_NONE = 0;
		private static final int ACTION_PAN = 1;
		private static final int ACTION_PINCH = 2;

		/**
		 * Time limits in milliseconds, compared against MotionEvent event times.
		 */
		public long MUTI_FINGER_TAPUP_TIME = 180;
		public long SINGLE_FINGER_TAPUP_TIME = 150;
		public long SINGLE_FINGER_LONGPRESS_TIME = 500;
		public long DOUBLE_TAP_INTERVAL_TIME = 300;

		/**
		 * Movement limit in px below which a touch still counts as a tap; the constructor raises
		 * it to 12 at 240–320 dpi and to 16 above 320.
		 */
		private int TOUCH_SLOP = 8;

		/**
		 * Set at DOWN and reset whenever a move passes the slop. The multi-finger tap test also
		 * measures from it, so a two-finger tap must end within 180 ms of the first finger down.
		 */
		private long downTimeMillis = 0;
		/**
		 * Time of the last single tap, which opens the double-tap window; a double tap zeroes it
		 * so a third tap starts fresh.
		 */
		private long tapUpTimeMillis = 0;

		/**
		 * Baselines captured at POINTER_DOWN; a pinch move reports rotation and spacing relative
		 * to them.
		 */
		private float oldRotation = 0;
		private float oldDist = 1f;
		// *支持平移和single tap
		private HPVector2D firstPoint = null;
		// *支持缩放和多指tap
		private boolean multiFingerSingleTapUp = false;

		/**
		 * Also read from the event thread by the fling loop.
		 */
		private int modeAction = ACTION_NONE;

		private MotionEvent mCurrentDownEvent;
		/**
		 * Midpoint of the two fingers at POINTER_DOWN; it is passed as the pinch center and is not
		 * updated while moving.
		 */
		PointF mid = null;

		private VelocityTracker mVelocityTracker;
		/**
		 * isPinchBegin stays false until a finger moves 5 px; isPinchDrag is decided at that
		 * moment.
		 */
		private boolean isPinchDrag = false;
		private boolean isPinchBegin = false;
		private int mMinimumFlingVelocity;
		private int mMaximumFlingVelocity;
		private float mLastMotionX;
		private float mLastMotionY;
		private final Handler mHandler;

		public HPCustomGestureDetector() {
			firstPoint = new HPVector2D();
			mid = new PointF();
			mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			mHandler = new GestureHandler();

			HPMapAPI.HPMapSysSettings settings = new HPMapAPI.HPMapSysSettings();
			HPMapAPI.HPMapBeforeInit init = new HPMapAPI.HPMapBeforeInit();
			HPAppEnv.getSysEnv().getMapView().getSysSettings(settings, init);
			if (init.uiHDPI > 320) {
				TOUCH_SLOP = 16;
			} else if (init.uiHDPI >= 240) {
				TOUCH_SLOP = 12;
			}

		}

		public int GetModeAction() {
			return modeAction;
		}

		public void SetModeAction(int modeAction) {
			this.modeAction = modeAction;
		}

		public boolean onTouchEvent(MotionEvent event) {

			float y = event.getY();
			float x = event.getX();

			int action = event.getAction();
			// Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match their
			// constants for any finger.
			action &= MotionEvent.ACTION_MASK;
			// One tracker is obtained on first use and reused; every event is added to it before
			// the switch.
			if (null == mVelocityTracker)
				mVelocityTracker = VelocityTracker.obtain();

			// 让mVelocityTracker知道渐变的发生.
			mVelocityTracker.addMovement(event);

			switch (action) {
			case MotionEvent.ACTION_DOWN:

				HPMapAPI.HPMapScreenSettings screenSettings = new HPMapAPI.HPMapScreenSettings();
				mMapGvp.getMapView().getScreenSettingsPtr(screenSettings);
				// A touch in the sky band at the top leaves the mode NONE and skips all down
				// handling, so no long press, pan or tap can start there.
				if (event.getY() < screenSettings.lSkyHeight) {
					modeAction = ACTION_NONE;
					break;
				} else {
					modeAction = ACTION_PAN;
				}

				// 记录下触屏的时间
				downTimeMillis = event.getEventTime();
				firstPoint.set(event.getX(), event.getY());

				// The event is copied because the framework reuses the one it passes; the
				// long-press handler later reads the copy's coordinates.
				mCurrentDownEvent = MotionEvent.obtain(event);
				mLastMotionX = x;
				mLastMotionY = y;
				firstCursorChange = false;

				// LongPress
				mHandler.removeMessages(ONLONGPRESS);
				// Down time and the Handler both use the uptime clock, so the long press fires 500
				// ms after the finger went down. A slop move, UP, CANCEL or a second finger
				// removes it.
				mHandler.sendEmptyMessageAtTime(ONLONGPRESS, mCurrentDownEvent.getDownTime() + SINGLE_FINGER_LONGPRESS_TIME);

				HPVector2D pt = new HPVector2D(event.getX(), event.getY());

				boolean rs = false;
				if (null != mOnGestureRecognizeListener) {
					rs |= mOnGestureRecognizeListener.onSingleFingerDown(pt);
				}
				// Listener-first pattern used throughout: the default runs only when no listener
				// claimed the event.
				if (!rs) {
					onSingleFingerDown(pt);
				}

				break;

			case MotionEvent.ACTION_MOVE:

				if (modeAction == ACTION_PAN) {
					float singleFingerPointMoveDeltaX = Math.abs((event.getX() - firstPoint.x));
					float singleFingerPointMoveDeltaY = Math.abs((event.getY() - firstPoint.y));

					// Leaving the slop cancels the pending long press.
					if (singleFingerPointMoveDeltaX >= TOUCH_SLOP || singleFingerPointMoveDeltaY >= TOUCH_SLOP) {

						mHandler.removeMessages(ONLONGPRESS);
						downTimeMillis = event.getEventTime();
					}

					// dragging
					final float scrollX = mLastMotionX - x;
					final float scrollY = mLastMotionY - y;
					// Moves under 2 px from the last applied point are ignored, and the last point
					// is not updated, so small moves add up until one passes.
					if (Math.abs(scrollX) >= 2 || Math.abs(scrollY) >= 2) {

						HPMapAPI.HPMapScreenSettings screenSettings1 = new HPMapAPI.HPMapScreenSettings();
						HPVector2D moveWinPoint = new HPVector2D(event.getX(), event.getY());
						mMapGvp.getMapView().getScreenSettingsPtr(screenSettings1);
						// Dragging into the sky band during a pan ends it, and later moves are
						// ignored because the mode is NONE.
						if (event.getY() < screenSettings1.lSkyHeight && movingFlag) {
							movingFlag = false;

							modeAction = ACTION_NONE;

							mMapGvp.getMapView().switchTimeSharing(!movingFlag);

							HPMapEvent mapEvent = mMapGvp.getMapEvent();
							if (mapEvent != null) {
								if (mapEvent.getOnPanningStopListener() != null) {
									mapEvent.getOnPanningStopListener().OnPanningStop();
								}
							}

							break;
						}

						// For map view type 1, the pan carries the scroll delta (last minus
						// current) instead of the absolute position.
						if (HPMapView.mMapViewType == 1) {
							moveWinPoint.set(scrollX, scrollY);
						}

						// The pan starts only once the slop is passed. OnPanningStart returning
						// true vetoes it for this move; because the last point is not updated, the
						// next move tries again.
						if (!movingFlag) {// not moving
							if (singleFingerPointMoveDeltaX < TOUCH_SLOP && singleFingerPointMoveDeltaY < TOUCH_SLOP) {
								break;
							}

							movingFlag = true;

							mMapGvp.getMapView().switchTimeSharing(!movingFlag);

							HPMapEvent mapEvent = mMapGvp.getMapEvent();
							if (null != mapEvent && null != mapEvent.getOnPanningStartListener()) {

								boolean result = mapEvent.getOnPanningStartListener().OnPanningStart();

								if (result) {
									movingFlag = false;
									mMapGvp.getMapView().switchTimeSharing(!movingFlag);
									break;
								}

							}
						}

						boolean blv = false;

						if (null != mOnGestureRecognizeListener) {
							blv |= mOnGestureRecognizeListener.onPanEvent(firstPoint, moveWinPoint);
						}
						if (!blv) {
							onPanEvent(firstPoint, moveWinPoint);
						}

						// The last point advances only after a move is dispatched.
						mLastMotionX = x;
						mLastMotionY = y;
					}

					break;
				}

				if (modeAction == ACTION_PINCH) {
					// Dropping to one finger ends pinch mode without posting a pinch end.
					if (event.getPointerCount() < 2) {// 手机或者手比较倾斜的时候从2个指头变成1个指头。

						modeAction = ACTION_NONE;
						break;
					}

					float newRot = HPGestureCommon.getDegrees(event);
					float r = newRot - oldRotation;

					// Spacing ratio since the second finger went down, e.g. 200 px growing to 300
					// px gives 1.5.
					float factor = HPGestureCommon.getSpacing(event) / oldDist;

					HPVector2D center = new HPVector2D(mid.x, mid.y);

					mMultiMoveTime = event.getEventTime();

					if (!isPinchBegin) {

						float deltaX0 = event.getX(0) - mDownPoint1.x;
						float deltaY0 = event.getY(0) - mDownPoint1.y;

						float deltaX1 = event.getX(1) - mDownPoint2.x;
						float deltaY1 = event.getY(1) - mDownPoint2.y;

						// The first move of 5 px or more by either finger chooses the gesture. It
						// is a drag if r is below 18, the factor is between 0.8 and 1.2, both
						// fingers move mostly vertically (|dy| at least 1.2 |dx|) and in the same
						// direction; e.g. finger deltas (2,10) and (3,12) with unchanged spacing
						// make a drag.
						if (Math.abs(deltaX0) >= 5 || Math.abs(deltaY0) >= 5 || Math.abs(deltaX1) >= 5 || Math.abs(deltaY1) >= 5) {

							isPinchBegin = true;

							if (r < 18 && (factor > 0.8 && factor < 1.2) && Math.abs(deltaY0) >= Math.abs(deltaX0) * 1.2 && Math.abs(deltaY1) >= Math.abs(deltaX1) * 1.2 && deltaY0 * deltaY1 > 0) {

								isPinchDrag = true;

								mDownPoint1.set(event.getX(0), event.getY(0));
								mDownPoint2.set(event.getX(1), event.getY(1));
							} else {
								isPinchDrag = false;

								mDownPoint1.set(event.getX(0), event.getY(0));
								mDownPoint2.set(event.getX(1), event.getY(1));

								boolean pts = false;
								if (null != mOnGestureRecognizeListener) {
									pts |= mOnGestureRecognizeListener.onPinchEventBegin(mDownPoint1, mDownPoint2);
								}

								if (!pts) {
									onPinchEventBegin(mDownPoint1, mDownPoint2);
								}

							}
						}
						// The move that chooses the gesture is not applied itself; it only
						// re-anchors the fingers.
						break;

					} else {// move
						if (!isPinchDrag) {

							// Rotation and factor stay relative to the POINTER_DOWN baselines even
							// after a listener-requested re-anchor.
							boolean bDragMode = false;
							if (null != mOnGestureRecognizeListener) {
								HPDefine.HPLongResult bm = new HPDefine.HPLongResult();
								bm.setData(0);
								bDragMode |= mOnGestureRecognizeListener.onPinchEvent(r, factor, factor, center, bm);
								if (bm.getData() > 0) {
									mDownPoint1.set(event.getX(0), event.getY(0));
									mDownPoint2.set(event.getX(1), event.getY(1));

									onPinchEventBegin(mDownPoint1, mDownPoint2);
								}
							}

							if (!bDragMode) {
								onPinchEvent(r, factor, factor, center);
							}
						} else {
							boolean pms = false;
							if (null != mOnGestureRecognizeListener) {
								// Each finger's displacement from its anchor is passed, not the
								// step since the last move.
								pms |= mOnGestureRecognizeListener.onMultiFingerDrag(new HPVector2D(event.getX(0) - mDownPoint1.x, event.getY(0) - mDownPoint1.y), new HPVector2D(event.getX(1) - mDownPoint2.x, event.getY(1) - mDownPoint2.y));
							}

							if (!pms) {
								onMutiFingerDrag(new HPVector2D(event.getX(0) - mDownPoint1.x, event.getY(0) - mDownPoint1.y), new HPVector2D(event.getX(1) - mDownPoint2.x, event.getY(1) - mDownPoint2.y));
							}

						}
					}
					return true;
				}

				break;

			case MotionEvent.ACTION_CANCEL:
				modeAction = ACTION_NONE;
				mHandler.removeMessages(ONLONGPRESS);
				break;

			case MotionEvent.ACTION_UP:
				// 单指手势的监听结果，也用于多指tap的判断
				boolean handled = false;
				if (modeAction == ACTION_PAN) {
					float singleFingerPoint_moveDeltaX = Math.abs((event.getX() - firstPoint.x));
					float singleFingerPoint_moveDeltaY = Math.abs((event.getY() - firstPoint.y));

					if (singleFingerPoint_moveDeltaX < TOUCH_SLOP && singleFingerPoint_moveDeltaY < TOUCH_SLOP) {// 移动距离很小的话

						// *单指tap
						if ((event.getEventTime() - downTimeMillis) < SINGLE_FINGER_TAPUP_TIME) {
							// *DoubleTap
							if ((downTimeMillis - tapUpTimeMillis) > 0 && (downTimeMillis - tapUpTimeMillis) <= DOUBLE_TAP_INTERVAL_TIME) {// 双击
								tapUpTimeMillis = 0;
								HPVector2D winPoint = new HPVector2D(event.getX(), event.getY());
								modeAction = ACTION_NONE;

								if (null != mOnGestureRecognizeListener) {
									handled |= mOnGestureRecognizeListener.onSingleFingerDoubleTap(firstPoint, winPoint);
								}

								if (!handled) {
									onSingleFingerDoubleTap(firstPoint, winPoint);
								}

							}
							// *SingleTap
							else {

								tapUpTimeMillis = event.getEventTime();
								HPVector2D winPoint = new HPVector2D(event.getX(), event.getY());
								// 当用户不是拖动地图时的情况
								if (null != mOnGestureRecognizeListener) {
									handled |= mOnGestureRecognizeListener.onSingleFingerSingleTap(winPoint);
								}
								if (!handled) {
									onSingleFingerSingleTap(winPoint);
								}

							}

						}else {
							// A touch held within the slop for too long is neither a tap nor a
							// fling, so it only ends panning.
							movingFlag = false;
							mMapGvp.getMapView().switchTimeSharing(!movingFlag);

							HPMapEvent mapEvent = mMapGvp.getMapEvent();
							if (mapEvent != null) {
								if (mapEvent.getOnPanningStopListener() != null) {
									mapEvent.getOnPanningStopListener().OnPanningStop();
								}
							}
						}
					} else {

						final VelocityTracker velocityTracker = mVelocityTracker;
						// Velocity in px/s, capped at the system maximum; it must exceed the
						// minimum on either axis to count as a fling.
						velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
						final float velocityY = velocityTracker.getYVelocity();
						final float velocityX = velocityTracker.getXVelocity();

						if ((Math.abs(velocityY) > mMinimumFlingVelocity) || (Math.abs(velocityX) > mMinimumFlingVelocity)) {

							HPVector2D fling1 = new HPVector2D(velocityX, velocityY);
							if (null != mOnGestureRecognizeListener) {
								handled |= mOnGestureRecognizeListener.onFlingEvent(fling1);
							}
							// The default fling is skipped when the pan just switched cursor mode.
							if (!handled && !firstCursorChange) {
								onFlingEvent(fling1);
							}

							// Panning stops here only when the fling loop will not run to stop it:
							// the listener claimed the fling, the cursor was just switched, or the
							// view type is 1, where onFlingEvent posts nothing.
							if (handled || firstCursorChange || HPMapView.mMapViewType == 1) {
								modeAction = ACTION_NONE;

								movingFlag = false;

								mMapGvp.getMapView().switchTimeSharing(!movingFlag);

								HPMapEvent mapEvent = mMapGvp.getMapEvent();
								if (mapEvent != null) {
									if (mapEvent.getOnPanningStopListener() != null) {
										mapEvent.getOnPanningStopListener().OnPanningStop();
									}
								}
							}
						} else {

							movingFlag = false;
							mMapGvp.getMapView().switchTimeSharing(!movingFlag);

							HPMapEvent mapEvent = mMapGvp.getMapEvent();
							if (mapEvent != null) {
								if (mapEvent.getOnPanningStopListener() != null)
									mapEvent.getOnPanningStopListener().OnPanningStop();
							}
						}
					}

				}
				// *多指tap
				if (multiFingerSingleTapUp) {
					multiFingerSingleTapUp = false;
					if ((event.getEventTime() - downTimeMillis) < MUTI_FINGER_TAPUP_TIME) {
						HPVector2D winPoint = new HPVector2D(event.getX(), event.getY());

						// tm starts from handled, so a gesture already claimed on this UP also
						// suppresses the default two-finger tap.
						boolean tm = handled;
						if (null != mOnGestureRecognizeListener) {
							tm |= mOnGestureRecognizeListener.onMultiFingersSingleTap(firstPoint, winPoint);
						}
						if (!tm) {
							onMultiFingersSingleTap(firstPoint, winPoint);
						}

					}
				}

				modeAction = ACTION_NONE;
				mHandler.removeMessages(ONLONGPRESS);
				break;
			// A second (or later) finger ends an active pan, resets the pinch flags and captures
			// new anchors and baselines from pointers 0 and 1.
			case MotionEvent.ACTION_POINTER_DOWN:
				// 2个触控点接触了屏幕
				// *多指tap
				if (modeAction == ACTION_PAN && movingFlag) {

					movingFlag = false;
					mMapGvp.getMapView().switchTimeSharing(!movingFlag);

					HPMapEvent mapEvent = mMapGvp.getMapEvent();
					if (mapEvent != null) {
						if (mapEvent.getOnPanningStopListener() != null) {
							mapEvent.getOnPanningStopListener().OnPanningStop();
						}
					}

				}
				isPinchDrag = false;
				isPinchBegin = false;

				modeAction = ACTION_PINCH;

				mHandler.removeMessages(ONLONGPRESS);

				mDownPoint1.set(event.getX(0), event.getY(0));
				mDownPoint2.set(event.getX(1), event.getY(1));
				mMultiDownTime = event.getEventTime();

				oldRotation = HPGestureCommon.getDegrees(event);
				oldDist = HPGestureCommon.getSpacing(event);
				HPGestureCommon.getMidPoint(mid, event);

				break;

			case MotionEvent.ACTION_POINTER_UP:
				// 2个触控点中有一个离开了屏幕(最后一个离开屏幕的话会激发ACTION_UP)
				// *多指tap
				if ((event.getEventTime() - downTimeMillis) < MUTI_FINGER_TAPUP_TIME) {
					multiFingerSingleTapUp = true;
				} else {
					multiFingerSingleTapUp = false;
				}

				// *缩放操作 Fling
				if (modeAction == ACTION_PINCH && multiFingerSingleTapUp == false && !isPinchDrag) {
					float factor = HPGestureCommon.getSpacing(event) / oldDist;

					final VelocityTracker velocityTracker = mVelocityTracker;
					velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
					final float xVel = velocityTracker.getXVelocity();
					final float yVel = velocityTracker.getYVelocity();

					onPinchEventFling(factor, factor, xVel, yVel);
				}
				isPinchDrag = false;
				isPinchBegin = false;
				// Mode NONE means the finger left on screen neither pans nor pinches until the
				// next DOWN or POINTER_DOWN.
				modeAction = ACTION_NONE;

				break;

			default:
				break;
			}
			return false;
		}

		public void onSingleFingerDown(HPVector2D winPoint) {
			// Fresh objects on each down keep PanParams from an earlier gesture unchanged while
			// they wait on the event thread. The world points are left as constructed, and the pan
			// handler refills the screen world center when either coordinate is not positive.
			mDownWinPoint = new HPDefine.HPPoint();
			mDownWorldPoint = new HPDefine.HPWPoint();
			mScreenWinCenter = new HPDefine.HPPoint();
			mScreenWorldCenter = new HPDefine.HPWPoint();

			mDownWinPoint.setXY(winPoint.x, winPoint.y);
			mScreenWinCenter.setXY(-1, -1);
		}

		private void onSingleFingerSingleTap(HPVector2D winPoint) {

			HPDefine.HPPoint mWinSinglePoint = new HPDefine.HPPoint();
			mWinSinglePoint.setXY(winPoint.x, winPoint.y);

			// Only browser mode reacts. The jump listener may claim the tap; otherwise the map
			// centers on the tapped point.
			if (mMapGvp.getMapView().getCursorMode() == HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser) {

				boolean rs=false;
				HPMapEvent mapEvent = mMapGvp.getMapEvent();
				if(mapEvent!=null){
					if(mapEvent.getOnJumpListener()!=null){
						rs = mapEvent.getOnJumpListener().OnJump(mWinSinglePoint);
					}
				}
				if(!rs){
					HPDefine.HPWPoint worldPoint = new HPDefine.HPWPoint();
					HPDefine.HPPoint tapWinPoint = new HPDefine.HPPoint();
					tapWinPoint.setXY(winPoint.x, winPoint.y);
					mMapGvp.getMapProjection().winToWorldByVsn(1, tapWinPoint, worldPoint);
					mMapGvp.getMapView().setCenter(1, worldPoint);

					updateMap(true);
				}
			}

		}

		private void onPanEvent(HPVector2D winPoint, HPVector2D curMove) {

			// Posts one pan message for each accepted move event.
			if (null != mEventRunable) {

				HPDefine.HPPoint mWinMovePoint = new HPDefine.HPPoint();
				mWinMovePoint.setXY(curMove.x, curMove.y);
				PanParams params = new PanParams();
				params.mMoveWinPoint = mWinMovePoint;
				params.mDownWinPoint = mDownWinPoint;
				params.mDownWorldPoint = mDownWorldPoint;
				params.mScreenWinCenter = mScreenWinCenter;
				params.mScreenWorldCenter = mScreenWorldCenter;
				Message msg = mEventRunable.getHandler().obtainMessage(ONPANEVENT, 0, 0, params);

				mEventRunable.getHandler().sendMessage(msg);

			}
		}

		/**
		 * Captures the base direction and scale that later pinch messages rotate and scale from.
		 */
		private void onPinchEventBegin(HPVector2D down1, HPVector2D down2) {
			HPMapAPI.HPMapUserSettings userSettings = new HPMapAPI.HPMapUserSettings();
			mMapGvp.getMapView().getUserSettings(userSettings);
			mBeginDirection = userSettings.b9Direction;

			mScaleValue = mMapGvp.getMapView().getScaleValue(-1);

		}

		private void onPinchEvent(float degrees, float factorX, float factorY, HPVector2D center) {

			if (null != mEventRunable) {
				Bundle bundle = new Bundle();
				bundle.putFloat("degrees", degrees);
				bundle.putFloat("scaleX", factorX);
				bundle.putFloat("scaleY", factorY);
				Message msg = mEventRunable.getHandler().obtainMessage(ONPINCHEVENT, 0, 0, bundle);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		/**
		 * Snaps the current scale to a scale index through fitScaleIndex, then clears all pinch
		 * state on the calling thread.
		 */
		private void onPinchEventEnd() {

			mScaleValue = mMapGvp.getMapView().getScaleValue(-1);
			mMapGvp.getMapView().fitScaleIndex(mScaleValue);

			mScaleValue = 0;
			mLastDegrees = 0f;
			bFirstTimeToRotate = true;
			mLastScale = 0f;
			mBeginDirection = 0;
			mMultiDownTime = mMultiMoveTime = 0;
			mDownPoint1.set(0f, 0f);
			mDownPoint2.set(0f, 0f);
			HPMapTaskQueue.clearMapTask();
			updateMap(true);
			changeMapScale();

		}

		private void onPinchEventFling(float factorX, float factorY, float velocityX, float velocityY) {

			if (null != mEventRunable) {
				Bundle bundle = new Bundle();
				bundle.putFloat("scaleX", factorX);
				bundle.putFloat("scaleY", factorY);
				bundle.putFloat("velocityX", velocityX);
				bundle.putFloat("velocityY", velocityY);
				Message msg = mEventRunable.getHandler().obtainMessage(ONPINCHEVENT, 1, 0, bundle);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		/**
		 * The two-finger tap default zooms out, and the double-tap default below zooms in.
		 */
		public void onMultiFingersSingleTap(HPVector2D downPoint, HPVector2D upPoint) {

			if (null != mEventRunable) {
				Message msg = mEventRunable.getHandler().obtainMessage(ONZOOMEVENT, 0, 0, null);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		public void onSingleFingerDoubleTap(HPVector2D downPoint, HPVector2D upPoint) {

			if (null != mEventRunable) {
				Message msg = mEventRunable.getHandler().obtainMessage(ONZOOMEVENT, 1, 0, null);
				mEventRunable.getHandler().sendMessage(msg);
			}
		}

		public void onLongPress(HPVector2D winPoint) {

			HPDefine.HPPoint mLongPressPoint = new HPDefine.HPPoint();
			mLongPressPoint.setXY(winPoint.x, winPoint.y);

			// In navigation mode a long press switches to browser mode, centers on the pressed
			// point and reports the cursor change. In browser mode the jump listener may claim it;
			// otherwise the map centers on the point.
			if (mMapGvp.getMapView().getCursorMode() == HPMapAPI.HPMapCursorMode.eMapCursorMode_Navigation) {
				HPDefine.HPWPoint worldPoint = new HPDefine.HPWPoint();
				mMapGvp.getMapView().setCursorMode(HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser);

				mMapGvp.getMapProjection().winToWorldByVsn(1, mLongPressPoint, worldPoint);
				mMapGvp.getMapView().setCenter(1, worldPoint);

				changeMapCursorMode();
			} else if (mMapGvp.getMapView().getCursorMode() == HPMapAPI.HPMapCursorMode.eMapCursorMode_Browser) {
				boolean rs=false;
				HPMapEvent mapEvent = mMapGvp.getMapEvent();
				if(mapEvent!=null){
					if(mapEvent.getOnJumpListener()!=null){
						rs = mapEvent.getOnJumpListener().OnJump(mLongPressPoint);
					}
				}
				if(!rs){
					HPDefine.HPWPoint worldPoint = new HPDefine.HPWPoint();

					mMapGvp.getMapProjection().winToWorldByVsn(1, mLongPressPoint, worldPoint);
					mMapGvp.getMapView().setCenter(1, worldPoint);

					updateMap(true);
				}
			}
		}

		public void onFlingEvent(HPVector2D fling) {

			if (null != mEventRunable) {
				// Posts only for map view types other than 1. Setting the mode to NONE first lets
				// the fling loop run until a new touch changes it.
				if (HPMapView.mMapViewType != 1) {
					modeAction = ACTION_NONE;
					Message msg = mEventRunable.getHandler().obtainMessage(ONFLINGEVENT, 0, 0, fling);
					mEventRunable.getHandler().sendMessage(msg);
				}
			}
		}

		public void onMutiFingerDrag(HPVector2D r1, HPVector2D r2) {
			// Both fingers moving down more than 150 px within 500 ms of the anchor switch 2D to
			// 3D, and both moving up more than 200 px switch 3D back, e.g. +160 and +170 in 300 ms
			// while in 2D. A switch re-anchors and restarts the window, so one long swipe cannot
			// toggle twice.
			if (r1.y > 150 && r2.y > 150 && (mMultiMoveTime - mMultiDownTime) < 500) {
				if (mMapGvp.getMapView().getViewMode() == HPMapAPI.HPMapViewMode.eMapViewMode_TrueNorth) {
					mMapGvp.getMapView().setViewMode(HPMapAPI.HPMapViewMode.eMapViewMode_3D);
					updateMap(true);

					mDownPoint1.set(mDownPoint1.x + r1.x, mDownPoint1.y + r1.y);
					mDownPoint2.set(mDownPoint2.x + r2.x, mDownPoint2.y + r2.y);
					mMultiDownTime = mMultiMoveTime;
					changeMapViewMode();
				}
			} else if (r1.y < -200 && r2.y < -200 && (mMultiMoveTime - mMultiDownTime) < 500) {
				if (mMapGvp.getMapView().getViewMode() == HPMapAPI.HPMapViewMode.eMapViewMode_3D) {
					mMapGvp.getMapView().setViewMode(HPMapAPI.HPMapViewMode.eMapViewMode_TrueNorth);
					updateMap(true);

					mDownPoint1.set(mDownPoint1.x + r1.x, mDownPoint1.y + r1.y);
					mDownPoint2.set(mDownPoint2.x + r2.x, mDownPoint2.y + r2.y);
					mMultiDownTime = mMultiMoveTime;
					changeMapViewMode();
				}
			} else if ((mMultiMoveTime - mMultiDownTime) > 500) {
				mDownPoint1.set(mDownPoint1.x + r1.x, mDownPoint1.y + r1.y);
				mDownPoint2.set(mDownPoint2.x + r2.x, mDownPoint2.y + r2.y);
				mMultiDownTime = mMultiMoveTime;
			}
		}

		/**
		 * Bound to the main looper, so long presses are delivered on the UI thread.
		 */
		private class GestureHandler extends Handler {

			GestureHandler() {
				super(Looper.getMainLooper());
			}

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ONLONGPRESS:

					HPVector2D winPoint = new HPVector2D(mCurrentDownEvent.getX(), mCurrentDownEvent.getY());
					// Drops pan messages still queued on the event thread, so the map stops
					// following a drag once the long press fires.
					mEventRunable.getHandler().removeMessages(ONPANEVENT);

					boolean lm = false;
					if (null != mOnGestureRecognizeListener) {
						// Setting the mode to NONE keeps the rest of this touch from panning or
						// tapping.
						modeAction = ACTION_NONE;
						lm |= mOnGestureRecognizeListener.onLongPress(winPoint);
					}
					if (!lm) {
						modeAction = ACTION_NONE;
						onLongPress(winPoint);
					}
					break;
				default:
					throw new RuntimeException("Unknown message " + msg);
				}
			}
		}

	}

	/**
	 * Read by the event thread and applied from the next pinch message.
	 */
	public void setBeginRotateDegree(float mBeginRotateDegree) {
		this.mBeginRotateDegree = mBeginRotateDegree;
	}

	public float getBeginRotateDegree() {
		return mBeginRotateDegree;
	}


}
