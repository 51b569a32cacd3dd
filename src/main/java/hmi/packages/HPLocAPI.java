/*
 * Wraps a native positioning engine: most public methods forward their arguments unchanged to a
 * private native method and return its result. The getCurrentPosition overloads share one lazily
 * created HPLocCurrentPosition, cached in mCurrentPosition, and pass it to native code while
 * holding HPGLRenderer.SynMapViewUpdate and the object's own monitor. refreshNavigation takes the
 * same renderer lock, so a position read and a refresh never run at the same time. formatNmeaText
 * instead locks this instance, so NMEA parsing is serialized only against itself. The nested
 * classes are data holders handed to native code as Object; several keep a field typed Object and
 * cast it in a getter.
 */
package hmi.packages;

/**
 * 定位模块的 JNI 接口封装
 */
public class HPLocAPI {

	// 定位数据类临时对象
	HPLocCurrentPosition mCurrentPosition = null;
	
	// 定位道路状态
	public final class HPLocRoadStatus
	{
		/**
		 * Plain int constants rather than an enum, so they compare directly with numeric fields
		 * such as the short eRoadStatus of HPLocCurrentPosition; the values run from 0 to 3.
		 */
		public final static int eLocRoadStatus_NotRoad			=	0;
		
		public final static int eLocRoadStatus_SuggestRoad	    =	1;	// 估计在建议线路上
		
		public final static int eLocRoadStatus_Uncertain		=	2;	// 不确定时为2(高架车底)
		
		public final static int eLocRoadStatus_Road			    =	3;	// 不能肯定在建议路上
	}
	// 定位状态
	public final class HPLocLocateStatus 
	{
		/**
		 * eLocateStatus_None is 0, which is also what eLocateStatus holds in a newly constructed
		 * HPLocCurrentPosition before any fetch.
		 */
		public final static int eLocateStatus_None				=	0;
		
		public final static int eLocateStatus_Initial			=	1;	// 初始化状态
		
		public final static int eLocateStatus_Normal			=	2;  // 定位成功状态
		
		public final static int eLocateStatus_Abnormal			=	3;  // 定位异常状态
	}
	// 道路类型
	public final class HPLocRoadType
	{
		/**
		 * Codes 0 to 5; None (0) matches the default of HPLocCurrentPosition.eRoadType on a fresh
		 * instance.
		 */
		public final static int eLocRoadType_None				= 0;	
		
		public final static int eLocRoadType_Normal				= 1;	
		
		public final static int eLocRoadType_High			    = 2;
		
		public final static int eLocRoadType_Express			= 3;
		
		public final static int eLocRoadType_National			= 4;
		
		public final static int eLocRoadType_Area				= 5;
	}
	// 隧道类型
	public final class HPLocConstructType
	{
		/**
		 * Codes 0 to 5, with Normal at 0.
		 */
		public final static int eConstructType_Normal			= 0;
		
		public final static int eConstructType_Tunnel		    = 1;
		
		public final static int eConstructType_Bridge			= 2;
		
		public final static int eConstructType_Viaduct		    = 3;
		
		public final static int eConstructType_SubRoad			= 4;        //辅道
		
		public final static int eConstructType_Ferry			= 5;			//渡口
	}
	
	/**
	 * Codes 0 to 4 that fit the int eDisturbedType field of HPLocRefreshResult; a new result
	 * object holds 0, the None value.
	 */
	public final class HPLocDisturbedType
	{
		public final static int eLocDisturbedType_None					= 0;	//不属于高架和主辅，辅道判定就需要自己做了
		
		public final static int eLocDisturbedType_Viaduct				= 1;	//高架
		
		public final static int eLocDisturbedType_High					= 2;	//高架的扇形区域
		
		public final static int eLocDisturbedType_Main					= 3;	//主路
		
