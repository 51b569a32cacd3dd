/*
 * Keeps one shared instance of each navigation API object and hands these out through typed
 * getters or through getObject, which maps an integer code from HPObjectType to the matching
 * getter. Most getters create their object on the first call and cache it in a field. A few slots
 * (framework, picture-resource API, HMI globals, drawable launcher) are never built here and stay
 * null until their setters are called. initMapBuffer, changeOrientation and getMapView link the
 * drawing buffer, the OSEX API and the map view. uninit shuts down in a fixed order and then
 * clears the cached references that freeAlls lists, so later getter calls build fresh objects.
 */
package hmi.packages;

import hmi.mapctrls.HPGlobalVars;
import hmi.mapctrls.HPMapView;

public class HPSysEnv {
	/**
	 * Integer codes accepted by getObject. They are compile-time constants, so they can serve as
	 * case labels there. The HP-prefixed codes run from 0 to 25 and the HC-prefixed codes continue
	 * from 26 to 33, with no gaps.
	 */
	public final class HPObjectType {
		public static final int eHPObjectType_Map = 0;
		public static final int eHPObjectType_Gd = 1;
		public static final int eHPObjectType_Loc = 2;
		public static final int eHPObjectType_Emu = 3;
		public static final int eHPObjectType_Rp = 4;
		public static final int eHPObjectType_Ps = 5;
		public static final int eHPObjectType_AddressBook = 6;
		public static final int eHPObjectType_HistoryTrack = 7;
		public static final int eHPObjectType_CustomCamera = 8;
		public static final int eHPObjectType_Tmc = 9;
		public static final int eHPObjectType_Gesture = 10;
		public static final int eHPObjectType_Params = 11;
		public static final int eHPObjectType_OldDestination = 12;
		public static final int eHPObjectType_Voice = 13;
		public static final int eHPObjectType_OffenUsed = 14;
		public static final int eHPObjectType_PlugIn = 15;
		public static final int eHPObjectType_Osex = 16;
		public static final int eHPObjectType_Math = 17;
		public static final int eHPObjectType_Gr = 18;
		public static final int eHPObjectType_Common = 19;
		public static final int eHPObjectType_Okh = 20;
		public static final int eHPObjectType_Hw= 21;
		public static final int eHPObjectType_HPApi = 22;
		public static final int eHPObjectType_HFApi = 23;
		public static final int eHPObjectType_PicResApi = 24;
		public static final int eHPObjectType_AvoidedRoads = 25;
		
		public static final int eHCObjectType_Vms = 26;
		public static final int eHCObjectType_Itinerary = 27;
		public static final int eHCObjectType_Ssb = 28;
		public static final int eHCObjectType_RouteRecord = 29;
		public static final int eHCObjectType_CharactPoi = 30;
		public static final int eHCObjectType_ShareMap = 31;
		public static final int eHCObjectType_CsRp = 32;
		public static final int eHCObjectType_Restrict = 33;
		
		public static final int eHCObjectType_Max = 29;
	};
	
