/*
 * Wraps one raw restriction item from the restriction API together with the display rules derived
 * from it. checkdata caches whether the wrapped object is a usable restriction item, and every
 * type test and index getter goes through it. The item's eType selects point (3), line (2) or
 * polygon (1) geometry, and getWPoint turns that geometry into a single map point. DLimit rules
 * collect in lstDisp, while time and date range lists are stored per rule index in separate maps.
 * The id is computed lazily from the rules, so it should be read only after all rules are added.
 */
package com.belbetra.nv.hy.base;

import android.text.TextUtils;

import hmi.packages.HPAppEnv;
import hmi.packages.HPCommonAPI;
import hmi.packages.HPDefine;
import hmi.packages.HPRestrictAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisLimitObject {
	/**
	 * Is -1 until checkdata first succeeds and 1 after that; a failed check leaves -1, so the test
	 * is repeated on the next call.
	 */
	private int check = -1;
	private Object hpData; // hp 的禁行数据
	/**
	 * Zero means the id has not been computed yet.
	 */
	private long id = 0;
	private List<DLimit> lstDisp;
	private HashMap<String, List<HpExs.TimeRange>> tmrMap;
	private HashMap<String, List<HpExs.DateRange>> dateMap;
	/**
	 * Accumulates every flag passed to setRestrictFlag by bitwise OR.
	 */
	private int hpFlag = 0; // 保存数据源的禁行标志位
	/**
	 * When set, it replaces the computed bounding-box centre for line items.
	 */
	private HPDefine.HPWPoint lineWpt; // hp line type
	private String szRoadName; 		// hp 道路名称。

	public DisLimitObject() {
		hpData = null;
	}

	public DisLimitObject(Object item2) {
		hpData = item2;
	}

	public HPRestrictAPI.HPRestrictItem itself() {
		return (HPRestrictAPI.HPRestrictItem) hpData;
	}
	
	public int getTurnType() {
        if (checkdata()) {
			if (isPointType()) {
				return getPointObj().LimitTurnType;
			}
		}
        return 0;
	}

	/**
	 * The first call sums ruid + rid over all rules, so rules (10, 3) and (20, 4) give 37. With no
	 * rules it uses the current time in milliseconds. The result is cached only while it is
	 * nonzero, so a sum of 0 is recomputed on every call.
	 */
	public long getId() {
		if (id == 0) {
			long r = 0;
			if (null != lstDisp && lstDisp.size() > 0) {
				for (int i = 0; i < lstDisp.size(); i++) {
					r += lstDisp.get(i).ruid + lstDisp.get(i).rid;
				}
			} else {
				r = System.currentTimeMillis();
			}
			id = r;
		}
		return id;
	}
	
	public String getKey() {
		return String.valueOf(getId());
	}
	
	/**
	 * A point is converted from cell-relative X/Y through normalizeXY. A line uses lineWpt if one
	 * was set, otherwise the centre of its bounding box converted the same way; for example MinX
	 * 100 and MaxX 300 give x = 200. A polygon returns its bounding-box centre without conversion.
	 * The result is null for an invalid item or a failed conversion.
	 */
	public HPDefine.HPWPoint getWPoint() {
		if (checkdata()) {
			HPRestrictAPI.HPRestrictItem item = itself();;
			if (isPointType()) {
				HPRestrictAPI.HPRestrictPoint ptr = getPointObj();
				int x = ( ptr.X );
				int y = ( ptr.Y );
				return normalizeXY(item.iCellID, x, y, null, null);
			}else if (isLineType()) {
				if(lineWpt != null)
					return lineWpt;
				
				HPRestrictAPI.HPRestrictLine line = getLineObj();
				int x = (line.MaxX + line.MinX) / 2;
				int y = (line.MaxY + line.MinY) / 2;
				return normalizeXY(item.iCellID, x, y, null, null);
			}else if (isPolygonType()) {
				HPRestrictAPI.HPRestrictPolygon pol = getPolygonObj();
				int x = (pol.MaxX + pol.MinX) / 2;
				int y = (pol.MaxY + pol.MinY) / 2;
				HPDefine.HPWPoint wpt = new HPDefine.HPWPoint();
				wpt.x = x;
				wpt.y = y;
				return wpt;
			}
		}
		return null;
	}
	
	/**
	 * MinY maps to top and MaxY to bottom.
	 */
	public HPDefine.HPLRect getPolygonRect() {
		if (isPolygonType()) { 
			HPDefine.HPLRect r = new HPDefine.HPLRect();
			HPRestrictAPI.HPRestrictPolygon pol = getPolygonObj();
			r.left = pol.MinX;
			r.right = pol.MaxX;
			r.top = pol.MinY;
			r.bottom = pol.MaxY;
			return r;
		}
		return null;
	}
	
	private boolean checkdata() {
		if (-1 == check) {
			if (isValid() && hpData instanceof HPRestrictAPI.HPRestrictItem) {
				this.check = 1;
				return true;
			}
		} else if (1 == check) {
			return true;
		}
		return false;
	}
	
	/**
	 * unnormalizeXY writes the two coordinates into the result holders; any nonzero status gives
	 * null. Holders that are not supplied are created locally.
	 */
	private HPDefine.HPWPoint normalizeXY(int cellId, int m_x, int m_y, HPDefine.HPLongResult longResult1, HPDefine.HPLongResult longResult2) {
		if(longResult1 == null)
			longResult1 = new HPDefine.HPLongResult();
		
		if(longResult2 == null)
			longResult2 = new HPDefine.HPLongResult();
		
		HPCommonAPI ComApi =  HPAppEnv.getSysEnv().getCommonAPI();		
		int iret = ComApi.unnormalizeXY(cellId, m_x, m_y, longResult1, longResult2);
		if (iret == 0) {
			HPDefine.HPWPoint wpt= new  HPDefine.HPWPoint();
			wpt.x = longResult1.getData();
			wpt.y = longResult2.getData();
			return wpt;
		} else {
			return null;
		}
	}
	
	public boolean isPointType() {
		if (checkdata()) {
			HPRestrictAPI.HPRestrictItem item = (HPRestrictAPI.HPRestrictItem) hpData;
			return item.eType == 3;
		}
		return false;
	}

	/**
	 * Casts ObjInfo without checking eType, so call it only after isPointType returns true; the
	 * line and polygon getters follow the same rule.
	 */
	public HPRestrictAPI.HPRestrictPoint getPointObj() {
		HPRestrictAPI.HPRestrictItem item = (HPRestrictAPI.HPRestrictItem) hpData;
		return item != null ? (HPRestrictAPI.HPRestrictPoint) item.ObjInfo : null;
	}

	public boolean isLineType() {
		if (checkdata()) {
			HPRestrictAPI.HPRestrictItem item = (HPRestrictAPI.HPRestrictItem) hpData;
			return item.eType == 2;
		}
		return false;
	}

	public HPRestrictAPI.HPRestrictLine getLineObj() {
		HPRestrictAPI.HPRestrictItem item = (HPRestrictAPI.HPRestrictItem) hpData;
		return item != null ? (HPRestrictAPI.HPRestrictLine) item.ObjInfo : null;
	}

	public boolean isPolygonType() {
		if (checkdata()) {
			HPRestrictAPI.HPRestrictItem item = (HPRestrictAPI.HPRestrictItem) hpData;
			return item.eType == 1;
		}
		return false;
	}

	public HPRestrictAPI.HPRestrictPolygon getPolygonObj() {
		HPRestrictAPI.HPRestrictItem item = (HPRestrictAPI.HPRestrictItem) hpData;
		return item != null ? (HPRestrictAPI.HPRestrictPolygon) item.ObjInfo : null;
	}
	
	public boolean isValid() {
		return null != hpData;
	}
	
	/**
	 * Creates the list on first use and accepts duplicates.
	 */
	public boolean addDLimit(DLimit dLimit) {
		if (null == lstDisp) {
			lstDisp = new ArrayList<DLimit>();
		}
		return lstDisp.add(dLimit);
	}
	public int getDisorderId() {
		return checkdata() ? itself().iDistrictOrder : 0;
	}
	public int getLayerIndex() {
		return checkdata() ? itself().lLayerIndex : -1;
	}
	public int getObjectIndex() {
		return checkdata() ? itself().lObjIndex : -1;
	}
	//显示数量
	public int getDListSize() {
		return null != lstDisp ? lstDisp.size() : 0;
	}
	
	public boolean isMultiLimit(){
		return null != lstDisp && lstDisp.size() > 1;
	}
	
	public int getRuleNum() {
		return null != lstDisp ? lstDisp.size() : 0;
	}
	
	public List<DLimit> getDList() {
		return lstDisp;
	}
	
	/**
	 * Always false for type 0 or when there are no rules. A rule matches when its ruid is positive
	 * and equal to the given one, or when type and szruler both agree. The index of the first
	 * match goes into result when one is given.
	 */
	public boolean isTypeExist(int type,int ruid,String szruler,HPDefine.HPIntResult result) {
		if (null != this.lstDisp && 0 != type) {
			for (int i = 0; i < this.lstDisp.size(); i++) {
				final DLimit dLimit = this.lstDisp.get(i);
				if ((dLimit.ruid > 0 && dLimit.ruid == ruid)
						|| (dLimit.type == type && TextUtils.equals(dLimit.szruler, szruler))) {
					if (null != result) {
						result.setData(i);
					}
					return true;
				}
			}
		}
		return false;
	}

	public DLimit getDLimit(int index) {
		if (null != lstDisp) {
			if (index >= 0 && index < lstDisp.size()) {
				return lstDisp.get(index);
			}
		}
		return null;
	}
	
	/**
	 * Ignores a null list. For a given index the first list stored is kept and later calls are
	 * ignored. Keys are the index written as a decimal string.
	 */
	public void setTimeRangeList(int index, List<HpExs.TimeRange> tmrList) {
		if (null == tmrList) {
			return;
		}
		if(tmrMap == null) {
			tmrMap = new HashMap<String, List<HpExs.TimeRange>>();
		}
		
		final String key = String.valueOf(index);
		boolean bContained = (tmrMap.size() > 0 && tmrMap.containsKey(key));
		if(!bContained) {
			tmrMap.put(String.valueOf(index) ,tmrList);
		}
	}

	/**
	 * Null when nothing has been stored for this index.
	 */
	public List<HpExs.TimeRange> getTimeRangeList(int index) {
		final String key = String.valueOf(index);
		return null != tmrMap && tmrMap.containsKey(key) ? tmrMap.get(key) : null;
	}
	
	public void setDateRangeList(int index, List<HpExs.DateRange> dtList) {
		if (null == dtList) {
			return;
		}
		
		if(dateMap == null) {
			dateMap = new HashMap<String, List<HpExs.DateRange>>();
		}
		
		final String key = String.valueOf(index);
		boolean bContained = (dateMap.size() > 0 && dateMap.containsKey(key));
		if(!bContained) {
			dateMap.put(String.valueOf(index) ,dtList);
		}
	}
	
	public List<HpExs.DateRange> getDateRangeList(int index) {
		final String key = String.valueOf(index);
		return null != dateMap && dateMap.containsKey(key) ? dateMap.get(key) : null;
	}
	
	/**
	 * Flags can only be added, never cleared; setting 1 and then 4 leaves 5.
	 */
	public void setRestrictFlag(int flag) {
		this.hpFlag |= flag;
	}
	
	public void setLineWpt(HPDefine.HPWPoint point) {
		this.lineWpt = point;
	}
	
	/**
	 * Copies a non-empty name into rules already added; rules added later do not get it.
	 */
	public void setRoadName(String road) {
		this.szRoadName = road;
		if (null != lstDisp && !TextUtils.isEmpty(road)) {
			for (int i = 0; i < lstDisp.size(); i++) {
				lstDisp.get(i).road = road;
			}
		}
	}
}
