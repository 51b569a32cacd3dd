/*
 * Wraps a native route-guidance engine in typed Java methods. Most public methods pass their
 * arguments to a private native method with the same name plus an hp prefix and return its int
 * code, while results come back through caller-supplied holders, records and arrays. Some calls
 * run inside a synchronized block on HPGLRenderer.SynMapViewUpdate so they cannot overlap other
 * code holding that monitor: the RD, viaduct and toll reads, the farther-SA pins, the scaled JV
 * images, setAvoidedRoadByRDItem and setVoiceSettings. The only Java-side state is a reused
 * HPGDInfo buffer and the last listener registered. The nested classes are the records the native
 * side reads or fills, plus integer code tables and two helpers that split a packed camera code.
 */
package hmi.packages;

import java.util.Arrays;

/*
 * 语音引导API接口
 */
public class HPGuidanceAPI {
    /**
     * Single buffer shared by every caller of getInfo(boolean). getGdInfo creates it on first use
     * and nothing else assigns it, so each successful call returns this same object.
     */
    private HPGDInfo mGdInfo = null;
    /**
     * Java-side copy of the listener last passed to setGuidanceListener. getGuidanceListener
     * returns this field without making a native call.
     */
    private HPGuidanceListener mGuidanceListener = null;
	
    /**
     * 
     * 获取语音引导信息
     * 
     * @return 成功为语音引导信息，失败为null
     */
	private HPGDInfo getGdInfo() {
	    // Lazy creation happens once; every later call skips this branch and reuses the existing
	    // buffer.
	    if(mGdInfo == null) {
	        mGdInfo = new HPGDInfo();
	    }
        // Reset runs on every call, not only after creation. That zeroes the JV fields and the
        // five distance and time ints left by the previous query before the native side writes
        // into the buffer again.
        mGdInfo.reset();
	    return mGdInfo;
	}
	
    /**
     * 
     * 获取语音引导信息
     * 
     * @param blVoice - 是否播放语音
     * @param tGDInfo - 语音引导信息
     * @return 0-成功，其他-失败
     */
    public int getInfo(boolean blVoice, HPGDInfo tGDInfo) {
    	// In either branch blVoice and tGDInfo go unchanged to the native hpGetInfo, and the int
    	// it returns (0 on success, per the Javadoc) is returned as is.
    	if(!blVoice) {
        	return hpGetInfo(blVoice,tGDInfo); 
    	} else {
    		return hpGetInfo(blVoice,tGDInfo); 
    	}
    }
    
    /**
     * 
     * 获取语音引导信息
     * 
     * @param blVoice - 是否播放语音
     * @return 成功为语音引导信息，失败为null
     */
    public HPGDInfo getInfo(boolean blVoice) {
    	// Takes the shared, freshly reset buffer. Every caller of this overload receives the same
    	// instance, so a later call overwrites what an earlier caller is still holding.
    	HPGDInfo gdInfo = getGdInfo();
        // getGdInfo never returns null here, so the outcome depends only on the native code. A
        // return of 0 gives back the filled buffer, and any other value, for example -1, gives
        // null.
        return gdInfo != null && getInfo(blVoice,gdInfo)==0?gdInfo:null;
    }
    
    /**
     * 
     * 获取存入剪切板的导航关键站点数目
     * 
     * @return 站点数目
     */
    public int getRDCount() {
    	// The count is read without the SynMapViewUpdate lock, unlike getRDItem, so the count and
    	// a later item read are not taken under one lock.
    	return hpGetRDCount(); 
    }

    /**
     * 
     * 获取存入剪切板的某一个站点的数据(主要用于路线情报界面显示)
     * 
     * @param index - 站点索引
     * @param info - 站点数据
     * @return 0-成功，其他-失败
     */
    public int getRDItem(int index,HPGDRDInfo  info) {
        // The three log lines mark entry, lock acquisition and return. A gap between the first two
        // in the log is time spent waiting for SynMapViewUpdate.
        HPLog.d(HPLog.getMethodName());
        // The monitor is held for the whole native read, so it cannot interleave with other code
        // synchronized on the same object. Leaving the block releases it even if the native call
        // throws.
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            // info is written in place; ret is only the native status, and info's contents are
            // meaningful only when ret is 0.
            int ret = hpGetRDItem(index, info);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }

    /**
     * 
     * 获取某一个站点处关联的道路UID列表(UID用于进入诱导后的避让道路等操作)
     * 
     * @param index - 站点索引
     * @param UIDArray - UID信息数组
     * @param errcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getRDUIDs(int index, HPRoutePlanAPI.HPRoadUID[] UIDArray,
            Object errcode) {
        // Same logging and locking pattern as getRDItem, so UID reads and RD item reads are
        // ordered against each other.
        HPLog.d(HPLog.getMethodName());
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            // UIDArray is widened to Object[] and errcode is passed as a plain Object. Unlike the
            // HPLongResult holders elsewhere, nothing on the Java side checks the type of errcode.
            int ret = hpGetRDUIDs(index, UIDArray,errcode);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }

    /**
     * 
     * 根据站点信息从剪切板队列中找到同该站点关联的道路UID列表。
     * 将这些道路UID信息加入到避让道路列表，进行重算避让
     * @param wIndex2RDInfo - 指定站点在队列里的索引
     * @return 0-成功，其他-失败
     */
    public int setAvoidedRoadByRDItem(int wIndex2RDInfo) {
    	// Follows the same log, lock, log, call, log sequence as the RD reads above.
    	HPLog.d(HPLog.getMethodName());
        // The avoid-and-recalculate request takes the same monitor as getRDItem and getRDUIDs, so
        // a locked RD read cannot run in the middle of it.
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            int ret = hpSetAvoidedRoadByRDItem(wIndex2RDInfo);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }
    
    /**
     * 
     * 获取存入剪切板的站点的总时间和总距离
     * 
     * @param index - 站点索引
     * @param totalDistance - 站点的总距离
     * @param totalTime - 站点的总时间
     * @return 0-成功，其他-失败
     */
    public int getTotalDistanceAndTime(int index,HPDefine.HPLongResult totalDistance,HPDefine.HPLongResult totalTime) {
    	// No lock is taken. totalDistance and totalTime are holders the native call writes into,
    	// and their values count only when the return is 0.
    	return hpGetTotalDistanceAndTime(index,totalDistance,totalTime); 
    }
    
    /**
     * 
     * 获取存入剪切板的站点的剩余时间和剩余距离
     * 
     * @param linkIndex - linkIndex索引
     * @param segIndex - 形状点序号
     * @param remDistance - 剩余距离
     * @param remTime - 剩余时间
     * @return 0-成功，其他-失败
     */
    public int getRemDistanceAndTime(int linkIndex,int segIndex,HPDefine.HPLongResult remDistance,HPDefine.HPLongResult remTime) {
    	// Runs without the lock. The position is given as a link index plus a shape-point index
    	// within that link, and both results come back through the holders.
    	return hpGetRemDistanceAndTime(linkIndex,segIndex,remDistance,remTime); 
    }
    
	/**
	* 
	* 获取语音设置
	* 
	* @param settings - 语音设置信息
	* @return 0-成功，其他-失败
	*/
    public int getVoiceSettings(HPGDVoiceSettings settings) {
    	// Reads the settings without a lock, whereas setVoiceSettings writes them while holding
    	// SynMapViewUpdate.
    	return hpGetVoiceSettings(settings); 
    }

	/**
	* 
	* 设置语音设置
	* 
	* @param settings - 语音设置信息
	* @return 0-成功，其他-失败
	*/
    public int setVoiceSettings(HPGDVoiceSettings settings) {
        // Writes are ordered against other SynMapViewUpdate holders. Unlike most locked calls
        // here, no log lines surround this block.
        synchronized(HPGLRenderer.SynMapViewUpdate){
            return hpSetVoiceSettings(settings);
        }
    }

	/**
	* 
	* 获取各个优先级的播放情况
	* 
	* @param levelItemArray - 各个优先级的播放情况数组
	* @param errcode - {@code 0} 成功<br> 其他 失败
	* @return 0-成功，其他-失败
	*/
    public int getVoiceLevelList(HPGDVoiceLevelItem[] levelItemArray, HPDefine.HPLongResult errcode) {
    	// HPGDVoiceLevelItem is a non-static inner class, so array elements must be created
    	// through an HPGuidanceAPI instance, for example api.new HPGDVoiceLevelItem(), before the
    	// native side can fill them.
    	return hpGetVoiceLevelList(levelItemArray, errcode); 
    }

	/**
	* 
	* 设置各个优先级的播放情况
	* 
	* @param levelItemArray - 各个优先级的播放情况数组
	* @param curNum - 播放个数
	* @return 0-成功，其他-失败
	*/
    public int setVoiceLevelList(HPGDVoiceLevelItem[] levelItemArray, int curNum) {
    	// curNum is passed next to the array without being compared to levelItemArray.length; the
    	// Java side applies no bound.
    	return hpSetVoiceLevelList(levelItemArray, curNum); 
    }

    /**
     * 
     * 获取前方的服务区POI
     * 
     * @param poiArray - POI信息数组
     * @param errcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getFartherSAPins(HPGDPinInfo[] poiArray, HPDefine.HPLongResult errcode) {
        // Log and lock pattern as in getRDItem; the pin array is filled while SynMapViewUpdate is
        // held.
        HPLog.d(HPLog.getMethodName());
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            // poiArray elements are HPGDPinInfo records written in place, and errcode carries a
            // status separate from the returned int.
            int ret = hpGetFartherSAPins(poiArray, errcode);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }

    /**
     * 
     * 获取服务区提示
     * 
     * @param voiceId - 服务区提示
     * @param errcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getFartherSAVoiceIDs(HPVoiceAPI.HPVoiceId voiceId,HPDefine.HPLongResult errcode) {
    	// voiceId is an HPVoiceAPI.HPVoiceId holder written by the native call. No lock is taken.
    	return hpGetFartherSAVoiceIDs(voiceId,errcode); 
    }

    /**
     * 
     * 可以获取 轮询 到的文件；或者对 正常、详细 模式进行切换
     * 
     * @param status - 状态
     * @return 0-成功，其他-失败
     */
    public int setJVStatus(HPGDJVStatus status) {
    	// status carries the four display flags of HPGDJVStatus (blZV, blSpecPic, blNormalPic,
    	// blHA) to the native side.
    	return hpSetJVStatus(status); 
    }

    /**
     * 
     * 取得 当前的 轮询 状态，是否为详细、简图
     * 
     * @param status - 状态
     * @return 0-成功，其他-失败
     */
    public int getJVStatus(HPGDJVStatus status) {
    	// The same four HPGDJVStatus flags are written back into status from the native state.
    	return hpGetJVStatus(status); 
    }

    /**
     * 
     * 取得 当前的 轮询图 的 格式
     * 
     * @param byteArray - Data数组
     * @param errcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getJVImageData(byte[] byteArray, HPDefine.HPLongResult errcode,int downFlag, HPDefine.HPLongResult w, HPDefine.HPLongResult h, HPDefine.HPLongResult x, HPDefine.HPLongResult y) {
        // Byte-array overload: the trailing 0 tells the shared native hpGetJVImageData that the
        // buffer holds bytes, while the int[] overload passes 1. w, h, x and y are holders written
        // by the call. No lock is taken, unlike getJVImageDataEx.
        return hpGetJVImageData(byteArray, errcode, downFlag, w, h, x, y,0);
    }

    /**
     * 
     * 取得 当前的 轮询图 的 格式
     * 
     * @param byteArray - Data数组
     * @param errcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getJVImageData(int[] byteArray, HPDefine.HPLongResult errcode,int downFlag, HPDefine.HPLongResult w, HPDefine.HPLongResult h, HPDefine.HPLongResult x, HPDefine.HPLongResult y) {
        // Same native method as the byte[] overload, with flag 1 marking the buffer as an int[];
        // despite its name, byteArray here is an int array.
        return hpGetJVImageData(byteArray, errcode, downFlag, w, h, x, y,1);
    }
    
    /**
     * 
     * 取得 当前的 轮询图 的 格式
     * 
     * @param byteArray - Data数组
     * @param errcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getJVImageDataEx(byte[] byteArray,int downFlag, HPDefine.HPLongResult errcode,int setWidth, int setHeight) {
        // Scaled variant: setWidth and setHeight go to the native side with flag 0 for a byte
        // buffer, and the call runs under SynMapViewUpdate with the usual three log lines.
        HPLog.d(HPLog.getMethodName());
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            // The argument order differs from getJVImageData: downFlag comes before errcode here,
            // matching the native hpGetJVImageDataEx signature.
            int ret = hpGetJVImageDataEx(byteArray, downFlag, errcode, setWidth, setHeight ,0);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }
    
    /**
     * 
     * 取得 当前的 轮询图 的 格式
     * 
     * @param byteArray - Data数组
     * @param errcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getJVImageDataEx(int[] byteArray,int downFlag, HPDefine.HPLongResult errcode,int setWidth, int setHeight) {
        HPLog.d(HPLog.getMethodName());
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            // Flag 1 marks the int[] buffer, the same convention as getJVImageData uses.
            int ret = hpGetJVImageDataEx(byteArray, downFlag, errcode, setWidth, setHeight ,1);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }
    
    /**
     * 
     * 设置监听器
     * 
     * @param listener - 监听器
     * @return 0-成功，其他-失败
     */
    public int setGuidanceListener(HPGuidanceListener listener) {
    	// The field is set before native registration, so getGuidanceListener returns this
    	// listener even if hpSetGuidanceListener reports failure. Passing null clears the Java
    	// copy and passes null to the native side.
    	this.mGuidanceListener = listener;
    	return hpSetGuidanceListener(listener);
    }
    