		public final static int eLocDisturbedType_Aux					= 4;	//辅路
	}
	/*******************************************************************************
	 * function：  public int getCurrentPosition(HPLocCurrentPosition position, HPDefine.HPLongResult bpStatus)
	 *              获取当前位置  
	 ******************************************************************************/	
	public int getCurrentPosition(HPLocCurrentPosition position, HPDefine.HPLongResult bpStatus)
	{
		// Each HPLog.d call is a no-op unless HPLog.isLog is true; when it is on, HPLog.d reports
		// the time since its previous call, so these three calls separate the wait for the lock
		// from the time spent in native code.
		HPLog.d(HPLog.getMethodName());
		// refreshNavigation holds this same lock, so a position read cannot interleave with a
		// navigation refresh.
		synchronized(HPGLRenderer.SynMapViewUpdate)
		{
			// Also locking the position object makes any other code synchronized on that instance,
			// such as getCurrentPosition(true), wait until this fetch has returned.
			synchronized(position)//end when caller finishes using date
			{
				HPLog.d(HPLog.getMethodName());
				// bpStatus may be null, as getCurrentPosition() passes it; the native return code
				// is passed back unchanged, and getCurrentPosition() treats 0 as success.
				int ret = hpGetCurrentPosition(position, bpStatus);	
				HPLog.d(HPLog.getMethodName());
				return ret;
			}
		}		
	}
	/**
	 * Parameters are typed Object, so the argument types are enforced only by the public wrapper
	 * above.
	 */
	private native int hpGetCurrentPosition(Object Object, Object bpStatus);

	/*******************************************************************************
	 * function：   public HPLocCurrentPosition getCurrentPosition(boolean bUseLocal)
	 *              获取当前位置  
	 ******************************************************************************/
	public HPLocCurrentPosition getCurrentPosition(boolean bUseLocal)
	{
		// Every call works on the same cached instance, so all callers share one object and see
		// whatever a later fetch through getCurrentPosition() leaves in it.
		HPLocCurrentPosition currentPos = getCurrentPositionVar();
		// With bUseLocal true no native call is made: the result is whatever the last fetch left,
		// or the constructor defaults if no fetch has happened yet.
		if(bUseLocal)			
		{
			// The monitor is released as soon as return executes, so this block only waits out a
			// fetch already in progress on the same object.
			synchronized(currentPos)//end when caller finishes using date
			{
				return currentPos;
			}
		}
		
		// With bUseLocal false a fresh native fetch is made, and the result may be null.
		return getCurrentPosition();
	}
	/**
	 * Creates the shared position holder on first use and returns the same instance from then on.
	 */
	private HPLocCurrentPosition getCurrentPositionVar()
	{
		if(null == mCurrentPosition)
		{
			mCurrentPosition = new HPLocCurrentPosition();
		}
		return mCurrentPosition;
	}
	
	public HPLocCurrentPosition getCurrentPosition()
	{
		HPLocCurrentPosition posTemp = getCurrentPositionVar();
		// posTemp cannot be null here because getCurrentPositionVar always creates one; any
		// non-zero return code gives null, but the cached object is kept and reused by the next
		// call.
		if(posTemp != null && getCurrentPosition(posTemp, null) == 0) {
			return posTemp;
		}
		else {
			return null;
		}
	}
	
	/*******************************************************************************
	 * function：   public int saveCurrentPosition()
	 *              保存当前位置，把当前位置作为劣化状态下的初始位置
	 ******************************************************************************/
	public int saveCurrentPosition()
	{
		return hpSaveCurrentPosition();
	}
	private native int hpSaveCurrentPosition();
	
	/*******************************************************************************
	 * function：   public int setNmeaTokens(String GGA, String GSA1, String GSA2, String GSA3, String GPRMC)
	 *              由本地传递GGA、GSA、GPRMC
	 ******************************************************************************/
	public int setNmeaTokens(String GGA,String GSA1,String GSA2,String GSA3,String GPRMC)
	{
		// All five sentences go to native code as given; this method does no validation or null
		// check.
		return hpSetNmeaTokens(GGA,GSA1,GSA2,GSA3,GPRMC);
	}
	private native int hpSetNmeaTokens(String GGA,String GSA1,String GSA2,String GSA3,String GPRMC);

