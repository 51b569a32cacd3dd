/*
 * A thin Java layer over a native navigation library: each public method forwards its arguments
 * unchanged to a private native method and returns that method's result as is. The native
 * signatures take Object or Object[], so the public wrappers are what fix the Java types a caller
 * must pass, such as HPWPoint, HPLongResult, HPString or HPPointer holders. The class has no
 * instance fields, so instances carry no state of their own. Only getCellIDsByRect and
 * setOnlineParams synchronize, both on HPGLRenderer.SynMapViewUpdate, and setOnlineParams also
 * rewrites the static HPMapView.mMapViewType. The nested classes are int constant tables and plain
 * data holders that travel through these calls.
 */
package hmi.packages;

import hmi.mapctrls.HPMapView;

/**
 * With no fields and no constructor, one instance can serve every call, and two instances behave
 * the same way. No method checks array lengths, counts, indexes or nulls before crossing into
 * native code.
 */
public class HPCommonAPI {
	/**
	 * The native declarations take Object in place of typed parameters. Only the public wrappers
	 * limit what a Java caller can pass, so a wrong Java type is stopped at compile time by the
	 * wrapper and not by the native signature.
	 */
	private native int hpConvertWGS84Coords(Object lpGpsData);
	private native int hpGetMD5(Object lpData, int lId, Object lpMd5Code);
	private native boolean hpCheckMD5(Object lpData, int lId, Object lpMd5Code,int lMd5Code);
	private native int hpOpenRoadworks();
	private native int hpCloseRoadworks();
	private native int hpOpenCamera();
	private native int hpCloseCamera();
	private native int hpCompositeRoadWorks(String lpDir, Object lpRecall);
	/**
	 * This is the only public native method in the class, so callers reach it directly with no
	 * Java wrapper in between.
	 */
	public native boolean checkLicense(String lpLicense);
	private native int hpGetVersion(int type, Object lpVersion);
	private native int hpGetMapInitCoords(Object lX, Object lY);
	/**
	 * Its only caller is getCellIDsByRect, which makes the call while holding the map-view lock.
	 */
	private native int hpGetCellIDsByRect(Object lpRect, int scale, Object pDestCellArray, int lDestArrayLimit);
	
	/**
	 * The caller's HPLocGpsData reference is handed over and not a copy, so anything the native
	 * side writes is seen in that same object.
	 */
	public int convertWGS84Coords(HPLocAPI.HPLocGpsData lpGpsData){
		return(hpConvertWGS84Coords(lpGpsData));
	}
	/**
	 * The digest holder is passed by reference, so any digest written by the native side lands in
	 * the caller's HPByteArrayResult. The int status is returned untouched.
	 */
	public int getMD5(byte[] lpData, int lId, HPDefine.HPByteArrayResult lpMd5Code){
		return(hpGetMD5(lpData, lId, lpMd5Code));
	}
	/**
	 * lMd5Code is passed as a separate int, and nothing here compares it with lpMd5Code.length.
	 * The caller must keep the two consistent.
	 */
	public boolean checkMD5(byte[] lpData, int lId, byte[] lpMd5Code, int lMd5Code){
		return(hpCheckMD5(lpData, lId, lpMd5Code, lMd5Code));
	}
	/**
	 * The listener reaches the native side as a plain Object, so its onRoadWorks method can only
	 * run if native code invokes it. Nothing here calls it.
	 */
	public int compositeRoadWorks(String lpDir, HPCommonRecallRoadWorksListener lpRecall){
		return(hpCompositeRoadWorks(lpDir, lpRecall));
	}
	/**
	 * No open or closed flag is kept in Java, so repeated or unmatched calls go straight to native
	 * code.
	 */
	public int openRoadworks(){
		return(hpOpenRoadworks());
	}
	public int closeRoadworks(){
		return(hpCloseRoadworks());
	}
	public int openCamera(){
		return(hpOpenCamera());
	}
	public int closeCamera(){
		return(hpCloseCamera());
	}
	/**
	 * lpVersion is typed Object even in the public signature, so any holder compiles. Whether its
	 * type suits the given type code is decided only on the native side.
	 */
	public int getVersion(int type, Object lpVersion){
		return(hpGetVersion(type, lpVersion));
	}
	/**
	 * Both coordinates come back through HPLongResult holders, and the int return is kept separate
	 * from them.
	 */
	public int getMapInitCoords(HPDefine.HPLongResult lX, HPDefine.HPLongResult lY){
		return(hpGetMapInitCoords(lX, lY));
	}
	
	private native String hpRoadNoAppendName(String lpRoadNo, String lpRoadName);
	/**
	 * The String from the native call is returned as is. If it returns null, the caller receives
	 * null.
	 */
	public String roadNoAppendName(String lpRoadNo, String lpRoadName){
		return(hpRoadNoAppendName(lpRoadNo, lpRoadName));
	}
	private native int hpCheckNearbyInterference(Object lpCenter,
			int radius,
			Object lpResult,
			Object lpPoint1,
			Object lpPoint2);
	/**
	 * radius is passed with no range check, and lpResult, lpPoint1 and lpPoint2 are the caller's
	 * own objects, handed by reference.
	 */
	public int checkNearbyInterference(HPDefine.HPWPoint lpCenter, int radius,
			HPDefine.HPLongResult lpResult,
			HPDefine.HPWPoint lpPoint1,
			HPDefine.HPWPoint lpPoint2){
		return(hpCheckNearbyInterference(lpCenter, radius, lpResult, lpPoint1, lpPoint2));
	}
	private native int hpGetPointsByUIDs(Object[] arrayUIDs, int lFrom,
			Object[] arrayPoints, Object lSize);
	/**
	 * lFrom is passed alongside the arrays with no check against arrayUIDs.length or
	 * arrayPoints.length. The count is exchanged through the lSize holder.
	 */
	public int getPointsByUIDs(HPRoutePlanAPI.HPRoadUID[] arrayUIDs, int lFrom,
			HPDefine.HPWPoint[] arrayPoints, HPDefine.HPLongResult lSize){
		return(hpGetPointsByUIDs(arrayUIDs, lFrom, arrayPoints, lSize));
	}
	private native int hpGetNearbyRoadInfo(Object lpCenter, int radius,
			Object[] arrayRoad, Object lSize);
	/**
	 * Same shape as getNearbyRoadName further down: a centre, a radius, a caller-supplied
	 * HPRoadInfo array and an HPLongResult count holder.
	 */
	public int getNearbyRoadInfo(HPDefine.HPWPoint lpCenter, int radius,
			HPOSALDefine.HPRoadInfo[] arrayRoad, HPDefine.HPLongResult lSize){
		return(hpGetNearbyRoadInfo(lpCenter, radius, arrayRoad, lSize));
	}
	