    /**
     * 
     * 获取监听器
     * 
     * @return 监听器
     */
    public HPGuidanceListener getGuidanceListener() {
    	// Returns only the Java-side copy; the native layer is not asked.
    	return this.mGuidanceListener;
    }
    
    /**
     * 
     * 获取中途点名称
     * 
     * @param fullName - 完整名称
     * @param shortName - 简称
     * @param emProviderPlugin - 自定义插件的类型
     * @return 0-成功，其他-失败
     */
    public int getPinName(HPDefine.HPString fullName, HPDefine.HPString shortName, int emProviderPlugin) {
    	// fullName and shortName are HPString holders written by the native call; emProviderPlugin
    	// is passed through as a plain int.
    	return hpGetPinName(fullName,shortName,emProviderPlugin); 
    }

    /**
     * 
     * 获取经过途中经过点的总个数包含起终点
     * 
     * @return 途中经过点的总个数
     */
    public int getPinCount() {
    	// The count includes the start and end points, per the Javadoc. getPinItem does not check
    	// its index against this count on the Java side.
    	return hpGetPinCount(); 
    }
    
    /**
     * 
     * 根据索引获取途中经过点
     * 
     * @param index - 索引
     * @param tPinInfo - 途中经过点
     * @return 0-成功，其他-失败
     */
    public int getPinItem(int index, HPGDPinInfo tPinInfo) {
    	// index goes to native code without a range check, and tPinInfo is written in place.
    	return hpGetPinItem(index, tPinInfo); 
    }

    /**
     * 
     * 检视查看路线功能
     * 
     * @param flag - 标志
     * @return 0-成功，其他-失败
     */
    public int hwOutputDest(short flag) {
    	// flag is passed through as a short with no Java-side interpretation.
    	return hpHWOutputDest(flag); 
    }

    /**
     * 
     * 根据索引获取一个搜索点的扩展信息
     * 
     * @param nIndex - 索引
     * @param nSubIndex - 子索引
     * @param tPoint - 途中经过点
     * @return 0-成功，其他-失败
     */
    public int getPinExPointByIndex(int nIndex,int nSubIndex,HPDefine.HPWPoint tPoint) {
    	// nIndex selects an entry and nSubIndex a point within it; tPoint is an HPWPoint holder
    	// written in place.
    	return hpGetPinExPointByIndex(nIndex,nSubIndex,tPoint); 
    }

    /**
     * 
     * 获取点的数据信息的总个数
     * 
     * @return 总数
     */
    public int getPinExInfoCount() {
    	// Returns the count directly as the int result, not as a status code.
    	return hpGetPinExInfoCount(); 
    }

    /**
     * 
     * 根据索引查找扩展信息
     * 
     * @param nIndex - 索引
     * @param tPinExInfo - 扩展信息
     * @return 0-成功，其他-失败
     */
    public int getPinExInfoByIndex(int nIndex,HPGDPinExInfo tPinExInfo) {
    	// No range check against getPinExInfoCount is made on the Java side; tPinExInfo is written
    	// in place.
    	return hpGetPinExInfoByIndex(nIndex,tPinExInfo); 
    }

    /**
     * 
     * 根据索引查找点扩展信息
     * 
     * @param nIndex - 索引
     * @param tPinExInfoDetail - 详细信息
     * @return 0-成功，其他-失败
     */
    public int getPinExDetailByIndex(int nIndex,HPGDPinEXInfoDetail tPinExInfoDetail) {
    	// tPinExInfoDetail comes with camera and safety objects created by its constructor. Its
    	// getters return those objects only when both X and Y are positive.
    	return hpGetPinExDetailByIndex(nIndex,tPinExInfoDetail); 
    }

    /**
     * 
     * 用于获取当前播放的轮询图JV引导信息的ID和类型。
     * @param lJid - JVID
     * @param lJtype - 类型
     * @param lJKind - 种类
     * @return 0-成功，其他-失败
     */
    public int getCurrentJVID(HPDefine.HPLongResult lJid,HPDefine.HPLongResult lJtype,HPDefine.HPLongResult lJKind) {
    	// All three results, the JV id, type and kind, come back through holders; no lock is
    	// taken.
    	return hpGetCurrentJVID(lJid,lJtype,lJKind); 
    }

    /**
     * 
     * 获取当前播放的引导信息的道路剩余距离
     * 
     * @return 当前播放的引导信息的道路剩余距离
     */
    public int getCurrRoadRemDistance() {
    	// The int result is the distance itself, not a status code.
    	return hpGetCurrRoadRemDistance(); 
    }


    /**
     * 
     * 获取当前播放的引导信息的下一条道路的名称
     * 
     * @param uiNextRoad - 下一条道路的名称
     * @param iSize - 道路名称长度
     * @return 0-成功，其他-失败
     */
    public int getNextRoadName(HPDefine.HPString uiNextRoad,int iSize) {
    	// iSize is passed with the uiNextRoad holder, and the Java side does not compare it with
    	// any string length.
    	return hpGetNextRoadName(uiNextRoad, iSize); 
    }

    /**
     * 
     * 设置语音引导参数
     * 
     * @param eType - 类型
     * @param buffer - 数据缓冲
     * @return 0-成功，其他-失败
     */
    public int setParams(int eType, Object buffer) {
    	// buffer is untyped, so the Java side cannot check that its class matches eType; it is
    	// passed straight through.
    	return hpSetParams(eType,buffer); 
    }
    
    /**
     * 
     * 获取语音引导参数
     * 
     * @param eType - 类型
     * @param buffer - 数据缓冲
     * @return 0-成功，其他-失败
     */
    public int getParams(int eType, Object buffer) {
    	// Same untyped buffer rule as setParams; the native side writes into buffer in place.
    	return hpGetParams(eType,buffer); 
    }
    
    /**
     * 
     * 获取各个滚动站点的信息
     * 
     * @param poiArray - 滚动站点数组
     * @param errcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getRDScrollItems(HPGDRDInfo[] poiArray,HPDefine.HPLongResult errcode) {
        // Scroll items are read under SynMapViewUpdate but without the log lines the other locked
        // reads use.
        synchronized(HPGLRenderer.SynMapViewUpdate){
            return hpGetRDScrollItems(poiArray, errcode);
        }
    }

    /**
     * 
     * 获取所有立交桥的个数
     * 
     * @return 立交桥的个数
     */
    public int getViaductCount() {
    	// The count is read without the lock that getViaductItem takes.
    	return hpGetViaductCount(); 
    }

    /**
     * 
     * 获取一个立交桥的信息
     * 
     * @param nIdx - 立交桥索引
     * @param info - 立交桥的信息
     * @return 0-成功，其他-失败
     */
    public int getViaductItem(int nIdx,HPGDRDInfo info) {
        // Log and lock pattern as in getRDItem, applied to a viaduct record.
        HPLog.d(HPLog.getMethodName());
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            // info is an HPGDRDInfo, the same record type the RD item and scroll reads use.
            int ret = hpGetViaductItem(nIdx, info);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }

    /**
     * 
     * 获取所有立交桥的道路ID
     * 
     * @param nIdx - 立交桥索引
     * @param roadUID - 道路ID
     * @param nSize - 道路个数
     * @return 0-成功，其他-失败
     */
    public int getViaductUIDs(int nIdx, HPRoutePlanAPI.HPRoadUID[] roadUID, HPDefine.HPLongResult nSize) {
        // Locked with the same three log lines as the other UID reads.
        HPLog.d(HPLog.getMethodName());
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            // roadUID is widened to Object[], and the nSize holder reports the number of road
            // UIDs.
            int ret = hpGetViaductUIDs(nIdx, roadUID, nSize);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }

    /**
     * 
     * 获取所有收费站的个数
     * 
     * @return 收费站的个数
     */
    public int getTollRoadCount() {
    	// getTollRoadCount and getTollRoadTotal call separate native methods; nothing in Java
    	// relates the two numbers.
    	return hpGetTollRoadCount(); 
    }

    /**
     * 
     * 获取总收费站的个数
     * 
     * @return 总收费站的个数
     */
    public int getTollRoadTotal() {
    	// Returned as a plain int with no lock, the same as getTollRoadCount.
    	return hpGetTollRoadTotal(); 
    }

    /**
     * 
     * 获取一个收费站的信息
     * 
     * @param nIdx - 收费站索引
     * @param info - 收费站信息
     * @return 0-成功，其他-失败
     */
    public int getTollRoadItem(int nIdx,HPGDEdoCombineRoadInfo  info) {
    	// info is an HPGDEdoCombineRoadInfo written in place; no lock is taken, unlike
    	// getTollRoadUIDs.
    	return hpGetTollRoadItem(nIdx, info); 
    }

    /**
     * 
     * 获取红绿灯的总个数
     * 
     * @return 红绿灯的总个数
     */
    public int getTrafficLightCount() {
    	// Count for the current route, whereas getMulTrafficLightCount takes a sub-route index.
    	return hpGetTrafficLightCount(); 
    }

    /**
     * 
     * 获取所有收费站的道路ID
     * 
     * @param nIdx - 第xx个收费站
     * @param roadUID - 所有收费站的道路ID
     * @param nSize - UID的大小
     * @return 0-成功，其他-失败
     */
    public int getTollRoadUIDs(int nIdx,HPRoutePlanAPI.HPRoadUID[] roadUID,HPDefine.HPLongResult nSize) {
        // Toll UIDs are read under SynMapViewUpdate with the usual entry, acquire and return log
        // lines.
        HPLog.d(HPLog.getMethodName());
        synchronized(HPGLRenderer.SynMapViewUpdate){
            HPLog.d(HPLog.getMethodName());
            int ret = hpGetTollRoadUIDs(nIdx, roadUID, nSize);
            HPLog.d(HPLog.getMethodName());
            return ret;
        }
    }

    /**
     * 
     * 获取按条路线的总个数
     * 
     * @param subRouteIndex - 子路线索引
     * @return 按条路线的总个数
     */
    public int getMulRouteTotal(int subRouteIndex) {
    	// subRouteIndex is forwarded without a range check.
    	return hpGetMulRouteTotal(subRouteIndex); 
    }

    /**
     * 
     * 获取红绿灯的总个数
     * 
     * @param subRouteIndex - 子路线索引
     * @return 红绿灯的总个数
     */
    public int getMulTrafficLightCount(int subRouteIndex) {
    	// Per-sub-route count; subRouteIndex is passed unchecked, as in getMulRouteTotal.
    	return hpGetMulTrafficLightCount(subRouteIndex); 
    }

    /**
     * 
     * 获取道路等级。
     * 
     * @param iIndex - 索引，取值：顺序gd的pin的顺序值
     * @param pErrcode - {@code 0} 成功<br> 其他 失败
     * @return -1：参数非法
     *          >= 0  道路等级
     */
    public int getRoadGrade(int iIndex, HPDefine.HPLongResult pErrcode) {
    	// The return doubles as the result: -1 for an invalid index, otherwise the grade. pErrcode
    	// holds a separate status.
    	return hpGetRoadGrade(iIndex, pErrcode); 
    }