    /*******************************************************************************
     * function：   public void initGpsRawPosition(HPLocGpsData pData)
     * 
	 ******************************************************************************/
	public void initGpsRawPosition(HPLocGpsData pData)
	{
		hpInitGpsRawPosition(pData);
	}
	private native void hpInitGpsRawPosition(Object data);
	
	/**
	 * Input record for addDataToQueue. Its time and message holders are created with the record,
	 * and the getters return those same instances every time, so callers fill them in place and
	 * never get null.
	 */
	public static class HPLocData
	{
		/**
		 * Typed Object and cast in the getter; the cast always succeeds because the field is
		 * assigned only here and has no setter.
		 */
		private Object localDateTime = new HPDefine.HPSysTime();
		private Object msgParams = new HPLocMsgParams();
		
		public int iValidSatellites;
		
		public int blGPRMC;

		public HPDefine.HPSysTime getLocalDateTime() {
			return (HPDefine.HPSysTime)localDateTime;
		}
		
		public HPLocMsgParams getMsgParams() {
			return (HPLocMsgParams) msgParams;
		}
	}
		
	/**
	 * Raw GPS sample made only of int fields, all 0 until set. It is used by initGpsRawPosition
	 * and singleLocate, and is held by HPLocGpsMsgParams and HPLOCFormatNmeaResult.
	 */
	public static class HPLocGpsData
	{
		public int Y;
		public int X;
		public int OriginY;
		public int OriginX;
		public int GyroSpeed;
		public int ValidateDataStatus;
		public int GPSTime;
		public int GPSSpeed;
		public int GPSCourse;
		public int DriveSpeed;
		public int SatelliteNum;
		public int Z;
		public int OriginZ;
	}
	
	/**
	 * INS sample, reached through HPLocMsgParams.getInsMsgParam or passed directly to getLastInfo.
	 */
	public static class HPLocInsMsgParams
	{
		public int Time;
		public int YawAngle;
		public int PitchAngle;
		public int RollAngle;
		public int VehPulse;
		public int Forward;
		public int InvalidStatus;
		public int TimeElapse;
		public int PitchFlag;
	}
	
	/**
	 * Tagged holder: msgQueueType says which kind of object Loc_Signal holds, and a getter whose
	 * tag does not match returns null. For example, with type eGpsMsgQueue (0), getInsMsgParam
	 * returns null. msgQueueType starts at 0, so a new instance reports the GPS type while
	 * Loc_Signal is still null.
	 */
	public static class HPLocMsgParams
	{
		private int msgQueueType;
		private Object Loc_Signal;
		
		public int getMsgQueueType() {
			return msgQueueType;
		}
		public void setMsgQueueType(int msgQueueType) {
			this.msgQueueType = msgQueueType;
		}
		/**
		 * No type check is done here; if the object does not match the tag, the matching getter's
		 * cast throws ClassCastException.
		 */
		public void setLocSignal(Object signal) {
			Loc_Signal = signal;
		}
		public HPLocGpsMsgParams getGpsMsgParam() {
			if(this.getMsgQueueType() == HPLocMsgType.eGpsMsgQueue) {
				return (HPLocGpsMsgParams) Loc_Signal;
			}
			return null;
		}
		
		public HPLocInsMsgParams getInsMsgParam() {
			if(HPLocMsgType.eInsMsgQueue == this.getMsgQueueType()) {
				return (HPLocInsMsgParams) Loc_Signal;
			}
			return null;
		}
	}
	
	/**
	 * Tag values for HPLocMsgParams.msgQueueType: 0 selects the GPS payload and 1 the INS payload.
	 */
	public final class HPLocMsgType
	{
		public final static int eGpsMsgQueue				= 0;
		
		public final static int eInsMsgQueue				= 1;
	}
	
	/**
	 * Result record passed to refreshNavigation; its fields start as 0 and false.
	 */
	public static class HPLocRefreshResult 
	{
		public int eDisturbedType;
		public boolean blInertialTunnel;
		public boolean blNeedToReplan;
	}
	
