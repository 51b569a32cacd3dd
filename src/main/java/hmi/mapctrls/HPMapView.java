/*
 * Turns raw touch events into map actions: a tap jumps the map to the touched point, a long press
 * keeps moving the map toward the finger, a drag pans it, and in navigation mode a held press can
 * trigger a gesture callback or a switch to browser cursor mode. wndProc is the entry point. On a
 * press it calls one of two polling classifiers, which sleep, poll for the finger lifting and read
 * elapsed ticks. It then acts on the mode code they return. Moving state lives in the shared
 * HPMapCtrlStatus from HPGlobalVars: a press sets it, and a later press or release clears it
 * through stopMoving.
 */
package hmi.mapctrls;

import hmi.packages.HPDefine;
import hmi.packages.HPMapWarper;
import hmi.packages.HPOSEXAPI;
import hmi.packages.HPSysEnv;
import hmi.packages.HPWidgetEvent;

/**
 * HPMapView 处理地图视图上的触摸事件（单击、长按移动、拖动、手势）
 */
public class HPMapView extends HPMapAPI {


	/**
	 * Source for every per-event lookup: the global vars, the OS helper with ticks and sleep, and
	 * the map API are fetched from it on each call.
	 */
	HPSysEnv mSysEnv = null;

	HPMapWarper mMapWarper = null;

	public HPMapView(HPSysEnv hpSysEnv) {
		mSysEnv = hpSysEnv;
	}

	//是否需要停止当前的移动
	private boolean isStopMoving(HPGlobalVars pGVs)  
	{
		// Only long-press moves (event 1) and type-2 moves can be cut short here, each by its own
		// iNoUpEvent bit (1 and 2). A drag pan (event 3) never stops through this check.
		if (pGVs.getMapCtrlStatus().iIsMoving)
		{
			if ((pGVs.getMapCtrlStatus().iMovingEvent == 2)
				&& ((pGVs.getMapCtrlStatus().iNoUpEvent & 2) == 2))
			{
				return true;
			}
			else if ((pGVs.getMapCtrlStatus().iMovingEvent == 1)
				&& ((pGVs.getMapCtrlStatus().iNoUpEvent & 1) == 1))
			{
				return true;
			}
		}

		return false;
	}

	private void stopMoving(HPGlobalVars pGVs)  
	{
		HPMapEvent pMapEvent = pGVs.getMapEvent();
		if(pMapEvent!=null&&pMapEvent.getOnPanningStopListener()!=null)
		{
			pMapEvent.getOnPanningStopListener().OnPanningStop();
		}
		// Resetting the step to 2 means the next long-press move starts slowly and speeds up again
		// from there.
		pGVs.getMapCtrlStatus().iCurrOfMovingStep = 2;
		pGVs.getMapCtrlStatus().iIsMoving = false;
		pGVs.getMapCtrlStatus().iMovingEvent = 0;
		pGVs.getMapCtrlStatus().iMovingDelta = 0;
	}

	private void getTouchOffsetCenter(HPGlobalVars pGVs, HPWidgetEvent.HPWidgetEventArgument pMEA, HPDefine.HPPoint pCenter, HPDefine.HPPoint pOffsetCenter)  
	{
		HPWidgetEvent.HPWidgetTouchArgument arg = pMEA.getTouchEventArgs();
		if (arg==null)
		{
			return;
		}
		int dx = 0,dy = 0; 
		// Absolute distances are only used to decide which axis dominates. The sign of the offset
		// comes from the raw difference below.
		dx = (arg.iX-pCenter.x >= 0) ? arg.iX-pCenter.x : pCenter.x-arg.iX;
		dy = (arg.iY-pCenter.y >= 0) ? arg.iY-pCenter.y : pCenter.y-arg.iY;

		pOffsetCenter.x = (short)((arg.iX-pCenter.x > 0) ? pGVs.getMapCtrlStatus().iCurrOfMovingStep : -pGVs.getMapCtrlStatus().iCurrOfMovingStep);
		pOffsetCenter.y = (short)((arg.iY-pCenter.y > 0) ? pGVs.getMapCtrlStatus().iCurrOfMovingStep : -pGVs.getMapCtrlStatus().iCurrOfMovingStep);

		if (arg.iX == pCenter.x)
		{
			pOffsetCenter.x = 0;
		}
		else
		{
			// Integer division, so the x step is dropped only when dy is at least three times dx.
			// Example: center (400,240), touch (410,300) gives dx=10 and dy=60. Then 60/10=6 > 2,
			// so x is 0 and only y moves by +step. The equality check above keeps dx nonzero here.
			pOffsetCenter.x = (dy/dx > 2) ? 0 : pOffsetCenter.x;
		}

		if (arg.iY == pCenter.y)
		{
			pOffsetCenter.y = 0;
		}
		else
		{
			pOffsetCenter.y = (dx/dy > 2) ? 0 : pOffsetCenter.y;
		}

		// Each call raises the step by 1 up to iMaxOfMovingStep, so a held long press speeds up
		// the map's movement.
		if (pGVs.getMapCtrlStatus().iCurrOfMovingStep < pGVs.getMapCtrlStatus().iMaxOfMovingStep)
		{
			pGVs.getMapCtrlStatus().iCurrOfMovingStep++;
		}
	}