    /**
     * 
     * 获取当前的漫游车道信息
     * 
     * @param pszRoadName - 道路名称数组
     * @param buffSize - 缓冲大小
     * @return 0-成功，其他-失败
     */
    public int getRoamingLaneInfo(byte[] pszRoadName ,HPDefine.HPLongResult buffSize) {
    	// pszRoadName is a raw byte buffer and buffSize a holder. The native side decides the byte
    	// encoding, and the Java side makes no String from it.
    	return hpGetRoamingLaneInfo(pszRoadName, buffSize); 
    }

    /**
     * 
     * 取得距离目的地的剩余距离以及剩余时间。
     * 
     * @param refTotalDistance - 剩下的距离
     * @param refTotalTime - 剩余的时间
     * @return 0-成功，其他-失败
     */
    public int getETARemDistanceAndTime(HPDefine.HPLongResult refTotalDistance, HPDefine.HPLongResult refTotalTime) {
    	// Remaining distance and time to the destination both arrive through holders; no lock is
    	// taken.
    	return hpGetETARemDistanceAndTime(refTotalDistance,refTotalTime); 
    }

    /**
     * 
     * 取某个立交桥下的道路UID。
     * 
     * @param nIdx - 索引
     * @param puiRoad - uid数组
     * @param iCount - 大小
     * @param nIsAux - 是否是辅路
     * @param eExitDir - DirectionDefine
     * @return 0-成功，其他-失败
     */
    public int getViaductItemRoad(int nIdx,HPDefine.HPLongResult puiRoad,HPDefine.HPLongResult iCount,HPDefine.HPLongResult nIsAux,HPDefine.HPLongResult eExitDir) {
    	// puiRoad, iCount, nIsAux and eExitDir are all holder objects passed straight to native
    	// code.
    	return hpGetViaductItemRoad(nIdx, puiRoad, iCount, nIsAux, eExitDir); 
    }

    /**
     * 
     * 取得距离第一个司机点的总时间以及总剩余距离。
     * 
     * @param lIndex - 索引
     * @param lTotalDistance - 总剩余距离
     * @param lTotalTime - 总剩余时间
     * @return 0-成功，其他-失败
     */
    public int getDriverTotalDistanceAndTime(int lIndex,HPDefine.HPLongResult lTotalDistance,HPDefine.HPLongResult lTotalTime) {
    	// lIndex is a plain int, and both totals come back through holders.
    	return hpGetDriverTotalDistanceAndTime(lIndex, lTotalDistance, lTotalTime); 
    }

    /**
     * 
     * 取得距离第一个司机点的剩余距离以及剩余时间
     * 
     * @param lLinkIndex - linkIndex索引
     * @param lSegIndex - 形状点序号
     * @param lRemDistance - 剩余距离
     * @param lRemTime - 剩余时间
     * @return 0-成功，其他-失败
     */
    public int getDriverRemDistanceAndTime(int lLinkIndex,int lSegIndex,HPDefine.HPLongResult lRemDistance,HPDefine.HPLongResult lRemTime) {
        // Same link and shape-point addressing as getRemDistanceAndTime, measured to the first
        // driver point.
        return hpGetDriverRemDistanceAndTime(lLinkIndex, lSegIndex, lRemDistance, lRemTime);
    }

    /**
     * 
     * 取得路段所包含的路径点
     * 
     * @param wIndex2RDInfo - 指定站点在队列里的索引
     * @param poiArray - 路经点数组
     * @param nSize - 大小
     * @param startLinkIndex - 起始linkIndex的索引
     * @param endLinkIndex - 结束linkIndex的索引
     * @return 0-成功，其他-失败
     */
    public int getRDItemPoints(int wIndex2RDInfo,int poiArray[],HPDefine.HPLongResult nSize,short startLinkIndex,short endLinkIndex) { 
        // startLinkIndex and endLinkIndex are shorts, so only link indexes from -32768 to 32767
        // can be given. poiArray is an int[] and nSize a holder.
        return hpGetRDItemPoints(wIndex2RDInfo, poiArray,nSize,startLinkIndex, endLinkIndex); 
    }

    /**
     * 
     * 取得车道的车道级信息
     * 
     * @param linkIndex - linkIndex索引
     * @param tLaneInfo - 车道信息
     * @param pErrcode - {@code 0} 成功<br> 其他 失败
     * @return 0-成功，其他-失败
     */
    public int getLaneRTI(int linkIndex,HPGdLaneInfo tLaneInfo,HPDefine.HPLongResult pErrcode) {
    	// tLaneInfo's four HPLaneRti members are created by field initializers, so none of them is
    	// null when the native call begins.
    	return hpGetLaneRTI(linkIndex, tLaneInfo, pErrcode); 
    }

    /**
     * 
     * 取得下一条道路的名字，种类，长度数据
     * 
     * @param nIndex - 索引
     * @param nextRoadInfo - 下一条道路名称
     * @return 0-成功，其他-失败
     */
    public int getNextRoadInfo(HPDefine.HPLongResult nIndex,HPDefine.HPString nextRoadInfo) {
    	// nIndex is a holder rather than an int, unlike the index parameters of the other methods.
    	return hpGetNextRoadInfo(nIndex, nextRoadInfo); 
    }

    /**
     * 
     * 取得站点信息
     * 
     * @param tRouteHWInfo - 建议路线的高速信息
     * @return 0-成功，其他-失败
     */
    public int getSuggestRouteHWInfo(HPGdSuggestRouteHWInfo tRouteHWInfo) {
    	// tRouteHWInfo is an HPGdSuggestRouteHWInfo whose four int fields are written in place.
    	return hpGetSuggestRouteHWInfo(tRouteHWInfo); 
    }

    /**
     * 
     * 取得下一个JV类型
     * 
     * @param nIndex - 索引
     * @param lGpcType - gpc类型
     * @param lRemDistance - 剩余距离
     * @return 0-成功，其他-失败
     */
    public int getJVNormalGPCType(int nIndex,HPDefine.HPLongResult lGpcType,HPDefine.HPLongResult lRemDistance) { 
    	// nIndex is a plain int, and the GPC type and remaining distance come back through
    	// holders.
    	return hpGetJVNormalGPCType(nIndex, lGpcType, lRemDistance); 
    }  

    /**
     * 
     * 是否有当前JV图
     * 
     * @return 0-当前没有JV图，1-有当前JV图
     */
    public int existCurrJVPic() {  
    	// Returns 0 or 1 directly, per the Javadoc, rather than a status code.
    	return hpExistCurrJVPic(); 
    }

    /**
     * 
     * 取得base图跨越的全部区域信息
     * 
     * @param pDistrictInfo - 区域信息数组
     * @param pSize - 大小
     * @return <0:表示参数是非法、调用错误
     *        ==0:信息获取成功
     */
    public int getOnlineRouteDistrict(HPOSALDefine.HPEdoDistrict[] pDistrictInfo, HPDefine.HPLongResult pSize) { 
    	// pDistrictInfo is written in place and pSize is a holder; a negative return means bad
    	// parameters or a call error.
    	return hpGetOnlineRouteDistrict(pDistrictInfo, pSize); 
    }

    /**
     * 
     * 获取角度信息
     * 
     * @param nIndex - 索引
     * @param pAngle - 角度
     * @return <0:表示参数是非法、调用错误
     *        ==0:信息获取成功
     */
    public int getGuidanceInOutAngle(int nIndex, HPDefine.HPLongResult pAngle) { 
    	// nIndex is a plain int, and the angle returns through the pAngle holder.
    	return hpGetGuidanceInOutAngle(nIndex, pAngle); 
    }

    /**
     * 
     * 获取高速总距离与剩余距离
     * 
     * @param lTotalDistance - 总距离
     * @param lRemDistance - 剩余距离
     * @return <0:表示参数是非法、调用错误
     *        ==0:信息获取成功
     */
    public int getHighWayTotalDistanceAndTime(HPDefine.HPLongResult lTotalDistance,HPDefine.HPLongResult lRemDistance) { 
    	// Both values come back through HPLongResult holders; no lock is taken.
    	return hpGetHighWayTotalDistanceAndTime(lTotalDistance, lRemDistance); 
    }

    /**
     * 
     * 获取通过的收费站信息
     * 
     * @param pNo - 收费站
     * @param lSize - 大小
     * @return <0:表示参数是非法、调用错误
     *        ==0:信息获取成功
     */
    public int getTollStation(HPEdoTollStation[] pNo, HPDefine.HPLongResult lSize)  { 
    	// pNo is an array of HPEdoTollStation records and lSize a holder.
    	return hpGetTollStation(pNo, lSize); 
    }

    /**
     * 
     * 获取下一个收费站信息
     * 
     * @param lType - 类型
     * @param pNo - 收费站
     * @return <0:表示参数是非法、调用错误
     *        ==0:信息获取成功
     */
    public int getNextTollStation(int lType, HPEdoTollStation pNo) { 
    	// lType is passed through, and a single HPEdoTollStation is written in place.
    	return hpGetNextTollStation(lType, pNo); 
    }

    /**
     * 
     * 获取站点的link信息
     * 
     * @param wIndex2RDInfo - 指定站点在队列里的索引
     * @param poiArray - link信息数组
     * @param nSize - 大小
     * @return <0:表示参数是非法、调用错误
     *        ==0:信息获取成功
     */
    public int getRDLinkInfos(int wIndex2RDInfo,HPGDLinkInfo[] poiArray,HPDefine.HPLongResult nSize)   { 
    	// poiArray elements are HPGDLinkInfo records whose two points already exist from their
    	// field initializers.
    	return hpGetRDLinkInfos(wIndex2RDInfo, poiArray, nSize); 
    }

    /**
     * 
     * 设置危险点数据
     * 
     * @param roamDanger - 危险点信息数组
     * @param dangerSize - 危险点个数
     * @return <0:参数是非法、调用错误:==0:信息获取成功
     */
    public int setHiddenDangerData(HPHiddenDangerData[] roamDanger, int dangerSize) {
    	// dangerSize is passed next to the array without being checked against roamDanger.length.
    	return hpSetHiddenDangerData(roamDanger, dangerSize); 
    }

    /**
     * 
     * 获取危险点信息
     * 
     * @param roamDanger - 危险点信息
     * @return <0:参数是非法、调用错误:==0:信息获取成功
     */
    public int getHiddenDangerInfo(HPHiddenDangerInfo roamDanger) {
    	// roamDanger's distance fields are package-private, so after this call only code in
    	// hmi.packages can read them, while tData is public.
    	return hpGetHiddenDangerInfo(roamDanger); 
    }

    /**
     * 
     * 初始化限速
     * 
     * @param iSwitch - 初始化参数
     * @return <0:参数是非法、调用错误
     */
    public int initSpeedLimit(String iSwitch) {
       // iSwitch is passed as a Java String; unInitSpeedLimit is the matching release call.
       return hpInitSpeedLimit(iSwitch);
    }
    
    /**
     * 
     * 释放限速
     * 
     * @return <0:参数是非法、调用错误
     */
    public int unInitSpeedLimit() {
       // Counterpart to initSpeedLimit, with no arguments.
       return hpUnInitSpeedLimit(); 
    }
    
    /**
     * 
     * 获取限速信息
     * 
     * @param curGps - 当前位置
     * @param speedinfos - 限速信息
     * @param num - 限速数目
     * @return <0:参数是非法、调用错误
     */
    public int getSpeedLimit(CldCurrentPosition curGps,CldSpeedLimitItem[] speedinfos,Integer num) {
        // curGps carries position, speed and time fields to native code, speedinfos is an array of
        // CldSpeedLimitItem, and num is passed as an Integer object.
        return hpGetSpeedLimit(curGps,speedinfos,num); 
    }
    
    /**
     * 
     * 获取临近JV指定GPC的个数
     * 
     * @param iExitDir - 出口方向，见enumDirection
     * @return <0:参数是非法、调用错误:==0:信息获取成功
     */
    public int getJVNormalGPCCount(int iExitDir) {
        // iExitDir is passed as a plain int; the return is the count or a negative error.
        return hpGetJVNormalGPCCount(iExitDir); 
    }
    