	private native String hpS2t(String lpStr);
	/**
	 * One String in and one String out, with no caching or null check in Java.
	 */
	public String s2t(String lpStr)
	{
		return(hpS2t(lpStr));
	}
	private native String hpT2s(String lpStr);
	/**
	 * Mirrors s2t: the input goes straight through to the native call and its String is returned
	 * unchanged.
	 */
	public String t2s(String lpStr)
	{
		return(hpT2s(lpStr));
	}
	private native int hpPinyinStr(String lpStr, String lpStrPinyin);
	/**
	 * Both text arguments are Strings, which Java treats as immutable, so the int return is the
	 * only value this wrapper hands back.
	 */
	public int pinyinStr(String lpStr, String lpStrPinyin)
	{
		return(hpPinyinStr(lpStr, lpStrPinyin));
	}
	private native int hpWcpyh(int lId, Object lpPinying);
	/**
	 * Unlike pinyinStr, output goes through a mutable HPString holder, selected by the int lId.
	 */
	public int wcpyh(int lId, HPDefine.HPString lpPinying)
	{
		return(hpWcpyh(lId, lpPinying));
	}
	private native int hpKeyWordStr(String lpSentence, String lpKeyWords, int lMaxWords, Object lpHits, Object lpWordsIdx);
	/**
	 * lpHits is a plain int[] passed by reference, and lMaxWords travels independently of
	 * lpHits.length. The caller sizes the array.
	 */
	public int keyWordStr(String lpSentence, String lpKeyWords, int lMaxWords, int[] lpHits, HPDefine.HPLongResult lpWordsIdx)
	{
		return(hpKeyWordStr(lpSentence, lpKeyWords, lMaxWords, lpHits, lpWordsIdx));
	}
	/**
	 * @brief Add search file path (read only)
	 */
	private native int hpAddSearchPath(Object lpDir);
	/**
	 * The String is widened to Object only in the native signature. The public method still
	 * requires a String.
	 */
	public int addSearchPath(String lpDir)
	{
		return(hpAddSearchPath(lpDir));
	}
	private native String hpGetFilePath(int type);
	/**
	 * A null from the native call reaches the caller unchanged. The int type is passed with no
	 * range check.
	 */
	public String getFilePath(int type)
	{
		return(hpGetFilePath(type));
	}
	private native String hpGetOldMapVersion(int lId);
	public String getOldMapVersion(int lId)
	{
		return(hpGetOldMapVersion(lId));
	}
	private native int hpCountMapFilesEx(Object lpMapPath, int wantRadioMap);
	/**
	 * The map path is given as an HPPointer holder, not a String, and wantRadioMap is passed
	 * through as a plain int.
	 */
	public int countMapFilesEx(HPDefine.HPPointer lpMapPath, int wantRadioMap)
	{
		return(hpCountMapFilesEx(lpMapPath, wantRadioMap));
	}
	private native int hpCheckMapFileEx(Object lpMapPath, int wantRadioMap, 
			int index, Object lpLevels);
	/**
	 * index is not checked against the count from countMapFilesEx. lpLevels is an HPString holder
	 * the caller supplies.
	 */
	public int checkMapFileEx(HPDefine.HPPointer lpMapPath, int wantRadioMap, 
			int index, HPDefine.HPString lpLevels)
	{
		return(hpCheckMapFileEx(lpMapPath, wantRadioMap, index, lpLevels));
	}
	private native int hpCountMapFiles();
	/**
	 * This variant takes no path or flag arguments, unlike countMapFilesEx.
	 */
	public int countMapFiles()
	{
		return(hpCountMapFiles());
	}
	private native int hpCheckMapFile(int index, Object lpLevels);
	/**
	 * index is forwarded unchecked, and lpLevels is the caller's HPString holder, passed by
	 * reference.
	 */
	public int checkMapFile(int index, HPDefine.HPString lpLevels)
	{
		return(hpCheckMapFile(index, lpLevels));
	}
	private native int hpSetOnlineParams(int type, Object lpParams);
	/**
	 * Forwards the parameters to native code and, for one parameter type, also switches the static
	 * map view type, all under the map-view lock. The native result r is returned whatever the
	 * type.
	 */
	public int setOnlineParams(int type, Object lpParams)
	{
	    // The 0 start value is only a default. Inside the type check, both branches assign the
	    // variable before it is stored.
	    byte btMapViewType = 0;
        // The method name is logged on entry, again inside the lock and again before return, so
        // the logs show whether a call is stuck waiting for the lock.
        HPLog.d(HPLog.getMethodName());
        // Same monitor as getCellIDsByRect, so a parameter change and the view-type update that
        // follows cannot interleave with a cell query run under that lock.
        synchronized(HPGLRenderer.SynMapViewUpdate) {
            HPLog.d(HPLog.getMethodName());
            // The native call runs first. The view type below is then changed whether or not r
            // reports success.
            int r = hpSetOnlineParams(type, lpParams);
            //modify map view type
            if(HPCommonAPI.HPOnlineParamType.eHCOnlineParamType_SwitchTMCSketch == type) {
                if(null == lpParams) {//turn off
                    btMapViewType = 0;
                } else {//turn on
                    btMapViewType = 1;
                }
                // mMapViewType is a static field, so this single value is shared by everything
                // that reads HPMapView.mMapViewType.
                HPMapView.mMapViewType = btMapViewType;
            }
            HPLog.d(HPLog.getMethodName());
            // Returning from inside the synchronized block releases the lock on the way out.
            return r;
        }
	}
	
	private native int hpGetProvincePolygon(int lId, Object[] lpCoords, Object lCoordNum);
	/**
	 * lpCoords is filled or read by the native side within the caller's array length, and the
	 * count travels in the lCoordNum holder. Nothing here checks either.
	 */
	public int getProvincePolygon(int lId, HPDefine.HPWPoint[] lpCoords, HPDefine.HPLongResult lCoordNum){
		return(hpGetProvincePolygon(lId, lpCoords, lCoordNum));
	}
	
	private native int hpGetPointsByUniqueLinks(Object[] pLinkIDs, int linkcount,
			Object[] lpCoords, Object lCoordNum, int pointcount);
	/**
	 * linkcount and pointcount are passed as given and are not checked against pLinkIDs.length or
	 * lpCoords.length.
	 */
	public int getPointsByUniqueLinks(HPOSALDefine.NAVI_UNIQUELINKID[] pLinkIDs, int linkcount,
			HPDefine.HPWPoint[] lpCoords, HPDefine.HPLongResult lCoordNum, int pointcount){
		return(hpGetPointsByUniqueLinks(pLinkIDs, linkcount, lpCoords, lCoordNum, pointcount));
	}
	private native int hpFallinPackages(Object lpCenter, Object lpPackageId);
	/**
	 * The point goes in by reference, and the package ID comes back through an HPLongResult
	 * holder.
	 */
	public int fallinPackages(HPDefine.HPWPoint lpCenter, HPDefine.HPLongResult lpPackageId){
		return(hpFallinPackages(lpCenter, lpPackageId));
	}
	public int getCellIDsByRect(HPDefine.HPLRect lpRect, int scale, int[] pDestCellArray, int lDestArrayLimit)
	{
		// The lock is held only for the native call. The same monitor guards the native call and
		// view-type update in setOnlineParams.
		synchronized(HPGLRenderer.SynMapViewUpdate) {
			return(hpGetCellIDsByRect(lpRect, scale, pDestCellArray, lDestArrayLimit));
		}
	}
	
	private native int hpSetOtherParams(int type, Object lpParams);
	/**
	 * Unlike setOnlineParams, this runs with no lock and changes no Java-side state.
	 */
	public int setOtherParams(int type, Object lpParams)
	{
		return(hpSetOtherParams(type, lpParams));
	}
	private native int hpSetOldMapDir(String lpPath, Object lId);
	/**
	 * The path goes in as a String, and the ID comes back through an HPLongResult holder.
	 */
	public int setOldMapDir(String lpPath, HPDefine.HPLongResult lId){
		return(hpSetOldMapDir(lpPath, lId));
	}
	private native int hpNextCrossInfo(int uniqueID, short inLinkID, short outLinkID, int cellID, Object[] lpDenote, Object lSize);
	/**
	 * The link IDs are shorts while uniqueID and cellID are ints. Results go into the caller's
	 * NaviDenote array, with the count in the lSize holder.
	 */
	public int nextCrossInfo(int uniqueID, short inLinkID, short outLinkID, int cellID, HPOSALDefine.NaviDenote[] lpDenote, HPDefine.HPLongResult lSize){
		return(hpNextCrossInfo(uniqueID, inLinkID, outLinkID, cellID, lpDenote, lSize));
	}
	private native int hpGetTRInfo(short linkID, int cellID, short outLinkID, Object lpTRInfo);
	/**
	 * The HPNaviTRInfo handed in already holds an 8192-byte pTRData buffer from its field
	 * initializer, unless the caller has replaced it.
	 */
	public int getTRInfo(short linkID, int cellID, short outLinkID, HPNaviTRInfo lpTRInfo){
		return(hpGetTRInfo(linkID, cellID, outLinkID, lpTRInfo));
	}
	