    /**
     * Finds an API by its HPObjectType code and calls the matching getter, so a lazily built
     * object is created on its first lookup and the same instance is returned again until uninit.
     * The result is typed as Object and callers must cast it. For example,
     * getObject(HPObjectType.eHPObjectType_Rp) yields the HPRoutePlanAPI from getRoutePlanAPI.
     * Codes with an empty case, and any value outside 0 to 33, leave pObject at null.
     */
    public Object getObject(int nObjectType) {
        Object pObject = null;
        
        switch (nObjectType) {
        	case HPObjectType.eHPObjectType_Gd:
        		pObject = this.getGuidanceAPI();
                break;
                
        	case HPObjectType.eHPObjectType_Loc:
        		pObject = this.getLocAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_Emu:
        		pObject = this.getEmuAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_Rp:
        		pObject = this.getRoutePlanAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_Ps:
        		pObject = this.getPOISearchAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_AddressBook: 
        		pObject = this.getAddrBookAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_HistoryTrack: 
        		pObject = this.getHistoryTrackAPI();
        		break;
        	
        	case HPObjectType.eHPObjectType_CustomCamera:
        		pObject = this.getCustomCameraAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_Tmc:
        		pObject = this.getTMCAPI();
        		break;

        	case HPObjectType.eHPObjectType_Gesture:
        		pObject = this.getGestureAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_Params:
        		pObject = this.getParamsAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_OldDestination:
        		pObject = this.getHistoryPositionAPI();
        		break;
        		
        	case HPObjectType.eHPObjectType_Voice:
        		pObject = this.getVoiceAPI();
        		break;
        		
            case HPObjectType.eHPObjectType_OffenUsed:
            	pObject = this.getOffenUsedAPI();
                break;
                
            // PlugIn, Math, Okh and Hw have no object attached in this switch, so these codes
            // return null.
            case HPObjectType.eHPObjectType_PlugIn:
                break;
                
            case HPObjectType.eHPObjectType_Osex:
            	pObject = this.getOSEXAPI();
                break;
                
            case HPObjectType.eHPObjectType_Math:
            	break;
            
            case HPObjectType.eHPObjectType_Gr:
            	pObject = this.getGraphicAPI();
            	break;
            	
            case HPObjectType.eHPObjectType_Common:
            	pObject = this.getCommonAPI();
            	break;
            	
            case HPObjectType.eHPObjectType_Okh:
                break;
                
            case HPObjectType.eHPObjectType_Hw:
                break;
                
            case HPObjectType.eHPObjectType_HPApi:
                pObject = this.getGlobalVars();
                break;
                
            // The framework and picture-resource objects are not built here. Their cases return
            // whatever was passed to setFromeWork or setPicresAPI, or null if the setter was never
            // called.
            case HPObjectType.eHPObjectType_HFApi:
                pObject = this.getFrameWork();
                break;
                
            case HPObjectType.eHPObjectType_PicResApi:
            	pObject = this.getPicresAPI();
            	break;
            	
            // Vms, Itinerary and Ssb also return null here. getItineraryAPI can be reached only by
            // calling it directly.
            case HPObjectType.eHCObjectType_Vms:
            	break;
            	
            case HPObjectType.eHCObjectType_Itinerary:
            	break;
            	
            case HPObjectType.eHCObjectType_Ssb:
            	break;
            	
            case HPObjectType.eHCObjectType_RouteRecord:
            	pObject = this.getRouteRecordApi();
            	break;
            	
            case HPObjectType.eHCObjectType_CharactPoi:
            	pObject = this.getCharactPoiAPI();
            	break;

            case HPObjectType.eHCObjectType_ShareMap:
            	pObject = this.getShareMapAPI();
            	break;
            
            case HPObjectType.eHCObjectType_CsRp:
            	pObject = this.getCsrpAPI();
            	break;
            	
            case HPObjectType.eHCObjectType_Restrict:
            	pObject = this.getRestrictAPI();
            	break;

            case HPObjectType.eHPObjectType_AvoidedRoads:
            	pObject = this.getAvoidedRoadsAPI();
            	break;
            
            // The map view is not cached in this class. It is fetched from HPGlobalVars on every
            // lookup, and the global vars are created on first use.
            case HPObjectType.eHPObjectType_Map:
            	pObject = this.getMapView();
            	break;
            	
            default:
            	break;
        }
        return pObject;
    }
    
    
    /**
     * Creates the drawing buffer only when the drawing mode is 0. mDrawingMode starts at 1, so
     * setDrawingMode(0) must come first. Otherwise the buffer stays null and getMapBuffer returns
     * null. The w, h and format values are passed straight to the HPMapBuffer constructor.
     */
    public void initMapBuffer(int w, int h, int format) {
    	if (mDrawingMode == 0) {
    		mMapBuffer = new HPMapBuffer(w, h, format);
    	}
    }


