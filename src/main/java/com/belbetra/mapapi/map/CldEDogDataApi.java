/*
 * Gathers electronic-eye and lane data from the guidance engine. getCameraInfo reads the current
 * pin extra info from CldGuide and turns its type code into a text label through getElecDesc. It
 * fills a CldCameraInfo with a camera kind (1 ordinary camera, 2 section speed check, 3 safety
 * sign) and a speed limit; for section checks it also converts the section's start and end points
 * with CoordinateConverter. Lane data comes from CldGuide, capped at nine lanes. The one instance
 * is created at class load and reached through the package-private getInstance.
 */
package com.belbetra.mapapi.map;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.tmc.CldCameraInfo;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.utils.CldGuideRecord;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.location.CldLocator;

import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOSALDefine;

/**
 * 电子眼播显示报单元
*/
public class CldEDogDataApi {
    protected final String TAG = "CLDLOG";
    private boolean hasCamera = false;
    private boolean isSpeeding = false;
    private int normalElecId = -1;
    private String elecDes = "";
    private int gpsSpeed = -1;
    private boolean isRegion = false;
    private int averSpeed = -1;
    /**道路链对应的车道总数*/
    private int mLaneNum = -1;
    /**车道的类型，见链表点定义*/
    private byte[] mType = null;
    private boolean isGpsValid = false;
    private long mStartTime = 0;
    // tmc 回放内容
    private String mTmcContent = "";
    // 最大车道数
    private static final int MAX_LANE_NUM = 9;
    
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static CldEDogDataApi eDogDataApi = new CldEDogDataApi();
    
    private CldEDogDataApi(){}
    
    static CldEDogDataApi getInstance(){
        return eDogDataApi;
    }
    
    /**
     * 获取出道路车道总数和道路类型数
     */
    byte[] getRoadLanelInfo(){
        // The lane count serves only as a gate: lane info is fetched when at least one lane
        // exists, otherwise the caller gets null.
        int laneNum = getRoamLaneNum();
        int maxLaneNum = MAX_LANE_NUM;
        byte[] roamInfo;
        if (laneNum > 0) {
            // The request passes the cap of nine, not the counted lanes.
            roamInfo = CldGuide.getRoamLaneInfo(maxLaneNum);
            return roamInfo;
            
        }
        
        return null;
    }

    public void setTmcContent(String mTmcContent) {
        this.mTmcContent = mTmcContent;
    }

    /**
     * 获取出道路车道总数
     */
    private int getRoamLaneNum() {
        int maxLaneNum = MAX_LANE_NUM;
        int laneNum = 0;
        laneNum = CldGuide.getRoamLaneNum(maxLaneNum);
        // Clamps the engine count to 0..9, so 12 becomes 9 and -1 becomes 0.
        if (laneNum > 0) {
            if (laneNum > maxLaneNum) {
                laneNum = maxLaneNum;
            }
        }else{
            laneNum = 0;
        }
        return laneNum;
    }