	private native int hpGetTRText(short linkID, int cellID, short outLinkID, Object lpText, Object lSize);
	/**
	 * Takes the same link and cell keys as getTRInfo, but returns text through an HPString holder
	 * and a size holder.
	 */
	public int getTRText(short linkID, int cellID, short outLinkID, HPDefine.HPString lpText, HPDefine.HPLongResult lSize){
		return(hpGetTRText(linkID, cellID, outLinkID, lpText, lSize));
	}
	
	private native int hpParseRestraints(Object lpTRInfo, int index, Object lpRestraints);
	/**
	 * All three types are declared in this class: an HPNaviTRInfo, an index into it, and an
	 * HPNaviRestraints whose single Object slot holds the data.
	 */
	public int parseRestraints(HPCommonAPI.HPNaviTRInfo lpTRInfo, int index, HPCommonAPI.HPNaviRestraints lpRestraints){
		return(hpParseRestraints(lpTRInfo, index, lpRestraints));
	}

	private native int hpParseComplexTurn(Object lpTRInfo, int index, Object lpTurn);
	/**
	 * A freshly built HPNaviComplexTR already has a non-null turn object and eight non-null
	 * restraint slots, so the native side receives no null entries.
	 */
	public int parseComplexTurn(HPCommonAPI.HPNaviTRInfo lpTRInfo, int index, HPCommonAPI.HPNaviComplexTR lpTurn){
		return(hpParseComplexTurn(lpTRInfo, index, lpTurn));
	}
	
	private native int hpGetRoadNameByID(short linkID, int cellID, int uniqueID, Object lpRoadName, int Roadserial); 
	/**
	 * Roadserial is forwarded as a plain int beside the link, cell and unique IDs.
	 */
	public int getRoadNameByID(short linkID, int cellID, int uniqueID, HPDefine.HPString lpRoadName, int Roadserial){
		return(hpGetRoadNameByID(linkID, cellID, uniqueID, lpRoadName, Roadserial));
	}
	
	private native int hpReadTRInfoByDistrcit(int district, Object lpData, Object pCellCount); 
	/**
	 * The district ID goes in, and the data and cell count come back through an HPString and an
	 * HPLongResult holder.
	 */
	public int readTRInfoByDistrcit(int district, HPDefine.HPString lpData, HPDefine.HPLongResult pCellCount){
		return(hpReadTRInfoByDistrcit(district, lpData, pCellCount));
	}
	
	private native int hpGetRoadUIDByLinkID(int cellID, short inLinkID, short middleLinkID, short outLinkID, Object lpPath);
	/**
	 * The HPRoadUID array is passed as a single Object, not as Object[] as in getPointsByUIDs.
	 */
	public int getRoadUIDByLinkID(int cellID, short inLinkID, short middleLinkID, short outLinkID, HPRoutePlanAPI.HPRoadUID[] lpPath){
		return(hpGetRoadUIDByLinkID(cellID, inLinkID, middleLinkID, outLinkID, lpPath));
	}
	
	private native int hpUpdateKCloud(int type);
	/**
	 * The int type is passed with no validation.
	 */
	public int updateKCloud(int type){
		return(hpUpdateKCloud(type));
	}
	private native int hpGetKCloudUpdatingStatus(int type, Object pState, Object pProgress);
	/**
	 * The public parameter is named wantType, and it is the same value the native side receives as
	 * type.
	 */
	public int getKCloudUpdatingStatus(int wantType, HPDefine.HPLongResult pState, HPDefine.HPLongResult pProgress){
		return(hpGetKCloudUpdatingStatus(wantType, pState, pProgress));
	}

	private native int hpRemoveTmcStateInPool(Object TmcStatePool);
	/**
	 * The resource ID object is passed by reference with no null check.
	 */
	public int removeTmcStateInPool(HPDefine.HPNaviResourceID TmcStatePool){
		return(hpRemoveTmcStateInPool(TmcStatePool));
	}
	
	private native int hpGetRoadNameByLinkID(int cellID, short inLinkID, int middleLinkID, Object lpRoadName, Object lpRoadPY);
	/**
	 * middleLinkID is an int here but a short in getRoadUIDByLinkID. Name and pinyin come back
	 * through two separate HPString holders.
	 */
	public int getRoadNameByLinkID(int cellID, short inLinkID, int middleLinkID, HPDefine.HPString lpRoadName, HPDefine.HPString lpRoadPY){
		return(hpGetRoadNameByLinkID(cellID, inLinkID, middleLinkID, lpRoadName, lpRoadPY));
	}
	
	private native int hpDateTimeToUTCTimesStamp(Object pDateTime, Object pUtcTime);
	/**
	 * The output holder is an HPLong64Result, the 64-bit counterpart of the HPLongResult holders
	 * used elsewhere.
	 */
	public int dateTimeToUTCTimesStamp(HPDefine.HPSysTime pDateTime, HPDefine.HPLong64Result pUtcTime){
		return(hpDateTimeToUTCTimesStamp(pDateTime, pUtcTime));
	}
	private native int hpOpenUserData(String lpPath, int lCapacity);
	/**
	 * lpPath and lCapacity are passed straight through, and no state is recorded in Java.
	 */
	public int openUserData(String lpPath, int lCapacity){
		return(hpOpenUserData(lpPath, lCapacity));
	}
	private native int hpCloseUserData();
	public int closeUserData(){
		// Takes no arguments, so it cannot name which user data to close. Any such choice rests
		// with the native side.
		return(hpCloseUserData());
	}
	
	private native int hpGetNearbyRoadName(Object lpCenter, int radius,
			Object[] arrayRoad, Object lSize);
	/**
	 * The signature matches getNearbyRoadInfo exactly. The two differ only in which native entry
	 * point they call.
	 */
	public int getNearbyRoadName(HPDefine.HPWPoint lpCenter, int radius,
			HPOSALDefine.HPRoadInfo[] arrayRoad, HPDefine.HPLongResult lSize){
		return(hpGetNearbyRoadName(lpCenter, radius, arrayRoad, lSize));
	}
	
	private native int hpRslCalcBufferSize();
	/**
	 * Takes no arguments and returns the native int unchanged.
	 */
	public int rslCalcBufferSize(){
		return(hpRslCalcBufferSize());
	}
	
	private native int hpRslOpen(String lpszDb, Object ppslDbHandle, int lBufferId);
	/**
	 * The HPPointer passed here is the handle holder that rslAddRecord, rslGetSpeed,
	 * rslGetNextRecord and rslClose later take, so the caller keeps this one object for the whole
	 * session.
	 */
	public int RslOpen(String lpszDb, HPDefine.HPPointer ppslDbHandle, int lBufferId){
		return(hpRslOpen(lpszDb, ppslDbHandle, lBufferId));
	}
	
	private native int hpRslClose(Object pslDbHandle);
	public int rslClose(HPDefine.HPPointer pslDbHandle){
		// The same HPPointer holder used at open is passed back. Java does not mark it closed
		// afterwards.
		return(hpRslClose(pslDbHandle));
	}
	
	private native int hpRslAddRecord(Object pslDbHandle, int lHwRecordId, int lUniLinkId, int lCellId,
			int nIndex, int nAverageSpeed, int nCurrentSpeed, int lUpdateTime);
	/**
	 * All seven record values are plain ints passed in the order given. None are checked in Java.
	 */
	public int rslAddRecord(HPDefine.HPPointer pslDbHandle, int lHwRecordId, int lUniLinkId, int lCellId,
			int nIndex, int nAverageSpeed, int nCurrentSpeed, int lUpdateTime){
		return(hpRslAddRecord(pslDbHandle, lHwRecordId, lUniLinkId, lCellId, nIndex, nAverageSpeed, nCurrentSpeed, lUpdateTime));
	}
	