	/**
	 * Sends a new screen size to three places in turn: the map buffer, the OSEX API, and the map
	 * view's warper, which is then told to update with true. The buffer step is skipped if
	 * initMapBuffer never created a buffer. The warper step is skipped if there is no map view or
	 * no warper. getOSEXAPI builds the OSEX API on demand, so the resize reaches it even if
	 * nothing has asked for it yet.
	 */
	public void changeOrientation(int w, int h) {
		if (null != mMapBuffer) {
        	mMapBuffer.changeOrientation(w, h);
        }
        
		HPOSEXAPI pOSEXAPI = getOSEXAPI();
		if (null != pOSEXAPI) {
			pOSEXAPI.resetScreenSize(w, h);
		}
		
		HPMapView pMapView = getMapView();
		if (null != pMapView) {
			HPMapWarper pMapWarper = pMapView.getMapWarper();
			if (null != pMapWarper) {
				pMapWarper.update(true);
			}
		}
	}
	
	public HPMapBuffer getMapBuffer() {
		return mMapBuffer;
	}

    
	/**
	 * Returns the object stored by setFromeWork. Nothing in this class creates it.
	 */
	public Object getFrameWork() {
		return mHFrameWork;
	}
	
	public void setFromeWork(Object pFramework) {
		mHFrameWork = pFramework; 
	}
	
	/**
	 * This getter and the similar ones below share a pattern. On the first call they build the API
	 * with its no-argument constructor and keep it in a field. Later calls return that same
	 * instance until freeAlls sets the field back to null.
	 */
	public 	HPAddressBookAPI getAddrBookAPI() {
		if (null == mAddrBookAPI) {
			mAddrBookAPI = new HPAddressBookAPI();
		}
		return mAddrBookAPI;
	}
    
    public 	HPCustomCameraAPI getCustomCameraAPI() {
    	if (null == mCustomCameraAPI) {
    		mCustomCameraAPI = new HPCustomCameraAPI();
    	}
    	return mCustomCameraAPI;
    }
    
    public 	HPEmuAPI getEmuAPI() {
    	if (null == mEmuAPI) {
    		mEmuAPI = new HPEmuAPI();
    	}
    	return mEmuAPI;
    }
    
    public 	HPGestureAPI getGestureAPI() {
    	if (null == mGestureAPI) {
    		mGestureAPI = new HPGestureAPI();
    	}
    	return mGestureAPI;
    }
    
    /**
     * getGLAPI, getTaskAPI, getMathAPI, getSubscribeAPI and getAdasAPI have no getObject case that
     * returns them, so callers must call them directly.
     */
    public HPGLAPI getGLAPI() {
    	if (null == mGLAPI) {
    		mGLAPI = new HPGLAPI();
    	}
    	return mGLAPI;
    }

    public HPGuidanceAPI getGuidanceAPI() { 
    	if (null == mGuidanceAPI) {
    		mGuidanceAPI = new HPGuidanceAPI();
    	}
    	return mGuidanceAPI;
    }
    
    public HPHistoryPositionAPI getHistoryPositionAPI() {
    	if (null == mHistoryPositionAPI) {
    		mHistoryPositionAPI = new HPHistoryPositionAPI();
    	}
    	return mHistoryPositionAPI;
    }
    
    public HPHistoryTrackAPI getHistoryTrackAPI() {
    	if (null == mHistoryTrackAPI) {
    		mHistoryTrackAPI = new HPHistoryTrackAPI();
    	}
    	return mHistoryTrackAPI;
    }
    
    public HPLocAPI getLocAPI() {
    	if (null == mLocAPI) {
    		mLocAPI = new HPLocAPI();
    	}
    	return mLocAPI;
    }
    
    public HPOffenUsedAPI getOffenUsedAPI() {
    	if (null == mOffenUsedAPI) {
    		mOffenUsedAPI = new HPOffenUsedAPI();
    	}
    	return mOffenUsedAPI;
    }
    
    public HPParamsAPI getParamsAPI() {
    	if (null == mParamsAPI) {
    		mParamsAPI = new HPParamsAPI();
    	}
    	return mParamsAPI;
    }

