/*
 * Reads a map-experience text config file into per-level tables and lists, then hands them to
 * callers. loadMapExpConfig parses each non-comment line by its first letter: D, F and R lines
 * fill fixed 20-slot arrays indexed by map level, and S and H lines are appended to lists. One
 * shared instance from getInstatnce keeps this state, so the getters return whatever the latest
 * load left. getSamePoiControlParmas(int) and getPoiHideType filter those lists into reused
 * buffers, and getPoiHideNum reports how many entries the last getPoiHideType call filled.
 */
package com.belbetra.nv.map.config;

import android.content.Context;
import android.util.Log;

import com.belbetra.nv.map.config.MapExpControlParam.FloorControlBean;
import com.belbetra.nv.map.config.MapExpControlParam.PoiDensityControlBean;
import com.belbetra.nv.map.config.MapExpControlParam.PoiHideControlBean;
import com.belbetra.nv.map.config.MapExpControlParam.RouteMarkDesityControlBean;
import com.belbetra.nv.map.config.MapExpControlParam.SamePoiControlBean;
import com.belbetra.utils.CldNumber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * 地图体验策略配置文件加载器
 * 
 */
public class MapExpConfigLoader {
    static final int MAX_HIDE_POI_VALUE = 256;      //最大隐藏类别对数量
    /**
     * Length of the per-level arrays, so D, F and R lines can only use levels 0 to 19.
     */
    static final int MAX_SCAL_INDEX_VALUE = 20;     //地图级别
    static MapExpConfigLoader instatnce;
    File configFile;                                //地图体验配置文件
    String configFilePath;
    MapExpControlParam.FloorControlBean[] mFloorControlParmas = new MapExpControlParam.FloorControlBean[MAX_SCAL_INDEX_VALUE];                 //楼层参数配置
    MapExpControlParam.PoiDensityControlBean[] mPoiDensityControlParmas = new MapExpControlParam.PoiDensityControlBean[MAX_SCAL_INDEX_VALUE];   //普通POI密度参数配置
    MapExpControlParam.RouteMarkDesityControlBean[] mRouteMarkDesityControlParmas = new MapExpControlParam.RouteMarkDesityControlBean[MAX_SCAL_INDEX_VALUE];  //路线标注密度参数配置
    ArrayList<MapExpControlParam.SamePoiControlBean> mSamePoiControlParmas = new ArrayList<MapExpControlParam.SamePoiControlBean>(); //同名POI参数配置
    ArrayList<MapExpControlParam.PoiHideControlBean> mPoiHideControlParms = new ArrayList<MapExpControlParam.PoiHideControlBean>();   //POI批量隐藏参数配置
    /**
     * Reused result buffer for getSamePoiControlParmas(int); each call clears it, so a list
     * returned earlier changes on the next call.
     */
    ArrayList<MapExpControlParam.SamePoiControlBean> tempScal =  new ArrayList<MapExpControlParam.SamePoiControlBean>();
    /**
     * Reused result buffer of getPoiHideType; PoiHideNum below counts its valid leading entries
     * from the latest call.
     */
    private int iTypeCode[];
    private int PoiHideNum = 0;  

    /**
     * Creates the instance on the first call and returns the same one afterwards, so all callers
     * share the loaded tables.
     */
    public static MapExpConfigLoader getInstatnce() {
        if (null == instatnce) {
            instatnce = new MapExpConfigLoader();
        }
        return instatnce;
    }
    
    public ArrayList<MapExpControlParam.PoiHideControlBean> getPoiHideControlParms() {
        return mPoiHideControlParms;
    }