	private native int hpRslOpenReadonly(String lpszDb, Object ppslDbHandle, int lBufferId);
	/**
	 * Same parameters as RslOpen, so it fills the same kind of HPPointer handle holder for the
	 * later rsl calls.
	 */
	public int rslOpenReadonly(String lpszDb, HPDefine.HPPointer ppslDbHandle, int lBufferId){
		return(hpRslOpenReadonly(lpszDb, ppslDbHandle, lBufferId));
	}
	
	private native int hpRslGetNumRecords(Object pslDbHandle, int lUniLinkId);
	/**
	 * The count is for one lUniLinkId and is returned as the int result, not through a holder.
	 */
	public int rslGetNumRecords(HPDefine.HPPointer pslDbHandle, int lUniLinkId){
		return(hpRslGetNumRecords(pslDbHandle, lUniLinkId));
	}	
	
	private native int hpRslGetSpeed(Object pslDbHandle, int lUniLinkId, int nIndex,
					  Object plHwRecordId, Object plCellId, Object pnAverageSpeed,
					  Object pnCurrentSpeed, Object plUpdateTime,
			          Object pnOrgAverageSpeed);
	/**
	 * nIndex selects a record under lUniLinkId, and the six HPLongResult holders each receive one
	 * field of that record.
	 */
	public int rslGetSpeed(HPDefine.HPPointer pslDbHandle, int lUniLinkId, int nIndex,
					  HPDefine.HPLongResult plHwRecordId, HPDefine.HPLongResult plCellId, HPDefine.HPLongResult pnAverageSpeed,
					  HPDefine.HPLongResult pnCurrentSpeed, HPDefine.HPLongResult plUpdateTime,
			          HPDefine.HPLongResult pnOrgAverageSpeed){
		return(hpRslGetSpeed(pslDbHandle, lUniLinkId, nIndex,
				plHwRecordId, plCellId, pnAverageSpeed, pnCurrentSpeed, plUpdateTime,
				pnOrgAverageSpeed));
	}
	
	private native int hpRslGetNumAllRecords(Object pslDbHandle);
	/**
	 * Unlike rslGetNumRecords, no link ID is given, so the count covers the whole handle.
	 */
	public int rslGetNumAllRecords(HPDefine.HPPointer pslDbHandle){
		return(hpRslGetNumAllRecords(pslDbHandle));
	}
	
	private native int hpRslGetNextRecord(Object pslDbHandle, 
			Object plUniLinkId, Object plHwRecordId, Object plCellId,
			Object pnAverageSpeed, Object pnCurrentSpeed, Object plUpdateTime,
			Object pnOrgAverageSpeed);
	/**
	 * No index is passed, so any iteration position lives behind the handle on the native side.
	 * Java holds no cursor.
	 */
	public int rslGetNextRecord(HPDefine.HPPointer pslDbHandle, 
			HPDefine.HPLongResult plUniLinkId, HPDefine.HPLongResult plHwRecordId, HPDefine.HPLongResult plCellId,
			HPDefine.HPLongResult pnAverageSpeed, HPDefine.HPLongResult pnCurrentSpeed, HPDefine.HPLongResult plUpdateTime,
			HPDefine.HPLongResult pnOrgAverageSpeed){
		return(hpRslGetNextRecord(pslDbHandle, plUniLinkId, plHwRecordId, plCellId, 
				pnAverageSpeed, pnCurrentSpeed, plUpdateTime, pnOrgAverageSpeed));
	}
	
	private native int hpOpenHPMapData(String lpPath, int forMapView);
	/**
	 * forMapView is an int flag passed through unchanged.
	 */
	public int openHPMapData(String lpPath, int forMapView){
		return(hpOpenHPMapData(lpPath, forMapView));
	}
	
	private native int hpCloseHPMapData();
	/**
	 * Takes no path, so it cannot name which opened data to close.
	 */
	public int closeHPMapData(){
		return(hpCloseHPMapData());
	}
	
	private native int hpDebugMemBlock(String lpszTag);
	/**
	 * lpszTag is forwarded as given, and only the native int comes back.
	 */
	public int debugMemBlock(String lpszTag){
		return(hpDebugMemBlock(lpszTag));
	}
	
	private native int hpGetDetailUniLinks(int lCellId, short sLinkId, int nNum, Object pLinks, Object pnFound);
	/**
	 * nNum is passed separately from pLinks.length, and the found count comes back in pnFound.
	 */
	public int getDetailUniLinks(int lCellId, short sLinkId, int nNum, HPUniqueLinkId[] pLinks, HPDefine.HPLongResult pnFound){
		return(hpGetDetailUniLinks(lCellId, sLinkId, nNum, pLinks, pnFound));
	}
	
	private native int hpNearbyUserText(int lX, int lY, int nScale, int nBlockWidth, int nBlockHeight, Object pTypeLevelExArray, int nLevelExNum,
            						Object plMaxCount, Object OsaUserTextRecord, int nTextNum);
	/**
	 * Ten arguments pass straight through. nLevelExNum and nTextNum travel apart from their
	 * arrays' lengths, and plMaxCount is an int[] used in place of a holder.
	 */
	public int nearbyUserText(int lX, int lY, int nScale, int nBlockWidth, int nBlockHeight, int[] pTypeLevelExArray, int nLevelExNum,
            						int[] plMaxCount, HPOSALDefine.HPUserTextInfo[] OsaUserTextRecord, int nTextNum){
		return(hpNearbyUserText(lX, lY, nScale, nBlockWidth, nBlockHeight, pTypeLevelExArray, nLevelExNum, plMaxCount, OsaUserTextRecord, nTextNum));
	}
	
	private native int hpGetUserText(Object pUserText, Object pText);
	/**
	 * Both the record and the text holder are the caller's objects, handed by reference.
	 */
	public int getUserText(HPOSALDefine.HPUserTextInfo pUserText, HPDefine.HPString pText){
		return(hpGetUserText(pUserText, pText));
	}

	private native int hpGetUserBGPointObj(int nTypeCount, Object pPOITypes, int nUsrIdCount, Object pUsrIds,
            							int nXCount, Object pVxArray, int nYCount, Object pUserBgpts,
            							Object pEtaMinute);
	/**
	 * Each count (nTypeCount, nUsrIdCount, nXCount, nYCount) sits before its array and is not
	 * checked against it. Results use the HPUserBGPoint holders declared in this class.
	 */
	public int getUserBGPointObj(int nTypeCount, int[] pPOITypes, int nUsrIdCount, int[] pUsrIds,
            int nXCount, int[] pVxArray, int nYCount, HPUserBGPoint[] pUserBgpts,
            HPDefine.HPLongResult pEtaMinute){
		return(hpGetUserBGPointObj(nTypeCount, pPOITypes, nUsrIdCount, pUsrIds, nXCount, pVxArray, nYCount, pUserBgpts, pEtaMinute));
	}
	
	private native int hpGetLevelByCellID(int cellID);
	/**
	 * The level is the int return itself, with no separate holder, unlike getLevelByScaleValue.
	 */
	public int getLevelByCellID(int cellID){
		return(hpGetLevelByCellID(cellID));
	}
	private native int hpGetLevelByScaleValue(int scaleValue, Object plLevel);
	/**
	 * The level comes back through plLevel, so the int return stays free for a status.
	 */
	public int getLevelByScaleValue(int scaleValue, HPDefine.HPLongResult plLevel){
		return(hpGetLevelByScaleValue(scaleValue, plLevel));
	}
	private native int hpGetOnlineTRInfo(short linkID, int cellID, short outLinkID, Object lpTRInfo);
	/**
	 * Same parameters as getTRInfo, but it calls a separate native entry point.
	 */
	public int getOnlineTRInfo(short linkID, int cellID, short outLinkID, HPNaviTRInfo lpTRInfo){
		return(hpGetOnlineTRInfo(linkID, cellID, outLinkID, lpTRInfo));
	}
	private native int hpResetRegionDataFlags();
	/**
	 * Takes no arguments and keeps no Java-side flags.
	 */
	public int resetRegionDataFlags(){
		return(hpResetRegionDataFlags());
	}
	private native int hpOutputDebugMsg(Object lpMessage, int lLevel);
	/**
	 * The String message is widened to Object only in the native signature.
	 */
	public int outputDebugMsg(String lpMessage, int lLevel){
		return(hpOutputDebugMsg(lpMessage, lLevel));
	}
	private native int hpCloseRegionFileById(int regionId);
	/**
	 * regionId is passed with no range check.
	 */
	public int closeRegionFileById(int regionId){
		return(hpCloseRegionFileById(regionId));
	}