    public HPPOISearchAPI getPOISearchAPI() {
    	if (null == mPOISearchAPI) {
    		mPOISearchAPI = new HPPOISearchAPI();
    	}
    	return mPOISearchAPI;
    }
    
    public HPRoutePlanAPI getRoutePlanAPI() {
    	if (null == mRoutePlanAPI) {
    		mRoutePlanAPI = new HPRoutePlanAPI();
    	}
    	return mRoutePlanAPI;
    }
    
    public HPTaskAPI getTaskAPI() {
    	if (null == mTaskAPI) {
    		mTaskAPI = new HPTaskAPI();
    	}
    	return mTaskAPI;
    }
    
    public HPTMCAPI getTMCAPI() {
    	if (null == mTMCAPI) {
    		mTMCAPI = new HPTMCAPI();
    	}
    	return mTMCAPI;
    }

    public HPItineraryAPI getItineraryAPI() {
        if (null == ItineraryAPI) {
            ItineraryAPI = new HPItineraryAPI();
        }
        return ItineraryAPI;
    }
    
    public HPVoiceAPI getVoiceAPI() {
    	if (null == mVoiceAPI) {
    		mVoiceAPI = new HPVoiceAPI();
    	}
    	return mVoiceAPI;
    }
    
    public HPMathAPI getMathAPI() {
    	if (null == mMathAPI) {
    		mMathAPI = new HPMathAPI();
    	}
    	return mMathAPI;
    }
    
    public HPSubscribeAPI getSubscribeAPI() {
    	if (null == mSubscribeApi) {
    		mSubscribeApi = new HPSubscribeAPI();
    	}
    	return mSubscribeApi;
    }
    
    public HPCommonAPI getCommonAPI() {
    	if (null == mCommonAPI) {
    		mCommonAPI = new HPCommonAPI();
    	}
    	return mCommonAPI;
    }
    
	public HPOSEXAPI getOSEXAPI() {
		if (null == mOSEXAPI) {
    		mOSEXAPI = new HPOSEXAPI();
    	}
    	return mOSEXAPI;
	}
	
	public HPGraphicAPI getGraphicAPI() {
		if (null == mGraphicAPI) {
			mGraphicAPI = new HPGraphicAPI();
		}
		return mGraphicAPI;
	}


	/**
	 * Unlike the other lazy getters, this one passes the environment itself to the HPGlobalVars
	 * constructor.
	 */
	public HPGlobalVars getGlobalVars() {
    	if (null == mHP_gvp) {
    		mHP_gvp= new HPGlobalVars(this);
    	}
        return mHP_gvp;
    }
	
	/**
	 * Goes through getGlobalVars, which creates the global vars if needed. That call always gives
	 * back an instance, so the result is null only when HPGlobalVars itself returns no map view.
	 */
	public HPMapView getMapView() {
		HPMapView pMapView = null;
		HPGlobalVars pHP_gvp = getGlobalVars();
		if (null != pHP_gvp) {
			pMapView = pHP_gvp.getMapView(); 
		}
		return pMapView;
	}
	
	/**
	 * Stored from outside, never created here. The value is null until setPicresAPI is called.
	 */
	public Object getPicresAPI() {
		return mPicresAPI;
	}
	
	public void setPicresAPI(Object obj) {
		mPicresAPI = obj;
	}
	
	public HPRouteRecordAPI getRouteRecordApi() {
		if (null == mRouteRecordApi) {
			mRouteRecordApi = new HPRouteRecordAPI();
		}
		return mRouteRecordApi;
	}
	
	public HPCharactPoiAPI getCharactPoiAPI() {
		if (null == mCharactPoiApi) {
			mCharactPoiApi = new HPCharactPoiAPI();
		}
		return mCharactPoiApi;
	}
	
	public HPShareMapAPI getShareMapAPI() {
		if (null == mShareMapApi) {
			mShareMapApi = new HPShareMapAPI();
		}
		return mShareMapApi;
	}