    /**
     * Parses the file at filePath; a missing file only logs and leaves earlier data. Array slots
     * are overwritten while S and H entries are appended, so loading twice duplicates list
     * entries.
     */
    public void loadMapExpConfig(Context cxt, String filePath) {
        configFilePath = filePath;
        configFile = new File(configFilePath);
        if (!configFile.exists()) {
            Log.e("loadMapExpConfig", filePath + "文件不存在");
            return;
        }
        try {
            BufferedReader bufreader = null;
            String strLine; 
            bufreader = new BufferedReader(new FileReader(configFile));
            while ((strLine = bufreader.readLine()) != null) {
                if (strLine.startsWith("#")) {
                    continue;
                } else {
                    // Spaces and tabs are stripped first, so "D, 5, 3" becomes "D,5,3" and splits
                    // into D, 5, 3, giving level 5 a density of 3.
                    strLine = strLine.replaceAll(" ", "");
                    strLine = strLine.replace("\t", "");
                    strLine = strLine.trim();
                    String[] split = strLine.split(",");
                    // A line with no ASCII comma is split again on the full-width comma, so either
                    // separator works.
                    if (split.length == 1) {
                        split = strLine.split("，");
                    }
                    // Only a line made of commas alone splits to an empty array; an empty line
                    // yields one empty field and matches none of the prefixes below.
                    if (split.length == 0) {
                        continue;
                    }
                    if (strLine.startsWith("D")) {//密度，
                        // A level outside 0 to 19 or a missing field throws; the catch below
                        // swallows it and the rest of the file is not read.
                        int index = CldNumber.parseInt(split[1]);
                        mPoiDensityControlParmas[index] = new PoiDensityControlBean();
                        // Density here goes through Integer.parseInt, which throws
                        // NumberFormatException on a non-numeric field and so ends the load.
                        mPoiDensityControlParmas[index].density = Integer.parseInt(split[2]);
                        mPoiDensityControlParmas[index].scal = index;
                    } else if (strLine.startsWith("S")) {//同名，
                        // Field order is S,level,kindCode,density,name; entries with a negative
                        // density are dropped.
                        if (CldNumber.parseInt(split[3]) >= 0) {
                        	SamePoiControlBean samePoiControlBean = new SamePoiControlBean();
                        	samePoiControlBean.poiDistrictName = split[4];
                        	samePoiControlBean.density = CldNumber.parseInt(split[3]);
                        	samePoiControlBean.scal = CldNumber.parseInt(split[1]);
                        	samePoiControlBean.kindCode = CldNumber.parseInt(split[2]);
                        	mSamePoiControlParmas.add(samePoiControlBean);
                        }
                    } else if (strLine.startsWith("F")) {//楼层，
                        int index = CldNumber.parseInt(split[1]);
                        mFloorControlParmas[index] = new FloorControlBean();
                        mFloorControlParmas[index].floorHeight = CldNumber.parseInt(split[2]);
                        mFloorControlParmas[index].scal = CldNumber.parseInt(split[1]);
                    } else if (strLine.startsWith("R")) {//路线标注密度
                        int index = CldNumber.parseInt(split[1]);
                        mRouteMarkDesityControlParmas[index] = new RouteMarkDesityControlBean();
                        mRouteMarkDesityControlParmas[index].density = CldNumber.parseInt(split[2]);
                        mRouteMarkDesityControlParmas[index].scal = CldNumber.parseInt(split[1]);
                    } else if (strLine.startsWith("H")) {//隐藏POI
                        // Field order is H,typeCode,startLevel,endLevel,isNavi; getPoiHideType
                        // matches isNavi 1 in navigation and 0 otherwise.
                        PoiHideControlBean poiHideContorlBean = new PoiHideControlBean();
                        poiHideContorlBean.typeCode = CldNumber.parseInt(split[1]);
                        poiHideContorlBean.startScal = CldNumber.parseInt(split[2]);
                        poiHideContorlBean.endScal = CldNumber.parseInt(split[3]);
                        poiHideContorlBean.isNavi = CldNumber.parseInt(split[4]);
                        mPoiHideControlParms.add(poiHideContorlBean);
                    }
                }
            } 
            bufreader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FloorControlBean[] getFloorControlParmas() {
        return mFloorControlParmas;
    }
    
    public PoiDensityControlBean[] getPoiDensityControlParmas() {
        return mPoiDensityControlParmas;
    }
    
    public RouteMarkDesityControlBean[] getRouteMarkDesityControlParmas() {
        return mRouteMarkDesityControlParmas;
    }
    
    public ArrayList<MapExpControlParam.SamePoiControlBean> getSamePoiControlParmas() {
        return mSamePoiControlParmas;
    }
    
    /**
     * Linear filter by exact level over the whole list; it returns the shared tempScal, never a
     * new list.
     */
    public ArrayList<MapExpControlParam.SamePoiControlBean> getSamePoiControlParmas(int scal) {
    	tempScal.clear();
    	for (MapExpControlParam.SamePoiControlBean bean : mSamePoiControlParmas) {
    		if (bean != null && bean.scal == scal) {
    			tempScal.add(bean);
    		}
    	}
    	return tempScal;
    }
    
    public int getPoiHideNum() {
        return PoiHideNum;
    }

    /** 根据级别和是否导航查找要隐藏的POI类别数组，有效数量由getPoiHideNum获取 */
    public int[] getPoiHideType(int scalIndex, boolean isNavi) {
        // The buffer grows only when it has fewer slots than the list, so it can always hold every
        // match; an empty list returns null and leaves PoiHideNum unchanged.
        if (mPoiHideControlParms.size() > 0
                && (iTypeCode == null || iTypeCode.length < mPoiHideControlParms.size())) {
            iTypeCode = new int[mPoiHideControlParms.size()];
        } else if (mPoiHideControlParms.size() == 0) {
            return null;
        }
        int num = 0;
        // Zeroes the whole buffer so slots past the new count don't keep type codes from an
        // earlier call.
        for (int i = 0; i < iTypeCode.length; i++) {
            iTypeCode[i] = 0;
        }
        for (MapExpControlParam.PoiHideControlBean bean : mPoiHideControlParms) {
            // Level bounds are inclusive. Example: entries H,100,3,8,1 and H,200,5,10,0 with
            // scalIndex 6 and isNavi true give the buffer [100,0] and PoiHideNum 1.
            if (bean != null && scalIndex >= bean.startScal && scalIndex <= bean.endScal) {
                if (isNavi) {
                    if (bean.isNavi == 1) {
                        iTypeCode[num] = bean.typeCode;
                        num++;
                    }
                } else {
                    if (bean.isNavi == 0) {
                        iTypeCode[num] = bean.typeCode;
                        num++;
                    }
                }
            }
        }
        // Callers must read getPoiHideNum after this call to know how many leading entries of the
        // returned array are valid.
        PoiHideNum = num;
        return iTypeCode;
    }

}