	/**
	 * Satellite report whose item array always has length 32, with every slot non-null once the
	 * constructor has run.
	 */
	public static class HPLocGpsSatellite
	{
		public short iSatellitesInView;
		public short iIndex;
		public short iValid;  //0x000f 表示 iSatellites Runtime value is correct, 0x0010 表示北斗 Runtime value is correct
		public short iMsgNumber;
		public short iBDSatellitesInView;
		public short iBDIndex;
		public short iBDValid; //runtime value
		public short eType;  //1: GPS 数据, 2: 北斗
		public short iTotalMsg;//加入数据条数字段
		/**
		 * Stored as Object and cast back in the constructor and in getItems; the cast always holds
		 * because only this array is ever assigned.
		 */
		private Object items = new HPLocGpsSatelliteItem[32];
		
		public HPLocGpsSatellite() {
			HPLocGpsSatelliteItem[] itmeList = (HPLocGpsSatelliteItem[]) items;
			// Fills every slot, so code indexing getItems() from 0 to 31 never meets null.
			for(int i=0; i<itmeList.length; i++) {
				itmeList[i] = new HPLocGpsSatelliteItem();
			}
		}
		
		public HPLocGpsSatelliteItem[] getItems() {
			return (HPLocGpsSatelliteItem[]) this.items;
		}
	}
	
	public static class HPLocGpsSatelliteItem
    {
        public byte ucSatelliteID;
        public short iAngleOfElevation;
        public short iAzimuth;
        public short iNSRate;
        public  boolean ucStatus;
    }
	
	/**
	 * Output record for singleLocate; RoadName is its only reference field and stays null until
	 * something assigns it.
	 */
	public static class HPLocPositionDescriptor
	{
		public int X;
		public int Y;
		public int Z;
		public int LinkID;
		public int         LayerIndex;
		public short         LinkType;
		public int         Speed;
		public short         DriveDirection;
		public int         ScaleGene;
		public byte        PointStatus;
		public short         DistrictOrder;
		public short         MatchRate;
		public byte        CurrLocateRoadStatus;
		public byte        CurrLocateStatus;
		public byte        Reliability;
		public int         ObjectIndex;
		public int         SpeedParam;
		public int         MeterSpeedParam;
		public short         PointNo;
		public boolean         IsTollGate;
		public boolean         EqualLink2Direction;
		public boolean         EqualLinkDirection;
		public boolean         RoadObjectStatus;
		public boolean         CanReroute;
		public int         LastGRP_CellID;
		public int         LastGRP_LinkID;
		public int       LastGRP_PointNo;
		public int       LastGRP_X;
		public int       LastGRP_Y;
		public int         ToLastGRP_Distance;
		public int       Time;
		public int         CurrCellID;
		public short		RoadGrade;
		public int		RoadUID;
		public boolean      EqualSuggestRouteDirection;
		public String		RoadName;
		public short		Passcode;
		public short        iRoadType;
		public int        ZeroExcursion;
		public boolean      WalkRerouteWarning;
	}
	
	/**
	 * Wraps one HPLocGpsData created eagerly, so getLocator never returns null and always returns
	 * the same instance.
	 */
	public static class HPLocGpsMsgParams
	{
		private Object locator = new HPLocGpsData();
		
		public HPLocGpsData getLocator() {
			return (HPLocGpsData) locator;
		}
	}
	
	/**
	 * Shared position record cached by HPLocAPI. wPosition is created with the object, so
	 * getPosition never returns null, and callers read it in place rather than receiving a copy.
	 */
	public static class HPLocCurrentPosition
	{
		private Object wPosition = new HPDefine.HPWPoint();
		public short b9Direction;
		public short eRoadStatus;
		public short eRoadType;
		public short lLinkID;
		public int lUID;
		public short eLocateStatus;    //定位状态提示
		public short  zValue;           //zValue=255 非高架 else高架
		public int lPointNo;
		public int lCellID;
		public boolean	blReliability;//地图匹配结果的可信度
		public boolean	blEqualLinkDirection;//当前位置的方向是否与LinkID的方向相同
		public short districtOrder;
		public double dAverageSpeedPer10S; // 10秒内平均速度
		public int lToLastGRP_Distance;