    /**
     * 获取电子眼提示名
     */
    private String getElecDesc(Object obj) {
    	// Null gives an empty label. So does any object that is neither an HPCamera nor an
    	// HPSafety, because TypeCode then stays 0 and matches no case.
    	if(obj == null) return "";
    	int TypeCode=0;
    	int recordId = 0;
    	String desc = "";
    	if(obj instanceof HPCommonAPI.HPCamera){
    		 HPCommonAPI.HPCamera camera = (HPCommonAPI.HPCamera) obj;
    		 TypeCode = camera.TypeCode;
    	}else if(obj instanceof HPCommonAPI.HPSafety){
    		HPCommonAPI.HPSafety camera = (HPCommonAPI.HPSafety) obj;
    		TypeCode = camera.TypeCode;
    		recordId = camera.RecordID;
    	}
    	// Checked before the switch because type 1001 alone would give the left-curve label.
    	// recordId is non-zero only for HPSafety objects, so this pair is possible only for safety
    	// signs.
    	if (TypeCode == 1001 && recordId == 1900) {
        	desc = "注意急弯";
        	return desc;
		}
        // Codes 1 to 14 and 1001 to 1020 map to fixed labels. Code 8 and any unlisted code yield
        // an empty string.
        switch (TypeCode) {
            case 1:
                desc = "闯红灯限速";
                break;
            case 2:
                desc = "固定限速";
                break;
            case 3:
                desc = "流动限速";
                break;
            case 4:
                desc = "区间测速";
                break;
            case 5:
                desc = "监控摄像头";
                break;
            case 6:
                desc = "禁止停车";
                break;

            case 7:
                desc = "变道监控";
                break;
            case 8:
                desc = "";
                break;
            case 9:
                desc = "铁路道口";
                break;
            case 10:
                desc = "公交车道监控";
                break;
            case 11:
                desc = "事故多发路段";
                break;
            case 12:
                desc = "急下坡";
                break;
            case 13:
                desc = "学校路段";
                break;
            case 14:
                desc = "区间限速";
                break;
			case 1001:
                desc = "向左急弯";
				break;
			case 1002:
                desc = "向右急弯";
				break;
			case 1003:
                desc = "反向弯路";
				break;
			case 1004:
                desc = "连续弯路";
				break;
			case 1005:
                desc = "村庄路段";
				break;
			case 1006:
                desc = "学校路段";
				break;
			case 1007:
                desc = "注意危险";
				break;
			case 1008:
                desc = "事故多发路段";
				break;
			case 1009:
                desc = "急上坡";
				break;
			case 1010:
                desc = "急下坡";
				break;
			case 1011:
                desc = "落石路段";
				break;
			case 1012:
                desc = "傍山险路";
				break;
			case 1013:
                desc = "横风路段";
				break;
			case 1014:
                desc = "易滑路段";
				break;
			case 1015:
                desc = "堤坝路段";
				break;
			case 1016:
                desc = "铁路道口";
				break;
			case 1017:
                desc = "铁路道口";
				break;
			case 1018:
                desc = "驼峰桥";
				break;
			case 1019:
                desc = "连续下坡路段";
				break;
			case 1020:
                desc = "轮渡区域";
				break;
        }
        return desc;
    }

    boolean isGpsValid() {
        // GPS counts as valid when either the guide record reports its location finished or the
        // locator reports valid GPS.
        return CldGuideRecord.getInStance().isLocFInish() || CldLocator.isGpsValid();
    }

