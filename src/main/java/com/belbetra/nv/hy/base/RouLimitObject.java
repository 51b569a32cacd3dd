/*
 * Describes one restriction along a planned route: its position and geometry type, distances from
 * the start and from the car, route link and segment indices, data-source flags and the rules that
 * apply. It also provides logging text, a copy that carries a different rule list, a validity test
 * over the rules, and an accumulated error message.
 */
package com.belbetra.nv.hy.base;

import hmi.packages.HPDefine;
import hmi.packages.HPRoutePlanAPI;

import java.util.ArrayList;
import java.util.List;

public class RouLimitObject implements Cloneable {
	public HPDefine.HPWPoint wpt = new HPDefine.HPWPoint();
	public int geoType;

	public int length; 			// 后续用于显示路口放大图
	public int disToStart;
	public int disToCar;
	public String roadName;
	public boolean hadPassed; 	//已经过了禁行(算上延迟后)
	public boolean pass; 		// 普通禁行已经过了(算上延迟)
	
	public short linkIndex;
	public short endLinkIndex;
	public short segIndex;
	public short endSegIndex;
	public short linkId;
	public short disorderId; //多边形计入的行政区划id
	public int cellId;
	public int rdIndex = -1;//道路在 roplan中的索引
	public int districtId = -1; //作为多边形使用，所计入的行政区划
	
	public int hpFlag = 0; // 保存数据源的禁行标志位
	public boolean hpImpact; //是否实际产生影响(有禁行,且在行政区划范围内)
	public int hpIndex = -1; //数据源索引

	public List<RLimit> lstRules = new ArrayList<RLimit>();
	public List<TurnObect> lstTurn;

	public List<HPRoutePlanAPI.HPRoadUID> uids;
	private StringBuilder strErrors;
	
	@Override
	public String toString() {
		return toString(false);
	}

	private String getPtString() {
		StringBuffer sb = new StringBuffer(32);
		sb.append("(").append(wpt.x).append(",").append(wpt.y).append(")");
		return sb.toString();
	}

	/**
	 * Per-rule text is added only when details is true. A null rule list prints its size as 0
	 * without a leading comma.
	 */
	public String toString(boolean details) {
		StringBuilder sb = new StringBuilder(1024);
		sb.append("geoType=").append(geoType)
		.append(",wpt=").append(getPtString())
		.append(",disToStart=").append(disToStart)
		.append(",disToCar=").append(disToCar)
		.append(",length=").append(length)
		.append(",roadName=").append(roadName)
		.append(",rdIndex=").append(rdIndex)
		.append(",districtId=").append(districtId)
		.append(",pass=").append(pass)
		.append(",hadPassed=").append(hadPassed)
		.append(",hpFlag=").append(hpFlag)
		.append(",hpImpact=").append(hpImpact)
		.append(",segIndex=").append(segIndex)
		.append(",linkIndex=").append(linkIndex)
		.append(",disorderId=").append(disorderId)
		.append(",linkId=").append(linkId)
		.append(",cellId=").append(cellId);
	
		if(null != lstRules ) {
			sb.append(",lstRules.size()=").append(lstRules.size());
			if(details) {
				sb.append(",details= \\n");
				for (int k = 0; k < lstRules.size(); k++) {
					sb.append(k).append(":").append(lstRules.get(k).toString());
				}
				sb.append("\\n");
			}
		}else{
			sb.append("lstRules.size()=0");
		}
		
		return sb.toString();
	}

	/**
	 * A shallow copy that holds the given rules; this object keeps its own.
	 */
	public RouLimitObject copyWithRules(List<RLimit> rules) {
		try {
			// The clone shares wpt, uids, lstTurn and the error buffer with this object; only
			// lstRules is replaced.
			RouLimitObject copy = (RouLimitObject) super.clone();
			copy.lstRules = rules;
			return copy;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not reached.
			throw new AssertionError(e);
		}
	}

	/**
	 * True if at least one rule reports valid(); a null or empty list gives false.
	 */
	public boolean isValid() {
		int count = null != lstRules ? lstRules.size() : 0;
		for (int i = 0; i < count; i++) {
			if (lstRules.get(i).valid()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends messages with no separator and ignores null. The buffer starts at the first
	 * message's length plus 16.
	 */
	public void setError(String err) {
		if (null != err) {
			if (null == strErrors) {
				int len = err.length();
				strErrors = new StringBuilder(len + 16);
			}
			strErrors.append(err);
		}
	}
	
	/**
	 * Call only after setError has stored a message, because the buffer stays null until then.
	 */
	public String getError(){
		return strErrors.toString();
	}
}