		public HPDefine.HPWPoint getPosition() {
			return (HPDefine.HPWPoint) wPosition;
		}
	}
	
	/**
	 * Declared as a non-static inner class, so creating one needs an enclosing HPLocAPI instance,
	 * e.g. api.new HPLocUploadPosition().
	 */
	public final class HPLocUploadPosition
	{
		public int lRoadUID;
		public int lX;
		public int lY;
		public short lZ;
		public short lDirection;
		public int lSpeed;
		/**
		 * The only 64-bit field; the coordinates and speed are int, and Z and direction are short.
		 */
		public long lTime;
	}
	
	public static class HPLocDRDebug
	{
		public int KFGPSSpeed;
		public int	KFGPSDirect;
		public int GPSSpeed;
		public int		GPSDirect;
		public int DRX;
		public int		DRY;
		public int		Forward;
		public double	DRTotalPulse;
		public double   DRAngle;
		public double		DRDistance;
		public short		 DRPitch;
		public double		ALearnNum;
		public short	    ALearnStatus;
		public short	AUnInit;
		public int	   PitchAngle;
		public short   PitchFlag;
		public int	    DRTime;
		public double		PLearnDist;
		public short		PLearnStatus;
		public short		 RDPitch;
		public double 	RoadAngle;
		public double 	ScaleGene;
		public double		PulseParam;
		public int		    DrivePulse;
	
		public double YawAngle; ///< 机算航向
	}
	
	/**
	 * Vehicle settings passed to setVehicleInfo.
	 */
	public static final class HPVehicleInfo
	{
		public boolean blLoadPassengers;//载客为true
	}
	
	
	/*******************************************************************************
	 * NMEA 解析相关类型
	 ******************************************************************************/
	public static class HPLOCFormatType
	{
		/**
		 * Result codes numbered 0 to 7, used in the NMEA formatting step.
		 */
		public final static int eLocFormatType_GPRMC_Ready		= 0;	
		
		public final static int eLocFormatType_GPRMC_V		    = 1;	
		
		public final static int eLocFormatType_GPRMC_A			= 2;	
		
		public final static int eLocFormatType_GPGGA		    = 3;
		
		public final static int eLocFormatType_GPGSA			= 4;
		
		public final static int eLocFormatType_Satellite		= 5;
		
		public final static int eLocFormatType_Ing				= 6;
		
		public final static int eLocFormatType_Failed			= 7;
		
	}
	
	/**
	 * Values 0 to 6 and 10; 7 to 9 have no constant.
	 */
	public static class HPLOCCalcSatelliteType
	{
		public final static int eLocCalcSatelliteType_0		= 0;
		
		public final static int eLocCalcSatelliteType_1		= 1;
		
		public final static int eLocCalcSatelliteType_2		= 2;	
		
		public final static int eLocCalcSatelliteType_3		= 3;
		
		public final static int eLocCalcSatelliteType_4		= 4;
		
		public final static int eLocCalcSatelliteType_5		= 5;
		
		public final static int eLocCalcSatelliteType_6		= 6;
		
		public final static int eLocCalcSatelliteType_10	= 10;
	}
	
	/**
	 * Output holder for formatNmeaText. The constructor allocates the 32-entry GSA array and the
	 * 256-byte buffer, while raw position, satellite and time stay null until their setters are
	 * called, so their getters return null before that.
	 */
	public static class HPLOCFormatNmeaResult
	{
		private Object mRawPosition;
		public short	mLength;			// represent word or satellite array length 
		private Object mSatellite;
		private Object mLocalDateTime;
		public short	mNumOfGSA;			//For FORMAT NMEA ; 0 for GPRMC a|v and GPGGA; other value for GSA number
		private Object mGSAArray;			// GSA array
		private Object mBuffer;            // for output words or satellite
		
		public HPLOCFormatNmeaResult() {
			mGSAArray = new short[32];
			mBuffer = new byte[256];
		}
		
		public HPLocGpsData getRawPosition() {
			return (HPLocGpsData)mRawPosition;
		}
		
		public void setRawPosition(HPLocGpsData pos) {
			mRawPosition = pos;
		}
		