	private native int hpGetNumOfPacketFiles();
	/**
	 * Takes no arguments. The value is passed through with no caching.
	 */
	public int getNumOfPacketFiles(){
		return(hpGetNumOfPacketFiles());
	}
	private native int hpGetPacketFileName(Object lpPathName, int index, int lType, Object nodeJVPacketName);
	/**
	 * lpPathName is a String widened to Object in the native signature, and the name comes back
	 * through an HPString holder.
	 */
	public int getPacketFileName(String lpPathName, int index, int lType, HPDefine.HPString nodeJVPacketName){
		return(hpGetPacketFileName(lpPathName, index, lType, nodeJVPacketName));
	}
	private native int hpCloseMapFile(int districtGroup);
	/**
	 * districtGroup is passed with no range check.
	 */
	public int closeMapFile(int districtGroup){
		return(hpCloseMapFile(districtGroup));
	}
	private native int hpDeleteDBufData(int buffer);
	/**
	 * buffer is a plain int passed straight through.
	 */
	public int deleteDBufData(int buffer){
		return(hpDeleteDBufData(buffer));
	}
	private native int hpGetDistrictOrder(int lDistrictID);
	/**
	 * lDistrictID is passed as given, with no lookup or caching in Java.
	 */
	public int getDistrictOrder(int lDistrictID){
		return(hpGetDistrictOrder(lDistrictID));
	}

	private native int hpGetDistrictID(int index);
	/**
	 * index is forwarded unchecked.
	 */
	public int getDistrictID(int index){
		return(hpGetDistrictID(index));
	}
	
	private native int hpGotoPureOnlineMode();
	/**
	 * Takes no arguments and changes no Java-side state.
	 */
	public int gotoPureOnlineMode(){
		return(hpGotoPureOnlineMode());
	}
	private native int hpUnnormalizeXY(int lNormalizedCellID, int lNormalizedX, int lNormalizedY,
			Object lMapCellID, Object lMapX);
	/**
	 * Three normalized ints go in, and results come back through the lMapCellID and lMapX holders.
	 */
	public int unnormalizeXY(int lNormalizedCellID, int lNormalizedX, int lNormalizedY,
			HPDefine.HPLongResult lMapCellID, HPDefine.HPLongResult lMapX){
		return(hpUnnormalizeXY(lNormalizedCellID, lNormalizedX, lNormalizedY, lMapCellID, lMapX));
	}
	private native int hpGetAllLinkIDsByUniqueID(int uniqueID, int lOutMaxLinkNum,
			Object pnOutLinkNum, Object pOutUniLink);
	/**
	 * lOutMaxLinkNum is passed beside pOutUniLink with no check against its length, and the found
	 * count returns in pnOutLinkNum.
	 */
	public int getAllLinkIDsByUniqueID(int uniqueID, int lOutMaxLinkNum,
			HPDefine.HPLongResult pnOutLinkNum, HPUniqueLinkId[] pOutUniLink){
		return(hpGetAllLinkIDsByUniqueID(uniqueID, lOutMaxLinkNum, pnOutLinkNum, pOutUniLink));
	}
	private native int hpIsPointInHAD(Object lpCoord, Object lpFlg);
	/**
	 * The flag comes back through an HPLongResult holder, not as the boolean return.
	 */
	public int isPointInHAD(HPDefine.HPWPoint lpCoord, HPDefine.HPLongResult lpFlg){
		return(hpIsPointInHAD(lpCoord, lpFlg));
	}
	
	private native int hpGetCellBounds(int lCellId, Object lpCellBounds);
	/**
	 * The caller's HPLRect is passed by reference to hold the bounds.
	 */
	public int getCellBounds(int lCellId, HPDefine.HPLRect lpCellBounds){
		return(hpGetCellBounds(lCellId, lpCellBounds));
	}
	
	private native int hpSetOnlineMapVersion(int districtId, String lpVersion);
	/**
	 * Both values go through unchanged, with no record kept in Java.
	 */
	public int setOnlineMapVersion(int districtId, String lpVersion){
		return(hpSetOnlineMapVersion(districtId, lpVersion));
	}
    private native Object hpKCodeToWorld(String lpKCode);
    /**
     * The native Object is cast to HPWPoint. A null passes the cast and reaches the caller, while
     * an object of another type would throw ClassCastException here.
     */
    public HPDefine.HPWPoint kCodeToWorld(String lpKCode) {
    	return((HPDefine.HPWPoint)hpKCodeToWorld(lpKCode));
    }
    private native String hpWorldToKCode(Object lpCoordinates);	 //WGS84
    /**
     * The point is passed as Object, and the native String is returned as is.
     */
    public String worldToKCode(HPDefine.HPWPoint lpCoordinates) {
    	return(hpWorldToKCode(lpCoordinates));
    }
    private native Object hpGeographicToWorld(Object lpCoordinates, boolean hmsFlag, int geographicType);
    /**
     * Casts the native result in the same way as kCodeToWorld, so null passes through and a wrong
     * type throws ClassCastException.
     */
    public HPDefine.HPWPoint geographicToWorld(HPDefine.HPDPoint lpCoordinates, boolean hmsFlag, int geographicType) {
    	return((HPDefine.HPWPoint)hpGeographicToWorld(lpCoordinates, hmsFlag, geographicType));
    }
    private native int hpCiphertextToWorld(String ciphertext, Object lpCoordinates);	 //WGS84
    /**
    * @brief decrypt the ciphertext.
    * @param ciphertext encrypted string
    * @param lpCoordinates [out] get the real coordinates
    * @return 0: succeed failed other values.
    */
    public int ciphertextToWorld(String ciphertext, HPDefine.HPWPoint lpCoordinates) {
    	return(hpCiphertextToWorld(ciphertext, lpCoordinates));
    }
	   private native int hpCiphertextToWorld_Patch(String ciphertext, Object lpCoordinates);	 //WGS84
	    /**
	    * @brief decrypt the ciphertext, same as ciphertextToWorld.
	    * @param ciphertext encrypted string
	    * @param lpCoordinates [out] get the real coordinates
	    * @return 0: succeed failed other values.
	    */
	 public int ciphertextToWorld_Patch(String ciphertext, HPDefine.HPWPoint lpCoordinates) {
			 return(hpCiphertextToWorld_Patch(ciphertext, lpCoordinates));
	 }
	private native int hpGetMapVersionByDistrictID(int districtId, Object lpMapVersion);
	/**
	 * The district ID is passed as given, and the version text returns through an HPString holder.
	 */
	public int getMapVersionByDistrictID(int districtId, HPDefine.HPString lpMapVersion){
		return(hpGetMapVersionByDistrictID(districtId, lpMapVersion));
	}
	
	private native int hpGetMapCoordZDepth(int lX, int lY, int lNaviScale,
			 Object lDepth, Object lFactor);
	/**
	 * Depth comes back as a long holder and factor as a double holder, from one map coordinate and
	 * scale.
	 */
	public int getMapCoordZDepth(int lX, int lY, int lNaviScale,
			 HPDefine.HPLongResult lDepth, HPDefine.HPDoubleResult lFactor){
		return(hpGetMapCoordZDepth(lX, lY, lNaviScale, lDepth, lFactor));
	}
	