    /**
     * 
     * 获取临近JV特定GPC的属性
     * 
     * @param iExitDir - 出口方向，见enumDirection
     * @param iIdx - 第iIdx个gpc
     * @param iType - 数值类型
     * @param oValue - 属性值
     * @return <0:参数是非法、调用错误:==0:信息获取成功 
     */
    public int getJVNormalGPCAttr(int iExitDir, int iIdx, int iType, Object oValue) {
        // oValue is untyped; which class it must be depends on iType, and nothing checks that
        // here.
        return hpGetJVNormalGPCAttr(iExitDir, iIdx, iType, oValue); 
    }
    
    /**
     * 
     * 获取距离第一个测速点的剩余信息
     * 
     * @param lTotalDistance - 总距离
     * @param lRemDistance - 剩余距离
     * @param lSpeedLimit - 限速
     * @param lLimitType - 限速类型
     * @return <0:参数是非法、调用错误:==0:信息获取成功 
     */
    public int getRslSpeedInfo(HPDefine.HPLongResult lTotalDistance, HPDefine.HPLongResult lRemDistance, HPDefine.HPLongResult lSpeedLimit, HPDefine.HPLongResult lLimitType) {
        // Four holders receive total distance, remaining distance, speed limit and limit type.
        return hpGetRslSpeedInfo(lTotalDistance, lRemDistance, lSpeedLimit, lLimitType); 
    }

    /**
     * 
     * 添加扩展点引导
     * 
     * @param pOut - 扩展点引导信息
     * @return <0:参数是非法、调用错误:==0:信息获取成功 
     */
    public int AddPluginGuidanceItem(CldPluginGuidanceItemParam pOut) {
        // pOut is a subclass of the abstract CldPluginGuidanceItemParam, so it carries the
        // caller's onGetFilterNodes and onGetNodeVoice implementations along with the tuning ints.
        return hpAddPluginGuidanceItem(pOut);
    }
    
    /**
     * 
     * 通过id删除扩展点引导
     * 
     * @param nId - id
     * @return <0:参数是非法、调用错误:==0:信息获取成功 
     */
    public int delPluginGuidanceItem(int nId) {
        // nId is passed through unchecked.
        return hpDelPluginGuidanceItem(nId);
    }
    
    /**
     * Passes nId, the pOut array of CldPluginGuidanceGdInfo and the dwSize holder unchanged to
     * hpGetPluginGuidancePlayingGdInfo. dwSize is an HPIntResult rather than the HPLongResult used
     * by most other methods.
     */
    public int getPluginGuidancePlayingGdInfo(int nId, CldPluginGuidanceGdInfo[] pOut, HPDefine.HPIntResult dwSize) {
        return hpGetPluginGuidancePlayingGdInfo(nId, pOut, dwSize);
    }
    
    /**
     * 
     * 通过站信息获取link拟合点信息
     * 
     * @param wIndex2RDInfo - 指定站点在队列里的索引
     * @param hitPoint - 拟合点信息
     * @return <0:参数是非法、调用错误:==0:信息获取成功 
     */
    public int getRDItemFittedPoint(int wIndex2RDInfo, HPDefine.HPWPoint hitPoint) {
        // hitPoint is an HPWPoint holder; wIndex2RDInfo uses the same RD index as getRDItem.
        return hpGetRDItemFittedPoint(wIndex2RDInfo, hitPoint);  
    }
    
	/**
	 * Native entry points. Every reference parameter is widened to Object or Object[], so these
	 * signatures check nothing, and the typed public wrappers are where argument types are
	 * enforced. JNI binds to these names and signatures, so renaming one or changing its
	 * parameters fails with UnsatisfiedLinkError on the first call.
	 */
	private native int hpGetInfo(boolean blVoice,Object tGDInfo);
	private native int hpGetRDCount();
	private native int hpGetRDItem(int index, Object  info);
	private native int hpGetRDUIDs(int index,Object[] UIDArray,Object errcode);
	private native int hpSetAvoidedRoadByRDItem(int wIndex2RDInfo);
	private native int hpGetTotalDistanceAndTime(int index,Object totalDistance,Object totalTime);
	private native int hpGetRemDistanceAndTime(int linkIndex,int segIndex,Object remDistance,Object remTime);
	private native int hpGetVoiceSettings(Object settings);
	private native int hpSetVoiceSettings(Object settings);
	private native int hpGetVoiceLevelList(Object[] levelItemArray,Object errcode);
	private native int hpSetVoiceLevelList(Object[] levelItemArray,int curNum);
	private native int hpGetFartherSAPins(Object[] poiArray,Object errcode);
	private native int hpGetFartherSAVoiceIDs(Object voiceId,Object errcode);
	private native int hpSetJVStatus(Object status);
	private native int hpGetJVStatus(Object status);
	/**
	 * flag is 0 for a byte[] buffer and 1 for an int[], as the two getJVImageData overloads pass.
	 */
	private native int hpGetJVImageData(Object byteArray,Object errcode,int downFlag, Object w, Object h, Object x, Object y,int flag);
	private native int hpGetJVImageDataEx(Object byteArray,int downFlag, Object errcode,int setWidth,int setHeight,int flag);
	/**
	 * Receives the HPGuidanceListener that was also stored in mGuidanceListener.
	 */
	private native int hpSetGuidanceListener(Object listener);
	private native int hpGetPinName(Object fullName, Object shortName,int emProviderPlugin);
	private native int hpGetPinCount();
	private native int hpGetPinItem(int index, Object tPinInfo);
	private native int hpHWOutputDest(short flag);
	private native int hpGetPinExPointByIndex(int nIndex,int nSubIndex,Object tPoint);
	private native int hpGetPinExInfoCount();
	private native int hpGetPinExInfoByIndex(int nIndex,Object tPinExInfo);
	private native int hpGetPinExDetailByIndex(int nIndex,Object tPinExInfoDetail);
	private native int hpGetCurrentJVID(Object lJid,Object lJtype,Object lJKind);
	private native int hpGetCurrRoadRemDistance();
	private native int hpGetNextRoadName(Object uiNextRoad, int iSize); 
	private native int hpSetParams(int eType, Object buffer); 
	private native int hpGetParams(int eType, Object buffer);
	/**
	 * poiArray is a plain Object here, not Object[], although the wrapper passes an HPGDRDInfo[].
	 */
	private native int hpGetRDScrollItems(Object poiArray,Object errcode);
	private native int hpGetViaductCount();
	private native int hpGetViaductItem(int nIdx,Object  info);
	private native int hpGetViaductUIDs(int nIdx, Object[] roadUID, Object nSize);
	private native int hpGetTollRoadCount();
	private native int hpGetTollRoadTotal();
	private native int hpGetTollRoadItem(int nIdx,Object  info);
	private native int hpGetTrafficLightCount();
	private native int hpGetTollRoadUIDs(int nIdx,Object[] roadUID,Object nSize);
	private native int hpGetMulRouteTotal(int subRouteIndex);
	private native int hpGetMulTrafficLightCount(int subRouteIndex);
	private native int hpGetRoadGrade(int iIndex, Object pErrcode); 
	/* 取当前的漫游车道信息 */
	private native int hpGetRoamingLaneInfo(Object pszRoadName ,Object buffSize); 
	/* 取得距离目的地的剩余距离以及剩余时间。 */
	private native int hpGetETARemDistanceAndTime(Object refTotalDistance, Object refTotalTime);
	/* 取某个立交桥下的道路UID。 */
	private native int hpGetViaductItemRoad(int nIdx,Object puiRoad,Object iCount,Object nIsAux,Object eExitDir);
	/* 取得距离第一个司机点的总时间以及总剩余距离。
	 * 成功：返回0*/
	private native int hpGetDriverTotalDistanceAndTime(int lIndex,Object lTotalDistance,Object lTotalTime); 
	/* 取得距离第一个司机点的剩余距离以及剩余时间
	 * 成功：返回0*/
	private native int hpGetDriverRemDistanceAndTime(int lLinkIndex,int lSegIndex,Object lRemDistance,Object lRemTime); 
	/* 取得路段所包含的路径点 */
	private native int hpGetRDItemPoints(int wIndex2RDInfo,Object poiArray,Object nSize,short startLinkIndex,short endLinkIndex);
	//取得车道的车道级信息
	//成功：返回0 	
	private native int hpGetLaneRTI(int linkIndex,Object tLaneInfo,Object pErrcode);
	// 取得下一条道路的名字，种类，长度数据
	// 参数：参考数据结构
	// 成功：返回0
	private native int hpGetNextRoadInfo(Object nIndex,Object nextRoadInfo);
	//取得站点信息
	//成功：返回0
	private native int hpGetSuggestRouteHWInfo(Object tRouteHWInfo);
	// 取得下一个JV类型
	private native int hpGetJVNormalGPCType(int nIndex,Object lGpcType,Object lRemDistance); 
	
	//是否有当前JV图
	//返回值：0为当前没有JV图，  1为有当前JV图
	private native int hpExistCurrJVPic(); 
	
	//取得base图跨越的全部区域信息	
	//<0:表示参数是非法、调用错误
	//==0:信息获取成功
	private native int hpGetOnlineRouteDistrict(Object pDistrictInfo, Object pSize); 
	
	private native int hpGetGuidanceInOutAngle(int nIndex, Object pAngle); 
	
	private native int hpGetHighWayTotalDistanceAndTime(Object lTotalDistance,Object lRemDistance); 
	
	private native int hpGetTollStation(Object pNo, Object lSize); 
	
	private native int hpGetNextTollStation(int lType, Object pNo); 
	
	private native int hpGetRDLinkInfos(int wIndex2RDInfo,Object poiArray,Object nSize); 
	
	private native int hpSetHiddenDangerData(Object roamDanger, int dangerSize); 
	
	private native int hpGetHiddenDangerInfo(Object roamDanger); 
	
	/**
	 * The only native method here that takes a String directly rather than an Object.
	 */
	private native int hpInitSpeedLimit(String iSwitch);
	
	private native int hpUnInitSpeedLimit();
	
	private native int hpGetSpeedLimit(Object curGps,Object speedinfos,Object num);
	
	private native int hpGetJVNormalGPCCount(int iExitDir);
	
	private native int hpGetJVNormalGPCAttr(int iExitDir, int iIdx, int iType, Object oValue);
	
	private native int hpGetRslSpeedInfo(Object lTotalDistance, Object lRemDistance, Object lSpeedLimit, Object lLimitType);
    
    private native int hpAddPluginGuidanceItem(Object pOut);
    
    private native int hpDelPluginGuidanceItem(int nId);
    
    /**
     * dwSize arrives as an HPIntResult, unlike the HPLongResult holders most other methods pass.
     */
    private native int hpGetPluginGuidancePlayingGdInfo(int nId, Object pOut, Object dwSize);
    private native int hpGetRDItemFittedPoint(int wIndex2RDInfo, Object hitPoint);
    
    
    /* 引导信息相关 */
    public static class HPGDInfo  {
        /**
         * jv, pinEx and RTGuideInfo are declared as Object, and their getters cast them back, so
         * each must hold the type its getter expects or the getter throws ClassCastException.
         */
        private Object jv = new HPGDJV();
        private Object pinEx = new HPGDPinExInfo();
        private Object RTGuideInfo = new HPRestrictGuideInfo();
        public int lTotalTime;     
        public int  lTotalDistance; 
        public int lRemTime;        
        public int lRemDistance;    
        public int lPassRemDistance;           //剖析的总位移，用于模拟走动的时候，减掉已经走过的弯路
    	/**
    	 * Clears the JV part and the five distance and time ints. pinEx and RTGuideInfo keep
    	 * whatever the last fill wrote.
    	 */
    	public void reset() {
    		((HPGDJV)jv).reset();
    		lTotalTime = 0;     
    		lTotalDistance = 0; 
    		lRemTime  = 0;      
    		lRemDistance = 0; 
    		lPassRemDistance  = 0; 
    	}
    	/**
    	 * Returns the live JV object, not a copy, so a later reset or fill of this HPGDInfo
    	 * changes what the caller holds.
    	 */
    	public HPGDJV getJv() {
    		return (HPGDJV)jv;
    	}
    	public HPGDPinExInfo getPinEx() {
    		return (HPGDPinExInfo)pinEx;
    	}
        public HPRestrictGuideInfo getRTGuideInfo() {
        	return (HPRestrictGuideInfo)RTGuideInfo;
    	}
        /**
         * Replaces the reference instead of copying, so the caller's object is what later
         * getRTGuideInfo calls return. Passing null makes getRTGuideInfo return null.
         */
        public void setRTGuideInfo(HPRestrictGuideInfo  pinInfo) {
    		RTGuideInfo = pinInfo;
        }
         
    };
    
    
	 /**
	  * Restriction guidance record reached through HPGDInfo.getRTGuideInfo. It has no reset, so
	  * its ints keep their values until overwritten.
	  */
	 public static class HPRestrictGuideInfo {       
	        // 标志位集合，HPRestrictFlag
	        public int         RestrictFlag;
	        // 引导类型，HPGuideType          
	        public int         GuideType;        
	        // 引导显示的网络（如：入城、绕行）
	        public int         GuideIdx;         
	        // 引导级别
	        public int         Level;            
	        // 线索下标      
	        public int         ShowIdx;
	        // 播放标志
	        public int         IsPlayed;
	        // 车辆与引导点距离
	        public int         Distance;         			
	 }
    
