/*
 * Keeps route-planning preferences in CldSetting and turns app route nodes into engine plan
 * parameters. planParamsConvert maps the plan type and mode codes to the engine net mode, mode and
 * option bits. It fills start, destination, via and avoid points through positionConvert, then
 * rewrites the options when only offline planning is possible. Changing the road-type preference
 * or the avoid-busy flag records a recalculation reason in the shared mRoute statistics item.
 * getETAParam builds an ETA request from the stored preferences, and getFormatString pads or trims
 * numeric strings.
 */
package com.belbetra.navisdk.utils;

import android.text.TextUtils;

import com.belbetra.device.CldPhoneNet;
import com.belbetra.kclan.statistics.CldStatisticsRoutePlanItem;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.util.CoordinateConverter;
import com.belbetra.navisdk.routeplan.RoutePlanNode;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.location.CldLocator;
import com.belbetra.nv.route.entity.RoutePlanParam;
import com.belbetra.nv.route.utils.CldRouteUtis;
import com.belbetra.ols.module.route.OlsRoutePlanParam;
import com.belbetra.olsbase.CldShapeCoords;
import com.belbetra.setting.CldSetting;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;

public class CldRoutePreUtil {
	/**
	 * Last plan type passed to planParamsConvert.
	 */
	private static int netPlanType = 1;
	private static boolean mLastAboid;
	public static int ROUTECALCREASON_OTHER= 0;
	public static int ROUTECALCREASON_AVOID= 1;
	public static int ROUTECALCREASON_CANCELAVOID= 2;
	public static int ROUTECALCREASON_DEVIATION= 3;
	public static int ROUTECALCREASON_CHANGEROUTESELTYPE= 4;
	public static int ROUTECALCREASON_AVOID_TMC= 5;
	public static void isShowKYou(boolean isShow) {
		CldSetting.put("isShowKyou",isShow);
	}
	private static int planPreference = 1;
	public static int getPlanPreference() {
		return planPreference;
	}
	/**
	 * The cache starts at 1 rather than the stored value, so a first call with 8 marks a road-type
	 * change while a first call with 1 does not.
	 */
	public static void setPlanPreference(int preference) {
		CldSetting.put("select_road_type",preference);
		if (planPreference == 0) {
			planPreference = preference;
		}else if(planPreference != preference){
			mRoute.Reason = ROUTECALCREASON_CHANGEROUTESELTYPE;
			planPreference = preference;
		}
		planPreference = preference;
	}
	
	public static boolean getShowKYou() {
		return CldSetting.getBoolean("isShowKyou",true);
	}
	
	/**
	 * Only 1, 2, 8 and 16 are accepted; any other stored value resets the road type to 1 and
	 * avoid-busy to false, so 1 is returned.
	 */
	public static int getPreference() {
		int preference = CldSetting.getInt("select_road_type", 1);
		if(preference == 1 || preference == 16 || preference == 8 || preference == 2){
			
		}else{
			resetPreference();
			preference = CldSetting.getInt("select_road_type", 1);
		}
		return preference;
	}

	public static void resetPreference(){
		CldSetting.put("isAvoidBusy",false);
		CldSetting.put("select_road_type",1);
	}
	public static void isNeedRefresh(boolean isNeedRefresh) {
		CldSetting.put("isNeedRefresh",isNeedRefresh);
	}
	public static boolean getNeedRefresh() {
		return CldSetting.getBoolean("isNeedRefresh",false);
	}
	public static boolean getEnterpriseRoute() {
		return CldSetting.getBoolean("isEnterprise");
	}
	public static void setEnterpriseRoute(boolean enableEnterprise) {
		CldSetting.put("isEnterprise",enableEnterprise);
	}
	
	public static int getNetPlanType() {
		return netPlanType;
	}
	