	//判断阈值固定为20，不使用MOVING_DELTA
	private boolean isTouchMoving(HPDefine.HPPoint[] parrGesturePoint,int iNumOfGesturePoint,int MOVING_DELTA)  
	{
		int dx = 0,dy = 0;
		// Every point is measured against the first recorded point, not the previous one, so slow
		// drift that adds up to 20 px also counts as moving.
		for (int i = 1; i < iNumOfGesturePoint; ++i)
		{
			dx = (parrGesturePoint[i].x-parrGesturePoint[0].x >= 0) ? parrGesturePoint[i].x-parrGesturePoint[0].x : parrGesturePoint[0].x-parrGesturePoint[i].x;
			dy = (parrGesturePoint[i].y-parrGesturePoint[0].y >= 0) ? parrGesturePoint[i].y-parrGesturePoint[0].y : parrGesturePoint[0].y-parrGesturePoint[i].y;
			if (dx >= 20 || dy >= 20)
			{
				return true;
			}
		}

		return false;
	}

	//与上一个点不同时才记录手势点
	private boolean addGesturePoint(HPMapCtrlStatus stats, int x, int y) 
	{
		if(stats==null)
		{
			return false;
		}

		boolean result = false;
		short iNumOfGesturePoint = stats.iNumOfGesturePoint;
		int iLastNumOfGesturePoint = iNumOfGesturePoint > 0 ? iNumOfGesturePoint-1 : 0;
		HPMapCtrlStatus.HPPointArray arr = stats.parrGesturePoint;
		if(arr==null)
		{
			return false;
		}
		
		if (iNumOfGesturePoint != 0)
		{
			// If the stored last point is null, the new point is rejected and the count does not
			// grow.
			HPDefine.HPPoint pt = arr.get(iLastNumOfGesturePoint);
			if (pt!=null&&(pt.x != x || pt.y != y))
			{
				result = true;
			}
		}
		else
		{
			result = true;
		}

		if (result)
		{
			// The count is a short and is checked against 1024 by callers before this is reached.
			arr.add(iNumOfGesturePoint, x, y);
			stats.iNumOfGesturePoint++;
		}

		return result;
	}

	//浏览模式， 0:无，1:单击，2:长按，16:拖动
	private int mapCtrlModeOfBroswer(HPSysEnv pSE, HPWidgetEvent.HPWidgetEventArgument pMEA)  
	{
		HPWidgetEvent.HPWidgetTouchArgument arg=pMEA.getTouchEventArgs();
		if(arg==null)
		{
			return 0;
		}

		HPGlobalVars pGVs = null;
		pGVs = (HPGlobalVars)pSE.getObject(HPSysEnv.HPObjectType.eHPObjectType_HPApi);

		if(pGVs==null)
		{
			return 0;
		}

		HPOSEXAPI pOA = null;
		pOA = (HPOSEXAPI)pSE.getObject(HPSysEnv.HPObjectType.eHPObjectType_Osex);
		if(pOA==null)
		{
			return 0;
		}


		int iPeekUp = 0;
		pGVs.getMapCtrlStatus().iNumOfGesturePoint = 0;
		pGVs.getMapCtrlStatus().parrGesturePoint.clear();

		long dw = 0;
		long dwEndTime = 0;
		dw = pOA.getTickCount();
		// Polls until the finger lifts. Going past iJumpInternalTime while still down returns 2
		// (long press) at once. A drag of 20 px or more returns 16, but only when event switch bit
		// 0x10 is set.
		while (iPeekUp == 0)
		{
			dwEndTime = pOA.getTickCount() - dw;
			if (dwEndTime > pGVs.getMapCtrlStatus().iJumpInternalTime)
			{
				return 2;
			}
			
			if ( isStopMoving(pGVs) )
			{
				break;
			}
			
			if(pMEA.eventType==2)
			{
				if ((pGVs.getMapCtrlStatus().ulEventSwitch & 0x10L) == 0x10L)
				{
					if (pGVs.getMapCtrlStatus().iNumOfGesturePoint < 1024
						&& addGesturePoint(pGVs.getMapCtrlStatus(), arg.iX, arg.iY)
						&& pGVs.getMapCtrlStatus().iNumOfGesturePoint >= 2)
					{
						if (isTouchMoving(pGVs.getMapCtrlStatus().parrGesturePoint.toArray(), pGVs.getMapCtrlStatus().iNumOfGesturePoint, 40))
						{
							return 16;
						}
					}
				}
			}

			//即使不移动地图，也要检查抬起事件并在超时后结束等待
			pOA.sleep(pGVs.getMapCtrlStatus().iPeekSleepTime);
			iPeekUp = pGVs.getMovingPeekUpListener().OnMapMovingPeekUp(pMEA);
			// dwEndTime is taken before the sleep, so this 5000 ms cap can run one poll period
			// late.
			if (dwEndTime > 5000)
			{
				break;
			}
		}

		// Classifies by total hold time. For example, with iJumpInternalTime 500, a release after
		// 200 ms returns 1 (tap). A loop left through isStopMoving or the 5000 ms cap after the
		// interval returns 0.
		return ((pOA.getTickCount()-dw) < pGVs.getMapCtrlStatus().iJumpInternalTime)?
			1:
			0;
	}