    /**
     * Four display flags that setJVStatus sends and getJVStatus writes back.
     */
    public static class HPGDJVStatus  {
        public boolean        blZV;          //ZV图 是否显示
        public boolean        blSpecPic;     //交叉路口放大图 是否显示
        public boolean        blNormalPic;   //GPC图 是否显示
        public boolean        blHA;          //HA图 是否显示
    };
     
    /**
     * JV record held inside HPGDInfo: scalar bytes plus lane flags, exit angles, three pin slots
     * and exit and entry points, most of which reset zeroes.
     */
    public static class HPGDJV  {

    	/**
    	 * Fills all three pin slots up front, so reset and getPinInfo can use them without null
    	 * checks on a fresh object.
    	 */
    	public HPGDJV() {    //JV信息
        	pinInfo[0] = new HPGDPinInfo();
        	pinInfo[1] = new HPGDPinInfo();
        	pinInfo[2] = new HPGDPinInfo();
    	}
        public byte			b7IndexOfRoundaboutExit; //当前车所在出口 方向站点的第几个方向
        public byte			b7NumOfRoundaboutExit;   // 所有的出口的方向 +1
        public byte			eType;                  // 车辆步行路线（步行播音用）
        public byte			eSPType;                //方向站点类型
        public byte			blFartherSAPins;        //出口有无服务区点
        public byte			eDirection;             //种类
        public byte			b5NumOfLanes;           // 车道数目
        public byte    			ucNumber;           // 第几个JV 
            
        public byte			eExtType;           // 车道的放大图外漫游车道用
        public byte			b2HWEntExt;         // 高速入口和复杂路口放大地图之间的扩展
        public short[]			tExitAngles = new short[32];          // 最大支持32个出口角度
        public boolean		b1RingRoad;            // 是否环形道路
        
        /**
         * Held as Object but must remain a byte[] with at least 16 entries, because reset casts it
         * and clears indexes 0 to 15.
         */
        private Object			tLaneStates = new byte[16]; //标志每个车道的路线状态,如第一个车道可以左转，第三个车道可以右转等
        private Object		tPointOfExit = new HPDefine.HPWPoint(); //JV原图通道中心坐标点 如果有效，客户可以结合车道数目，算出每个车道在屏幕上的中心坐标点
        /**
         * Three slots; getPinInfo and setPinInfo accept only indexes 0 to 2, and anything else
         * throws ArrayIndexOutOfBoundsException.
         */
        private Object[]		pinInfo =new HPGDPinInfo[3];
        private Object		tPointOfEntry = new HPDefine.HPWPoint();              // 和出口对应的入口的坐标
        
        /**
         * Zeroes the eight leading scalar bytes, all 16 lane bytes, all 32 exit angles, each pin
         * slot and both points. eExtType, b2HWEntExt and b1RingRoad are not touched.
         */
        public void reset() {
            b7IndexOfRoundaboutExit = 0;  
            b7NumOfRoundaboutExit = 0;    
            eType = 0;                   
            eSPType = 0;                 
            blFartherSAPins = 0;         
            eDirection   = 0;            
            b5NumOfLanes = 0;            
            ucNumber    = 0;   
            // The bound of 16 matches the tLaneStates allocation.
            for (int i=0;i<16;i++)
            {
            	((byte[])tLaneStates)[i] = 0;
            }
            // The bound of 32 matches the length of tExitAngles.
            for (int i=0;i<32;i++)
            {
            	tExitAngles[i] = 0;
            }
            for (int i=0;i<3;i++)
            {
            	((HPGDPinInfo)pinInfo[i]).reset();
            }
            // The field initializers create both points, so these checks matter only if a point
            // field was later set to null.
            if(tPointOfExit != null) {
                ((HPDefine.HPWPoint)tPointOfExit).x = 0;
                ((HPDefine.HPWPoint)tPointOfExit).y = 0;
            }
            if(tPointOfEntry != null) {
                ((HPDefine.HPWPoint)tPointOfEntry).x = 0;
                ((HPDefine.HPWPoint)tPointOfEntry).y = 0;
            }
        }
        
        public HPDefine.HPWPoint getPointOfExit() {
        	return (HPDefine.HPWPoint)tPointOfExit;
        }
        
        public HPDefine.HPWPoint getPointOfEntry() {
        	return (HPDefine.HPWPoint)tPointOfEntry;
        }
        
        /**
         * Returns the stored object itself, so changes the caller makes show up in this JV.
         */
        public HPGDPinInfo getPinInfo(int index) {
            return (HPGDPinInfo)pinInfo[index];
        }
        
        /**
         * Stores a copy made by HPGDPinInfo's copy constructor, so later edits to pinInfo2 do not
         * reach this JV, and anyone holding the old slot object stops seeing updates.
         */
        public void setPinInfo(int index, HPGDPinInfo pinInfo2) {
            pinInfo[index] = null;
            pinInfo[index] = new HPGDPinInfo(pinInfo2);
        }
        
        public HPOSALDefine.NaviLaneState getLaneStates(int index){
        	// A negative index, or one at or above b5NumOfLanes, returns null instead of a state
        	// object.
        	if(index < 0 || index >= b5NumOfLanes) {
        		return null;
        	}
            
            // Each bit of the lane byte maps to one flag. For example, 0x06 sets TurnLeft (0x02)
            // and Forward (0x04) and leaves the other six false.
            byte states = ((byte[])tLaneStates)[index];
            HPOSALDefine.NaviLaneState temp = new HPOSALDefine.NaviLaneState();
            temp.UTurn 					= (states & 0x01) == 0x01;  
            temp.TurnLeft 				= (states & 0x02) == 0x02; 
            temp.Forward 				= (states & 0x04) == 0x04;
            temp.TurnRight 				= (states & 0x08) == 0x08;
            temp.BusesOnly 				= (states & 0x10) == 0x10;
            temp.UncertainLane			= (states & 0x20) == 0x20;
            temp.RightHandSideUTurn     = (states & 0x40) == 0x40;
            // The byte is sign-extended when promoted to int, but the mask still isolates bit 7.
            // (byte)0x86 becomes 0xFFFFFF86, and ANDing with 0x80 gives 0x80, so HighlightedLane
            // is true along with TurnLeft and Forward.
            temp.HighlightedLane		= (states & 0x80) == 0x80;
        	return temp;
        }
        
        public byte getByteLaneStates(int index){
        	// An out-of-range index returns 0, the same value as a valid lane with no flags set;
        	// callers that need to tell these apart check b5NumOfLanes first.
        	if(index >= 0 && index < b5NumOfLanes) {
        		return ((byte[])tLaneStates)[index];
        	}
        	return 0;
        }
    };
 
    /* 图种类   */
    public final class HPGDJvType  {
        /**
         * JV type codes run from 0 to 22, and eGDJVType_Max (23) is one past the last. These are
         * compile-time constants, so HPGuidanceAPI.HPGDJvType.eGDJVType_ZV works without an
         * instance even though the class is non-static.
         */
        public static final int eGDJVType_None     = 0;    //没有的时候
        public static final int eGDJVType_ZV       = 1;    //显示ZV图 
        public static final int eGDJVType_Bridge   = 2;    //某个层面放大图
        public static final int eGDJVType_SpecialFPic = 3; //六边形放大图
        public static final int eGDJVType_SpecialHPic = 4; //高速放大图
        public static final int eGDJVType_NormalPic_LL = 5; //左转调头图
        public static final int eGDJVType_NormalPic_RR = 6; //右转调头图
        public static final int eGDJVType_NormalPic_NL = 7; //直行左转图
        public static final int eGDJVType_NormalPic_NR = 8; //直行右转图
        public static final int eGDJVType_NormalPic_RL = 9; //右转左转图
        public static final int eGDJVType_NormalPic_LR = 10; //左转右转图
        public static final int eGDJVType_M2A      = 11;  //收费进高速   
        public static final int eGDJVType_A2M      = 12;  //高速出收费    
        public static final int eGDJVType_TG       = 13;  //通关口  
        public static final int eGDJVType_InSA     = 14;  //服务区   
        public static final int eGDJVType_PassSA   = 15;  //过路服务区    
        public static final int eGDJVType_Tunnel   = 16;   // 隧道             
        public static final int eGDJVType_GeneralUTurn = 17; //一般调头 
        public static final int eGDJVType_GeneralHTurn = 18; //一般平推
        public static final int eGDJVType_SpecialUTurn = 19; //特殊调头 
        public static final int eGDJVType_SpecialHTurn = 20; //特殊平推      
        public static final int eGDJVType_Ferry    = 21; //渡口      
        public static final int eGDJVType_Viaduct  = 22; //立交桥名称     
        public static final int eGDJVType_Max      = 23;                   
    }
    
    /* 交叉口放大图特殊点 */
    public static final class HPGDNTFParamsArrival  {  

        /**
         * Plain record of public fields with no reset; the flag combinations in the block comment
         * below decide how each notification is read.
         */
        public short passedOrder;     
        /* 通知内容 */
        public boolean blDeleted;       //是否删除
        public boolean blEmu;           //是否模拟
        public boolean blNextPassing;
        /** 取货点 交通点或危险点
         * 如果点是取货点
         * blDeleted=true   出了取货框              
         *              
         * blDeleted=flase && blNextPassing=false   刚进框
         * 
         * 如果点是交通点 危险点
         * blPassed = true 删除点
         * 
         * blPassed = false blNextPassing=1 进框
         * blPassed = false blNextPassing=0 出框
         * */
        public boolean blPassed;        
        public boolean blShowSymbol;    //是否显示标识
    };

    /* 进入目的站点的所需参数  */
    public final class HPGDNotification  {
        /**
         * Three separate codes, 0 to 2, to compare for equality; 0 is a valid code, so they cannot
         * be combined as bit flags.
         */
        public static final int eGdNotification_Passed= 0;         //当前站点有变化
        public static final int eGdNotification_Dest  = 1;         //到达目的地
        public static final int eGdNotification_Pin   = 2;
    };
    
    /* 语音信息   */
    public static class HPGDPinInfo  {

        /**
         * Field initializers run before this body, so this.tPoint already holds a new HPWPoint and
         * the coordinates are copied into it rather than sharing pinInfo's point. The strings are
         * shared references, which is fine because String is immutable.
         */
        public HPGDPinInfo(HPGDPinInfo pinInfo) {
            ((HPDefine.HPWPoint)this.tPoint).x = pinInfo.getPoint().x;
            ((HPDefine.HPWPoint)this.tPoint).y = pinInfo.getPoint().y;
            this.eSPGPType = pinInfo.eSPGPType;
            this.eHWGPType = pinInfo.eHWGPType;
            this.blVoiceHint = pinInfo.blVoiceHint;
            this.blDirectionName = pinInfo.blDirectionName;
            this.blCombined = pinInfo.blCombined;
            this.combinedIdx = pinInfo.combinedIdx;
            this.eDirection = pinInfo.eDirection;
            this.uiRoadNo = pinInfo.uiRoadNo;
            this.uiName1 = pinInfo.uiName1;
            this.uiName2 = pinInfo.uiName2;
            this.uiName3 = pinInfo.uiName3;
            this.lTotalLength = pinInfo.lTotalLength;
            this.lRemLength = pinInfo.lRemLength;
            this.blInTunnel = pinInfo.blInTunnel;
        }
        