	public static RoutePlanParam planParamsConvert(RoutePlanNode mStartNode,
			List<RoutePlanNode> mRoadNodes, List<RoutePlanNode> mAvoidNodes,
			RoutePlanNode mDesNode,int planMode,boolean isgw,boolean isres,int plantype) {
		netPlanType = plantype;
		RoutePlanParam planParams = new RoutePlanParam();		
		planParams.planOption=32;	
		// 算路网络模式：2 在线优先，3 离线优先，其他自动
		if( plantype == 2)
		{
			planParams.planNetMode = 1;		
		}
		else if( plantype == 3){
			planParams.planNetMode = 0;		
		}
		else
		{
			planParams.planNetMode = 3;		
		}
		planParams.isRecoverLastRoute=true;	
		planParams.avoidLst = null;
		// A mode with bit 0x20 wins first, so 96 (64|32) gives mode 32 with option 0 rather than
		// taking the 64 branch.
		if((planMode&0x20)>0){
			planParams.planMode =32;
			planParams.planOption=0;
		}else if(planMode==64||planMode==65){
			planParams.planMode=1;
			if(isgw){
				planParams.planOption = 48;
			}else if(isres) {
				planParams.planOption = 48;
			}else{
				// Without the gw or res flag, bit 8 is added unless offline-first: plan type 2
				// gives 56, type 3 gives 48.
				planParams.planOption = 48 |(plantype == 3 ? 0 : 8);
			}
		}else if(planMode == 80){
			planParams.planMode =16;	
			planParams.planOption = 48;
		}else if(planMode == 66){
			planParams.planMode =2;
			planParams.planOption = 48;
		}else if(planMode == 72){
			planParams.planMode =8;
			planParams.planOption = 48;
		}else if(planMode == 1){
			planParams.planMode = planMode;
			if(isgw){
				planParams.planOption = 32;
			}else if(isres) {
				planParams.planOption = 32;
			}else{
				planParams.planOption = 32 |(plantype == 3 ? 0 : 8);
			}
		}else{
			// 128 becomes 129; any other unmatched code passes through with option 32.
			planParams.planMode = planMode == 128 ? planMode | 1 : planMode;
			planParams.planOption=32;	
		}
		//如果起点为空时默认为当前定位位置
		if(mStartNode == null){
			HPDefine.HPWPoint hpwPoint = CldLocator.getLocationPosition();
			// Without a fix with positive coordinates, the start stays null and positionConvert
			// returns a null start.
			if(hpwPoint != null && hpwPoint.x > 0 && hpwPoint.y > 0){
				mStartNode = new RoutePlanNode(hpwPoint.y, hpwPoint.x ,"我的位置","" );
			}
		}
		
		HPRoutePlanAPI.HPRPPosition start = positionConvert(mStartNode);
		HPRoutePlanAPI.HPRPPosition end = positionConvert(mDesNode);
		planParams.start = start;
		planParams.destination = end;
		
		// A null or empty list both become null; via points keep their order.
		if(mRoadNodes != null && mRoadNodes.size() >0){
			ArrayList<HPRoutePlanAPI.HPRPPosition> passLst = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
			for (int i = 0; i < mRoadNodes.size(); i++) {
				RoutePlanNode node = mRoadNodes.get(i);
				HPRoutePlanAPI.HPRPPosition posMid = positionConvert(node);
				passLst.add(posMid);
			}
			planParams.passLst = passLst;
		}else{
			planParams.passLst = null;
		}
		
		if(mAvoidNodes != null && mAvoidNodes.size() >0){
			ArrayList<HPRoutePlanAPI.HPRPPosition> avoidLst = new ArrayList<HPRoutePlanAPI.HPRPPosition>();
			for (int i = 0; i < mAvoidNodes.size(); i++) {
				RoutePlanNode node = mAvoidNodes.get(i);
				HPRoutePlanAPI.HPRPPosition posAvoid = positionConvert(node);
				avoidLst.add(posAvoid);
			}
			planParams.avoidLst = avoidLst;
		}else{
			planParams.avoidLst = null;
		}
	
		// isCanOffLineCalc checks the parameters built so far, so it must run after every point
		// list is set.
		if(!CldRouteUtis.isCanOffLineCalc(planParams) && !CldPhoneNet.isNetConnected()){//离线不可算路且网络未连接时返回null
			return null;
		}
		if(CldRouteUtis.isCanOffLineCalc(planParams) && !CldPhoneNet.isNetConnected()) {//离线可以算路且网络未连接时
			// With no network, option 68 replaces the mode-specific option, and automatic mode
			// (type 1) becomes offline; online-first keeps net mode 1.
			planParams.planOption=68;	
			if( plantype == 1)
			{
				planParams.planNetMode = 0;
			}
		} 
		return planParams;
	}
	
	private static HPRoutePlanAPI.HPRPPosition positionConvert(RoutePlanNode node){
		if(node == null){
			return null;
		}
		HPRoutePlanAPI.HPRPPosition pos = new HPRoutePlanAPI.HPRPPosition();
		pos.uiName = node.getName();
		HPDefine.HPWPoint wpoint = null;
		// WGS84 and GCJ02 go through CldCoordUtil; CLD and any other type go through
		// CoordinateConverter.
		switch (node.getCoordinateType()) {
		case WGS84:
			wpoint = CldCoordUtil.wgs84ToCLD(node.getLatitude(), node.getLongitude(), 0);
			break;
		case GCJ02:
			com.belbetra.mapapi.model.LatLng sourceLatLng = new com.belbetra.mapapi.model.LatLng(node.getLatitude(), node.getLongitude());
			wpoint = CldCoordUtil.gcjToCLD(sourceLatLng);
			break;
		case CLD:
		default:
			LatLng sourcePoint = new LatLng(node.getLatitude(), node.getLongitude());
			LatLng desPoint = CoordinateConverter.LatLngConvertCld(sourcePoint);
			wpoint = new HPDefine.HPWPoint();
			// Longitude goes to x and latitude to y, with the fraction dropped by the cast.
			wpoint.x = (long) desPoint.longitude;
			wpoint.y = (long) desPoint.latitude;
			break;
		}
		pos.setPoint(wpoint);
		return pos;
	}
	