	//导航模式下的 LongPress, Gesture and vibrate
	private int mapCtrlModeOfNavigation(
			HPSysEnv pSE, 
			HPWidgetEvent.HPWidgetEventArgument pMEA,
			HPDefine.HPIntResult pIsMulti)  
	{
		HPWidgetEvent.HPWidgetTouchArgument arg = pMEA.getTouchEventArgs();
		if(arg==null)
		{
			return 0;
		}

		if (pSE==null)
		{
			return 0;
		}

		HPGlobalVars pGVs = null;
		pGVs = (HPGlobalVars)pSE.getObject(HPSysEnv.HPObjectType.eHPObjectType_HPApi);

		if(pGVs==null)
		{
			return 0;
		}

		HPOSEXAPI pOA = (HPOSEXAPI)pSE.getObject(HPSysEnv.HPObjectType.eHPObjectType_Osex);

		if(pOA==null)
		{
			return 0;
		}

		boolean bIsMoving = false;
		int iPeekUp = 0;
		pGVs.getMapCtrlStatus().iNumOfGesturePoint = 0;
		pGVs.getMapCtrlStatus().parrGesturePoint.clear();

		long dw = 0;
		long dwNow = 0;
		dw = pOA.getTickCount();

		// Codes: 16 for a drag under switch bit 0x10; 8 when the hold passes iChangeCursorModeTime
		// without movement; 4 when a movement detected under bit 4 ends in a release. Anything
		// else gives 0.
		while (iPeekUp == 0)
		{
			if(pMEA.eventType==2)
			{
				if ((((pGVs.getMapCtrlStatus().ulEventSwitch & 4L) == 4L)
					|| ((pGVs.getMapCtrlStatus().ulEventSwitch & 0x10L) == 0x10L))
					&& pGVs.getMapCtrlStatus().iNumOfGesturePoint < 1024
					&& addGesturePoint(pGVs.getMapCtrlStatus(), arg.iX, arg.iY)
					&& !bIsMoving
					&& pGVs.getMapCtrlStatus().iNumOfGesturePoint >= 2)
				{
					// When bit 4 is set, the 0x10 branch is skipped, so a drag in this mode can
					// only return 16 when bit 4 is clear.
					if ((pGVs.getMapCtrlStatus().ulEventSwitch & 4L) == 4L)
					{
						bIsMoving = isTouchMoving(pGVs.getMapCtrlStatus().parrGesturePoint.toArray(), pGVs.getMapCtrlStatus().iNumOfGesturePoint, 20);
					}
					else if ((pGVs.getMapCtrlStatus().ulEventSwitch & 0x10L) == 0x10L)
					{
						bIsMoving = isTouchMoving(pGVs.getMapCtrlStatus().parrGesturePoint.toArray(), pGVs.getMapCtrlStatus().iNumOfGesturePoint, 40);

						if(bIsMoving)
						{
							return 16;
						}
					}
				}
			}

			dwNow = pOA.getTickCount();
			// Once movement has been seen, bIsMoving stays true. The cursor-change timeout then no
			// longer applies, and only a release or the 5000 ms cap ends the loop.
			if (!bIsMoving)
			{
				if ((dwNow-dw) > pGVs.getMapCtrlStatus().iChangeCursorModeTime)
				{
					return 8;
				}
			}

			pOA.sleep(pGVs.getMapCtrlStatus().iPeekSleepTime);
			iPeekUp = pGVs.getMovingPeekUpListener().OnMapMovingPeekUp(pMEA);
			// A peek-up seen on an event that is not a press is ignored by zeroing iPeekUp, so the
			// loop keeps polling.
			if (iPeekUp != 0)
			{
				if (pMEA.eventType == 2)
				{
					if (bIsMoving)
					{
						// The multi-touch flag is only ever set to 0 here, and wndProc passes it
						// to the gesture listener.
						pIsMulti.setData(0);
						return 4;
					}
					return 0;
				}
				iPeekUp = 0;
			}

			if (dwNow-dw > 5000)
			{
				break;
			}
		}

		return 0;
	}