        /**
         * A pin made with this constructor has null strings until reset sets them to empty.
         */
        public HPGDPinInfo() {    //JV信息
        }
        /**
         * b1Ignore, b1RingRoad, b2HWEntExt and eExtType are neither copied by the copy constructor
         * nor cleared by reset.
         */
        public boolean b1Ignore;
        public boolean b1RingRoad;
        public byte b2HWEntExt;
        public byte eExtType;
        /**
         * Held as Object; getPoint and the copy constructor cast it, so it must be an HPWPoint.
         */
        private Object tPoint = new HPDefine.HPWPoint();               //交叉口坐标
        
        public short eSPGPType;             //方向站点类型,

        
        public short eHWGPType;             //高速入口类型

        public byte blVoiceHint;            //动态计算语音播放
        public byte blDirectionName;        //有方向道路名称(比如某某到某某)
        public byte blCombined;    //是否合并的字段;
        public byte combinedIdx; //编号, 用于详细模块给不同的部分点编号;
        public byte eDirection;    //模拟位移方向
        public String uiRoadNo;     //道路编号

        public String uiName1;      //道路名称
        public String uiName2;      //道路名称之一
        public String uiName3;      //道路名称之二
        public int lTotalLength;     /* 该点到前一个点之间的距离                   */
        public int lRemLength;       /* 该点到下一个点之间的距离                   */

        public byte blInTunnel;   /* 点所处的位置，是否在隧道内 1 在  0 不在    */

        /**
         * Strings become empty rather than null, so code that reads them after reset need not
         * check for null.
         */
        public void reset() {
            if (this.tPoint != null) {
                ((HPDefine.HPWPoint)this.tPoint).x = 0;
                ((HPDefine.HPWPoint)this.tPoint).y = 0;
            }
            this.eSPGPType = 0;
            this.eHWGPType = 0;
            this.blVoiceHint = 0;
            this.blDirectionName = 0;
            this.blCombined = 0;
            this.combinedIdx = 0;
            this.eDirection   = 0;
            this.uiRoadNo = "";
            this.uiName1 = "";
            this.uiName2 = "";
            this.uiName3 = "";
            this.lTotalLength = 0;
            this.lRemLength = 0;
            this.blInTunnel = 0;
        }
        public HPDefine.HPWPoint getPoint() {
            return (HPDefine.HPWPoint)tPoint;
        }
        /**
         * Replaces the reference rather than copying coordinates. After setPoint(null), getPoint
         * returns null, reset skips the point, and copying this pin throws NullPointerException.
         */
        public void setPoint(HPDefine.HPWPoint tPoint) {
            this.tPoint = tPoint ;
        }
    };

    /* 扩展点类型 */
    public static class HPGDPinExInfo {
        /**
         * Reached through HPGDInfo.getPinEx, whose reset leaves these fields unchanged.
         */
        public short eType ;
        public short eStatus ;
        public int lCode ;
        public int lTKSpeedLimit;
        public int lSpeedLimit ;
        public int lTotalLength ;
        public int lRemLength ;
    }
    
    /* 语音播报图标类型 */
    public static class HPGDRDInfo {
        /**
         * Created with each record and exposed only through getPoint, with no setter, so callers
         * update the coordinates in place.
         */
        private Object wPoint = new HPDefine.HPWPoint();
    	public int lLength;
    	public int lIntervalLength;
    	public short eIconType;
    	public short eRoadType;
    	public short b15Index;
    	public short ePulledOutRoadType;
    	public String uiName;
    	public String uiRoadNo;
    	public boolean blPassed;
    	
    	public HPDefine.HPWPoint getPoint() {
    		return (HPDefine.HPWPoint)this.wPoint;
    	}
    };
    
    /* 高速入口类型  */
    public final class HPGDHWGPType  {
        /**
         * Five highway point codes, with 0 meaning none.
         */
        public static final int eGDHWGPType_None    = 0;
        public static final int eGDHWGPType_SAPA    = 1; //服务区
        public static final int eGDHWGPType_JC      = 2; //结点
        public static final int eGDHWGPType_IC      = 3; //站
        public static final int eGDHWGPType_TG      = 4; //收费站
    };
    
    /* 语音引导回调接口 */
    public static class HPGuidanceListener {
    	
    	/**
    	 * Carries one HPOnNotifyInterface and starts empty; registration with the engine happens
    	 * through HPGuidanceAPI.setGuidanceListener.
    	 */
    	public HPGuidanceListener() {
    		mNotifyListener = null;
    	}
    	/**
    	 * Held as Object and cast back by getOnNotifyListener, so it holds either null or an
    	 * HPOnNotifyInterface.
    	 */
    	private Object mNotifyListener;
    	public HPOnNotifyInterface getOnNotifyListener() {
    		return (HPOnNotifyInterface)mNotifyListener;
    	}
    	public void setOnNotifyListener(HPOnNotifyInterface onNotifyListener) {
    		this.mNotifyListener = onNotifyListener;
    	}
    };
    
    /* 设置语音 */
    public final class HPGDParamType  {
        /**
         * Parameter codes run from 0 to 17 with no gaps.
         */
        public static final int eGDParamType_RDScroll          = 0;    
        public static final int eGDParamType_SearchRange       = 1;  
        public static final int eGDParamType_VDVersion         = 2; 
        public static final int eGDParamType_ExtendData        = 3;   
        public static final int eGDParamType_DownloadToll      = 4;                   
        public static final int eGDParamType_DownloadTraffic   = 5;   
        public static final int eGDParamType_OfflineEdo        = 6;   
        public static final int eGDParamType_ETAData           = 7;   
        public static final int eGDParamType_RDOptimize        = 8;   
        public static final int eGDParamType_DownloadSpeedLimit= 9;   
        public static final int eGDParamType_MinMapJuncSettings= 10;   
        public static final int eGDParamType_ToParkSpotLength  = 11;   
        public static final int eGDParamType_NeedToDisplayJVInDistance = 12;                 
        public static final int eGDParamType_DownloadHadData   = 13;   
        public static final int eGDParamType_DownloadDristrict = 14;   
        public static final int eGDParamType_DownloadTG        = 15;      
        public static final int eGDParamType_CrossTime         = 16;        
        public static final int eGDParamType_ForeRefresh       = 17;       
    };
    
    /* 是否显示外漫游按钮 */
    public final class HPGDExtType  {
        /**
         * 0 means nothing, and 1 to 3 select left, center or right.
         */
        public static final int eGDEXTTYPE_Nothing = 0;
        public static final int eGDEXTTYPE_Left   = 1;
        public static final int eGDEXTTYPE_Center = 2;
        public static final int eGDEXTTYPE_Right  = 3;
    };
    
    /* 设置车道段 */
    public static class HPLaneRti {
    	/**
    	 * Data for one turn direction of a lane; HPGdLaneInfo holds four of these.
    	 */
    	public short spd;
    	public int lNumOfPassUid;
    	public int   lPullOutUid;
    	public short jamlevel;
    };
    
    /* 语音合成文字 */
    public final class HPGDVoiceUniqueName  {
        /**
         * Codes 0 to 15 name voice categories, and the two negative codes, -1 and -2, sit below
         * that range.
         */
        public static final int eGDVoiceUniqueName_Highest           = 0;
        public static final int eGDVoiceUniqueName_Gesture           = 1; //手势通知
        public static final int eGDVoiceUniqueName_Navigation        = 2; //语音引导信息
        public static final int eGDVoiceUniqueName_ManuallyPromptNavi= 3; //手动提示信息
        public static final int eGDVoiceUniqueName_Restrict          = 4; //Restrict转向语音
        public static final int eGDVoiceUniqueName_Camera            = 5; //Camera语音
        public static final int eGDVoiceUniqueName_Safety            = 6; //Safety语音
        public static final int eGDVoiceUniqueName_TncAndTmc         = 7; //TNC/TMC语音
        public static final int eGDVoiceUniqueName_InAndOutRestrict  = 8; //进入限行/驶出限行语音
        public static final int eGDVoiceUniqueName_CustomCamera      = 9; //自定义语音
        public static final int eGDVoiceUniqueName_District          = 10;//行政区域语音
        public static final int eGDVoiceUniqueName_Overspeed         = 11;//超速语音
        public static final int eGDVoiceUniqueName_AddressBook       = 12;//通讯录播报
        public static final int eGDVoiceUniqueName_GpsStatus         = 13;//弱GPS播报
        public static final int eGDVoiceUniqueName_GoStraight        = 14;//直行播报
        public static final int eGDVoiceUniqueName_FartherSAPins     = 15;//服务区播报
        public static final int eGDVoiceUniqueName_RudelyBreak       = -1;//粗犷播报
        public static final int eGDVoiceUniqueName_BreakAndBackup    = -2;//粗犷、刷新
    };
    
    /* 紧急时刻播报 */
    public final class HPGDSafetyCode  {
        /**
         * The codes are not contiguous: 1001 to 1019, then 1030, 1031 and 1038 to 1040. A
         * min-to-max range check would accept unused numbers such as 1025.
         */
        public static final int eGDSafetyCode_None            = 0;
        public static final int eGDSafetyCode_SharpedLeft     = 1001;//急左转弯
        public static final int eGDSafetyCode_SharpedRight    = 1002;//急右转弯
        public static final int eGDSafetyCode_SharpedZ        = 1003;//连续转弯
        public static final int eGDSafetyCode_Continuous      = 1004;//连续转弯
        public static final int eGDSafetyCode_Village         = 1005;//注意村庄
        public static final int eGDSafetyCode_School          = 1006;//注意学校
        public static final int eGDSafetyCode_Dangerous       = 1007;//危险
        public static final int eGDSafetyCode_AccidentProne   = 1008;//事故多发路段
        public static final int eGDSafetyCode_Ascent          = 1009;//上坡
        public static final int eGDSafetyCode_DropOff         = 1010;//陡坡
        public static final int eGDSafetyCode_Rock            = 1011;//落石
        public static final int eGDSafetyCode_Hill            = 1012;//丘陵
        public static final int eGDSafetyCode_Crosswind       = 1013;//侧风
        public static final int eGDSafetyCode_Slippery        = 1014;//路滑
        public static final int eGDSafetyCode_Dam             = 1015;//大坝
        public static final int eGDSafetyCode_NoGuardsRW      = 1016;//路边无防护栏
        public static final int eGDSafetyCode_GuardsRW        = 1017;//护路栏
        public static final int eGDSafetyCode_ArchBridge      = 1018;//拱形桥
        public static final int eGDSafetyCode_LongDownhill    = 1019;//长下坡

        public static final int eGDSafetyCode_VehicleImport   = 1030;//注意减速行驶不能超过30公里
        public static final int eGDSafetyCode_VehicleImport2  = 1031;//注意减速行驶不能超过50公里  
        public static final int eGDSafetyCode_YellowBox       = 1039;    //黄格路
        public static final int eGDSafetyCode_EasySeeper      = 1038;
        public static final int eGDSafetyCode_CarriagewayNarrows = 1040;
    };
    
    /* 摄像头类型 */
    public final class HPGDCameraCode  {              
        /**
         * Camera codes run from 0 to 13 with no gaps, and 0 means none.
         */
        public static final int eGDCameraCode_None            = 0;
        public static final int eGDCameraCode_RedLight        = 1;  //红绿灯摄像头
        public static final int eGDCameraCode_Fixed           = 2;  //物理摄像头   
        public static final int eGDCameraCode_Unfixed         = 3;  //电子摄像头   
        public static final int eGDCameraCode_Points          = 4;  //区间摄像头   
        public static final int eGDCameraCode_Violations      = 5;  //违章摄像头   
        public static final int eGDCameraCode_NoParking       = 6;  // 禁止停车区
        public static final int eGDCameraCode_ChangeLanes     = 7;  // 禁止变道区
        public static final int eGDCameraCode_WrongDirection  = 8;  // 禁止逆行区
        public static final int eGDCameraCode_RailWay         = 9;  // 铁路道口摄像头
        public static final int eGDCameraCode_Bus             = 10; // 公交专用摄像头类型
        public static final int eGDCameraCode_AccidentProne   = 11; // 事故易发区
        public static final int eGDCameraCode_Downhill        = 12; // 连续下坡
        public static final int eGDCameraCode_School          = 13;//注意学校
    };
    