	public HPCsrpAPI getCsrpAPI() {
		if (null == mCsrpApi) {
			mCsrpApi = new HPCsrpAPI();
		}
		return mCsrpApi;
	}
	
	public HPRestrictAPI getRestrictAPI() {
		if (null == mRestrictApi) {
			mRestrictApi = new HPRestrictAPI();
		}
		return mRestrictApi;
	}

	public HPAdasAPI getAdasAPI() {
		if (null == mAdasApi) {
			mAdasApi = new HPAdasAPI();
		}
		return mAdasApi;
	}
    
    
    /**
     * First releases the map buffer through its free method, then sets the cached API fields and
     * injected objects to null, so the next getter call builds a new instance. The drawing mode is
     * kept, so a later initMapBuffer behaves as it did before.
     */
    private void freeAlls() {
		mCommonAPI			= null;
		mOSEXAPI 			= null;
		mGraphicAPI 		= null;
    	// The map buffer is the only object given an explicit free call. The other fields are
    	// simply set to null.
    	if (null != mMapBuffer) {
    		mMapBuffer.free();
    		mMapBuffer			= null;
    	}
		mHFrameWork = null;
    	mHP_gvp = null;
    	mAddrBookAPI		= null;
    	mCustomCameraAPI	= null;
    	mEmuAPI 			= null;
        mGestureAPI 		= null;
    	mGLAPI	 			= null;
    	mGuidanceAPI 		= null;
    	mHistoryPositionAPI = null;
    	mHistoryTrackAPI 	= null;
    	mLocAPI	 			= null;
    	mOffenUsedAPI		= null;
    	mParamsAPI 			= null;
    	mPOISearchAPI		= null;
    	mRoutePlanAPI		= null;
    	mTaskAPI 			= null;
    	mTMCAPI 			= null;
    	mVoiceAPI 			= null;
    	mMathAPI 			= null;
    	mSubscribeApi 		= null;
    	mPicresAPI			= null;
    	mHMI_gvp 			= null;
    	this.ItineraryAPI 	= null;
    	this.mRouteRecordApi	= null;
    	this.mCharactPoiApi		= null;
    	this.mShareMapApi		= null;
    	this.mCsrpApi			= null;
    	this.mRestrictApi		= null;
    	this.mAdasApi			= null;
    }
    
    
    /**
     * Shuts the environment down in this order: destroy the timer factory, run HPInitAPI.uninit
     * with this environment while the cached APIs are still in place, and only then clear them
     * with freeAlls. If the last two steps were swapped, HPInitAPI would get an environment whose
     * getters create new, empty objects instead of returning the live ones.
     */
    public void uninit() {
    	HPTimerFactory.destory();
    	HPInitAPI pHPInitAPI = new HPInitAPI();
    	pHPInitAPI.uninit(this);
    	freeAlls();
    }

    /**
     * Holds one error report: a return code, file name, function name, line and description. It is
     * an inner class, so each instance needs an enclosing environment, for example env.new
     * HPErrorInfo(). The constructor starts the three strings as empty, and both ints start at 0.
     */
    public class HPErrorInfo
	{
		private int		ret;
		private String	sFileName;
		private String	sFunction;
		private int		lLine;
		private String	sDescription;
		public HPErrorInfo()
		{
			ret = 0;
			sFileName = "";
			sFunction = "";
			sDescription = "";
		}
		public int getRet()
		{
			return ret;
		}
		public void setRet(int ret)
		{
			this.ret = ret;
		}
		public String getFileName()
		{
			return sFileName;
		}
		public void setFileName(String sFileName)
		{
			this.sFileName = sFileName;
		}
		public String getFunction()
		{
			return sFunction;
		}
		public void setsFunction(String sFunction)
		{
			this.sFunction = sFunction;
		}
		public int getLine()
		{
			return lLine;
		}
		public void setLine(int lLine)
		{
			this.lLine = lLine;
		}
		public String getsDescription()
		{
			return sDescription;
		}
		public void setDescription(String sDescription)
		{
			this.sDescription = sDescription;
		}
		
	}
    