	public static final CldStatisticsRoutePlanItem mRoute = new CldStatisticsRoutePlanItem();
	
	/**
	 * The coordinates are only truncated to long, with no conversion; getPreference may reset
	 * stored settings as a side effect.
	 */
	public static OlsRoutePlanParam getETAParam( LatLng start, LatLng des){
		OlsRoutePlanParam etaParam = new OlsRoutePlanParam();
		CldShapeCoords cldStart = new CldShapeCoords();
		cldStart.setX((long)start.longitude);
		cldStart.setY((long)start.latitude);
		etaParam.mStarted = cldStart;
		
		CldShapeCoords cldEnd = new CldShapeCoords();
		cldEnd.setX((long)des.longitude);
		cldEnd.setY((long)des.latitude);
		etaParam.mDes = cldEnd;
		
		etaParam.isAvoidBusy = CldRoutePreUtil.getAvoidBusy();
		etaParam.mPlanMode = CldRoutePreUtil.getPreference();
		return etaParam;
	}
	
	


	/**
	 * Returns the input unchanged when it is empty or either width is not positive. For "007.5"
	 * with widths 3 and 2, the fraction "5" is padded to "50", the integer part "007" loses its
	 * leading zeros, and the result is "7.50".
	 */
	public static String getFormatString(String str,int posInt ,int posFloat)
	{
		if(TextUtils.isEmpty(str) || posInt <= 0 || posFloat <=0){
			return str;
		}
		
		String strRet = "";
		String strFloat = "";
		int dian_nums = getNumInString(str,".");
		// Only the first of several dots is removed, and since the count stays above one, the
		// no-dot branch below is taken.
		if(dian_nums>1)
		{
			str=str.replaceFirst("\\.", "");
		}
		int pos;
		if(dian_nums==1)
		{	//小数位数不满足要求补齐
			pos = str.indexOf(".");
			int len = str.length();
			int len_float = len-pos-1;
			strFloat = str.substring(pos+1);
			if(len_float > posFloat)
			{
				strFloat = str.substring(pos+1,pos+1+posFloat);
			}
			else if(len_float < posFloat)
			{
				int nums = posFloat -len_float;
				for(int i=0;i<nums;i++)
				{
					strFloat += "0";
				}
			}
		}
		else//如果没有小数点则补
		{
			pos = str.length();
			if(posFloat > 0)
			{
				for(int i=0;i<posFloat;i++)
				{
					strFloat += "0";
				}
			}	
		}
		
		// Keeps the leftmost posInt characters, so "12345" with width 3 becomes "123", truncated
		// rather than rounded.
		if(pos > posInt)
		{//字符串超过位数，截掉多余的
			str = str.substring(0,posInt);
		}
		else
		{
			str = str.substring(0,pos);
		}
		// "000" becomes "0"; any other integer part has its leading zeros stripped.
		if(getNumInString(str, "0") == str.length())//如果整个字符串都是0，则前面只留一个
		{
			str = "0";
		}
		else//非全"0"字符则去掉前面多余的0
		{
			str = str.replaceAll("^(0+)", "");
		}
		if(posFloat > 0)
		{
			strRet = str +"."+strFloat;
		}
		else
		{
			strRet = str;
		}
		return strRet;
	}
	
	/**
	 * Counts single characters equal to patt, so a patt longer than one character never matches.
	 */
	public static int getNumInString(String strSrc,String patt)
	{
		int len = strSrc.length();
		int nums = 0;
		String temp;
		for(int i=0;i<=len-1;i++)
		{
			temp = strSrc.substring(i,i+1);
			if(temp.equals(patt))
			{
				nums++;
			}		
		}
		return nums;
	}
	
	
	public static void isAvoidBusy(boolean isAvoidBusy) {
		CldSetting.put("isAvoidBusy", isAvoidBusy);
		// mLastAboid starts false and is not loaded from settings, so a first call with true marks
		// a reason while a first call with false does not.
		if(mLastAboid != isAvoidBusy){
			mRoute.Reason = ROUTECALCREASON_AVOID_TMC;
			mLastAboid = isAvoidBusy;
		}
	}
	public static boolean getAvoidBusy() {
		return CldSetting.getBoolean("isAvoidBusy", true);
	}
}