    /* 区间测速状态 */
    public final class HPGDCameraPointsState  {
        /**
         * Section-speed states 0 to 3, where 1 and 2 mark the start and end of a section.
         */
        public static final int eGDCameraPointsState_None     = 0;
        public static final int eGDCameraPointsState_Start    = 1; //区间测速起点  
        public static final int eGDCameraPointsState_End      = 2; //区间测速终点
        public static final int eGDCameraPointsState_Left     = 3;
    };
    
    public final class HPGDPinExInfoType  {
        /**
         * Codes 0 to 4; 0 means the point has no extension.
         */
        public static final int eGDPinExInfoType_None         = 0; //无扩展点
        public static final int eGDPinExInfoType_Camera       = 1; 
        public static final int eGDPinExInfoType_Safety       = 2; 
        public static final int eGDPinExInfoType_CustomCamera = 3; 
        public static final int eGDPinExInfoType_HiddenGanger = 4; //危险点类型
    };
    
    /* 默认语音优先级 */
    public final class HPGDDefaultVoiceLevel  {
        /**
         * Min and Gesture share the value 0, and Max (13) is one past FartherSAPins (12), so valid
         * levels run from 0 to 12.
         */
        public static final int eGDDefaultVoiceLevel_Min      = 0; //最小值usMin
        public static final int eGDDefaultVoiceLevel_Gesture  = 0; //手势通知
        public static final int eGDDefaultVoiceLevel_Navigation = 1; //语音引导信息
        public static final int eGDDefaultVoiceLevel_Camera   = 2; //限速摄像头通知
        public static final int eGDDefaultVoiceLevel_Safety   = 3; //安全摄像头
        public static final int eGDDefaultVoiceLevel_CustomCamera = 4; //自定义摄像头
        public static final int eGDDefaultVoiceLevel_District = 5; //地名语音播放
        public static final int eGDDefaultVoiceLevel_Overspeed= 6; //超速
        public static final int eGDDefaultVoiceLevel_AddressBook= 7; //通讯录
        public static final int eGDDefaultVoiceLevel_GpsStatus= 8; //弱GPS播报
        public static final int eGDDefaultVoiceLevel_GoStraight= 9; //直行播报
        public static final int eGDDefaultVoiceLevel_Radar    = 10;
        public static final int eGDDefaultVoiceLevel_TncAndTmc= 11;
        public static final int eGDDefaultVoiceLevel_FartherSAPins= 12;
        public static final int eGDDefaultVoiceLevel_Max      = 13; //最大值usMax
    };
    
    /* 轮询图GPC类型 */
    public final class HPGDJVNormalGPCType  {
        /**
         * The values skip 9: SPECPOINT is 8 and HIGHWAY is 10. MAX (13) is one past ROWMATRIX
         * (12).
         */
        public static final int eGPCTYPE_GENERAL   = 0;   //一般路口的GPC        
        public static final int eGPCTYPE_COMPLEX   = 1;   //复杂路口的GPC        
        public static final int eGPCTYPE_VIADUCT   = 2;   //立交桥的GPC        
        public static final int eGPCTYPE_TUNNEL    = 3;   //隧道的GPC        
        public static final int eGPCTYPE_ENTEXP    = 4;   //有出入口的GPC      
        public static final int eGPCTYPE_EXITEXP   = 5;   //有出口的GPC            
        public static final int eGPCTYPE_SAPA      = 6;   //存在服务区、收费站的GPC 
        public static final int eGPCTYPE_DEST      = 7;   //到达目的地的GPC        
        public static final int eGPCTYPE_SPECPOINT = 8;   //无名字道路类型                                          
        public static final int eGPCTYPE_HIGHWAY   = 10;  //matrix Rcross   
        public static final int eGPCTYPE_WALKWAY   = 11;  //有步行导航类型    
        public static final int eGPCTYPE_ROWMATRIX = 12;  //交通岛、滚动大旗    
        public static final int eGPCTYPE_MAX       = 13;                                                                     
    };
    
    /* 高速出入口的方向 	本版本只支持HPGDJVDriection_EVD,HPGDJVDriection_GPC */
    public final class HPGDJVDriection  {
        /**
         * The value alone tells which set a direction belongs to: below 16 it is a GPC direction,
         * and 16 to 27 it is an EVD one.
         */
        public static final int eGDJVDir_Stright   = 0;
        //HPGDJVDriection_GPC 支持的类型
        public static final int eGDJVDir_HalfRight = 1; //右前方
        public static final int eGDJVDir_JustRight = 2; //右方
        public static final int eGDJVDir_MuchRight = 3; //右后直行
        public static final int eGDJVDir_Uturn     = 4; //可以掉头
        public static final int eGDJVDir_JustLeft  = 5; //左方
        public static final int eGDJVDir_HalfLeft  = 6; //左前方
        public static final int eGDJVDir_None      = 7; //没有
        public static final int eGDJVDir_Left1     = 8; //左边第一分流
        public static final int eGDJVDir_Left2     = 9; //左边第二分流
        public static final int eGDJVDir_Left3     = 10; //左边第三分流
        public static final int eGDJVDir_Left4     = 11; //左边第四分流
        public static final int eGDJVDir_Right1    = 12; //右边起第一分流
        public static final int eGDJVDir_Right2    = 13; //右边起第二分流
        public static final int eGDJVDir_Right3    = 14; //右边起第三分流
        public static final int eGDJVDir_Right4    = 15; //右边起第四分流
        
        
      //HPGDJVDriection_EVD 支持的类型
        public static final int eGDJVDir_OverAhead      = 16;   //直行（上桥）几车道
        public static final int eGDJVDir_OverLeft       = 17;    //左转（上桥）
        public static final int eGDJVDir_OverRight      = 18;   //右转（上桥）
        public static final int eGDJVDir_DontoverAhead  = 19;   //直行（不上桥）
        public static final int eGDJVDir_DontoverLeft   = 20;   //左转（不上桥）
        public static final int eGDJVDir_DontoverRight  = 21;  //右转（不上桥）
        public static final int eGDJVDir_UnderAhead     = 22;  //直行（下桥）
        public static final int eGDJVDir_UnderLeft      = 23;   //左转（下桥）
        public static final int eGDJVDir_UnderRight     = 24;  //右转（下桥）
        public static final int eGDJVDir_DontunderAhead = 25;  //直行（不下桥）
        public static final int eGDJVDir_DontunderLeft  = 26;  //左转（不下桥）
        public static final int eGDJVDir_DontunderRight = 27;  //右转（不下桥）
    };
    
    /**
     * wpoint is created with each record, so a fresh instance never has a null point.
     */
    public static class HPNarrowRoadInfo {  
        public int		CellID;
        public int		Distance;             // 距离本次导航起始点的距离
        public short		DistrictOrder;
        public short		LinkID;               // HPLink中的编号
        public short		LinkIndex;            // 道路中link数组的索引
        public short		SegIndex;             // 道路中HPSegment数组链的索引
        public int		roadGrade;            //道路等级
        public String roadName;
        public HPDefine.HPWPoint	wpoint = new HPDefine.HPWPoint();              // 狭路位置点
    };
 
    /* 语音设置 */
    public static class HPGDVoiceSettings  {
    	/**
    	 * The voice settings exchanged by getVoiceSettings and setVoiceSettings. Java bytes are
    	 * signed, so a byte field that receives a value above 127 reads back negative.
    	 */
    	public short                  uiNearDestDist;
        public byte                  b3RTTipLevel; //电子眼播报级别,b3RTTipLevel=0最小
		public byte             b3UTurn;
		public boolean          blStraight;
		public boolean          blTurn;
		public boolean          blTurnRight;
		public boolean          blTkSpeedLimitTip;
		public boolean          blCmaAttachVoice;
		public boolean          blBridge;
		public boolean          blTunnel;
		public boolean          blNoPassedPin;
		public boolean          blSpecLane;
		public boolean          blFerry;
		public boolean          blGdOtParking;
		public boolean          blCamera;
		public boolean          blCustomCamera;
		public boolean          blTmc;
		public boolean          blTG;
		public boolean          blSA;
		public boolean          blTrafficLight;
		public boolean             blRestrict;
		public boolean             blSafety;
		public boolean             blDumpTruck;
		public boolean             blBluntBan;
    	public boolean          blDistrictTips; 
    	public boolean          blOldRoadName;
    	public boolean          blChangeRoad;    
    	public boolean          blTmcState;
    	public boolean          blExpressWay; //是否允许播报高速名字
    	public boolean          blTRoad;
    	public boolean          blNormalWay;
    	public boolean          blHighWay;
        public boolean          blNear;
        public boolean          blMiddle;
        public boolean          blFar1;
        public boolean          blFar2;
        public boolean          blCameraGPSSpeed;   //是否允许播报限速摄像头
        public boolean          blCameraFirstSafety;//第一个是否播报安全点
        public boolean          blCameraOverSpeedTip; //限速摄像头是否超速播报(限速摄像头速度最小差别表)
        public boolean          blHYOverSpeedTip;  //超速播报(限速摄像头速度最小差别表)
        public boolean          blCameraDistance; //电子眼分级播报
        public boolean          blJVDemoVoice; //轮询图是否缩放
        public boolean          blPlayNewCmaAndSafety;
        public boolean          blIndiffPin;         //是否播报挂载点
        public boolean          blLaneTTS;   //合成车道算法
        public boolean          blRedLightCamera; //是否播报电子警察
        public boolean          blReplannedRestrictionLevel;
        public boolean          blAddressBook;
        public boolean          blGpsStatus;
        public int					uiHighWay;
        public int                   uilExpressWay;  
        public int              uiNormalWay;
        public int              uiAddressBook; //预留
        public int                   b4LongDistHint; 
        public byte                   b2PassThreshold; //本图
        public byte              b2SectionOverSpeedTip;//老区间测速播报
        public byte                   walkWrongSeconds;               //步行播报
        public byte                   walkWrongAngle ;
        public byte                   walkOffRoadDistance ;
        public byte                   walkWrongDistance ;
        
    };
    
    /* 语音材料 */
    public final class HPGDVoiceLevelItem  {
    	/**
    	 * The class is final and non-static inside HPGuidanceAPI, so every instance needs an
    	 * enclosing HPGuidanceAPI, for example api.new HPGDVoiceLevelItem(), before it can go into
    	 * a level array.
    	 */
    	public byte           eUniqueName;
    	public byte           ePlayDingDong;
    	public byte           eBrokenName;
    	public boolean   blPlayed;     
    	public boolean   blDelayedPlay;
    	public boolean   blDelayedAdd; 
    	public boolean   blOnlyOnce;   
    };

	/**
	 * Plain record of narrow-road distances and indexes with no reset.
	 */
	public static class HPCurrentNarrowInfo {
		public int    lPassDis      ;//已经行驶的距离
		public int    lTotalDis     ;//总距离
		public int    lRemainDis    ;//剩余路径距离
		public int    lShowNarrowPic;//显示窄道图的方式,0(自动), 1(手动显示)
		public int    lCurRoadType  ; //道路等级, enumRoadType
		public int    lDestLinkIdx  ;//为0,先走窄路,第一个为非窄路;n代表中间有非窄路
		public int    lDestSegIdx   ;//第一个为非窄路的点
		public int    lShowPicDis   ;//距离限行点距离
		public int    lLimitIndex   ;//第几个禁限制行信息
		public int    lLastDetectId ;//上一次什么点
		public int    lLastDetectRemainDis;   //上一次点到剩余距离
	};
	
	
	/**
	 * Elements of the speedinfos array passed to getSpeedLimit; RoadName stays null until written.
	 */
	public static class CldSpeedLimitItem
    {           
               /// <summary>   
               /// 道路类型，见emuRoadType   
               /// </summary>   
               public int                   eRoadType;   
               /// <summary>   
               /// 小车类型限速,单位 千米/小时   
               /// </summary>   
               public int                   lCarSpeedLimit;   
               /// <summary>   
               /// 卡车类型限速 ,单位 千米/小时   
               /// </summary>   
               public int                   lTruckSpeedLimit;   
               /// <summary>   
               /// 道路名称   
               /// </summary>   
               public String                RoadName;   
    }
	
	/**
	 * Input position for getSpeedLimit. The date and time parts are shorts, and iCoordType selects
	 * the coordinate system as the block comment describes.
	 */
	public static class CldCurrentPosition       //电子眼导航GPS  
	{         
		/*,//经度  dLongitude,0   
		  dLatitude, //纬度   
		  dZHeight,  //高度   
		  dSpeed,    //速度   
		  year,      //年   
		  month,     //月   
		  day,       //日   
		  hour,      //时   
		  minute,    //分   
		  second,    //秒   
		  lDirection,  //方向角   
		  coordtype,   // 1:BJ54坐标系  0是WGS84坐标系*/   
	         