	private native int hpGetDistrictBox(int DistrctID, 
			Object pMinX, Object pMinY,
			Object pMaxX, Object pMaxY);
	/**
	 * The four bounding-box corners come back through four separate HPLongResult holders.
	 */
	public int getDistrictBox(int DistrctID, 
			HPDefine.HPLongResult pMinX, HPDefine.HPLongResult pMinY,
			HPDefine.HPLongResult pMaxX, HPDefine.HPLongResult pMaxY){
		return(hpGetDistrictBox(DistrctID, pMinX, pMinY, pMaxX, pMaxY));
	}
	
	private native int hpSetLogSwitch(int iswitch);
	/**
	 * This goes to the native side only. The HPLog calls in setOnlineParams are separate and are
	 * not gated by it.
	 */
	public int setLogSwitch(int iswitch){
		return(hpSetLogSwitch(iswitch));
	}
	
	/**
	 * A plain holder with no constructor, so sKey and sVersion start null and lSizeOfVersion
	 * starts 0 until set.
	 */
	public final static class HPCachedVersion {
		public String sKey;
		public String sVersion;
    	public long lSizeOfVersion;
	}
	/**
	 * Consecutive codes from 0 to 4, one per version kind.
	 */
	public final static class HPVersionType {
		public static final int eHCVersionType_HmiCore = 0;
		public static final int eHCVersionType_MapData = 1;
		public static final int eHCVersionType_Camera = 2;
		public static final int eHCVersionType_Cache = 3;
		public static final int eHCVersionType_Release = 4;
	}
    /**
     * Consecutive codes from 0 to 5.
     */
    public final static class HPFilePathType {
       public static final int eHCFilePathType_HmiParams = 0;
       public static final int eHCFilePathType_MapData = 1;
       public static final int eHCFilePathType_TTS = 2;
       public static final int eHCFilePathType_LocParams = 3;
       public static final int eHCFilePathType_Poi = 4;
       public static final int eHCFilePathType_JV = 5;
    }
    /**
     * Declared without static, so it is an inner class. Its compile-time constants can still be
     * read as HPCommonAPI.HPGeographicType.eGeographicType_DMS with no instance.
     */
    public final class HPGeographicType {
	       public static final int eGeographicType_DMS = 0;
	       public static final int eGeographicType_DM = 1;
	}
	/**
	 * Consecutive codes from 0 to 5, with 0 meaning none.
	 */
	public static final class HPNearbyInterferenceType {
		public static final int eNearbyInterferenceType_None = 0;
        public static final int eNearbyInterferenceType_High = 1;
        public static final int eNearbyInterferenceType_Bridge = 2;
        public static final int eNearbyInterferenceType_Viaduct = 3;
        public static final int eNearbyInterferenceType_SubRoad = 4;
        public static final int eNearbyInterferenceType_Tunnel = 5;
	}
    /**
     * The return type is boolean. An implementation is passed to compositeRoadWorks.
     */
    public interface HPCommonRecallRoadWorksListener {
	    boolean onRoadWorks(int lId, int lX, int lY, int lStatus);
	}
    /**
     * Adds no members of its own, so it has exactly the fields of NaviCamera.
     */
    public static class HPCamera extends HPOSALDefine.NaviCamera {
    }
    /**
     * Adds no members of its own, so it has exactly the fields of NaviSafety.
     */
    public static class HPSafety extends HPOSALDefine.NaviSafety {
    }
    /**
	 * @brief update option of online big data
	 */
	public static final class HPOnlineBDOption{
		/**
		 * Values are single bits that can be ORed together. For example, Nearby | CrossRoad = 0x2
		 * | 0x8 = 0xA.
		 */
		public static final int eHCOnlineBDOption_None = 0x00;	///< None
		public static final int eHCOnlineBDOption_Poi		=   0x1;///< Poi of point(background)
		public static final int eHCOnlineBDOption_Nearby	=	0x2;///< Nearby
		public static final int eHCOnlineBDOption_AlongRoute=   0x4;///< Along route
		public static final int eHCOnlineBDOption_CrossRoad	=   0x8;///< Cross road
		public static final int eHCOnlineBDOption_Landscape	= 0x10;	///< Landscape
		/**
		 * As an int, 0xFFFFFFFF is -1, with all 32 bits set, so it contains every other option
		 * bit.
		 */
		public static final int eHCOnlineBDOption_All		=   0xFFFFFFFF;///< All
	}
	
	/**
	 * An empty subclass, usable wherever NAVI_UNIQUELINKID is expected, such as getDetailUniLinks
	 * and getAllLinkIDsByUniqueID.
	 */
	public static class HPUniqueLinkId extends HPOSALDefine.NAVI_UNIQUELINKID {
	}
	
	/**
	 * An empty subclass that only fixes the element type of HPArrayList to HPUniqueLinkId[].
	 */
	public static class  HPUniqueLinkIdArray extends HPDefine.HPArrayList<HPUniqueLinkId[]>{
	}
    /**
     * An array of these is what getUserBGPointObj receives as pUserBgpts.
     */
    public static final class HPUserBGPoint
    {
    	public int iTypeCode;	                   ///< Group Type Code
    	public int iUserId;	                       ///< user poi id,unique
    	public int x;	                   ///< mapcoord x
    	public int y;	                   ///< mapcoord y
    }
	/**
	 * Single-bit flags that are declared out of bit order: StartDownload is bit 1 (2) and
	 * Downloaded is bit 2 (4).
	 */
	public static final class HPKCloudUpdatingMSGParam2 {
		public static final int eHCKCloudUpdatingMSGParam2_None = 0;
		public static final int eHCKCloudUpdatingMSGParam2_Old = 0x1 << 0;
		public static final int eHCKCloudUpdatingMSGParam2_Downloaded = 0x1 << 2;
		public static final int eHCKCloudUpdatingMSGParam2_StartDownload = 0x1 << 1;
		public static final int eHCKCloudUpdatingMSGParam2_StartUpload = 0x1 << 3;
		public static final int eHCKCloudUpdatingMSGParam2_Uploaded = 0x1 << 4;
		public static final int eHCKCloudUpdatingMSGParam2_End = 0x1 << 5;
	}
    /**
     * The codes cover 0x0 through 0x1B, each exactly once. 0x12 (SwitchTMCSketch) is the one value
     * setOnlineParams checks in Java.
     */
    public static final class HPOnlineParamType {
		public static final int eHCOnlineParamType_SetKIntRApi = 0x0;
		public static final int eHCOnlineParamType_ClearMapDownloadBuffer = 0x1;
		public static final int eHCOnlineParamType_SetKIntRApiWithLock = 0x2;
		public static final int eHCOnlineParamType_SwitchMapDownload = 0x3;
		public static final int eHCOnlineParamType_SetSyncTimoutMS = 0x5;
		public static final int eHCOnlineParamType_SwitchBD = 0x6;
		public static final int eHCOnlineParamType_SetCachedVersion = 0x7;
		public static final int eHCOnlineParamType_SetKTmcApi = 0x8;
		public static final int eHCOnlineParamType_SetUpPositionParams = 0x9;
		public static final int eHCOnlineParamType_SetUpServiceApi = 0xA;
		public static final int eHCOnlineParamType_SetBusinessID = 0xB;
		public static final int eHCOnlineParamType_SetNetworkState = 0xC;
		public static final int eHCOnlineParamType_SetIntervalOfRpRoadTMC = 0xD;
		public static final int eHCOnlineParamType_SwitchLiteNavi = 0xE;
		public static final int eHCOnlineParamType_SetPOI2SugRouteDistanceForLiteNavi = 0xF;
		public static final int eHCOnlineParamType_SetSugRouteLengthForLiteNavi = 0x10;
		public static final int eHCOnlineParamType_SetSerVersion = 0x11;
		public static final int eHCOnlineParamType_SwitchTMCSketch = 0x12;
		public static final int eHCOnlineParamType_SetTmcExpiredS        = 0x13;
		public static final int eHCOnlineParamType_SetTmcUpdatingIntervalS = 0x14;
		public static final int eHCOnlineParamType_SetODRSyncTimoutMS     = 0x15;
		/**
		 * Listed out of order, this value fills the gap at 0x4 between SwitchMapDownload and
		 * SetSyncTimoutMS.
		 */
		public static final int eHCOnlineParamType_ClearTmcDownloadBuffer = 0x4;
		public static final int eHCOnlineParamType_SetKCameraApi = 0x16;
		public static final int eHCOnlineParamType_SetETATimerRefreshTime = 0x17;
		public static final int eHCOnlineParamType_SwitchBlockPoint = 0x18;
		public static final int eHCOnlineParamType_SetLaneRTITimerRefreshTime = 0x19;
		public static final int eHCOnlineParamType_SetRouteTMCDownloadType = 0x1A;
		public static final int eHCOnlineParamType_SetRouteTMCTransitionPoints = 0x1B;
	}
	/**
	 * Each type is a single bit, so several can be ORed into one int mask.
	 */
	public static final class HPKCloudDataType {
		public static final int eHCKCloudDataType_None = 0x00000000;
		public static final int eHCKCloudDataType_AddressBook = 0x00000001;
		public static final int eHCKCloudDataType_CustomCamera = 0x00000002;
		public static final int eHCKCloudDataType_HistoryPosition = 0x00000004;
		/**
		 * It has only seven hex digits, but it is still 8, bit 3, matching the pattern.
		 */
		public static final int eHCKCloudDataType_HistoryTrack = 0x0000008;
		public static final int eHCKCloudDataType_OffenUsed = 0x00000010;
		public static final int eHCKCloudDataType_RouteScheme = 0x00000020;
		public static final int eHCKCloudDataType_Detour = 0x00000040;
		public static final int eHCKCloudDataType_Commuter = 0x00000080;
		public static final int eHCKCloudDataType_Travel = 0x00000100;
		public static final int eHCKCloudDataType_Personal = 0x00000200;
		public static final int eHCKCloudDataType_Truck = 0x00000400;
		public static final int eHCKCloudDataType_TmcSubscribe= 0x00000800;
		public static final int eHCKCloudDataType_RouteRecord=     0x00001000;
		public static final int eHCKCloudDataType_ShareMap        =0x00002000;
		public static final int eHCKCloudDataType_CollectShareMap=0x00004000;
		public static final int eHCKCloudDataType_CharactPoi    = 0x00008000;
		public static final int eHCKCloudDataType_CollectCharactPoi=0x00010000;
	}
	/**
	 * Codes 0 to 2, with 0 meaning none.
	 */
	public static final class HPNavigationDeviceType {
	    public final static int eNavigationDeviceType_None     = 0x0;	
	    public final static int eNavigationDeviceType_Car      = 0x1;	
	    public final static int eNavigationDeviceType_Mobile   = 0x2;
	}
	
