/*
 * Java-side front end to a native map engine: nearly every public or protected method forwards its
 * arguments to a private native hp* method and returns that method's int status unchanged. Calls
 * that change view state, and a few reads, run inside a synchronized block on
 * HPGLRenderer.SynMapViewUpdate, so they never overlap any other code holding that monitor, while
 * the remaining calls go straight to native code. Screenshots are a handshake between two methods:
 * getMapScreenShot records the rectangle, sets mapShotFlag to 1, forces renderer updates on and
 * polls, and getMapBitmap(GL10) reads the pixels, then clears the flag and restores the saved
 * update setting. The nested classes are plain holders that the natives fill or read through
 * Object parameters, plus groups of int constants used as mode and status codes. Two static flags,
 * mMapExist and mContainMapView, are shared by every instance.
 */
package hmi.mapctrls;

import android.graphics.Bitmap;
import android.util.Log;

import hmi.maptasks.HPMapSetCenterTask;
import hmi.maptasks.HPMapTaskQueue;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine;
import hmi.packages.HPGLRenderer;
import hmi.packages.HPLog;
import hmi.packages.HPMapWarper;
import hmi.packages.HPOSALDefine;
import hmi.packages.HPPOISearchAPI;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class HPMapAPI
{
	/**
	 * Public constant with the value 7, the same as the length of the pLookDownAngleTable and
	 * pFovHeightTable arrays in HPHadAsUserParams; nothing else in this class reads it.
	 */
	public static final int AUTO_SCALE_MAX_SCALE_LEVEL = 7;

	/**
	 * Static, so one value is shared by every HPMapAPI instance; it changes only through
	 * setContainMapView and is read and written without any lock.
	 */
	private static boolean mContainMapView;
	/**
	 * Static existence flag shared across instances, starting false and set only through
	 * setMapExist.
	 */
	private static boolean mMapExist= false;
	/**
	 * Kept so getOnMapListener can hand back the last value given to setOnMapListener, including
	 * null.
	 */
	private HPMapListener mMapListener;
	/**
	 * Single reused tips holder, created lazily by getMapTips; every getTips(boolean) call fills
	 * and returns this same object.
	 */
	HPMapTips				mMapTips=null;
	/**
	 * Single reused car and browse position holder, created lazily by getCarIconInfo() and
	 * refilled by each getCarIconInfo(boolean, boolean) call.
	 */
	private HPMapCarIconInfo		mCarIconInfo=null;
	/**
	 * Screenshot handshake flag: getMapScreenShot sets it to 1 and then polls until it becomes 0
	 * again, which happens in getMapBitmap, on timeout, or through setMapShotFlag.
	 */
	private int mapShotFlag = 0;
	/**
	 * Bitmap reused from one screenshot to the next while the requested rectangle stays the same;
	 * it is recycled and rebuilt when the size changes.
	 */
	private Bitmap mapBitmap = null;
	/**
	 * Rectangle of the pending screenshot; getMapScreenShot assigns it and getMapBitmap(GL10)
	 * reads it, so it must be set before the flag is raised.
	 */
	private HPDefine.HPLRect mapRect = null;
	/**
	 * Rectangle that sized the current mapBitmap; getMapBitmap compares it with mapRect to decide
	 * whether the old bitmap can be reused.
	 */
	private HPDefine.HPLRect preMapRect = new HPDefine.HPLRect();
	/**
	 * Optional caller buffer for a single screenshot; while it is non-null, pixels are read into
	 * it instead of into mapBitmap, and it is reset to null after one read.
	 */
	private int[] mPixels = null;
	/**
	 * Update-enable value saved at the start of a screenshot, so the forced true setting can be
	 * undone when the shot finishes or times out.
	 */
	private boolean mapUpdateEnable = false;

	/**
     * 获取系统设置参数
     * 
     * @param pSystemSetting
     *            系统设置
     * @param pUISettings
     */
	public int	getSysSettings(HPMapSysSettings pSystemSetting, HPMapBeforeInit pUISettings)
	{
		// Plain read with no SynMapViewUpdate lock, unlike setSysSettings below; both objects act
		// as in-out holders for the native call.
		return hpGetSysSettings(pSystemSetting, pUISettings);
	}

    /**
     * 设置系统参数
     * 
     * @param pSystemSetting
     * @param pUISettings
     */
	public int	setSysSettings(HPMapSysSettings pSystemSetting, HPMapBeforeInit pUISettings)
	{
		// The three debug lines log entry, the moment the monitor is acquired and the return from
		// the native call, so a log shows whether a caller stalled waiting for SynMapViewUpdate.
		HPLog.d(HPLog.getMethodName());
		// Holding SynMapViewUpdate means the native settings change cannot interleave with any
		// other block synchronized on that monitor; the status is returned from inside the block,
		// which releases it.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpSetSysSettings(pSystemSetting, pUISettings);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}
	
	/**
	 * Two-argument variant that forwards to hpGetSysSettings, so it yields exactly what
	 * getSysSettings yields for the same arguments.
	 */
	public int hpGetUserSettings(
			HPMapSysSettings pSystemSetting, HPMapBeforeInit pUISettings) {
		return hpGetSysSettings(pSystemSetting, pUISettings);
	}

	/**
     * 获取用户参数
     * 
     * @param pUISettings
     */
	public int		getUserSettings(HPMapUserSettings pUISettings)
	{
		// Uses the one-argument native overload; pUISettings is filled in place and the int is the
		// native status.
		return hpGetUserSettings(pUISettings);
	}

	/**
     * 设置用户参数
     * 
     * @param tSetting
     */
	public int		setUserSettings(HPMapUserSettings tSetting)
	{
		HPLog.d(HPLog.getMethodName());
		// Same lock-and-log pattern as setSysSettings: the user settings change is serialized with
		// other SynMapViewUpdate holders.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t =  hpSetUserSettings(tSetting);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}
	
	/**
     * 获取显示控制参数
     * 
     * @param newDisCtrl
     */
	public int		getDisCtrl(HPMapDisCtrl newDisCtrl)
	{
		// Unlocked read that fills newDisCtrl in place.
		return hpGetDisCtrl(newDisCtrl);
	}

	/**
     * 设置显示控制参数
     * 
     * @param newDisCtrl
     */
	public int		setDisCtrl(HPMapDisCtrl newDisCtrl)
	{
		HPLog.d(HPLog.getMethodName());
		// Display-control changes are applied under the SynMapViewUpdate monitor.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpSetDisCtrl(newDisCtrl);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}

	/**
     * 加载图标文件
     * 
     * @param symbolfilename
     *            图标文件名称
     * @param strSymbolPath
     *            图标文件路径
     */
	public int		loadSymbol(String symbolfilename, String strSymbolPath)
	{
		HPLog.d(HPLog.getMethodName());
		// Symbol loading runs under the same monitor as the other view-changing calls, so it
		// cannot overlap another holder of that monitor.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpLoadSymbol(symbolfilename, strSymbolPath);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}
	
	/**
     * 加载图标和预渲染操作
     * 
     * @param pFile 图片路径
     * @param pSymbolRenderLoad 包含渲染信息的信息结构
     */
	public int		loadPicSymbolAndRender(HPDefine.HPFile pFile, HPSymbolRenderLoad pSymbolRenderLoad)
	{
		HPLog.d(HPLog.getMethodName());
		// Loads a picture symbol and pre-renders it while holding SynMapViewUpdate.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpLoadPicSymbolAndRender(pFile, pSymbolRenderLoad);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}
	
	/**
     * 设置地图驱动模式
     * 
     * @param ucDriveMode 见HPMapAPI.HPMapDriveMode的定义
     */
	public int		setDriveMode(int ucDriveMode)
	{
		// Unlike the cursor and view mode setters, the drive mode is set with no lock; the valid
		// codes are the HPMapDriveMode constants 0 to 2.
		return hpSetDriveMode(ucDriveMode);
	}

	/**
     * 获取地图驱动模式
     * 
     * @return 见HPMapAPI.HPMapDriveMode的定义
     */
	public int		getDriveMode()
	{
		return hpGetDriveMode();
	}
	
	/**
     * 设置当前光标模式
     * 
     * @param eCursorMode
     *            参考HPMapCursorMode
     */
	public int 	setCursorMode(int eCursorMode)
	{
		HPLog.d(HPLog.getMethodName());
		// Cursor mode changes are locked; the codes are HPMapCursorMode values 0 to 3.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpSetCursorMode(eCursorMode);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}
	
	/**
     * 获取当前光标模式
     * 
     * @return 参考HPMapCursorMode
     */
	public int 	getCursorMode()
	{
		return hpGetCursorMode();
	}
	
	/**
     * 设置地图显示模式
     * 
     * @param eViewMode
     *            参考HPMapViewMode
     */
	public int 	setViewMode(int eViewMode)
	{
		HPLog.d(HPLog.getMethodName());
		// The view mode codes are the HPMapViewMode constants 0 to 3, applied under
		// SynMapViewUpdate.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpSetViewMode(eViewMode);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}
	
	/**
     * 获取地图显示模式
     * 
     * @return 参考HPMapViewMode
     */
	public int 	getViewMode()
	{
		return hpGetViewMode();
	}
	
	/**
     * 设置是否大路口放大
     * 
     * @param blDisplayJV
     *            是否大路口放大
     */
	public int 	setDisplayJV(boolean blDisplayJV)
	{
		HPLog.d(HPLog.getMethodName());
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			// The HPMapAPI.this qualifier refers to the same instance that an unqualified call
			// would use.
			int t = HPMapAPI.this.hpSetDisplayJV(blDisplayJV);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}

	/**
     * 是否为大路口放大模式
     * 
     * @return true为放大
     */
	public boolean 	isDisplayJV()
	{
		return hpIsDisplayJV();
	}

	/**
     * 获取当前显示车辆时的回避道路图标状态, 用来显示图标
     */
	public int	getAvoidableRoadStatusByBCenter()
	{
		return hpGetAvoidableRoadStatusByBCenter();
	}
	
	/**
	 * Returns the engine's boolean as is; no lock is taken.
	 */
	public boolean needToUpdate()
	{
		return hpNeedToUpdate();
	}

	/**
     * 设置日夜模式
     * 
     * @param eRenderMode
     *            参考HPMapRenderMode
     */
	public int 	setRenderMode(int eRenderMode)
	{
		HPLog.d(HPLog.getMethodName());
		// Render mode codes come from HPMapRenderMode (0 auto, 1 day, 2 night) and are applied
		// under the monitor.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpSetRenderMode(eRenderMode);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}
	
	/**
     * 获取日夜模式
     * 
     * @return 参考HPMapRenderMode
     */
	public int 	getRenderMode()
	{
		return hpGetRenderMode();
	}

    public boolean isDay(){
    	// Takes the monitor even though this only reads the day state, so it waits until any
    	// running locked setter has finished.
    	synchronized (HPGLRenderer.SynMapViewUpdate) {
    		HPLog.d(HPLog.getMethodName());
    		return hpIsDay();
    	}
    }

	/**
	 * Always returns the same cached instance with its four strings reset to ""; lDistrictID is
	 * not reset and keeps whatever the previous fill left in it.
	 */
	public HPMapTips getMapTips()
	{
		if (mMapTips == null)
			mMapTips = new HPMapTips();
		
		mMapTips.uiCity = "";
		mMapTips.uiDistrict = "";
		mMapTips.uiProvince = "";
		mMapTips.uiRoad = "";
		
		return mMapTips;
	}
	
	/**
	 * Fills the caller's holder and returns the native status, where 0 means success to the
	 * wrapper below.
	 */
	public int getTips(boolean blCurrentPos, HPMapTips tMapTips)
	{
		return hpGetTips(blCurrentPos, tMapTips);
	}
	
	public HPMapTips getTips(boolean blCurrentPos)
	{
		// getMapTips never returns null, so in practice only a nonzero native status makes this
		// overload return null; on success the shared mMapTips is returned and is overwritten by
		// the next call.
		HPMapTips tMapTips = getMapTips();
		
		if (tMapTips == null || getTips(blCurrentPos, tMapTips)!=0)
		{
			return null;
		}
		
		return tMapTips;
	}

	public int getCarLineInfo(boolean blCurrentPos, HPMapCarLineInfo tCarLineInfo)
	{
		// The start and end points and the distance are written into tCarLineInfo; its constructor
		// already allocates both points.
		return hpGetCarLineInfo(blCurrentPos, tCarLineInfo);
	}
	
	public HPMapCarIconInfo getCarIconInfo()
	{
		// Created only once and never reset, so fields the native call leaves untouched keep
		// values from the previous call.
		if(mCarIconInfo == null)
			mCarIconInfo = new HPMapCarIconInfo();
		
		return mCarIconInfo;
	}
	
	public int getCarIconInfo(boolean blCurrentPos, boolean isIncludeBrowser, HPMapCarIconInfo tMapTips)
	{
		return hpGetCarIconInfo(blCurrentPos, isIncludeBrowser, tMapTips);
	}
	
	/**
	 * 获取车和浏览位置信息
	 * 
	 * @param blCurrentPos
	 * @param isIncludeBrowser
	 */
	public HPMapCarIconInfo getCarIconInfo(boolean blCurrentPos, boolean isIncludeBrowser)
	{
		// On native status 0 this returns the shared mCarIconInfo; any nonzero status returns
		// null, and the holder may then be partly written.
		HPMapCarIconInfo tMapTips = getCarIconInfo();
		
		if (tMapTips == null || getCarIconInfo(blCurrentPos, isIncludeBrowser, tMapTips)!=0)
		{
			return null;
		}
		
		return tMapTips;
	}

	public int getRouteSymbol(boolean blisMaps, int drivemode, int mode, HPDefine.HPPoint point)
	{
		// point receives the symbol position; the int is passed through unchanged.
		return hpGetRouteSymbol(blisMaps, drivemode, mode, point);
	}

	public int getRotationAngle()
	{
		return hpGetRotationAngle();
	}

	public int getDistrictIDs(HPDefine.HPLRect rect, int type, int[] lpBufDistrictIDs, HPDefine.HPLongResult uiDistrictIDCount)
	{
		return hpGetDistrictIDs(rect, type, lpBufDistrictIDs, uiDistrictIDCount);
	}

	public int getTileQuadKeys(HPDefine.HPLRect rect, int iScale, String[] lpBufTileQuadKeys, HPDefine.HPLongResult uiBufLen)
	{
		// lpBufTileQuadKeys is the output array and uiBufLen carries the length value in and out
		// for the native call.
		return hpGetTileQuadKeys(rect, iScale, lpBufTileQuadKeys, uiBufLen);
	}

	public int getWinPointDisType(HPDefine.HPLPoint tDevPoint, int eMapType)
	{
		return hpGetWinPointDisType(tDevPoint, eMapType);
	}

	public int setScaleIndex(int b5ScaleIndex)
	{
		HPLog.d(HPLog.getMethodName());
		// Scale index changes are serialized on SynMapViewUpdate and logged like the other
		// setters.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpSetScaleIndex(b5ScaleIndex);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}

	public int getScaleIndex()
	{
		return hpGetScaleIndex();
	}

	public void steplessScale(int iMOMetreCount)
	{
		// Locked but without the debug logging used by the other locked setters.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			hpSteplessScale(iMOMetreCount);
		}
	}

	public int getScaleValue(int hVSN)
	{
		return hpGetScaleValue(hVSN);
	}

	public int fitScaleIndex(int b5ScaleIndex)
	{
		// Runs under the monitor and returns the native result from inside the block.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			return hpFitScaleIndex(b5ScaleIndex);
		}
	}

	public int	ceilScaleIndex(int b5ScaleIndex)
	{
		// ceilScaleIndex and floorScaleIndex below are unlocked pure forwards.
		return hpCeilScaleIndex(b5ScaleIndex);
	}

	public int	floorScaleIndex(int b5ScaleIndex)
	{
		return hpFloorScaleIndex(b5ScaleIndex);
	}

	public int getScaleTable(short[] pb5ScaleIndexes, int[] plDistances, HPDefine.HPLongResult btActualCount1, 
	  				short[] pb5ScaleIndexes2, int[] plDistances2, HPDefine.HPLongResult btActualCount2)
	{
		// Fills two parallel index and distance tables and writes the count used in each to its
		// HPLongResult.
		return hpGetScaleTable(pb5ScaleIndexes, plDistances, btActualCount1, pb5ScaleIndexes2, plDistances2, btActualCount2);
	}

	public int getDisPoiTypeItem(int iIndex, HPPOISearchAPI.HPPSTypeInfo pPSTypeInfo, HPDefine.HPBooleanResult result)
	{
		// result receives the boolean for the POI type at iIndex; getDisPoiTypeCount gives the
		// number of entries.
		return hpGetDisPoiTypeItem(iIndex, pPSTypeInfo, result);
	}

	public int getTypeCodeFromDisplayableList(int[] pTypeCode, HPDefine.HPLong typeCount, HPDefine.HPLong maxTypeCount)
	{
		return hpGetTypeCodeFromDisplayableList(pTypeCode, typeCount, maxTypeCount);
	}

	public int setDisPoiTypeList(int[] pTypeCode, int nCount)
	{
		// nCount is passed separately from the array, so the native side may use fewer entries
		// than pTypeCode.length.
		return hpSetDisPoiTypeList(pTypeCode, nCount);
	}

	/**
	 * The coordinate conversions below are unlocked, except winToWorldByVsn; each writes its
	 * answer into the last argument and returns a status.
	 */
	protected int worldToWin(HPMapCoordinateTransformation coor, HPDefine.HPWPoint worldPoint, HPDefine.HPPoint disPoint)
	{
		return hpWorldToWin(coor, worldPoint, disPoint);
	}

	protected int worldToWinByVsn(int hVSN, HPDefine.HPWPoint worldPoint, HPDefine.HPPoint disPoint)
	{
		return hpWorldToWinByVsn(hVSN, worldPoint, disPoint);
	}

	protected int worldToWinEx(HPMapCoordinateTransformation coor, HPDefine.HPWPoint worldPoint, HPDefine.HPPoint disPoint)
	{
		return hpWorldToWinEx(coor, worldPoint, disPoint);
	}

	protected int winToWorld(HPMapCoordinateTransformation coor, HPDefine.HPPoint disPoint, HPDefine.HPWPoint worldPoint)
	{
		return hpWinToWorld(coor, disPoint, worldPoint);
	}

	protected int winToWorldByVsn(int hVSN, HPDefine.HPPoint disPoint, HPDefine.HPWPoint worldPoint)
	{
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			// This is the only world/window conversion that holds SynMapViewUpdate while it calls
			// native code.
			return hpWinToWorldByVsn(hVSN, disPoint, worldPoint);
		}
	}

	protected int winToWorldEx(HPMapCoordinateTransformation coor, HPDefine.HPPoint disPoint, HPDefine.HPWPoint worldPoint)
	{
		return hpWinToWorldEx(coor, disPoint, worldPoint);
	}

	public int worldToWinLine(HPMapCoordinateTransformation coor, HPDefine.HPWPoint sWorldPoint, HPDefine.HPWPoint eWorldPoint, HPDefine.HPWPoint sDispoint, HPDefine.HPWPoint eDispoint)
	{
		// Converts both ends of a segment in one native call, writing into sDispoint and
		// eDispoint.
		return hpWorldToWinLine(coor, sWorldPoint, eWorldPoint, sDispoint, eDispoint);
	}

	public int naviToMap(int naviX, int naviY, HPDefine.HPLongResult mapX, HPDefine.HPLongResult mapY)
	{
		// naviToMap and mapToNavi are inverse-named conversions that write the two outputs into
		// HPLongResult holders.
		return hpNaviToMap(naviX, naviY, mapX, mapY);
	}

	public int mapToNavi(int mapX, int mapY, HPDefine.HPLongResult naviX, HPDefine.HPLongResult naviY)
	{
		return hpMapToNavi(mapX, mapY, naviX, naviY);
	}

	/**
	 * 通过地图任务队列异步设置中心点，传入的点会被复制
	 */
	public int setCenter(int cursorMode, HPDefine.HPWPoint point)
	{
		// Does not call the engine directly: it queues a task on HPMapTaskQueue and returns 0 at
		// once, so the 0 reports queuing, not the result of the later centering.
		HPMapSetCenterTask task = new HPMapSetCenterTask();
		// Copying x and y into a fresh point means the caller may change or reuse its point after
		// this returns without affecting the queued task; a null point throws here.
		HPDefine.HPWPoint centerPoint = new HPDefine.HPWPoint();
		centerPoint.x = point.x;
		centerPoint.y = point.y;
		task.worldPoint = centerPoint;
		task.cursorMode = cursorMode;
		HPMapTaskQueue.addMapTask(task);
		return 0;
	}

	public int innerSetCenter(int flag, HPDefine.HPWPoint point)
	{
		// Direct native call with no lock and no queueing, in contrast to setCenter and
		// SetCenterFast.
		return hpSetCenter(flag, point);
	}

	public int SetCenterFast(int flag, HPDefine.HPWPoint point)
	{
		HPLog.d(HPLog.getMethodName());
		// Synchronous variant of setCenter: the native center change runs at once under
		// SynMapViewUpdate and its real status is returned.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			int t = hpSetCenter(flag, point);
			HPLog.d(HPLog.getMethodName());
			return t;
		}
	}

	public int setCenterByKCode(int key_code, String strName)
	{
		return hpSetCenterByKCode(key_code, strName);
	}

	public int getCenter(int flag, HPDefine.HPWPoint tWPoint)
	{
		// Fills tWPoint with the center chosen by flag; unlocked.
		return hpGetCenter(flag, tWPoint);
	}

	public int getKCodeCenter(int key_code, HPDefine.HPStringResult pScreenResultModel, int flag)
	{
		return hpGetKCodeCenter(key_code, pScreenResultModel, flag);
	}

	public int getWorldClip(HPDefine.HPLRect pRect)
	{
		// Writes the current world clipping rectangle into pRect.
		return hpGetWorldClip(pRect);
	}

	public int getMSCenter(HPDefine.HPPoint tPoint)
	{
		return hpGetMSCenter(tPoint);
	}

	protected int moveTo(HPDefine.HPPoint point)
	{
		// moveTo (protected) and innerMoveTo (public) both reach hpMoveTo, so code outside the
		// package can use the public name.
		return hpMoveTo(point);
	}

	public int innerMoveTo(HPDefine.HPPoint point)
	{
		return hpMoveTo(point);
	}

	protected int panTo(int key_code, HPDefine.HPPoint point)
	{
		// Unlocked pan; key_code is passed straight to the native side.
		return hpPanTo(key_code, point);
	}

	protected int inertiallyDrag(HPDefine.HPPoint[] pPoint, long[] plInterval, int nCount, Object pFunc, Object pDrawParams)
	{
		// pPoint and plInterval are parallel arrays and nCount says how many entries are used;
		// pFunc and pDrawParams are passed through untyped.
		return hpInertiallyDrag(pPoint, plInterval, nCount, pFunc, pDrawParams);
	}

	public int getScaleIndexByRect(HPDefine.HPLRect pRect, int width, int height)
	{
		// Only computes an index for the rectangle and size; setScaleIndexByRect below changes the
		// map.
		return hpGetScaleIndexByRect(pRect, width, height);
	}

	public int setScaleIndexByRect(HPDefine.HPLRect pRect, int mode, int diff)
	{
		return hpSetScaleIndexByRect(pRect, mode, diff);
	}

	public int innerShowWholeRoute(int drivemode, int browsermode)
	{
		// Public access to the protected native showWholeRoute, declared at the end of the class.
		return showWholeRoute(drivemode, browsermode);
	}

	public int innerRotate(int angle)
	{
		// Public access to the protected native rotate.
		return rotate(angle);
	}

	public int refreshFlag(int mode, int time)
	{
		return hpRefreshFlag(mode, time);
	}

	public int getBmp16(HPMapScreenShot screenShot, byte[] pImg, byte[] pImgAlpha, int iWidth)
	{
		// pImg and pImgAlpha are output buffers; screenShot supplies the transformation state for
		// the call.
		return hpGetBmp16(screenShot, pImg, pImgAlpha, iWidth);
	}

	/**
     * 设置回调
     * 
     * @param onMapListener 回调接口
     */
	public void setOnMapListener(HPMapListener onMapListener)
	{
		// The field is updated even for null, but hpSetOnMapListener is called only for a non-null
		// listener, so a null argument changes getOnMapListener's result without any native call.
		mMapListener = onMapListener;
		if (mMapListener != null) {
			// Registration with the engine happens under SynMapViewUpdate.
			synchronized (HPGLRenderer.SynMapViewUpdate) {
				hpSetOnMapListener(onMapListener);
			}
		}
	}

	public int sameMapToDraw(float sx, float sy, float ex, float ey, int step)
	{
		return hpSameMapToDraw(sx, sy, ex, ey, step);
	}

	public int refreshFlagEx(boolean needAllRect, boolean isTND, long flags)
	{
		// The flags are passed through as a long bit set; nothing is checked here.
		return hpRefreshFlagEx(needAllRect, isTND, flags);
	}

	public int getScreenSettingsPtr(HPMapScreenSettings tHadScreenSettings)
	{
		return hpGetScreenSettingsPtr(tHadScreenSettings);
	}

	public int getMapUnitsPerVSNPixel(int hVSN, HPDefine.HPLongResult fUintsX, HPDefine.HPLongResult fUintsY)
	{
		// The units per pixel in x and y come back in two HPLongResult holders.
		return hpGetMapUnitsPerVSNPixel(hVSN, fUintsX, fUintsY);
	}

	public int hittestPoiLabel(HPDefine.HPLPoint tLPoint, HPMdPoiLabel tMdPoiLabel)
	{
		// tMdPoiLabel is the out parameter; its constructor already allocates the point.
		return hpHittestPoiLabel(tLPoint, tMdPoiLabel);
	}

	public int tileSwitch(long flags)
	{
		return hpTileSwitch(flags);
	}

	public int drawSugRoute(HPDefine.HPPointer ptSugRoute, int btSugTest,
			HPDefine.HPPointer ptLabel, int btLabel, int htRouteLine, int btIconNum)
	{
		// HPPointer wrappers are passed as plain Objects to the native drawing call.
		return hpDrawSugRoute(ptSugRoute, btSugTest, ptLabel, btLabel, htRouteLine, btIconNum);
	}

	public boolean getMapApiEnable()
	{
		// Reports whether the native map API is usable; nothing is cached.
		return hpMapApiEnable();
	}

	public int switchTimeSharing(boolean bSwitch)
	{
		return hpSwitchTimeSharing(bSwitch);
	}

	protected int worldToWinScaleByVsn(int hVSN, HPDefine.HPWPoint lpPoint, HPDefine.HPLPoint lpWinPoint, HPDefine.HPDoubleResult fScale)
	{
		// fScale receives the scale at the projected point along with lpWinPoint.
		return hpWorldToWinScaleByVsn(hVSN, lpPoint, lpWinPoint, fScale);
	}

	public int getMaxLookdownAngle(HPMapScreenSettings fMaxLookdownAngle)
	{
		// The result is written into an HPMapScreenSettings holder, not returned.
		return hpGetMaxLookdownAngle(fMaxLookdownAngle);
	}

	public int setRotationYAxisOfLookDown(short rotationYAxisOfLookDown)
	{
		return hpSetRotationYAxisOfLookDown(rotationYAxisOfLookDown);
	}

	public int setPoiExpandedPoint(HPOSALDefine.HPMdPoiExpandedPoint[] poiExpandedPoint, int wPoiExpandedPoint)
	{
		// wPoiExpandedPoint is the count of entries to use from the array.
		return hpSetPoiExpandedPoint(poiExpandedPoint, wPoiExpandedPoint);
	}

	public int setFovHeight(short fov)
	{
		return hpSetFovHeight(fov);
	}

	public int setParams(int eParamType, Object pCustom)
	{
		HPLog.d(HPLog.getMethodName());
		// The native call returns from inside the block; pCustom must be the holder type that
		// matches eParamType (see HPMapParamType).
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			return hpSetParams(eParamType, pCustom);
		}
	}

	public int getParams(int eParamType, Object pCustom)
	{
		// Unlocked counterpart of setParams, filling pCustom in place.
		return hpGetParams(eParamType, pCustom);
	}

	public int hittestUserBGPoint(HPDefine.HPWPoint tPoint, HPOSALDefine.HPUserBgPointItem[] items, HPDefine.HPLongResult count)
	{
		// items receives the hits and count their number.
		return hpHittestUserBGPoint(tPoint, items, count);
	}

	public int getSkyHeightByLookdownAngle(int hVSN, float fLookdown)
	{
		return hpGetSkyHeightByLookdownAngle(hVSN, fLookdown);
	}

	public int update2ColorBuffer(HPDefine.HPLRect lpRectSrc, HPDefine.HPLPoint lpPointDest, int iWidth, int iHeight,
			int iTopDisThreshold, HPDefine.HPPointer lpBufImage, int iPixelFormat, int eProjectionType, int iD2TransOffset)
	{
		HPLog.d(HPLog.getMethodName());
		int t;
		// The native call runs under the monitor and its status is kept in t and returned after
		// the lock is released.
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			t = hpUpdate2ColorBuffer(lpRectSrc, lpPointDest, iWidth, iHeight, iTopDisThreshold, lpBufImage,
					iPixelFormat, eProjectionType, iD2TransOffset, 0);
		}
		return t;
	}

	public int update2ColorBuffer(HPDefine.HPLRect lpRectSrc, HPDefine.HPLPoint lpPointDest, int iWidth, int iHeight,
			int iTopDisThreshold, byte[] lpBufImage, int iPixelFormat, int eProjectionType, int iD2TransOffset)
	{
		HPLog.d(HPLog.getMethodName());
		int t;
		synchronized (HPGLRenderer.SynMapViewUpdate) {
			HPLog.d(HPLog.getMethodName());
			t = hpUpdate2ColorBuffer(lpRectSrc, lpPointDest, iWidth, iHeight, iTopDisThreshold, lpBufImage,
					iPixelFormat, eProjectionType, iD2TransOffset, 1);
		}
		return t;
	}

	public int getDefaultFovHeight(int hVSN)
	{
		return hpGetDefaultFovHeight(hVSN);
	}

	public int drawDistrictBoundaryLine(int districtId, int color, int iPenWidth)
	{
		// Draws the boundary for one district id with the given color and pen width; the status is
		// returned unchanged.
		return hpDrawDistrictBoundaryLine(districtId, color, iPenWidth);
	}

	public int cancelDrawing()
	{
		// cancelDrawing and reDrawing are unlocked forwards.
		return hpCancelDrawing();
	}

	public int reDrawing()
	{
		return hpReDrawing();
	}

	public int getMinMapEndingPoint(HPDefine.HPWPoint lpMinMapEndingPoint)
	{
		return hpGetMinMapEndingPoint(lpMinMapEndingPoint);
	}

	public int setNoChangeRenderScale(int hVSN, int bNoChangeScale)
	{
		// bNoChangeScale is an int flag passed through without conversion.
		return hpSetNoChangeRenderScale(hVSN, bNoChangeScale);
	}

	public int isHADMap()
	{
		return hpIsHADMap();
	}

	public int setZFarRatios(float fZFarRatios)
	{
		return hpSetZFarRatios(fZFarRatios);
	}

	public float getZFarRatios()
	{
		// Returns the float ratio itself rather than a status.
		return hpGetZFarRatios();
	}

	public int getSmoothPinPoint(HPDefine.HPWPoint lpPoint, HPDefine.HPDoubleResult fDisDis)
	{
		// fDisDis receives a double alongside the adjusted point.
		return hpGetSmoothPinPoint(lpPoint, fDisDis);
	}

	public int WorldToWinExByVsn(int hVSN, HPDefine.HPWPoint lpPointWorld, HPDefine.HPDoubleResult fDisWinX,
			HPDefine.HPLPoint lpPointWin, HPDefine.HPDoubleResult fDisWinY)
	{
		return hpWorldToWinExByVsn(hVSN, lpPointWorld, fDisWinX, lpPointWin, fDisWinY);
	}

	public int setParkingLotDisCtrl(HPOSALDefine.HPMdParkingLotDisctrl tDisCtrl)
	{
		return hpSetParkingLotDisCtrl(tDisCtrl);
	}

	public HPDefine.HPPointer isARMapMode()
	{
		// The native Object is cast to HPPointer, so a return of any other type throws
		// ClassCastException here; null passes through.
		return (HPDefine.HPPointer) hpIsARMapMode();
	}

	public int getQuadKeysByRect(int hVSN, HPDefine.HPLRect lpCoordinate, HPDefine.HPWPoint[] lpScreenPoint,
			HPDefine.HPString[] puiQuadKeys, HPDefine.HPLongResult pQuadKeysCount)
	{
		// Screen points and quad keys are returned through the arrays, with the count used written
		// to pQuadKeysCount.
		return hpGetQuadKeysByRect(hVSN, lpCoordinate, lpScreenPoint, puiQuadKeys, pQuadKeysCount);
	}

	public int getWorldQuadrilateral(HPDefine.HPWPoint[] pLeftUp)
	{
		// pLeftUp must be allocated by the caller to receive the corner points.
		return hpGetWorldQuadrilateral(pLeftUp);
	}

	public int getTileBounds(String uiQuadKey, HPDefine.HPLongResult lpLatMax, HPDefine.HPLongResult lpLongtMin,
			HPDefine.HPLongResult lpLatMin, HPDefine.HPLongResult lpLongtMax)
	{
		// Bounds come back in four HPLongResult holders in the order latMax, longMin, latMin,
		// longMax.
		return hpGetTileBounds(uiQuadKey, lpLatMax, lpLongtMin, lpLatMin, lpLongtMax);
	}

	public int scale2Zoom(int lMapScale)
	{
		// scale2Zoom and zoom2Scale convert between scale values and zoom levels, each by one
		// native call.
		return hpScale2Zoom(lMapScale);
	}

	public int zoom2Scale(int ucZoomLevel)
	{
		return hpZoom2Scale(ucZoomLevel);
	}

	public int getComplexObjItems(int cellId, HPCnvMdComplexObjItem[] items, HPDefine.HPLongResult count)
	{
		// items receives the objects for cellId and count their number.
		return hpGetComplexObjItems(cellId, items, count);
	}

	public int getComplexObjPolyarea(int objUniqueID, HPDefine.HPWPoint[] lpPolygon, HPDefine.HPLongResult pPointNum)
	{
		return hpGetComplexObjPolyarea(objUniqueID, lpPolygon, pPointNum);
	}

	public int setComplexObjFloor(int objUniqueID, int nFloor)
	{
		// Unlocked change of the shown floor for one complex object.
		return hpSetComplexObjFloor(objUniqueID, nFloor);
	}

	public int getMetersOfPerPixel(int hVSN)
	{
		// Returns the value itself, not a status.
		return hpGetMetersOfPerPixel(hVSN);
	}

	public int getComplexObjInItems(int iCellID, int nListID, int nFloorID, HPMdComplexObjInItem[] pComplexObjInItem, HPDefine.HPLongResult pNumOfComplexObjInItem)
	{
		return hpGetComplexObjInItems(iCellID, nListID, nFloorID, pComplexObjInItem, pNumOfComplexObjInItem);
	}

	public int getComplexObjInItemInfo(int iCellID, HPMdComplexObjInItem tComplexObjInItem, int nBufLen, byte[] pVectorBuf, HPDefine.HPLongResult pBufLen)
	{
		// nBufLen tells the native side the capacity of pVectorBuf; the length actually written
		// comes back in pBufLen.
		return hpGetComplexObjInItemInfo(iCellID, tComplexObjInItem, nBufLen, pVectorBuf, pBufLen);
	}

	public HPMapListener getOnMapListener()
	{
		return mMapListener;
	}

	public int getMapShotFlag()
	{
		// Reads and writes of the screenshot flag here are unsynchronized; the polling loop in
		// getMapScreenShot watches the same field.
		return mapShotFlag;
	}

	public void setMapShotFlag(int shot_flag)
	{
		// Setting 0 here ends a pending getMapScreenShot poll just as getMapBitmap does, but
		// without restoring the update setting.
		mapShotFlag = shot_flag;
	}

	public void setMapBitmap(Bitmap mapbitmap)
	{
		// Replaces the reused bitmap; the next screenshot may recycle it if the rectangle differs
		// from preMapRect.
		mapBitmap = mapbitmap;
	}

	/**
	 * 在渲染线程中读取mapRect区域的像素，写入mPixels或mapBitmap，并结束截图状态
	 */
	public void getMapBitmap(GL10 gl)
	{
		// Any exception is logged and swallowed; the finally block always clears the flag and
		// restores the saved update setting, so a waiting getMapScreenShot stops polling even when
		// the read fails.
		try {
			// With a null gl nothing is read, yet finally still clears the flag, so the requester
			// gets whatever mapBitmap already held.
			if (gl != null) {
				int x = (int) mapRect.left;
				int y = (int) mapRect.top;
				// Rect edges are inclusive, so the size is right - left + 1 computed in long and
				// then cast: left 0 and right 99 give 100 pixels, top 0 and bottom 49 give 50.
				int width = (int) (mapRect.right - mapRect.left + 1L);
				int height = (int) (mapRect.bottom - mapRect.top + 1L);
				// A null mPixels selects the bitmap path; a caller buffer selects the raw path in
				// the else branch.
				if (mPixels == null) {
					// One int per pixel: a 100 by 50 rect needs 5000 entries, allocated fresh on
					// each shot.
					int pixelCount = width * height;
					int[] pixels = new int[pixelCount];
					// Pixels are read before any bitmap work, so the old bitmap can be dropped
					// afterwards without losing data.
					glReadPixels(x, y, width, height, pixels);
					// A bitmap sized for a different rect cannot take the new dimensions, so a
					// live one is recycled and released whenever any edge differs from the last
					// shot; System.gc only requests a collection.
					if ((preMapRect.left != mapRect.left || preMapRect.top != mapRect.top
							|| preMapRect.right != mapRect.right || preMapRect.bottom != mapRect.bottom)
							&& mapBitmap != null && !mapBitmap.isRecycled()) {
						mapBitmap.recycle();
						mapBitmap = null;
						System.gc();
					}
					// A bitmap recycled elsewhere, for example by recycleMapBitmap, is dropped so
					// that a new one is made below.
					if (mapBitmap != null && mapBitmap.isRecycled()) {
						mapBitmap = null;
					}
					// The new bitmap is ARGB_8888 at the exact width and height; setPixels then
					// starts at offset pixelCount - width with stride -width, so for 100 by 50 it
					// begins at index 4900 and steps back 100 per row, turning the bottom-up GL
					// rows into a top-down image.
					if (mapBitmap == null) {
						mapBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					}
					// GL rows start at the bottom, so copy from the last row upwards
					mapBitmap.setPixels(pixels, pixelCount - width, -width, 0, 0, width, height);
					// Recording the rect here lets the next shot of the same size reuse mapBitmap
					// instead of allocating a new one.
					preMapRect.left = mapRect.left;
					preMapRect.top = mapRect.top;
					preMapRect.right = mapRect.right;
					preMapRect.bottom = mapRect.bottom;
				} else {
					// Raw path: the caller's array gets the pixels in GL order with no row flip
					// and no bitmap, and it must hold at least width * height ints; preMapRect is
					// not updated.
					glReadPixels(x, y, width, height, mPixels);
					// Cleared so the buffer serves a single shot; the next request goes to the
					// bitmap path unless a new buffer is supplied.
					mPixels = null;
				}
			}
		} catch (Exception e) {
			Log.d("CLDLOGTAG", e.getMessage());
		} finally {
			// Clearing the flag is what releases the polling loop in getMapScreenShot.
			mapShotFlag = 0;
			// Restores the update setting saved in getMapScreenShot before it forced updates on.
			HPGLRenderer.setMapUpdateEnable(mapUpdateEnable);
		}
	}

	/**
	 * Ends a pending shot without reading any pixels, with the same flag reset and restore as the
	 * finally block above.
	 */
	public void getMapBitmap()
	{
		mapShotFlag = 0;
		HPGLRenderer.setMapUpdateEnable(mapUpdateEnable);
	}

	public void recycleMapBitmap()
	{
		// After this the next screenshot allocates a fresh bitmap; preMapRect is left as it is,
		// and a freshly created bitmap does not need it to match.
		if (mapBitmap != null && !mapBitmap.isRecycled()) {
			mapBitmap.recycle();
			mapBitmap = null;
			System.gc();
		}
	}

	/**
	 * 请求渲染线程截取指定区域的地图，最多等待3秒
	 */
	public Bitmap getMapScreenShot(HPDefine.HPLRect mapRect)
	{
		// A null rect returns at once, leaving the flag and the update setting untouched.
		if (mapRect == null) {
			return null;
		}
		// The flag and rect are set before updates are forced on, so the rendering side finds the
		// rect in place when it sees the flag.
		mapShotFlag = 1;
		this.mapRect = mapRect;
		// The current setting is saved before it is overwritten with true, so it can be put back
		// afterwards.
		mapUpdateEnable = HPGLRenderer.isMapUpdateEnable();
		HPGLRenderer.setMapUpdateEnable(true);
		// Asks the map view's warper for an update so that a frame is produced and the capture can
		// run; if there is no warper, the loop relies on other updates.
		HPMapWarper mapWarper = HPAppEnv.getSysEnv().getMapView().getMapWarper();
		if (mapWarper != null) {
			mapWarper.update(true);
		}
		// Polls every 5 ms for up to 3000 ms, at most 600 sleeps; an interrupted sleep is only
		// printed and does not add to waited.
		long waited = 0L;
		while (mapShotFlag != 0 && waited < 3000L) {
			try {
				Thread.sleep(5L);
				waited += 5L;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// On timeout with the flag still 1, this side clears it and restores the setting itself
		// and returns null; if the flag dropped to 0 exactly at the limit, the bitmap is returned
		// instead.
		if (waited >= 3000L && mapShotFlag == 1) {
			mapShotFlag = 0;
			HPGLRenderer.setMapUpdateEnable(mapUpdateEnable);
			return null;
		}
		// Returns the shared mapBitmap, not a copy; in the caller-buffer path this is the bitmap
		// left over from earlier shots, possibly null.
		return mapBitmap;
	}

	public void getMapScreenShot(HPDefine.HPLRect rect, int[] mPixels)
	{
		// The buffer is stored first so that the GL side chooses the raw-pixel path; the Bitmap
		// returned by the call below is ignored and the data arrives in mPixels.
		this.mPixels = mPixels;
		getMapScreenShot(rect);
	}

	public static boolean isMapExist() {
		// Static getter and setter pairs for the two shared flags, with no synchronization.
		return mMapExist;
	}

	public static void setMapExist(boolean isExist) {
		mMapExist = isExist;
	}

	public static boolean isContainMapView() {
		return mContainMapView;
	}

	public static void setContainMapView(boolean containMapView) {
		mContainMapView = containMapView;
	}

	/**
	 * Each private native below is reached through the Java wrapper of the same name without the
	 * hp prefix; most take Object parameters, so the wrappers' typed signatures are the only
	 * compile-time check on argument types.
	 */
	private native void glReadPixels(int x, int y, int width, int height, int[] pixels);
	private native int	hpCancelDrawing();
	private native int	hpCeilScaleIndex(int b5ScaleIndex);
	private native int  hpDrawDistrictBoundaryLine(int districtId, int color, int iPenWidth);
	private native int	hpDrawSugRoute(Object ptSugRoute, int btSugTest, Object ptLabel, int btLabel, int htRouteLine, int btIconNum);
	private native int hpFitScaleIndex(int b5ScaleIndex);
	private native int	hpFloorScaleIndex(int b5ScaleIndex);
	private native int	hpGetAvoidableRoadStatusByBCenter();
	private native int	hpGetBmp16(Object screenShot, Object pImg, Object pImgAlpha, int iWidth);
	private native int	hpGetCarIconInfo(boolean blCurrentPos, boolean isIncludeBrowser, Object pMapTips);
	private native int	hpGetCarLineInfo(boolean blCurrentPos, Object pCarLineInfo);
	private native int hpGetCenter(int flag, Object tWPoint);
	private native int hpGetComplexObjInItemInfo(int iCellID, Object tComplexObjInItem, int nBufLen, Object pVectorBuf, Object pBufLen);
	private native int hpGetComplexObjInItems(int iCellID, int nListID, int nFloorID, Object pComplexObjInItem, Object pNumOfComplexObjInItem);
	private native int hpGetComplexObjItems(int cellId, Object items, Object count);
	private native int hpGetComplexObjPolyarea(int objUniqueID, Object lpPolygon, Object pPointNum);
	private native int		hpGetCursorMode();
	private native int	hpGetDefaultFovHeight(int hVSN);
	private native int		hpGetDisCtrl(Object tDisCtrl);
	private native int	hpGetDisPoiTypeItem(int iIndex, Object pPSTypeInfo, Object bDisplay);
	private native int hpGetDistrictIDs(Object tRect, int eMdDistrictLevel, Object plDistrictID, Object piCount);
	private native int		hpGetDriveMode();
	private native int hpGetKCodeCenter(int key_code, Object pScreenResultModel, int flag);
	private native int hpGetMSCenter(Object tPoint);
	private native int hpGetMapUnitsPerVSNPixel(int hVSN, Object fUintsX, Object fUintsY);
	private native int hpGetMaxLookdownAngle(Object fMaxLookdownAngle);
	private native int hpGetMetersOfPerPixel(int hVSN);
	private native int hpGetMinMapEndingPoint(Object lpMinMapEndingPoint);
	private native int hpGetParams(int eParamType, Object pCustom);
	private native int hpGetQuadKeysByRect(int hVSN, Object lpCoordinate, Object lpScreenPoint, Object puiQuadKeys, Object pQuadKeysCount);
	private native int		hpGetRenderMode();
	private native int		hpGetRotationAngle();
	private native int hpGetRouteSymbol(boolean blisMaps, int drivemode, int mode, Object point);
	private native int hpGetScaleIndex();
	private native int hpGetScaleIndexByRect(Object pRect, int width, int height);
	private native int hpGetScaleTable(Object pb5ScaleIndexes, Object plDistances, Object btActualCount1, Object pb5ScaleIndexes2, Object plDistances2, Object btActualCount2);
	private native int hpGetScaleValue(int hVSN);
	private native int hpGetScreenSettingsPtr(Object tHadScreenSettings);
	private native int	hpGetSkyHeightByLookdownAngle(int hVSN, float fLookdown);
	private native int hpGetSmoothPinPoint(Object lpPoint, Object fDisDis);
	private native int		hpGetSysSettings(Object pSystemSetting, Object pUISettings);
	private native int hpGetTileBounds(Object uiQuadKey, Object lpLatMax, Object lpLongtMin, Object lpLatMin, Object lpLongtMax);
	private native int hpGetTileQuadKeys(Object tRect, int iTiltSlantAngle, Object pTileQuadKeysBuf, Object uias32BufLen);
	private native int				hpGetTips(boolean blCurrentPos, Object pMapTips);
	private native int	hpGetTypeCodeFromDisplayableList(Object pTypeCode, Object pCount, Object bDisplay);
	private native int		hpGetUserSettings(Object pUISettings);
	/**
	 * Overload of hpGetUserSettings taking two holders, matching the parameters of the public
	 * hpGetUserSettings above.
	 */
	private native int		hpGetUserSettings(Object pSystemSetting, Object pUISettings);
	private native int		hpGetViewMode();
	private native int hpGetWinPointDisType(Object tDevPoint, int eMapType);
	private native int hpGetWorldClip(Object pRect);
	private native int hpGetWorldQuadrilateral(Object pLeftUp);
	private native float	hpGetZFarRatios();
	private native int hpHittestPoiLabel(Object tLPoint, Object tMdPoiLabel);
	private native int hpHittestUserBGPoint(Object tPoint, Object items, Object count);
	private native int hpInertiallyDrag(Object pPoint, Object plInterval, int nCount, Object pFunc, Object pDrawParams);
	private native Object 	hpIsARMapMode();
	private native boolean	hpIsDay();
	private native boolean		hpIsDisplayJV();
	private native int	hpIsHADMap();
	private native int		hpLoadPicSymbolAndRender(Object pFile, Object pSymbolRenderLoad);
	private native int		hpLoadSymbol(String symbolfilename, String strSymbolPath);
	private native boolean	hpMapApiEnable();
	private native int hpMapToNavi(int mapX, int mapY, Object naviX, Object naviY);
	private native int hpMoveTo(Object point);
	private native int hpNaviToMap(int naviX, int naviY, Object mapX, Object mapY);
	private native boolean	hpNeedToUpdate();
	private native int hpPanTo(int key_code, Object point);
	private native int	hpReDrawing();
	private native int hpRefreshFlagEx(boolean needAllRect, boolean isTND, long flags);
	private native int hpSameMapToDraw(float sx, float sy, float ex, float ey, int step);
	private native int hpScale2Zoom(int lMapScale);
	private native int hpSetCenter(int key_code, Object point);
	private native int hpSetCenterByKCode(int key_code, String strName);
	private native int hpSetComplexObjFloor(int objUniqueID, int nFloor);
	private native int		hpSetCursorMode(int eCursorMode);
	private native int		hpSetDisCtrl(Object newDisCtrl);
	private native int	hpSetDisPoiTypeList(Object pTypeCode, int nCount);
	private native int		hpSetDisplayJV(boolean blDisplayJV);
	private native int		hpSetDriveMode(int ucDriveMode);
	private native int hpSetFovHeight(short fov);
	private native int	hpSetNoChangeRenderScale(int hVSN, int bNoChangeScale);
	private native int hpSetOnMapListener(Object pMapNotification);
	private native int hpSetParams(int eParamType, Object pCustom);
	private native int hpSetParkingLotDisCtrl(Object tDisCtrl);
	private native int hpSetPoiExpandedPoint(Object poiExpandedPoint, int wPoiExpandedPoint);
	private native int		hpSetRenderMode(int eRenderMode);
	private native int hpSetRotationYAxisOfLookDown(short rotationYAxisOfLookDown);
	private native int hpSetScaleIndex(int b5ScaleIndex);
	private native int hpSetScaleIndexByRect(Object pRect, int mode, int diff);
	private native int		hpSetSysSettings(Object pSystemSetting, Object pUISettings);
	private native int		hpSetUserSettings(Object pUISettings);
	private native int		hpSetViewMode(int eViewMode);
	private native int	hpSetZFarRatios(float fZFarRatios);
	private native void hpSteplessScale(int iMOMetreCount);
	private native int hpSwitchTimeSharing(boolean bSwitch);
	private native int hpTileSwitch(long flags);
	// bufferType: 0 为HPPointer缓冲区，1 为byte[]缓冲区
	private native int hpUpdate2ColorBuffer(Object lpRectSrc, Object lpPointDest, int iWidth, int iHeight,
	   				   int iTopDisThreshold, Object lpBufImage, int iPixelFormat, 
	   				   int eProjectionType, int iD2TransOffset, int bufferType);
	private native int hpWinToWorld(Object coor, Object disPoint, Object worldPoint);
	private native int hpWinToWorldByVsn(int hVSN, Object disPoint, Object worldPoint);
	private native int hpWinToWorldEx(Object coor, Object disPoint, Object worldPoint);
	private native int hpWorldToWin(Object coor, Object worldPoint, Object disPoint);
	private native int hpWorldToWinByVsn(int hVSN, Object worldPoint, Object disPoint);
	private native int hpWorldToWinEx(Object coor, Object worldPoint, Object disPoint);
	private native int hpWorldToWinExByVsn(int hVSN, Object lpPointWorld, Object fDisWinX, Object lpPointWin, Object fDisWinY);
	private native int hpWorldToWinLine(Object coor, Object sWorldPoint, Object eWorldPoint, Object sDispoint, Object eDispoint);
	private native int hpWorldToWinScaleByVsn(int hVSN, Object lpPoint, Object lpWinPoint, Object fScale);
	private native int hpZoom2Scale(int ucZoomLevel);

	/**
	 * These natives are declared without a private hp-prefixed wrapper and are called directly,
	 * some only through the public inner* methods.
	 */
	public native int getDisPoiTypeCount();
	public native int getMaxScaleIndex();
	protected native int hpDrawWorldPolyline(Object pointArray, int pointCount, Object style, Object parent, int lineStyle);
	protected native int	hpRefreshFlag(int mode, int time);
	public native boolean isPart();
	protected native int rotate(int angle);
	public native int setDisPoiType(int startIndex, boolean isDisDelete);
	public native int setJctScreen(int vsn, int offset);
	protected native int showWholeRoute(int drivemode, int browsermode);
	protected native int update();
	protected native boolean zoomIn();
	protected native boolean zoomOut();

	/**
	 * Holder the native side fills for getComplexObjItems; floor names are typed only as Object.
	 */
	public static final class HPCnvMdComplexObjItem
	{
		public int  cellID;//层标识
		public short 	curFloor;
		public int districtOrder; //区域序号
		public int eType;//复杂对象的类型
		public int numOfPoints;//边界点数
		public short underFloors;
		public int uniqueID;//复杂对象的全局唯一ID
		public short upFloors;
		public Object   wstrFloorNames;//楼层信息字符串
		public String	wstrName;//复杂对象名称
	}

	public interface HPGetMapPictureInterface{
		/**
		 * Callback contract for map pictures: every parameter after iPicType is an untyped Object
		 * handed over by the native side.
		 */
		int onGetMapPicture(int iPicType, Object pCurrent, Object iPicIndex, Object imgPixels, Object iLen, Object tRect, Object pSize, Object iBytesPerRow);
	}

	public interface HPGetRpRouteOverlaySymbolIDInterface{
		int onGetRpRouteOverlaySymbolID(int lDistanceType);
	}

	public interface HPGetUserBgPictureInterface{
		int onGetUserBgPicture(Object hid, Object imgPixels, Object width, Object height);
	}

	public interface HPGetUserBgSymbolInterface{
		int onGetUserBgSymbol(Object hid, Object tSymbol);
	}

	/**
	 * Stores its four callbacks as Object; the typed setters ensure that each getter's cast
	 * succeeds for values set through them, and an unset callback returns null.
	 */
	public static final class HPGetUserBgSymbolListener
	{
		private Object pfnGetLineSymbol;
		private Object pfnGetPicture;
		private Object pfnGetPointSymbol;
		private Object pfnGetPolygonSymbol;

		public HPGetUserBgSymbolInterface getGetLineSymbol() {
			return (HPGetUserBgSymbolInterface) pfnGetLineSymbol;
		}

		public void setGetLineSymbol(HPGetUserBgSymbolInterface pfnGetLineSymbol) {
			this.pfnGetLineSymbol = pfnGetLineSymbol;
		}

		public HPGetUserBgSymbolInterface getGetPolygonSymbol() {
			return (HPGetUserBgSymbolInterface) pfnGetPolygonSymbol;
		}

		public void setGetPolygonSymbol(HPGetUserBgSymbolInterface pfnGetPolygonSymbol) {
			this.pfnGetPolygonSymbol = pfnGetPolygonSymbol;
		}

		public HPGetUserBgSymbolInterface getGetPointSymbol() {
			return (HPGetUserBgSymbolInterface) pfnGetPointSymbol;
		}

		public void setGetPointSymbol(HPGetUserBgSymbolInterface pfnGetPointSymbol) {
			this.pfnGetPointSymbol = pfnGetPointSymbol;
		}

		public HPGetUserBgPictureInterface getGetPicture() {
			return (HPGetUserBgPictureInterface) pfnGetPicture;
		}

		public void setGetPicture(HPGetUserBgPictureInterface pfnGetPicture) {
			this.pfnGetPicture = pfnGetPicture;
		}
	}

	/**
	 * Fixed-size tables: 7 look-down angles, 7 FOV heights and 8 Y-axis rotations, allocated with
	 * each instance.
	 */
	public static final class HPHadAsUserParams
	{
		public boolean bSwitch;
		public byte iDestScaleIndex;
		public short iFastWayAsDis;
		public byte iFrameCount;
		public byte iFrameInterval;
		public short iHighWayAsDis;
		public short iNormalWayAsDis;
		public byte iPassDisOfOverAS;
		public byte iScaleLevel;
		public short[] pLookDownAngleTable = new short[7];
		public short[] pFovHeightTable = new short[7];
		public short[] pRotationYAxis = new short[8];
	}

	public static final class HPHadAutoScaleBridgeStatus
	{
		/**
		 * Bridge status codes run from 0 (none) through before, in and out to 4 (cancel); the
		 * tunnel and zoom status classes below use the same 0 and 4 for none and cancel.
		 */
		public static final int eAutoScaleBridgeBefore = 1;
		public static final int eAutoScaleBridgeCancel = 4;
		public static final int eAutoScaleBridgeIn = 2;
		public static final int eAutoScaleBridgeOut = 3;
		public static final int eAutoScaleNone = 0;
	}

	public static final class HPHadAutoScaleTunnelStatus
	{
		public static final int eAutoScaleTunnelCancel = 4;
		public static final int eAutoScaleTunnelIn = 2;
		public static final int eAutoScaleTunnelNone = 0;
		public static final int eAutoScaleTunnelOut = 3;
		public static final int eAutoScaleTunnelbefore = 1;
	}

	public static final class HPHadAutoScaleType
	{
		/**
		 * Type codes are 0, 1, 2, 4 and 5; the value 3 is not defined here.
		 */
		public static final int eAutoScaleTypeBridge = 4;
		public static final int eAutoScaleTypeNone = 0;
		public static final int eAutoScaleTypeTG = 5;
		public static final int eAutoScaleTypeTunnel = 2;
		public static final int eAutoScaleTypeZoom = 1;
	}

	public static final class HPHadAutoScaleZoomStatus
	{
		public static final int eAutoScaleZoomCancel = 4;
		public static final int eAutoScaleZoomIn = 1;
		public static final int eAutoScaleZoomKeep = 3;
		public static final int eAutoScaleZoomNone = 0;
		public static final int eAutoScaleZoomOut = 2;
	}

	/**
	 * Not declared static, so it is an inner class, but it holds only compile-time constants that
	 * are used as HPMapAPI.HPMDDistanceType.X without any instance.
	 */
	public final class HPMDDistanceType
	{
		public static final int NAVI_MD_DISEOF	 	= 3;
		public static final int NAVI_MD_DISFAR 		= 0;	//远
		public static final int NAVI_MD_DISNEAR 	= 2;	//近
		public static final int NAVI_MD_DISNORMAL 	= 1;	//正常
	}

	public static final class HPMDLevelParam
	{
		/**
		 * Per-level parameters stored in HPMapDisCtrl's bird-view level array.
		 */
		public short disType;
		public short levelPixel;
		public short minNameLayerId;
		public short minRoadLayerId;
	}

	public final class HPMDMapBGMode
	{
		/**
		 * Codes matching the eMapBGMode fields of HPMapBeforeInit and HPMapSlaveSettings, whose
		 * comments list the same 0, 1 and 2.
		 */
		public static final int eMapBGMode_OGLTile = 1;
		public static final int eMapBGMode_OGLVector = 2;
		public static final int eMapBGMode_Vector = 0;
	}

	public static final class HPMapARoadStatus
	{
		/**
		 * Avoidable-road status values as returned by getAvoidableRoadStatusByBCenter; note that
		 * Avoidable is 0 and None is 1.
		 */
		public static final int eMapARoadStatus_Avoidable = 0;
		public static final int eMapARoadStatus_Disable = 4;
		public static final int eMapARoadStatus_NoBrowser = 3;
		public static final int eMapARoadStatus_NoRoute = 2;
		public static final int eMapARoadStatus_None = 1;
	}

	public static final class HPMapAddrBDisMode
	{
		public static final int eMapAddrBDisMode_Disable = 0;
		public static final int eMapAddrBDisMode_IconBG = 3;
		public static final int eMapAddrBDisMode_NumberBG = 1;
		public static final int eMapAddrBDisMode_TypeCode = 2;
	}

	/**
	 * 初始化前设置参数
	 */
	public static final class HPMapBeforeInit {
		/**
		 * Parameters applied before engine initialization and exchanged through getSysSettings and
		 * setSysSettings as the second holder.
		 */
		public boolean keepValidPosForSugRoute;
		public boolean blUnselectedRouteArrow;
		public boolean blUnselectedRouteTmc;
		public boolean  complexModel;//是否启用复杂三维建筑
	    public short  fontDPI;//显示所用的DPI
	    public short 	iMaxOfNotDisMapLabelPoi;	//不需要显示的地图标注类型个数
		public boolean  notUseTruckRender;			//是否不渲染卡车
		public boolean  parkingLot;//是否渲染停车场
	    public boolean  blNotDisplay3DGrid;//3D经纬网络是否显示
	    public byte  b2DisplayPOIPicSize;//图标显示尺寸
	    public float 	fScaling;	//缩放百分比
		public byte 	b2MapBackTransparent;
		public int  lJuncViewScale;		//Junction放大比例尺
		public byte 	ucFarTextSizeOffsetIn3D;	//百分比转换因子
		public byte 	ucNormalTextSizeOffsetIn3D;	//百分比转换因子
		public int   uiHDPI;//水平方向DPI
	    public int   uiVDPI;//垂直方向DPI
		public byte 	ucJvNormalArrowLen;	//大图路径箭头长度, 像素
	    /**
	     * Array of type codes; the number to use is in iMaxOfNotDisMapLabelPoi rather than implied
	     * by the array length.
	     */
	    public int  lpNotDisMapLabelPoi[];	//不需要显示的地图标注类型
		public int  sugArrowSpaceDis;		//未选路线箭头间距 单位m
		public int  slaveSugArrowSpaceDis;	//副导航未选路线箭头间距 单位m
		public byte 	textZoomPoints;		//字体缩放时，每档比例尺，字体调整点数
		public int   eMapBGMode;//地图模式  0：矢量底图 1：OGLTile瓦片底图 2：OGL矢量底图
	    public byte  ucPowerOfTileSize;//拼接瓦片底图时，瓦片的尺寸
	    public byte  eLabelingType;//标注策略类型标识
	    public short scopeScale;		//显示范围比例尺
	    public byte  eDisplayMetroPolygon;//地铁显示类型标识
	}

	public static final class HPMapCarIconInfo
	{
	    public boolean blBrowser;	//判断有wPoint值否
	    public boolean blCar;		//判断有wPoint值否
	    public short iCarDir;		//车辆行驶方向
	    /**
	     * The point fields are typed Object but preallocated as HPPoint, so the getters' casts
	     * succeed and the native side always has an object to fill.
	     */
	    private Object carPoint= new HPDefine.HPPoint();	//车辆位置
	    private Object browserPoint=new HPDefine.HPPoint();	//浏览位置
		public HPDefine.HPPoint getCarPoint() {
			return (HPDefine.HPPoint) carPoint;
		}
		public HPDefine.HPPoint getBrowserPoint() {
			return (HPDefine.HPPoint) browserPoint;
		}
	}

	public static final class HPMapCarLineInfo
	{
	    public long lDistance;
		/**
		 * Both endpoints start preallocated; the setters allow them to be replaced, for example
		 * with null, which the getters then return.
		 */
		private Object sPoint=new HPDefine.HPWPoint();
		private Object ePoint=new HPDefine.HPWPoint();
		public HPDefine.HPWPoint getStartPoint() {
			return (HPDefine.HPWPoint) sPoint;
		}
		public void setStartPoint(HPDefine.HPWPoint sPoint) {
			this.sPoint = sPoint;
		}
		public HPDefine.HPWPoint getEndPoint() {
			return (HPDefine.HPWPoint) ePoint;
		}
		public void setEndPoint(HPDefine.HPWPoint ePoint) {
			this.ePoint = ePoint;
		}
	}

	/**
	 * Not final, because HPMapScreenShot extends it; the three Object fields start null and stay
	 * null until set through the setters or by native code.
	 */
	public static class HPMapCoordinateTransformation
	{
		public boolean blDay;
		public short    eViewMode;      // 视图方向
		public short    iFieldOfView;
		public float    iLookDownAngle; // 俯视角度
		public float   iRotationAngle;
		public int    lSacleValue;    // 比例尺数值
		public int    lSkyHeight;     // 天空高度
		private Object sCenter;		   // 屏幕显示中心点
		private Object sRect;		   // 屏幕显示矩阵
		private Object wCenter;        // 地图中心点，参考HPWPoint
		
		public HPDefine.HPPoint getSCenter() {
			return (HPDefine.HPPoint) sCenter;
		}

		public void setSCenter(HPDefine.HPPoint sCenter) {
			this.sCenter = sCenter;
		}

		public HPDefine.HPLRect getSRect() {
			return (HPDefine.HPLRect) sRect;
		}

		public void setSRect(HPDefine.HPLRect sRect) {
			this.sRect = sRect;
		}

		public HPDefine.HPWPoint getWCenter() {
			return (HPDefine.HPWPoint) wCenter;
		}

		public void setWCenter(HPDefine.HPWPoint wCenter) {
			this.wCenter = wCenter;
		}
	}

	public static final class HPMapCurrentSettings
	{
		public byte				b5ScaleIndex;	//当前比例尺
		public boolean					blDay;			//当前是否为日间模式
		public boolean					blDisplayJV;	//是否为大路口放大，true为放大
		public boolean					blHighWay;		//当前比例尺是高速比例尺还是城市比例尺
		public boolean					blPartMap;		//是否在部分数据上
		public boolean					blRevisedOK;
		public boolean					blRevisedPosition;
		public boolean					blTunnel;		//是否在隧道中
		public boolean					blWholeRoute;	//是否为全览状态
		public byte				eAutoScaleStatus;//自动比例尺状态
		public byte				eAutoScaleType;	//自动比例尺类型
		public byte				eCursorMode;	//当前光标模式,0-导航模式,1-浏览模式
		public byte				eDriveMode;		//当前驾驶模式
		public byte				eGDJVType;
		public byte				eRpCondition;
		public byte				eUnderBrigeStatus;
		public byte				eViewMode;		//视图状态
		public int					lScaleValue;
		/**
		 * The only preallocated member; the byte fields carry codes from the constant classes such
		 * as HPMapCursorMode and HPMapViewMode.
		 */
		private Object tRevisedPoint = new HPDefine.HPLPoint3D();
		public HPDefine.HPLPoint3D getRevisedPoint() {
			return (HPDefine.HPLPoint3D) tRevisedPoint;
		}

		public void setRevisedPoint(HPDefine.HPLPoint3D revisedPoint) {
			this.tRevisedPoint = revisedPoint;
		}
	}

	public final static class HPMapCursorMode
	{
		public static final int eMapCursorMode_Auto			= 2;	//自动模式
		public static final int eMapCursorMode_BReserved	= 3;
		public static final int eMapCursorMode_Browser		= 1;	//漫游模式
		public static final int eMapCursorMode_Navigation	= 0;	//导航模式
	}

	/**
	 * Display-control holder read and written by getDisCtrl and setDisCtrl; the array fields start
	 * null, except iBVAddrBooksY, which is preallocated with 2 entries.
	 */
	public static final class HPMapDisCtrl
	{
		public boolean blAntiAlias;
		public boolean blDepthBuffer;
		public boolean blDisableARoad;
		public boolean blDisplayHistoryTrack;
		public boolean blDisplayImageMap;
		public boolean blDisplayPOILabel;
		public boolean blDisplayPartDataBG;
		public boolean blDisplayTextIn3DCityArea;
		public boolean blDynamicRoadName;
		public boolean blFloorPolygon;
		public boolean blNewLookDownAngle;
		public byte blOGLIconSametoLabel;
		public boolean blOffenUsed;
		public boolean blPanPicture;
		public boolean blShowGuidePost;
		public boolean blSugRouteAntiAlias;
		public boolean blSugRouteNameDiffSymbol;
		public boolean blUse2DRender;
		public boolean blUserData;
		public short cMaxOfBirdViewLevel;
		public short cNumOfBirdViewLevel;
		public short eAddrBDisMode;
		public byte eDisplayMetroMode;
		public byte eDisplayPinIcon;
		public byte eDrawOneWayRoadArrow;
		public byte eIconScalesSwitch;
		public byte eTrafficLight;
		public byte exPoiRectPoints;
		public float fIconHeightScales;
		public float fIconWidthScales;
		public short floorHeightCM;
		public short iMaxNumOfZLevelHeight;
		public int iNumOfNoDisplayBGLayer;
		public short iNumOfNoDisplayRoadLayer;
		public int lBackFillSymbolId;
		public int lBuildingMaxScaleValue;
		public int lTilePngMinScaleValue;
		public int[] lpMapScaleTable;
		public int[] lpMapScaleTableBirdview;
		public int[] lpNoDisplayBGLayer;
		public int[] lpNoDisplayRoadLayer;
		public int[] lpPoiTypeCodePriority;
		public int numOfHADLayerDisplayList;
		public short numOfPoiTypeCodePriority;
		private Object pBirdViewLevelParam;
		public float[] pfZLevelHeight;
		public short[] puiHADLayerDisplayList;
		public short ucMaxRoadNameLenIn3D;
		public short ucNumOfSacleTable;
		public short ucNumOfSacleTableBirdView;
		public short ucShadowAlpha;
		public byte underSugRouteAlhap;
		public short[] iBVAddrBooksY = new short[2];

		/**
		 * Returns null while the field is unset, otherwise casts it back to the HPMDLevelParam
		 * array that the setter stored.
		 */
		public HPMDLevelParam[] getBirdViewLevelParam() {
			if (pBirdViewLevelParam == null) {
				return null;
			}
			return (HPMDLevelParam[]) pBirdViewLevelParam;
		}

		public void setBirdViewLevelParam(HPMDLevelParam[] pBirdViewLevelParam) {
			this.pBirdViewLevelParam = pBirdViewLevelParam;
		}
	}

	public static final class HPMapDisplayMetroMode
	{
		/**
		 * Default and UnderRoad share the value 0, so they cannot be told apart once stored.
		 */
		public static final int eMapDisplayMetroMode_Default = 0;
		public static final int eMapDisplayMetroMode_Disable = 2;
		public static final int eMapDisplayMetroMode_OnRaod = 1;
		public static final int eMapDisplayMetroMode_UnderRoad = 0;
	}

	public static final class HPMapDisplayPinIconMode
	{
		/**
		 * The specific modes are distinct powers of two (1, 2, 4, 8) that can be combined with OR;
		 * All is 255, which sets all eight low bits, and None is 0.
		 */
		public static final int eMapDisplayPinIconMode_All = 255;
		public static final int eMapDisplayPinIconMode_Master = 1;
		public static final int eMapDisplayPinIconMode_NoStright = 8;
		public static final int eMapDisplayPinIconMode_None = 0;
		public static final int eMapDisplayPinIconMode_OverPass = 4;
		public static final int eMapDisplayPinIconMode_Slave = 2;
	}

	public static final class HPMapDisplayRouteMode
	{
		public static final int eMapDisplayRouteMode_All = 0;
		public static final int eMapDisplayRouteMode_Different = 2;
		public static final int eMapDisplayRouteMode_UnPassed = 1;
	}

	public final static class HPMapDriveMode
	{
		public static final int eMapDriveMode_Car		= 0;
		public static final int eMapDriveMode_Emu		= 2;
		public static final int eMapDriveMode_Walk	 	= 1;
	}

	public static final class HPMapIconScalesSwitch
	{
		/**
		 * Bit flags 1, 2, 4, 8 and 16 stored as bytes, so they fit the byte field
		 * eIconScalesSwitch in HPMapDisCtrl and can be OR-ed together.
		 */
		public static final byte eMapIconScalesSwitch_AddressBook = 1;
		public static final byte eMapIconScalesSwitch_None = 0;
		public static final byte eMapIconScalesSwitch_OffenUsed = 4;
		public static final byte eMapIconScalesSwitch_Pin = 8;
		public static final byte eMapIconScalesSwitch_TmcIcon = 2;
		public static final byte eMapIconScalesSwitch_TrafficLight = 16;
	}

	public final class HPMapIconType
	{
		public static final int eMapIconType_Browser = 2;
		public static final int eMapIconType_Car = 0;
		public static final int eMapIconType_SlaveCar = 1;
	}

	/**
	 * Inner, non-static class, so creating one requires an enclosing HPMapAPI instance.
	 */
	public final  class HPMapInitParams
	{
	    public HPMapSysSettings		sysSettings;    //系统设置
	    public HPMapUserSettings		userSettings;		//用户设置，参考HPMapUserSettings
	}

	public static final class HPMapJVDisMode
	{
		public static final int eMapJVDisMode_ASHighWay = 1;
		public static final int eMapJVDisMode_ASOtherWay = 2;
		public static final int eMapJVDisMode_Normal = 0;
	}

	public static final class HPMapLabelIngType
	{
		public static final int eMapLabelingType_Default	= 0;	//老标注
		public static final int eMapLabelingType_ML2		= 1;	//新标注
		public static final int eMapLabelingType_ML21		= 2;
	}

	public static final class HPMapNTFParamsDistrict
	{
		/**
		 * The in_ fields are inputs and the out_ name and its length are outputs, as the field
		 * comments mark.
		 */
		public String			in_puiCity;			//城市名 【输入】
		public String			in_puiDistrict;		//区域名 【输入】
		public String			in_puiProvince;		//省份名【输入】
		public int				lDistrictID;			//区域ID
		public int				lWordsOfFMName;		//名称长度【输出】
		public String			out_puiFMName;		//名称   【输出】
	}

	public static final class HPMapNotification
	{
		/**
		 * Notification codes 0 to 19, each used once; several codes have no comment here.
		 */
		public static final int eMapNotification_District				= 1;
		public static final int eMapNotification_DrawingMultiRoute		= 5;	//多路径渲染完成时回调
		public static final int eMapNotification_DrawnARoads			= 8;	//回避道路渲染完成时回调
		public static final int eMapNotification_DrawnAddressBook		= 13;	//地址簿渲染完成时回调
		public static final int eMapNotification_DrawnBG				= 2;	//底图渲染完成时回调
		public static final int eMapNotification_DrawnLabel				= 11;	//地图标注渲染完成时回调
		public static final int eMapNotification_DrawnMap				= 6;	//地图渲染完成时回调
		public static final int eMapNotification_DrawnPinIcon			= 9;
		public static final int eMapNotification_DrawnRoad				= 3;	//道路渲染完成时回调
		public static final int eMapNotification_DrawnRouteSymbol		= 15;	//路径图标渲染完成时回调
		public static final int eMapNotification_DrawnTmc				= 4;	//实况渲染完成时回调
		public static final int eMapNotification_DrawnTmcIcon			= 14;	//实况图标渲染完成时回调
		public static final int eMapNotification_DrawnTrack				= 7;	//轨迹渲染完成时回调
		public static final int eMapNotification_DrawnTrafficLight		= 10;	//红绿灯渲染完成时回调
		public static final int eMapNotification_DrawnUserBG			= 12;	//用户底图渲染完成时回调
		public static final int eMapNotification_FinishMinMap	    	= 19;
		public static final int eMapNotification_FinishTileMap	    	= 18;
		public static final int eMapNotification_Render					= 0;	//地图渲染完成时回调
		public static final int eMapNotification_Updated2ColorBuffer	= 17;
		public static final int eMapNotification_Updating2ColorBuffer	= 16;
	}

	public static final class HPMapNtfParamsMr
	{
		public short	hVSN;
		public short	iRet;
		private Object ptDrawParams;

		/**
		 * The constructor preallocates the draw-params pointer, so getPtDrawParams is non-null
		 * unless it is later replaced.
		 */
		public HPMapNtfParamsMr() {
			setPtDrawParams(new HPDefine.HPPointer());
		}

		public HPDefine.HPPointer getPtDrawParams() {
			return (HPDefine.HPPointer) ptDrawParams;
		}

		public void setPtDrawParams(HPDefine.HPPointer ptDrawParams) {
			this.ptDrawParams = ptDrawParams;
		}
	}

	public static final class HPMapPanToStatus
	{
		/**
		 * Pan states: 0 stop, 1 start, 2 in progress.
		 */
		public static final int eMapPanToStatus_Ing = 2;
		public static final int eMapPanToStatus_Start = 1;
		public static final int eMapPanToStatus_Stop = 0;
	}

	public static final class HPMapParamType
	{
		/**
		 * Selector values for setParams and getParams; each chooses which holder type is expected
		 * in pCustom.
		 */
		public static final int eMapParamType_3DRoadname = 0;
		public static final int eMapParamType_HADAutoScaleCancel = 14;
		public static final int eMapParamType_HADAutoScaleParams = 13;
		public static final int eMapParamType_HADGBSize = 9;
		public static final int eMapParamType_HADLayerDisCtrl = 10;
		public static final int eMapParamType_HADNoSharpTurnRoad = 11;
		public static final int eMapParamType_HADPolyTexDisCtrl = 12;
		public static final int eMapParamType_HAMap = 2;
		public static final int eMapParamType_MapUpdateMaxTime = 15;
		public static final int eMapParamType_MinWindowSettings = 7;
		public static final int eMapParamType_ModifySugRouteLineTypecode = 5;
		public static final int eMapParamType_ModifySymbolApi = 4;
		public static final int eMapParamType_PictureRecallApi = 8;
		public static final int eMapParamType_RoadLayerRank = 3;
		public static final int eMapParamType_RpRouteOverlay = 16;
		public static final int eMapParamType_TransformTextBKPicSize = 6;
		public static final int eMapParamType_UserBGSymbolRecall = 1;
	}

	public static final class HPMapPicType
	{
		/**
		 * Picture types 1 to 7 for the minimap picture callback; 0 is not defined here.
		 */
		public static final int eMapPicType_MinMap_Car = 1;
		public static final int eMapPicType_MinMap_Dest = 3;
		public static final int eMapPicType_MinMap_Distance = 7;
		public static final int eMapPicType_MinMap_North = 6;
		public static final int eMapPicType_MinMap_Pass = 4;
		public static final int eMapPicType_MinMap_Start = 2;
		public static final int eMapPicType_MinMap_T = 5;
	}

	public final class HPMapPinType
	{
		public static final int eMapPinType_In = 1;
		/**
		 * None is -1, so 0 is a real pin type (T) and not a default empty value.
		 */
		public static final int eMapPinType_None = -1;
		public static final int eMapPinType_Out = 2;
		public static final int eMapPinType_T = 0;
	}

	public static final class HPMapRenderMode
	{
		public static final int eMapRenderMode_Auto = 0;
		public static final int eMapRenderMode_Day = 1;
		public static final int eMapRenderMode_Night = 2;
	}

	/** 
	 * 主图与副图的屏幕设置
	 */
	public final static class HPMapScreenSettings {
	    public int iFieldOfView;
	    public float iLookDownAngle;
	    public long lSkyHeight;
		private Object rtMaster = new HPDefine.HPLRect();
		private Object msCenter = new HPDefine.HPPoint();
		private Object rtSlave = new HPDefine.HPLRect();
		private Object seCenter = new HPDefine.HPPoint();

		public HPDefine.HPLRect getMaster() {
			return (HPDefine.HPLRect) rtMaster;
		}
		public void setMaster(HPDefine.HPLRect rtMaster) {
			this.rtMaster = rtMaster;
		}
		public HPDefine.HPPoint getMsCenter() {
			return (HPDefine.HPPoint) msCenter;
		}
		public void setMsCenter(HPDefine.HPPoint msCenter) {
			this.msCenter = msCenter;
		}
		public HPDefine.HPLRect getSlave() {
			return (HPDefine.HPLRect) rtSlave;
		}
		public void setSlave(HPDefine.HPLRect rtSlave) {
			this.rtSlave = rtSlave;
		}
		public HPDefine.HPPoint getSeCenter() {
			return (HPDefine.HPPoint) seCenter;
		}
		public void setSeCenter(HPDefine.HPPoint seCenter) {
			this.seCenter = seCenter;
		}
	}

	/**
	 * Adds no fields: it is a coordinate transformation passed under its own type to getBmp16.
	 */
	public static final class HPMapScreenShot extends HPMapCoordinateTransformation
	{
	}

	/**
	 * Settings for the secondary map view; lpNoDisplayBGLayer is an untyped Object whose entry
	 * count is iNumOfNoDisplayBGLayer.
	 */
	public static class HPMapSlaveSettings
	{
		public boolean					blHAD;							//是否使用高精地图渲染模式
		public boolean					blMapDataMatching;				//是否为指定区域剪切底图
		public boolean					blModified;						//是否已赋值
		public boolean					blNewLookDownAngle;				//是否使用新的俯视角
		public boolean					blUpdateSelf;					//是否不受主导航控制
		public boolean					blUse2DRender;					//是否使用2D底图
		public boolean					blUseStaticScale;				//是否使用静态(固定)比例尺 
		public byte				eDisplayMetroMode;				//地铁渲染模式
		public byte				eMapBGMode;						//地图模式  0：矢量底图 1：OGLTile瓦片底图 2：OGL矢量底图
		public byte				eMapProjectType;				//底图投影类型
		public byte				eViewMode;
		public int				iFieldOfView;					//副导航视野角
		public float				iLookDownAngle;					//副导航俯视角
		public short				iNumOfNoDisplayBGLayer;			//不渲染的背景层个数
		public int					lBackFillSymbolId;				//自定义背景底色图标ID
		public int					lDistance;
		public int					lSkyHeight;						//副导航天空高度
		private Object				lpNoDisplayBGLayer;				//不渲染的背景层ID
		public int					uiLine2DWidthOffset;			//2D道路偏移
		public int					uiLine3DWidthOffset;			//3D道路偏移

		public Object getLpNoDisplayBGLayer() {
			return lpNoDisplayBGLayer;
		}

		public void setLpNoDisplayBGLayer(Object lpNoDisplayBGLayer) {
			this.lpNoDisplayBGLayer = lpNoDisplayBGLayer;
		}
	}

	public final class HPMapSymbolDistance
	{
		/**
		 * Same four values, 0 to 3, as HPMDDistanceType, under different names.
		 */
		public static final int eMapSymbolDis_Eof = 3;
		public static final int eMapSymbolDis_Far = 0;
		public static final int eMapSymbolDis_Near = 2;
		public static final int eMapSymbolDis_Normal = 1;
	}

	public final class HPMapSymbolSize
	{
		public static final int eMapSymbolSize_Large = 2;
		public static final int eMapSymbolSize_Medium = 1;
		public static final int eMapSymbolSize_Small = 0;
	}

	/**
	 * 地图系统设置参数
	 */
	public static final class HPMapSysSettings
	{
		public byte		    asIdxOffset;            //尺寸偏移
		public short		b5HWScaleIndex;         //最大高速比例尺
		public boolean		blBackupMap;            //是否保留备份底图
		public boolean		blDisplayDataJVPic;     //数据路口放大是否显示
		public boolean		blFullScreenJV;         //是否不保留底图
		public boolean		blGuidePostNight;       //夜间路牌是否显示
		public boolean		blHighWayScale;         //是否高速自适应比例尺
		public boolean		blHisTrackHWScale;	    //是否历史轨迹高速自适应比例尺
		public boolean		blResetCenter;
		public boolean		blSyncScale;            //放大缩小是否保持相同的放大比例
		public boolean		blZoomNormalJV;
		public String		uiDefaultName;			//地图默认路径
	    private Object		    wpDefaultPos=new HPDefine.HPWPoint();    //地图中心点，参考HPWPoint

		public HPDefine.HPWPoint getDefaultPos() {
			return (HPDefine.HPWPoint) wpDefaultPos;
		}

		public void setDefaultPos(HPDefine.HPWPoint wpDefaultPos) {
			this.wpDefaultPos = wpDefaultPos;
		}
	}

	public static final  class HPMapTips
	{
	    /**
	     * Filled through getTips; getMapTips resets the four strings to "" before each fill but
	     * leaves lDistrictID as it was.
	     */
	    public long lDistrictID;
	    public String uiCity;
	    public String uiDistrict;
	    public String uiProvince;
	    public String uiRoad;
	}

	/**
	 * 地图用户设置参数
	 */
	public static final  class	HPMapUserSettings
	{
		/**
		 * The start and end hour and minute fields together define the day/night switching window
		 * used with the auto render mode.
		 */
		public short b5EndHourOfDay;				//晨昏逻辑 结束小时
		public short b5ScaleIndex;					//默认比例尺类型
		public short b5ScaleIndexOf3D;
		public short b5StartHourOfDay;				//晨昏逻辑 起始小时
		public short b6EndMinuteOfDay;				//晨昏逻辑 结束分钟
		public short b6StartMinuteOfDay;			//晨昏逻辑 起始分钟
		public short b7InertailDraggingTime;		//惯性拖动时间
		public short b9Direction;					//地图方向
		public boolean blDisplayJV;					//是否大路口放大
		public boolean blDynamicRoadName;			//是否动态道路名
		public short eCursorMode;					//光标模式，HPMapCursorMode下定义
		public short eDisplayRouteMode;				//指定路径显示模式
		public short eDriveMode;					//驾驶模式
		public short eJVASMode;						//路口放大类型
		public short eRenderMode;					//日夜模式，HPMapRenderMode下定义
		public short eViewMode;						//视图模式，HPMapViewMode下定义
	    private Object	wpCurrentCenter=new HPDefine.HPWPoint(); //地图中心点，参考HPWPoint

		public HPDefine.HPWPoint getWpCurrentCenter() {
			return (HPDefine.HPWPoint) wpCurrentCenter;
		}
	}

	public final static class HPMapViewMode
	{
		/**
		 * View codes 0 to 3, passed to setViewMode and returned by getViewMode.
		 */
		public static final int eMapViewMode_3D			= 2;	//三维模式
		public static final int eMapViewMode_TN3D		= 3;	//正北3D模式
		public static final int eMapViewMode_TrueNorth	= 0;	//正北模式
		public static final int eMapViewMode_Turned 	= 1;	//顺行模式
	}

	public final static class HPMdComplexObjInItem
	{
		/**
		 * Item holder for getComplexObjInItems; nameOffset and pointOffset are plain ints whose
		 * meaning is given by the native side.
		 */
		public short	floorID;
		public short	nameLen;
		public int		nameOffset;
		public short	num;
		public int		poiUID;
		public int		pointOffset;
		public int		roadUID;
		public int		typeCode;
	}

	public final static class HPMdPoiLabel
	{
		public boolean isComplexObj; // 是否为复杂对象
		public int lPoiID;			// ID
		public int roadUID;			// 道路标识，0代表无道路关联
		private Object tWPoint;
		public long ulTypeCode;		// 类型
		public String wstrName;		// 名称

		/**
		 * Preallocates the point so that getPoint is non-null for a freshly built label passed to
		 * hittestPoiLabel.
		 */
		public HPMdPoiLabel() {
			setPoint(new HPDefine.HPWPoint());
		}

		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint) tWPoint;
		}

		public void setPoint(HPDefine.HPWPoint tWPoint) {
			this.tWPoint = tWPoint;
		}
	}

	public static final class HPMinWindowDisCtrlParams
	{
		public boolean isDrawSugArrow;
		public int maxDistance;
		public int maxScaleValue;
		public int minScaleValue;
		public int renderScaleValue;
		public short routeDisplayMode;
		public short stepPixels;
	}

	/**
	 * All nested holders are preallocated, so a new instance can be passed straight to setParams
	 * or getParams.
	 */
	public static final class HPMinWindowSettings
	{
		public boolean blJunction;
		public boolean blRectangle;
		public boolean blVisible;
		public byte eCurrType;
		public byte eType;
		public HPDefine.HPLRect rtMinMap = new HPDefine.HPLRect();
		public HPMinWindowDisCtrlParams disCtrl = new HPMinWindowDisCtrlParams();
		public HPOSALDefine.HPMinWindow2DisctrlParams disCtrl2 = new HPOSALDefine.HPMinWindow2DisctrlParams();
		public HPDefine.HPLRect rtBackground = new HPDefine.HPLRect();
	}

	public interface HPOnDragingInterface{
		/**
		 * Drag callback receiving the point array as an untyped Object and returning a boolean.
		 */
		boolean OnDraging(Object tPointArray);
	}

	public static final class HPRoadLayerRank
	{
		/**
		 * The array is created as RoadLayerRank[15] even though it is typed Object[], which is
		 * what makes the cast in sort succeed; assigning a plain Object[] here would make sort
		 * throw ClassCastException.
		 */
		public Object[] RoadLayerRanks = new RoadLayerRank[15];

		public void sort() {
			// Sorts in place by layerid through RoadLayerRank.compareTo; the default table is
			// already in ascending layerid order (49 up to 66, then 360), so sorting changes
			// nothing until entries are edited.
			Arrays.sort((RoadLayerRank[]) RoadLayerRanks);
		}

		// 默认的道路图层及其渲染优先级
		public HPRoadLayerRank() {
			// Fills all 15 slots; each case sets one layer id and its rank, and several layers
			// share a rank, such as 29766 for 53, 55, 56, 57 and 61.
			for (int i = 0; i < 15; i++) {
				RoadLayerRanks[i] = new RoadLayerRank();
				RoadLayerRank rank = (RoadLayerRank) RoadLayerRanks[i];
				switch (i) {
					case 0:
						rank.layerid = 49;
						rank.rank = 28466;
						break;
					case 1:
						rank.layerid = 53;
						rank.rank = 29766;
						break;
					case 2:
						rank.layerid = 55;
						rank.rank = 29766;
						break;
					case 3:
						rank.layerid = 56;
						rank.rank = 29766;
						break;
					case 4:
						rank.layerid = 57;
						rank.rank = 29766;
						break;
					case 5:
						rank.layerid = 58;
						rank.rank = 28866;
						break;
					case 6:
						rank.layerid = 59;
						rank.rank = 28361;
						break;
					case 7:
						rank.layerid = 60;
						rank.rank = 27951;
						break;
					case 8:
						rank.layerid = 61;
						rank.rank = 29766;
						break;
					case 9:
						rank.layerid = 62;
						rank.rank = 29702;
						break;
					case 10:
						rank.layerid = 63;
						rank.rank = 29701;
						break;
					case 11:
						rank.layerid = 64;
						rank.rank = 28366;
						break;
					case 12:
						rank.layerid = 65;
						rank.rank = 27956;
						break;
					case 13:
						rank.layerid = 66;
						rank.rank = 27946;
						break;
					case 14:
						rank.layerid = 360;
						rank.rank = 27946;
						break;
					// Never reached, since i only takes the values 0 to 14, all of which have
					// cases.
					default:
						break;
				}
			}
		}
	}

	public static class HPSymbolRenderLoad extends HPOSALDefine.NAVI_SYMBOLRENDER_LOAD
	{
	}

	public static final class HPTileDrawingNotifyObjType
	{
		/**
		 * After is Integer.MIN_VALUE, only the sign bit set; Before and BG share the value 0.
		 */
		public static final int eTileDrawing_After = -2147483648;
		public static final int eTileDrawing_BG = 0;
		public static final int eTileDrawing_Before = 0;
		public static final int eTileDrawing_Road = 1;
		public static final int eTileDrawing_Sug = 3;
		public static final int eTileDrawing_Tmc = 2;
		public static final int eTileDrawing_TmcLine = 4;
	}

	/**
	 * Ordering uses layerid alone, so two entries with the same layer id compare equal whatever
	 * their ranks.
	 */
	public static final class RoadLayerRank implements Comparable<RoadLayerRank>
	{
		public int layerid;
		public int rank;

		@Override
		public int compareTo(RoadLayerRank other) {
			// The difference is exact for small ids, for example 49 - 360 gives -311; ids more
			// than Integer.MAX_VALUE apart would overflow and reverse the sign.
			return layerid - other.layerid;
		}
	}
}