	    public double dLongitude;    
		public double dLatitude ;    
		public double dZheight;      
		public double dSpeed   ;     
		public short iYear      ;    
		public short iMonth     ;    
		public short iDay       ;    
		public short iHour      ;    
		public short iMinute    ;    
		public short iSecond    ;    
		public int lDirection  ;   
		public int iCoordType;        
	};
	
	//服务区相关
	public static class HPEdoTollStation {
	    /**
	     * Element type for getTollStation's array and the single output of getNextTollStation. X
	     * and Y are ints, not doubles.
	     */
	    public int      CellID;              // nds中的图幅编号
	    public short    DistrictOrder;       // nds中的省市编号
	    public int      LinkID;              // nds中的Link编号
	    public int      X;                   // 经度
	    public int      Y;                   // 纬度
	    public String  NodeName;           // 结点名称
	    public String  RoadName;           // 下个link所在道路名称(link是入口)
	    public int Distance;            // 距离
	};
	
	/* 车道级信息 */
    public static class HPGdLaneInfo {  
         /**
          * Direction and child id, followed by four HPLaneRti members that each instance creates
          * up front.
          */
         public short Direction;
         public short LaneChildId;
         public HPLaneRti ReverRTI = new HPLaneRti();   
         public HPLaneRti LeftRTI = new HPLaneRti();
         public HPLaneRti  StriaghtRTI = new HPLaneRti();
         public HPLaneRti  RightRTI = new HPLaneRti();
  	 };
  	 
  	/**
  	 * Six distance slots that start at zero.
  	 */
  	public static class HPGdMinMapJuncSettings{
  		public int[] distanceList  = new int[6];
  	}
  	
  	/* 建议路线高速信息 */
    public static class HPGdSuggestRouteHWInfo {   
 		 /**
 		  * Four ints written by getSuggestRouteHWInfo.
 		  */
 		 public int lNumOfEntry;
 		 public int lNumOfExit;
 		 public int lStartToFirstHWDis;
 		 public int lHighWayTotalLength;
    }
     public static class HPGDCurrentTJVInfo {

         public boolean	 blZV ;
         public boolean   blIsLastNGPC;
         public boolean   blCombineNGPC;
         public byte      eRoadType; 
         public int       lRemDistance;
         public HPDefine.HPWPoint	 		    tPoint;
     	 /**
     	  * Creating tPoint here means a fresh instance never has a null point.
     	  */
     	 public HPGDCurrentTJVInfo()
     	 {
     		 tPoint = new HPDefine.HPWPoint();
     	 }
     };
     /**
      * infoData is untyped, so the receiver must cast it based on NotificationType.
      */
     public interface HPOnNotifyInterface {
    	 public boolean onNotify(int NotificationType, Object infoData);
     }
     
     public interface HPOnNeedToDisplayJVInDistanceInterface {
    	 // jvInfo -- 轮询图信息
    	 public int onNeedToDisplayJV(HPGDCurrentTJVInfo jvInfo);
     }
            
     public static class HPCustomRestrict {           // 自定义SDK 限高限重
	    /**
	     * LenOfRoadName and LenOfVoiceText are separate ints next to the Strings, and nothing in
	     * this class keeps them equal to the string lengths.
	     */
	    public int UID;
	    public int X;
	    public int Y;
	    public int CellID;
	    public int Distance;
	    public int ProhibitType;
	    public int LimitType;
        public int LimitHeight;
	    public int LimitWidth;
	    public int LimitWeight;
	    public int LimitLong;
	    public int LenOfRoadName;
	    public int LenOfVoiceText;
	    public String pwszRoadName;
	    public String pwszVoiceText;          
     }
            
    public static class HPHiddenDangerData {
	    /**
	     * Used as the elements of setHiddenDangerData's array and as the tData of
	     * HPHiddenDangerInfo.
	     */
	    public int lBindRoadUID;
	    public int lBindRoadUnitID;
	    public int lDistrictID;
	    public int lRelationType;
	    public int eTypeCode;
	    public int X;
	    public int Y;
	    public int lRoadUnitID;
	    public int lInRoadUID;
	    public int lOutRoadUID;
	    public int lCrossRoadRelID;
	    public int lCarTypeCode;
	    public int lDirection;
	    public String sTypeName;
	    public String strPlayText;
	    public int lPriority;
    };
            
    public static class HPHiddenDangerInfo    {
        /**
         * These two fields have no access modifier and are package-private, unlike tData, so only
         * code in hmi.packages can read them.
         */
        int lTotalDistance;
        int lRemDistance;
	    public HPHiddenDangerData tData = new HPHiddenDangerData();
    };
    
    /*导航信息点的扩展信息*/
    public static class HPGDPinEXInfoDetail {
        
        /**
         * Starts with new camera and safety objects; getCamera and getSafety return them only when
         * both X and Y are positive.
         */
        public HPGDPinEXInfoDetail() {
            Camera = new HPCommonAPI.HPCamera();
            Safety = new HPCommonAPI.HPSafety();
        }
        public Object getCamera() {
            // Coordinates decide presence: X of 0 or a negative Y yields null, while X=1200 and
            // Y=340 return the camera object.
            return ((HPCommonAPI.HPCamera)Camera).X > 0 && ((HPCommonAPI.HPCamera)Camera).Y > 0 ? Camera : null;
        }
        /**
         * Accepts any Object, but getCamera casts to HPCommonAPI.HPCamera, so another type throws
         * ClassCastException on the next get and null throws NullPointerException.
         */
        public void setCamera(Object camera) {
            this.Camera = camera;
        }
        
        /**
         * Same positive-coordinate rule as getCamera, applied to the HPCommonAPI.HPSafety object.
         */
        public Object getSafety() {
            return ((HPCommonAPI.HPSafety)Safety).X > 0 && ((HPCommonAPI.HPSafety)Safety).Y > 0 ? Safety : null;
        }         
        public void setSafety(Object safety) {
            this.Safety = safety;
        }         
        private Object Camera;               
        private Object Safety;
	}
    
    public static class HPGDLinkInfo {
        /**
         * Both points are created with each record; these are the elements of getRDLinkInfos'
         * array.
         */
        public HPDefine.HPWPoint         StartPoint = new HPDefine.HPWPoint();   // link的起点坐标
        public HPDefine.HPWPoint         EndPoint = new HPDefine.HPWPoint();     // link的终点坐标 
        public short    LinkType;      // 道路类型，见enumCldFormVal定义
        public short    DistrictOrder; // 图层ID，见KHPCityInfo定义
        public int CellID;        // 图幅ID
        public int LinkID; 
        public int UID;           // uid    	
    }   
    
    // 高16位为区间测速平均速度
    public int NAVI_HC_GD_CAMERA_AVERAGESPEED(int code)
	    {
	        // Instance method, so it needs an HPGuidanceAPI object. The arithmetic shift keeps the
	        // sign: 0x003C0050 gives 0x3C = 60, but a code with bit 31 set gives a negative
	        // result.
	        return code >> 16 ;
	    }
	    
	 // 低16位为限速值
	 public int NAVI_HC_GD_CAMERA_SPEEDLIMIT(int code)
	    {
	        // The mask keeps bits 0 to 15, so the result is 0 to 65535; for 0x003C0050 it is 0x50
	        // = 80.
	        return code & 0x0000FFFF;
	    }
    
    /**
     * Road type codes run from 0 to 16 with no gaps.
     */
    public static class enumCldRoadType {
    	public static final int emuRoadTypeHighWay = 0;
    	public static final int emuRoadTypeCityHighWay = 1;
    	public static final int emuRoadTypeTollWay		 = 2;
    	public static final int emuRoadTypeNationalRoad  = 3;           //国道
    	public static final int emuRoadTypeProvincialRoad= 	4;            //省道
    	public static final int emuRoadTypeExpressRoad= 	5;              //快速路    	
    	public static final int emuRoadTypeTrunkRoad= 	6;                //主干道    	
    	public static final int emuRoadTypesSecondaryTrunkRoad = 7;    //次干道
    	public static final int emuRoadTypeOrdinaryRoad= 	8;               //普通道路
    	public static final int emuRoadTypeNarrowRoad= 	9;               //小路
    	public static final int emuRoadTypeOtherRoad= 10;                  //其它
    	public static final int emuRoadTypePlanningRoad= 11;               //规划道路
    	public static final int emuRoadTypeResidentialRoad= 12;          //住宅道路
    	public static final int emuRoadTypeFerry=13;                     // 轮渡
    	public static final int emuRoadTypeTrain=14;                     // 火车
    	public static final int emuRoadTypeFootWalk= 15;                //步行路
    	public static final int emuRoadTypeBranchRoad= 	16;              //枝路
    }
    
    public static class CldPluginGuidanceBaseGdInfo {
    	/**
    	 * The distance pair that CldPluginGuidanceGdInfo.mBaseGdInfo refers to; both values start
    	 * at 0.
    	 */
    	public int lCurrDistance = 0;
    	public int  lTotalDistance = 0;
    }
    
    public static class CldPluginGuidanceBaseNode {
    	/**
    	 * Elements of pParams in onGetFilterNodes; the real position and the broadcast position
    	 * are separate coordinate pairs.
    	 */
    	public int lNodeId = 0;			// 唯一标识
    	public int lRealPointX = 0;		// 节点实际位置, x坐标
    	public int lRealPointY = 0;		// 节点实际位置, y坐标
    	public int lBroadcastPointX = 0;// 节点播报位置, x坐标
    	public int	lBroadcastPointY = 0;// 节点播报位置, y坐标
    }

    /**
     * Base for the items passed to AddPluginGuidanceItem: public tuning ints plus two callbacks a
     * subclass must implement. Per their docs, a positive onGetFilterNodes result leads to
     * repeated onGetNodeVoice calls, zero means no extension points and a negative value means an
     * error.
     */
    public static abstract class CldPluginGuidanceItemParam {
    	public CldPluginGuidanceItemParam() {
    		// Runs after the field initializer has built the three-element array, so
    		// lPlayDistances is never null here, and all three advance distances start at 0.
    		Arrays.fill(lPlayDistances, 0);
    	}
        /*! \brief 播报等级, 0-7, 级别越大, 优先级越高 */ 
        public int lPlayLevel = 0;
        /*! \brief 播报提前量 */
        public int[] lPlayDistances = new int[3];           
            
        /*! \brief 过滤推挤的点的最大范围 */
        public int lRoamDistance = 0;		
            
        /*! \brief 周期播报时取的数据需要大于此区域内的其它点 */
        public int lRouteDistance = 0;			
            		
        /*! \brief 如果两个周期点距离在此范围内, 就合并 */
        public int lRouteRange = 0;		
            
        /*! \brief 重要节点在规图阶段, 如果距离在此范围内, 就合并  */
        public int lMergeRange = 0; 			
                
    	/*! \brief 广播电子眼位置设置 */
        public int lBroadcastPointValid = 0;	 
    	
    	/**
         * 获取所有的节点，需自行填充其属性值
         * @param pOut 返回新的数据结构空间大小
         * @param lCount 返回的空间个数
         * @param pParams 节点信息
         * @returns 大于0时，会循环调用OnGetNodeVoice
         * @returns 小于0时，则表示错误；等于0时，表示本次规图不存在扩展点
         */
        public abstract int onGetFilterNodes(int[] pOut, int lCount, CldPluginGuidanceBaseNode[] pParams, HPDefine.HPIntResult pLeftCount);
        /**
         * 根据全部节点数进行自定义规图
         * @param   NodeGdInfo  节点引导信息
         * @returns <=0 否 >0 是
         */
        public abstract int onGetNodeVoice(CldPluginGuidanceGdInfo[] NodeGdInfo, int pCount, HPDefine.HPString pSzVoiceText, int pCurNode);               
    } 
    
    public static class CldPluginGuidanceGdInfo {
    	/**
    	 * Both references start null and no constructor creates them, so code reading an element
    	 * must check them before use.
    	 */
    	public CldPluginGuidanceBaseGdInfo mBaseGdInfo;
    	public CldPluginGuidanceBaseNode mBaseNodeInfo;
    }
}