	/**
	 * After the type byte come 48 byte slots from Time0000 to Time2330, one for each half hour of
	 * a day (24 × 2). Unlike the weight and vehicle holders, StringPtr and StringLen are declared
	 * before RestraintsType here.
	 */
	public static final class HPCnf5TRTime {
		public int StringPtr;
		public int StringLen;
		public byte RestraintsType;
	    public byte Time0000;
	    public byte Time0030;
	    public byte Time0100;
	    public byte Time0130;
	    public byte Time0200;
	    public byte Time0230;
	    public byte Time0300;
	    public byte Time0330;
	    public byte Time0400;
	    public byte Time0430;
	    public byte Time0500;
	    public byte Time0530;
	    public byte Time0600;
	    public byte Time0630;
	    public byte Time0700;
	    public byte Time0730;
	    public byte Time0800;
	    public byte Time0830;
	    public byte Time0900;
	    public byte Time0930;
	    public byte Time1000;
	    public byte Time1030;
	    public byte Time1100;
	    public byte Time1130;
	    public byte Time1200;
	    public byte Time1230;
	    public byte Time1300;
	    public byte Time1330;
	    public byte Time1400;
	    public byte Time1430;
	    public byte Time1500;
	    public byte Time1530;
	    public byte Time1600;
	    public byte Time1630;
	    public byte Time1700;
	    public byte Time1730;
	    public byte Time1800;
	    public byte Time1830;
	    public byte Time1900;
	    public byte Time1930;
	    public byte Time2000;
	    public byte Time2030;
	    public byte Time2100;
	    public byte Time2130;
	    public byte Time2200;
	    public byte Time2230;
	    public byte Time2300;
	    public byte Time2330;
	}
	/**
	 * MinValue and MaxValue are shorts, so each is limited to -32768 through 32767.
	 */
	public static final class HPCnf5TRWeight {
		public byte RestraintsType;
		public int StringPtr;
		public int StringLen;
	    public short MinValue;
	    public short MaxValue;
	}
	/**
	 * Holds 32 numbered vehicle-type bytes plus VehicleLocal, with no array, so each slot is
	 * reached by name.
	 */
	public static final class HPCnf5TRVehicle {
		public byte RestraintsType;
		public int StringPtr;
		public int StringLen;
	    public byte VehicleType1;
	    public byte VehicleType2;
	    public byte VehicleType3;
	    public byte VehicleType4;
	    public byte VehicleType5;
	    public byte VehicleType6;
	    public byte VehicleType7;
	    public byte VehicleType8;
	    public byte VehicleType9;
	    public byte VehicleType10;
	    public byte VehicleType11;
	    public byte VehicleType12;
	    public byte VehicleType13;
	    public byte VehicleType14;
	    public byte VehicleType15;
	    public byte VehicleType16;
	    public byte VehicleType17;
	    public byte VehicleType18;
	    public byte VehicleType19;
	    public byte VehicleType20;
	    public byte VehicleType21;
	    public byte VehicleType22;
	    public byte VehicleType23;
	    public byte VehicleType24;
	    public byte VehicleType25;
	    public byte VehicleType26;
	    public byte VehicleType27;
	    public byte VehicleType28;
	    public byte VehicleType29;
	    public byte VehicleType30;
	    public byte VehicleType31;
	    public byte VehicleType32;
	    public byte VehicleLocal;
	}
	/**
	 * The year, month and day fields are bytes, so each value must fit in -128 to 127. Day0 to
	 * Day6 give seven weekday slots.
	 */
	public static final class HPCnf5TRDate {
	    public byte RestraintsType;
	    public byte FromYear;
	    public byte FromMonth;
	    public byte FromDay;
	    public byte ToYear;
	    public byte ToMonth;
	    public byte ToDay;
	    public byte Day0;
	    public byte Day1;
	    public byte Day2;
	    public byte Day3;
	    public byte Day4;
	    public byte Day5;
	    public byte Day6;
	    public byte AllDay;
	    public byte Workday;
	    public byte Holiday;
	    public int EventID;
	    public int TypeCode;
	}
	/**
	 * Both fields are private and default to 0 and null. The count is stored separately from the
	 * array, and nothing here keeps it equal to the array's length.
	 */
	public static final class HPCameraGdParams {
	    private int lNumOfPriority;	       // number of priority
		/**
		 * Stored as Object, but the only setter takes int[], so the cast in getPriorityArray holds
		 * for any value set from Java.
		 */
		private Object lpPriorityArray;            // camera priority array: the array should be set according to the priority of typecode.
		public int [] getPriorityArray() {
			return (int[]) lpPriorityArray;
		}
		public void setPriorityArray(int[] lpPriorityArray) {
			this.lpPriorityArray = lpPriorityArray;
		}
		public int getNumOfPriority() {
			return lNumOfPriority;
		}
		public void setNumOfPriority(int lNumOfPriority) {
			this.lNumOfPriority = lNumOfPriority;
		}
	}
   /**
    * A single-method callback that maps an int road class to an int. It is stored in
    * HPSafetyGdParams.
    */
   public interface HPInterfacePromptDistance {
	    int onPromptDistance(int roadClass);
	}
   /**
    * A single-method callback that maps an int type code to an int. It is stored in
    * HPSafetyGdParams.
    */
   public interface HPInterfaceTypeCode2Priority {
	    int onTypeCode2Priority(int typeCode);
	}
	/**
	 * As in HPCameraGdParams, the count and the array are set separately. The two callbacks are
	 * stored as Object, and each typed getter casts back the type its setter accepts.
	 */
	public static final class HPSafetyGdParams {
	    private int lNumOfPriority;	       // number of priority
		private Object lpPriorityArray;            // priority array: the array should be set according to the priority of typecode.
		private Object pfnPromptDistance;
		private Object pfnTypeCode2Priority;
		public int [] getPriorityArray() {
			return (int[]) lpPriorityArray;
		}
		public void setPriorityArray(int[] lpPriorityArray) {
			this.lpPriorityArray = lpPriorityArray;
		}
		public int getNumOfPriority() {
			return lNumOfPriority;
		}
		public void setNumOfPriority(int lNumOfPriority) {
			this.lNumOfPriority = lNumOfPriority;
		}
		public HPInterfacePromptDistance getfnPromptDistance() {
			return (HPInterfacePromptDistance) pfnPromptDistance;
		}
		public void setfnPromptDistance(HPInterfacePromptDistance pfnPromptDistance) {
			this.pfnPromptDistance = pfnPromptDistance;
		}
		public HPInterfaceTypeCode2Priority getfnTypeCode2Priority() {
			return (HPInterfaceTypeCode2Priority) pfnTypeCode2Priority;
		}
		public void setfnTypeCode2Priority(HPInterfaceTypeCode2Priority pfnTypeCode2Priority) {
			this.pfnTypeCode2Priority = pfnTypeCode2Priority;
		}
	}
	/**
	 * Consecutive codes from 0 to 5, with no link to setOtherParams in the Java code.
	 */
	public static final class HPOtherParamType {
	    public final static int eHCOtherParamType_SetCameraLimitSpeed      = 0x0;
	    public final static int eHCOtherParamType_SetSafetyGDParams      = 0x1;
	    public final static int eHCOtherParamType_SetCameraGDParams      = 0x2;
	    public final static int eHCOtherParamType_ResetGpuMemSizeOfTMS      = 0x3;
	    public final static int eHCOtherParamType_SetDefaultPositionName      = 0x4;
	    public final static int eHCOtherParamType_SetNavigationDeviceType      = 0x5;
	}
	/**
	 * The interval and point-count fields are shorts, so values above 32767 cannot be stored. Only
	 * lFileMaxPoints is an int.
	 */
	public static final class HPOnlineUppositionParams {
		private short	iGpsTimeIntervalS;	///< GPS location position report interval time
	    private short	iGpsPackagePoints;	///< GPS location position report package max point
	    private short	iBssTimeIntervalS;	///< Car base survey position report interval time(online passive navigate)
	    private short	iBssPackagePoints;	///< Car base survey position report package max point(online passive navigate)
	    private int		lFileMaxPoints;		///< The maximum number of track points to store
	    private boolean	blFileSavePoints;	///< Whether to save data to file
	    private boolean	blUseBigDataInter;	///< Whether to use big data interface to report position
		public short getGpsTimeIntervalS() {
			return iGpsTimeIntervalS;
		}
		public void setGpsTimeIntervalS(short iGpsTimeIntervalS) {
			this.iGpsTimeIntervalS = iGpsTimeIntervalS;
		}
		public short getGpsPackagePoints() {
			return iGpsPackagePoints;
		}
		public void setGpsPackagePoints(short iGpsPackagePoints) {
			this.iGpsPackagePoints = iGpsPackagePoints;
		}
		public short getBssTimeIntervalS() {
			return iBssTimeIntervalS;
		}
		public void setBssTimeIntervalS(short iBssTimeIntervalS) {
			this.iBssTimeIntervalS = iBssTimeIntervalS;
		}
		public short getBssPackagePoints() {
			return iBssPackagePoints;
		}
		public void setBssPackagePoints(short iBssPackagePoints) {
			this.iBssPackagePoints = iBssPackagePoints;
		}
		public boolean isBlFileSavePoints() {
			return blFileSavePoints;
		}
		public void setBlFileSavePoints(boolean blFileSavePoints) {
			this.blFileSavePoints = blFileSavePoints;
		}
		public boolean isBlUseBigDataInter() {
			return blUseBigDataInter;
		}
		public void setBlUseBigDataInter(boolean blUseBigDataInter) {
			this.blUseBigDataInter = blUseBigDataInter;
		}
		public int getlFileMaxPoints() {
			return lFileMaxPoints;
		}
		public void setlFileMaxPoints(int lFileMaxPoints) {
			this.lFileMaxPoints = lFileMaxPoints;
		}
	}
	/**
	 * Sizes and limits are shorts, and the counts are bytes, so each count is limited to 127.
	 */
	public static final class HPNaviTRInfo {
		public short DataSize;
		public short LinkID;
		public int CellID;
		public int RoadUID;
	    public byte WithTextInfo;
	    public byte NumRoadRestraints;
	    public short AxleLimit;
	    public short WeightLimit;
	    public short HeightLimit;
	    public short WidthLimit;
	    public byte NumTurnRestraints;
	    public byte NumComplexTurnRestraints;
		/**
		 * Each new instance allocates its own 8192-byte buffer, and setpTRData swaps in the
		 * caller's array in its place.
		 */
		private Object pTRData = new byte[8192];
		public byte [] getpTRData() {
			return (byte[]) pTRData;
		}