    /**
     * 获取GD中电子眼等信息
     */
    CldCameraInfo getCameraInfo() {
    	Object highFrequency = CldGuide.getPinExInfo();
        // With no pin extra info there is nothing to show, so callers get null rather than an
        // empty info object.
        if (highFrequency == null)
            return null;
        CldCameraInfo cameraInfo = new CldCameraInfo();
        String elecDesc = getElecDesc(highFrequency);
        cameraInfo.desc = elecDesc;
        // Read before the branches because the ordinary-camera branch compares it with the limit;
        // it is 0 while GPS is not valid.
        gpsSpeed = getSpeed();
        if (highFrequency instanceof HPOSALDefine.NaviCamera) {
            HPOSALDefine.NaviCamera camera = (HPOSALDefine.NaviCamera) highFrequency;
            // Type code 4, labeled 区间测速 by getElecDesc, reports kind 2 and takes its limit from
            // the guidance info rather than from the camera.
            if (camera.TypeCode == 4) {
                cameraInfo.cameratype = 2;
                HPGuidanceAPI.HPGDPinExInfo gdPinExInfo = getRegionSpeedLimit(CldGuide.getGdInfo(false));
                cameraInfo.regionCamera = gdPinExInfo;
                // If the guidance info has no matching section entry, regionCamera stays null and
                // no start, end or speed is set.
                if (gdPinExInfo != null) {
                	HPGuidanceAPI gd = CldNvBaseEnv.getHpSysEnv().getGuidanceAPI();
                	HPDefine.HPWPoint pos_start = new HPDefine.HPWPoint();
                	// Indexes 1 and 2 are read into the start and end points. Engine y and x
                	// become latitude and longitude before conversion.
                	gd.getPinExPointByIndex(0, 1, pos_start);
                	LatLng startPoint=new LatLng().latitude(pos_start.y).longitude(pos_start.x);
                	cameraInfo.regionStart=CoordinateConverter.CldConverLatLng(startPoint);
                	HPDefine.HPWPoint pos_end = new HPDefine.HPWPoint();
                	gd.getPinExPointByIndex(0, 2, pos_end);
                	LatLng endPoint=new LatLng().latitude(pos_end.y).longitude(pos_end.x);
                	cameraInfo.regionEnd=CoordinateConverter.CldConverLatLng(endPoint);
                	// In project type 2 a positive lTKSpeedLimit wins over lSpeedLimit. Either
                	// value is masked to its low 16 bits, so 0x00010050 gives 80.
                	if (CldNvBaseEnv.getProjectType() == 2
                	        && gdPinExInfo.lTKSpeedLimit > 0) {
                	    cameraInfo.speed = gdPinExInfo.lTKSpeedLimit & 0xffff;
                	} else {
                	    cameraInfo.speed = gdPinExInfo.lSpeedLimit & 0xffff;
                	}
				}
            
            } else {
                // Project type 2 prefers a positive camera.Z over SpeedLimit, the same preference
                // as in the section branch.
                int speedLimit = camera.SpeedLimit;
                if (CldNvBaseEnv.getProjectType() == 2 && camera.Z > 0)
                    speedLimit = camera.Z;
                // A limit of 0 never counts as speeding. For example, 72 against a limit of 60
                // sets isSpeeding, while 72 against 0 does not.
                if (gpsSpeed > speedLimit && speedLimit > 0) {
                    isSpeeding = true;
                }
                cameraInfo.typeCode = ((HPCommonAPI.HPCamera) highFrequency).TypeCode;
                cameraInfo.cameratype = 1;
                cameraInfo.speed = speedLimit;
            }
        } else if (highFrequency instanceof HPCommonAPI.HPSafety) {
            // Safety signs carry their type and record id for the caller and report kind 3; speed
            // is not set.
            HPCommonAPI.HPSafety camera = (HPCommonAPI.HPSafety) highFrequency;
            cameraInfo.typeCode = camera.TypeCode;
            cameraInfo.recordId = camera.RecordID;
            cameraInfo.cameratype = 3;
        }

        return cameraInfo;

    }


    private int getSpeed() {
        if (!isGpsValid())
            return 0;
        CldLocator.GPSInfo gpsInfo = CldLocator.getGpsInfo();
        int speed = 0;
        if (gpsInfo != null) {
            // Truncates the locator speed to an int; the result stays 0 when the locator has no
            // GPS info.
            speed = (int) gpsInfo.dSpeed;
        }
        return speed;

    }

    /**
     * 判断是否是区间限速
     */
    private HPGuidanceAPI.HPGDPinExInfo getRegionSpeedLimit(HPGuidanceAPI.HPGDInfo info) {
        if (info != null) {
            HPGuidanceAPI.HPGDPinExInfo ex = info.getPinEx();
            // Only pin extra entries of type 1 or 3 with code 4 count as a section speed limit;
            // anything else returns null.
            if (1 == ex.eType || 3 == ex.eType) {
                if (ex.lCode == 4) {
                    CldLog.i("GD", "RegionSpeedLimit");
                    return ex;
                }
            }
        }
        return null;
    }
    
	CldLocator.GPSInfo getGPSInfo() {
		// Uses the same validity test as getSpeed and returns null while GPS is not valid.
		if (!isGpsValid())
			return null;
		return CldLocator.getGpsInfo();
	}

    protected boolean isShowElecBgImage() {
        // True outside the inclusive id range 54710..54930; with the initial value of -1 it is
        // true.
        return normalElecId < 54710 || normalElecId > 54930;
    }
}