	public boolean wndProc(HPWidgetEvent.HPWidgetEventArgument pMSA)
	{
		HPSysEnv pSE = mSysEnv;
		HPDefine.HPPoint pt = new HPDefine.HPPoint(); HPDefine.HPPoint ptMove = new HPDefine.HPPoint(); HPDefine.HPPoint ptMouse = new HPDefine.HPPoint();
		HPDefine.HPIntResult nIsMulti = new HPDefine.HPIntResult();
		HPWidgetEvent.HPWidgetTouchArgument arg = pMSA.getTouchEventArgs();
		if(arg==null)
		{
			return false;
		}
		if(pSE==null)
		{
			return false;
		}

		HPGlobalVars pGVs = null;
		pGVs = (HPGlobalVars)pSE.getObject(HPSysEnv.HPObjectType.eHPObjectType_HPApi);
		if(pGVs==null)
		{
			return false;
		}

		HPMapAPI pMA = null;
		pMA = (HPMapAPI)pSE.getObject(HPSysEnv.HPObjectType.eHPObjectType_Map);
		if(pMA==null)
		{
			return false;
		}

		// While drive mode is 2 and the emulator is running, all touch input is refused with
		// false. Every other handled or ignored event returns true.
		if (pMA.getDriveMode() == 2 && !pSE.getEmuAPI().isPaused())
		{
			return false;
		}

		// The cursor mode is read from the map view held in the global vars, not from this
		// instance.
		HPMapView pMapView = pGVs.getMapView();	

		int iMode = 0;
		HPMapEvent pMapEvent = pGVs.getMapEvent();
		HPMapControl pMapCtrl = pGVs.getMapControl();

		switch (pMSA.eventType)
		{
		case 2:
			switch (pMSA.eventSubtype)
			{
			case 1:
			{
				ptMouse.x = (short)arg.iX;
				ptMouse.y = (short)arg.iY;
				int iPeekUp = 0;
				// A new press while a move is active only ends that move: a drag is finished with
				// panTo code 0 at the new point, and no new classification runs.
				if (pGVs.getMapCtrlStatus().iIsMoving)
				{
					if (pGVs.getMapCtrlStatus().iMovingEvent == 3)
					{
						pMapCtrl.panTo(
								0,
								ptMouse);
					}
					stopMoving(pGVs);
					break;
				}

				iMode = pMapView.getCursorMode();

				int iPressMode = 0;
				if ((iMode == HPMapCursorMode.eMapCursorMode_Browser))
				{
					iPressMode = mapCtrlModeOfBroswer(pSE, pMSA);
				}
				else
				{
					iPressMode = mapCtrlModeOfNavigation(pSE, pMSA, nIsMulti);
				}

				switch (iPressMode)
				{
				case 1:
					//单击：跳转到点击位置
					pt.x = ptMouse.x;
					pt.y = ptMouse.y;
					if (pMapEvent != null 
							&& pMapEvent.getOnJumpListener()!=null)
					{
						// A listener returning true takes over the event. wndProc then returns at
						// once and skips the default move.
						if (pMapEvent.getOnJumpListener().OnJump(pt))
						{
							return true;
						}
					}
					pMapCtrl.moveTo(pt);
					if (pGVs.getMapViewUpdateListener() != null)
					{
						pGVs.getMapViewUpdateListener().OnUpdate(true);
					}
					break;
				case 2:
					//长按：持续向触摸点方向移动地图，直到抬起
					if (pMapEvent != null 
							&& pMapEvent.getOnTouchListener()!=null)
					{
						if (pMapEvent.getOnTouchListener().OnTouch(pMSA))
						{
							return true;
						}
					}
					pGVs.getMapCtrlStatus().iIsMoving = true;
					pGVs.getMapCtrlStatus().iMovingEvent = 1;
					// Each pass recenters on the current map center plus a growing step toward the
					// touch point. The loop exits through stopMoving when isStopMoving fires or
					// the finger lifts.
					while (iPeekUp == 0)
					{
						if ( isStopMoving(pGVs) )
						{
							stopMoving(pGVs);

							break;
						}

						getMSCenter(pt);
						getTouchOffsetCenter(pGVs, pMSA, pt, ptMove);
						pt.x = (short)(pt.x + ptMove.x);
						pt.y = (short)(pt.y + ptMove.y);
						pMapCtrl.moveTo(pt);
						if (pGVs.getMapViewUpdateListener() != null)
						{
							pGVs.getMapViewUpdateListener().OnUpdate(true);
						}

						iPeekUp = pGVs.getMovingPeekUpListener().OnMapMovingPeekUp(pMSA);
						if (iPeekUp != 0)
						{
							stopMoving(pGVs);

							break;
						}
					}
					break;
				case 16:
					//拖动：开始平移
					if (pMapEvent != null 
							&& pMapEvent.getOnTouchListener()!=null)
					{
						if (pMapEvent.getOnTouchListener().OnTouch(pMSA))
						{
							return true;
						}
					}
					pGVs.getMapCtrlStatus().iIsMoving = true;
					// Marks a drag pan so later move and release subtypes keep feeding panTo: code
					// 1 starts it, 2 continues it and 0 ends it.
					pGVs.getMapCtrlStatus().iMovingEvent = 3;
					pMapCtrl.panTo(
							1, 
							ptMouse);
					break;
				case 4:
					//手势
					if (pMapEvent != null 
							&& pMapEvent.getOnGestureListener()!=null)
					{
						pMapEvent.getOnGestureListener().OnGestureEvent(null, 0, nIsMulti.getData());
					}
					break;
				case 8:
					//导航模式长按后切换到浏览模式
					if (pMapEvent != null
							&& pMapEvent.getOnCursorChangedListener()!=null)
					{
						if (pMapEvent.getOnCursorChangedListener().OnCursorChanged())
						{
							return true;
						}
					}
					// Switches the view's cursor mode to browser, so the next press is classified
					// by the browser rules.
					pMapView.setCursorMode(HPMapCursorMode.eMapCursorMode_Browser);
					break;
				default:
					break;
				}
			}
			break;
			case 2:
			{
				if (pMapEvent != null 
						&& pMapEvent.getOnTouchListener()!=null)
				{
					// In the release and move subtypes, a consumed event only skips the pan
					// handling. wndProc still returns true.
					if (pMapEvent.getOnTouchListener().OnTouch(pMSA))
					{
						break;
					}
				}
				if (pGVs.getMapCtrlStatus().iIsMoving && pGVs.getMapCtrlStatus().iMovingEvent == 3)
				{
					ptMouse.x = (short)arg.iX;
					ptMouse.y = (short)arg.iY;
					pMapCtrl.panTo(
							0, 
							ptMouse);
				}
				// stopMoving also runs for long-press moves, so any movement left active ends on
				// release.
				if (pGVs.getMapCtrlStatus().iIsMoving)
				{
					stopMoving(pGVs);
				}
			}
			break;
			case 3:
			{
				if (pMapEvent != null 
						&& pMapEvent.getOnTouchListener()!=null)
				{
					if (pMapEvent.getOnTouchListener().OnTouch(pMSA))
					{
						break;
					}
				}
				if (pGVs.getMapCtrlStatus().iIsMoving && pGVs.getMapCtrlStatus().iMovingEvent == 3)
				{
					ptMouse.x = (short)arg.iX;
					ptMouse.y = (short)arg.iY;
					pMapCtrl.panTo(
							2, 
							ptMouse);
				}
			}
			break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return true;
	}
	
	/**
	 * The warper is only stored and returned here. No code in this class reads it.
	 */
	public void setMapWarper(HPMapWarper warper){
		mMapWarper = warper;
	}
	
	public HPMapWarper getMapWarper(){
		return mMapWarper;
	}
	
 


	//地图可视化组件类型
	public static byte mMapViewType;

}