		public HPLocGpsSatellite getSatellite() {
			return (HPLocGpsSatellite) mSatellite;
		}
		
		public void setSatellite(HPLocGpsSatellite satellite) {
			mSatellite = satellite;
		}

		public HPDefine.HPSysTime getLocalDateTime() {
			return (HPDefine.HPSysTime) mLocalDateTime;
		}

		public void setLocalDateTime(HPDefine.HPSysTime mLocalDateTime) {
			this.mLocalDateTime = mLocalDateTime;
		}

		public short[] getGSAArray() {
			return (short[])mGSAArray;
		}

		public byte[] getBuffer() {
			return (byte[])mBuffer;
		}
	}
	
	/**
	 * Passed to hpFormatNmeaText as its callBack argument, typed Object there.
	 */
	public static interface HPOnFormatNmeaInterface
	{
		boolean onFormatNmea(boolean bResult, String pGPGGANMEA, int nGPGGALength, int nGPGSALength, Object gsaArray);
	}
	
	public int formatNmeaText(int lType, String str, int lStrLen, HPLOCFormatNmeaResult nameaout, HPOnFormatNmeaInterface formatNmeaCallBack)
	{
		// Locks this HPLocAPI instance, so parsing calls on the same object run one at a time.
		// This is a different lock from the renderer lock used by getCurrentPosition and
		// refreshNavigation, so parsing can overlap those calls.
		synchronized(this) 
		{
			return hpFormatNmeaText(lType, str, lStrLen, nameaout, formatNmeaCallBack);	
		}
	}
	private native int hpFormatNmeaText(int lType, String str, int lStrLen, Object pFormat, Object callBack);
	
	/************************************************************************************
	 *FunctionName  :  int addDataToQueue(HPLocData lParam, HPLocGpsSatellite wParam) 
	 *Function      :  解析GPS和INS信号，返回轨迹推算结果
	 ************************************************************************************/
	public int addDataToQueue(HPLocData lParam, HPLocGpsSatellite wParam)
	{
		return hpAddDataToQueue(lParam, wParam);
	}
	private native int hpAddDataToQueue(Object lParam, Object wParam);
	
	/*******************************************************************************
	 * function：   public int refreshNavigation(HPLocRefreshResult pRes)
	 *              刷新导航，轨迹推算模块，地图匹配  
	 ******************************************************************************/
	public int refreshNavigation(HPLocRefreshResult pRes)
	{
		HPLog.d(HPLog.getMethodName());
		// Same lock as getCurrentPosition(position, bpStatus), so a refresh waits for any fetch in
		// progress and the other way round.
		synchronized(HPGLRenderer.SynMapViewUpdate)
		{
			HPLog.d(HPLog.getMethodName());
			// The native code receives pRes as Object, and its return code is passed back
			// unchanged.
			int nRet = hpRefreshNavigation(pRes);
			HPLog.d(HPLog.getMethodName());
			return nRet;
		}
	}
	private native int hpRefreshNavigation(Object o);
	
	// 获取最近一次的定位信息
	public int getLastInfo(HPDefine.HPIntResult pResult1, HPDefine.HPIntResult pResult2, HPDefine.HPSysTime pTime,
			HPLocGpsSatellite pSatellite, HPLocGpsMsgParams pGpsParams, HPLocInsMsgParams pInsParams)
	{
		// All six holders are passed to native code as they are; the int return code is passed
		// back unchanged.
		return hpGetLastInfo(pResult1, pResult2, pTime, pSatellite, pGpsParams, pInsParams);
	}
	private native int hpGetLastInfo(Object pResult1, Object pResult2, Object pTime, Object pSatellite, Object pGpsParams, Object pInsParams);
	
	/*******************************************************************************
	 * function：   public int setRefreshType(int lType)
	 *              int eRollBack 回切同步轨迹推算到车标  
	 ******************************************************************************/
	public int setRefreshType(int lType)
	{
		return hpSetRefreshType(lType);
	}
	private native int hpSetRefreshType(int lType);
	