		public void setpTRData(byte[] pTRData) {
			this.pTRData = pTRData;
		}
	}
	/**
	 * A single untyped slot. Whatever is stored must be cast by the reader.
	 */
	public static final class HPNaviRestraints {
		private Object mData;

		public Object getData() {
			return mData;
		}

		public void setData(Object mData) {
			this.mData = mData;
		}
		
	}
	/**
	 * The link IDs are shorts, while the UIDs and ToCellID are ints.
	 */
	public static final class HPNaviTurn {
		public short FromLinkID;
		public int FromUID;
		public int ToCellID;
		public short ToLinkID;
		public int ToUID;
	}
	/**
	 * NumConditions is never set by the constructor, so it stays 0 even though eight condition
	 * slots exist.
	 */
	public static final class HPNaviComplexTR {
		public byte RestraintsType;
	    public byte NumConditions;
	    private Object TurnInfo;
	    private Object[] pConditions;
	    
	    /**
	     * Pre-fills every slot, so the getters never return null for a new instance unless a
	     * setter later replaces the objects.
	     */
	    public HPNaviComplexTR(){
	    	TurnInfo = new HPNaviTurn();
	    	pConditions = new HPNaviRestraints[8]; 
	    	// The array is created as HPNaviRestraints[], so the casts here and in getConditions
	    	// succeed even though the field is declared Object[].
	    	for(int i = 0; i < 8; ++i){
	    		((HPNaviRestraints[])pConditions)[i] = new HPNaviRestraints();
	    	}
	    }
		/**
		 * Returns the stored array itself, so changes made by the caller show up in this object.
		 */
		public HPNaviRestraints[] getConditions() {
			return (HPNaviRestraints[]) pConditions;
		}
		public void setConditions(HPNaviRestraints[] pConditions) {
			this.pConditions = pConditions;
		}
		public HPNaviTurn getTurnInfo() {
			return (HPNaviTurn) TurnInfo;
		}
		public void setTurnInfo(HPNaviTurn turnInfo) {
			this.TurnInfo = turnInfo;
		}
	}
}