    public void getLastError(HPErrorInfo pErrInfo) {
    	
    }
    
    
    /**
     * Backing fields for the lazy getters. Each stays null until its getter first runs.
     */
    private HPCommonAPI 		mCommonAPI 			= null;
    private HPOSEXAPI 			mOSEXAPI 			= null;
    private HPGraphicAPI 		mGraphicAPI 		= null;
    private HPMapBuffer			mMapBuffer			= null;
    
    /**
     * Set through setFromeWork rather than built here.
     */
    private Object				mHFrameWork 		= null;
    
    private HPGlobalVars 		mHP_gvp 			= null;
    private HPAddressBookAPI	mAddrBookAPI		= null;
    private HPCustomCameraAPI	mCustomCameraAPI	= null;
    private HPEmuAPI 			mEmuAPI 			= null;
    private HPGestureAPI 		mGestureAPI 		= null;
    private HPGLAPI	 			mGLAPI	 			= null;
    private HPGuidanceAPI 		mGuidanceAPI 		= null;
    private HPHistoryPositionAPI mHistoryPositionAPI= null;
    private HPHistoryTrackAPI 	mHistoryTrackAPI 	= null;
    private HPLocAPI	 		mLocAPI	 			= null;
    private HPOffenUsedAPI		mOffenUsedAPI		= null;
    private HPParamsAPI 		mParamsAPI 			= null;
    private HPPOISearchAPI		mPOISearchAPI		= null;
    private HPRoutePlanAPI		mRoutePlanAPI		= null;
    private HPTaskAPI 			mTaskAPI 			= null;
    private HPTMCAPI 			mTMCAPI 			= null;
    private HPVoiceAPI 			mVoiceAPI 			= null;
    private HPMathAPI 			mMathAPI 			= null;
    private HPSubscribeAPI 		mSubscribeApi 		= null;
    private HPAvoidedRoadsAPI	mAvoidedRoadsAPI	= null;
    
    /**
     * These slots are only ever set from outside and are returned as plain Object. Callers cast
     * them back to the type that was given to the setter.
     */
    private Object					mPicresAPI		= null;
    private Object					mHMI_gvp		= null;

	private Object				    mDrawableLauncher	= null;

	public Object getHmiGvp() {
		return mHMI_gvp;
	}

	public void setHmiGvp(Object hmigvp) {
		mHMI_gvp = hmigvp;
	}

	public Object getDrawableLauncher() {
		return mDrawableLauncher;
	}

	public void setDrawableLauncher(Object drawableLauncher) {
		mDrawableLauncher = drawableLauncher;
	}
	
	/**
	 * Built lazily like the other APIs and returned by getObject for code 25.
	 */
	public HPAvoidedRoadsAPI getAvoidedRoadsAPI() {
		if (null == mAvoidedRoadsAPI) {
			mAvoidedRoadsAPI = new HPAvoidedRoadsAPI();
		}
		return mAvoidedRoadsAPI;
	}
	
	/**
	 * Returns the last mode set. In this class, only initMapBuffer acts on the value.
	 */
	public int getDrawingMode() {
		return mDrawingMode;
	}
	
	public void setDrawingMode(int mode) {
		mDrawingMode = mode;
	}
	
	// 0 : initMapBuffer creates an HPMapBuffer; any other value skips it
	private int mDrawingMode = 1;

    /**
     * More lazily built APIs. Like the fields above, each is null until its getter runs, and
     * freeAlls sets it back to null.
     */
    private HPItineraryAPI ItineraryAPI = null;
	private HPRouteRecordAPI mRouteRecordApi = null;
	private HPCharactPoiAPI mCharactPoiApi = null;
	private HPShareMapAPI mShareMapApi = null;
	
	private HPCsrpAPI mCsrpApi = null;
	private HPRestrictAPI mRestrictApi = null;
	private HPAdasAPI	 mAdasApi = null;
}