	/*************************************************************
	 * 获取DR调试信息，当前为空实现
	 **************************************************************/
	public void getDRDebugInfo(HPLocDRDebug wresult){
		
	}

	/*************************************************************
	 * 隧道判断
	 * 
	 * @return 是否为隧道
	 **************************************************************/
	public boolean isTunnel()
	{
		// Returns the native answer directly; nothing is cached on the Java side.
		return hpIsTunnel();
	}
	private native boolean hpIsTunnel();
	
	public boolean isHighWay() 
	{
		return hpIsHighWay();
	}
	private native boolean hpIsHighWay();
		
	
	/*************************************************************
	 * 外部对当前GPS车标信息与规划引导路线之间的距离只
	 * 
	 * @param lDist:车标与规划引导路线之间的距离
	 * @return 无
	 **************************************************************/
	public void setGPStoRoadDist(int lDist)
	{
		hpSetGPStoRoadDist(lDist);
	}
	private native void hpSetGPStoRoadDist(int lDist);
	
	/*************************************************************
	 * 获取道路信息
	 * 
	 * @param wrbroads:道路信息
	 * @param iMergeDist:路口号
	 * @param lLinkID:用号链表的link
	 * @param lPointNum:路口之间点的个数
	 * @return 主辅汇与干扰信息
	 **************************************************************/
	public int getCurrDisturbRoads(HPOSALDefine.HPNaviDisturBroads wrbroads, short iMergeDist, int lLinkID, int lPointNum)
	{
		// iMergeDist is narrowed to short by its parameter type, so callers must cast larger
		// values themselves.
		return hpGetCurrDisturbRoads(wrbroads, iMergeDist, lLinkID, lPointNum);
	}
	private native int hpGetCurrDisturbRoads(Object wrbroads, short iMergeDist, int lLinkID, int lPointNum);
	
	/*************************************************************
	 * 轨迹设置
	 * 
	 * @param eType:轨迹类型，默认为国标
	 * @return 无
	 **************************************************************/
	public void setTunnelInsType(short eType)
	{
		hpSetTunnelInsType(eType);
	}
	private native void hpSetTunnelInsType(short eType);
	

	/*************************************************************
	 * 设置加锁路的标志
	 * 
	 * @param wrNaviDis:条信息，包含linkid
	 * @return 是否出宪
	 **************************************************************/
	public int setLockRoadFlag(HPOSALDefine.HPNaviDisturBroad wrNaviDis)
	{
		return hpSetLockRoadFlag(wrNaviDis);
	}
	private native int hpSetLockRoadFlag(Object wrNaviDis);
	
	/*************************************************************
	 * 上传位置信息
	 * 
	 * @param pLocPos:位置信息
	 * @return 是否出宪
	 **************************************************************/
	public int addUpLoadPosition(HPLocUploadPosition pLocPos)
	{
		// HPLocUploadPosition is an inner class, so the caller must already have an HPLocAPI
		// instance to build pLocPos.
		return hpAddUpLoadPosition(pLocPos);
	}
	private native int hpAddUpLoadPosition(Object pLocPos);
	
	/*************************************************************
	 * 设置DR状态下，新增调整参数
	 * 
	 * @param.dDRAjustParam:调整参数
	 * @param.dLerrningParam：学习参数
	 * @return 无
	 **************************************************************/	
	public void setDRAdjustParam(double dDRAjustParam, double dLearningParam)
	{
		// Both doubles are forwarded unchanged, with no range check here.
		hpSetDRAdjustParam(dDRAjustParam, dLearningParam);
	}
	private native void hpSetDRAdjustParam(double dDRAjustParam, double dLearningParam);
	
	/*************************************************************
	 * 设置回切条件
	 * 
	 * @param nLength：轨迹偏离距离 ， nAngle ,轨迹偏离角度
	 * @return 无
	 **************************************************************/	
	public void setTunneltoRoadMatchParam(int nLength, int nAngle)
	{
		hpSetTunneltoRoadMatchParam(nLength, nAngle);
	}
	private native void hpSetTunneltoRoadMatchParam(int nLength, int nAngle);
		
	/*************************************************************
	 * 设置开关信息
	 * 
	 * @param nSwitch：开关设置
	 * @return 无
	 **************************************************************/
	public void setHadSwitch(short nSwitch){
		hpSetHadSwitch(nSwitch);
	}
	private native void hpSetHadSwitch(short nSwitch);
		
	/*************************************************************
	 * 获取当前定位状态
	 * 
	 * @param wOutputResult：当前定位结果，包括点信息和路信息
	 * @return 无
	 **************************************************************/
	public void getCurrLocateParams(HPOSALDefine. HPLocLastLocParam wOutputResult){
		// Fills nothing itself; whatever ends up in wOutputResult comes from the native call.
		hpGetCurrLocateParams(wOutputResult);
	}
	private native void hpGetCurrLocateParams(Object wOutputResult);
	
	/*************************************************************
	 * 设置状态并限定状态复位
	 * 
	 * @param wOutputResult：当前定位结果，包括点信息和路信息
	 * @return 无
	 **************************************************************/
    public void setLastLocateParams(HPOSALDefine.HPLocLastLocParam wOutputResult)
    {
    	// Takes the same record type that getCurrLocateParams receives, so a record obtained there
    	// can be passed back here.
    	hpSetLastLocateParams(wOutputResult);
    }
    private native void hpSetLastLocateParams(Object wOutputResult);
    
    /*************************************************************
	 * 设置定位隧道开关
	 * 
	 * @param blTunnelInsSwitch：隧道开关
	 * @return 无
	 **************************************************************/
    public void tunnelInsSwitch(short blTunnelInsSwitch)
    {
    	hpTunnelInsSwitch(blTunnelInsSwitch);
    }
    private native void hpTunnelInsSwitch(short nSwitch);

	/**************************************************************/
    /**************************************************************/
    /* setVehicleInfo
    */
	/**************************************************************/
    /**************************************************************/
    public int setVehicleInfo(HPVehicleInfo pInfo)
    {
		return hpSetVehicleInfo(pInfo);
    }
	private native int hpSetVehicleInfo(Object pInfo);

	public void KFSwitch(short blKFSwitch, short blMapMatchKFSwitch)
	{
	}

	public void setFirstDirctLocator(int lStatus)
	{
		// The Java name says Dirct while the native method says Direct; both are used as written.
		hpSetFirstDirectLocator(lStatus);
	}
	private native void hpSetFirstDirectLocator(int lStatus);

	public int setSmoothParam(int nBuffpos, int nOverdistance, int nlThres)
	{
		// Returns the native code unchanged.
		return hpSetSmoothParam(nBuffpos, nOverdistance, nlThres);
	}
	private native int hpSetSmoothParam(int nBuffpos, int nOverdistance, int nlThres);

	//返回值小于0表示未取到，大于0表示Z值
	public int getCurLinkZValue()
	{
		// The result comes straight from native code, with no caching.
		return hpGetCurLinkZValue();
	}
	private native int hpGetCurLinkZValue();
	
	/**
	 * The native declaration comes before its wrapper here; Java does not care about member order.
	 */
	private native int hpSingleLocate(Object pGpsData, Object wPosDescrip);
	public int singleLocate(HPLocGpsData pGpsData, HPLocPositionDescriptor wPosDescrip)
	{
		// wPosDescrip is the descriptor record; its fields are not cleared here before the call.
		return hpSingleLocate(pGpsData, wPosDescrip);
	}
	
	private native void hpSingleLocateSwitch(short blSwitch);
	public void singleLocateSwitch(short blSwitch)
	{
		// The short flag is forwarded without conversion to boolean.
		hpSingleLocateSwitch(blSwitch);
	}
	
	
	/*************************************************************/
	/*************************************************************/
    public void setGRPDistance(short nGRPDistance, short blbridgeflag)
    {
    	// Both arguments are shorts, forwarded unchanged.
    	hpSetGRPDistance(nGRPDistance, blbridgeflag);
    }
    private native void hpSetGRPDistance(short nGRPDistance, short blbridgeflag);
	/*************************************************************/
	/*************************************************************/	
}
