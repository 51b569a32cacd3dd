/*
 * Defines the search result model types. CldPoiInfo extends PoiInfo with region, road, floor,
 * deep-type and shape data, and it is Parcelable. Its constructor reads the fields in exactly the
 * order writeToParcel writes them, starting with the parent's fields. CldSubPois nests child
 * CldPoiInfo lists, so a parcel can hold POIs inside POIs. The bus classes, PayPoiDetail and the
 * KSearch request codes are plain containers used alongside them.
 */
package com.belbetra.mapapi.search.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbetra.mapapi.model.GeoShapes;
import com.belbetra.mapapi.model.LatLng;
import com.belbetra.mapapi.model.PoiInfo;
import com.belbetra.mapapi.search.busline.BusStation;
import com.belbetra.ols.module.search.parse.ProtCommon.KVPair;
import com.belbetra.ols.module.search.parse.ProtCommon.PCD;
import com.belbetra.ols.module.search.parse.ProtSpec.DeepDetail;
import com.belbetra.ols.module.search.parse.ProtSpec.DeepInfo;

import java.util.ArrayList;
import java.util.List;

/**搜索结果*/
public class CldSearchSpec {
    
    /**
     * Extended POI: parent fields come first in the parcel stream, then the extension fields
     * listed below.
     */
    public static class CldPoiInfo extends PoiInfo {
    	
    	public CldPoiInfo() {
			super();
		}
    	
    	/**
    	 * Copies ten base fields from a plain PoiInfo; every extension field keeps its default,
    	 * and null input gives a default object.
    	 */
    	public CldPoiInfo(PoiInfo poi) {
    		super();
			if (poi != null) {
				this.address = poi.address;
				this.city = poi.city;
				this.province = poi.province;
				this.location = poi.location;
				this.name = poi.name;
				this.phoneNum = poi.phoneNum;
				this.postCode = poi.postCode;
				this.typeCode = poi.typeCode;
				this.uid = poi.uid;
				this.hasCaterDetails = poi.hasCaterDetails;
			}
		}
    	
        /**行政区Id*/
        public PCD pcd = new PCD();
        /**电话号码*/
        public List<String> telNum = new ArrayList<String>();
        /**类型名 */
        public String typeName;
        /**所在路Id */
        public int roadId;
        /**所在路距离*/
        public int distance;
        /**偏好选中*/
        public boolean preferred;
        /**是否付费点*/
        public boolean isPayPoi = false;
        /**付费点文本*/
        public PayPoiDetail payPoiDetail;
        /**是否存在热区信息*/
        public boolean hasShapes;
        /**子节点*/
        public CldSubPois subPois = new CldSubPois();
        /**深度类型 */
        public DeepInfo deepInfo = new DeepInfo();
        /** 导航点 */
        public List<LatLng> routingLatLngs = new ArrayList<LatLng>();
        /** POI区域边界*/
        public GeoShapes shapes = new GeoShapes();
        
        public DeepDetail deepDetail = new DeepDetail();
        
        /**debug信息*/
        public String debugInfo;
        /**是否是自定义的详细信息*/
        public boolean isCldInfo = true;
        
        /**状态*/
        public int status = 0;
        
        /**道路Kcode*/
        public String kCode ="";
        
        /**距离街道Pos点的距离（m）*/
        public int distance2Road = -1;
        /**就近的街道名称*/
        public String roadName ="";
        
        /**地上楼层数*/
        public int groundFloorCount = 0;
        /**地下楼层数*/
        public int underGroundFloorCount = 0;
        /**点落何楼层*/
        public int floorId = 0;
        
        
		/**
		 * The order of reads must match writeToParcel one for one; inserting a field on only one
		 * side shifts every later read onto the wrong bytes.
		 */
		protected CldPoiInfo(Parcel in) {
			super(in);
			pcd = in.readParcelable(PCD.class.getClassLoader());
			telNum = in.createStringArrayList();
			typeName = in.readString();
			roadId = in.readInt();
			distance = in.readInt();
			// Booleans travel as one byte each: 1 for true, 0 for false, and any nonzero byte
			// reads as true.
			preferred = in.readByte() != 0;
			isPayPoi = in.readByte() != 0;
			payPoiDetail = in.readParcelable(PayPoiDetail.class.getClassLoader());
			hasShapes = in.readByte() != 0;
			// Sub-POIs are parcelled recursively, and each child is rebuilt through
			// CldPoiInfo.CREATOR.
			subPois = in.readParcelable(CldSubPois.class.getClassLoader());
			deepInfo = in.readParcelable(DeepInfo.class.getClassLoader());
			// Paired with writeTypedList below, rebuilding each point with LatLng.CREATOR.
			routingLatLngs = in.createTypedArrayList(LatLng.CREATOR);
			shapes = in.readParcelable(GeoShapes.class.getClassLoader());
			deepDetail = in.readParcelable(DeepDetail.class.getClassLoader());
			debugInfo = in.readString();
			status = in.readInt();
			kCode = in.readString();
			distance2Road = in.readInt();
			roadName = in.readString();
			groundFloorCount = in.readInt();
			underGroundFloorCount = in.readInt();
			floorId = in.readInt();
		}

        /**
         * The cast truncates toward zero, e.g. longitude 116.9 gives 116 and -0.5 gives 0; a null
         * location also gives 0.
         */
        public int getX() {
			if(location != null){
				return (int) location.longitude;
			}
			return 0;
        }
        
        /**
         * Same truncation applied to latitude; a null location gives 0.
         */
        public int getY() {
        	if(location != null){
				return (int) location.latitude;
			}
        	return 0;
        }
		
        @Override
		public void writeToParcel(Parcel dest, int flags) {
			// The parent's fields are written first to mirror super(in) in the reading
			// constructor.
			super.writeToParcel(dest, flags);
			dest.writeParcelable(pcd, flags);
			dest.writeStringList(telNum);
			dest.writeString(typeName);
			dest.writeInt(roadId);
			dest.writeInt(distance);
			dest.writeByte((byte) (preferred ? 1 : 0));
			dest.writeByte((byte) (isPayPoi ? 1 : 0));
			dest.writeParcelable(payPoiDetail, flags);
			dest.writeByte((byte) (hasShapes ? 1 : 0));
			dest.writeParcelable(subPois, flags);
			dest.writeParcelable(deepInfo, flags);
			// The list is written with writeTypedList so that createTypedArrayList can read it
			// back with LatLng.CREATOR.
			dest.writeTypedList(routingLatLngs);
			dest.writeParcelable(shapes, flags);
			dest.writeParcelable(deepDetail, flags);
			dest.writeString(debugInfo);
			dest.writeInt(status);
			dest.writeString(kCode);
			dest.writeInt(distance2Road);
			dest.writeString(roadName);
			dest.writeInt(groundFloorCount);
			dest.writeInt(underGroundFloorCount);
			dest.writeInt(floorId);
		}

		@Override
		public int describeContents() {
			// No file descriptors are carried, so the content flags are 0.
			return 0;
		}
		
		/**
		 * Used by Parcel and by CldSubPois to rebuild POIs, including nested children.
		 */
		public static final Parcelable.Creator<CldPoiInfo> CREATOR = new Parcelable.Creator<CldPoiInfo>() {
			@Override
			public CldPoiInfo createFromParcel(Parcel in) {
				return new CldPoiInfo(in);
			}
			@Override
			public CldPoiInfo[] newArray(int size) {
				return new CldPoiInfo[size];
			}
		};
    }
    /** 要素子节点 */
    public static class CldSubPois implements Parcelable {
    	
    	public CldSubPois() {
		}
    	
    	/**
    	 * Reads pois, then sub_types, in the same order writeToParcel writes them.
    	 */
    	protected CldSubPois(Parcel in) {
    		pois = in.createTypedArrayList(CldPoiInfo.CREATOR);
    		sub_types = in.createIntArray();
		}
    	@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Each child is written through its own writeToParcel, so deep nesting makes the
			// parcel larger.
			dest.writeTypedList(pois);
			dest.writeIntArray(sub_types);
		}
		
		 public static final Parcelable.Creator<CldSubPois> CREATOR = new Parcelable.Creator<CldSubPois>() {
				@Override
				public CldSubPois createFromParcel(Parcel in) {
					return new CldSubPois(in);
				}
				@Override
				public CldSubPois[] newArray(int size) {
					return new CldSubPois[size];
				}
			};
    	/** 子节点列表 */
        public List<CldPoiInfo> pois = new ArrayList<CldPoiInfo>();
        /** POI的成员所属的子类信息 */
        public int[] sub_types;
    }
    /** BUS站 */
    public static class CldBusStation extends BusStation{
        /** 站点下的公共交通 */
        public List<KVPair> subways = new ArrayList<KVPair>();

    }
    /** 公交站 */
    public static class CldBusPlatforms{
        /** BUS站点 */
        public List<CldBusStation> platforms = new ArrayList<CldBusStation>();
    }
    /** BUS线路 */
    public static class CldBusLine{
        /** 行政区Id */
        public PCD pcd = new PCD();
        /** 线路形状 */
        public GeoShapes shape = new GeoShapes();
        /** 站点部分 */
        public CldBusPlatforms platforms = new CldBusPlatforms();
        /** 开始时间*/
        public String startTime ="";
        /** 结束时间 */
        public String endTime="";
        /** city */
        public String city ="";
        /** 线路名 */
        public String name="";
        /** price */
        public String price="";
        /** 类型 */
        public String type="";
        /** 线路长度 */
        public String length="";
        /** 线路Id */
        public String id="";
        /**
         * Private list filled only through addBusStation and read through getBusStations.
         */
        private List<CldBusStation> busStations = new ArrayList<CldBusStation>();
        /**
         * Private list filled only through setWayPoints and read through getWayPoints.
         */
        private List<LatLng> wayPoints = new ArrayList<LatLng>();
        /** 最近站点 */
        public int nearest_platform;
        /** 调试信息 */
        public String debug_info;
        /** error code */
        public int status = 0;
        
        /**
         * Recreates the list if it is null and skips null stations; duplicates are kept.
         */
        public void addBusStation(CldBusStation cldBusStation){
        	if (busStations == null) {
        		busStations = new ArrayList<CldBusStation>();
			}
        	if (cldBusStation != null) {
        		busStations.add(cldBusStation);
			}
        }
        
        /**
         * Returns the live list, not a copy.
         */
        public List<CldBusStation> getBusStations(){
        	return busStations;
        }
        
        /**
		 * 设置路径点
		 * 
		 * @param latLngs
		 *            路径点列表
		 */
		public void setWayPoints(List<LatLng> latLngs) {
			// Appends to the existing points without clearing first, so two calls add up both
			// lists; null adds nothing.
			if (wayPoints == null) {
				wayPoints = new ArrayList<LatLng>();
			}
			if (latLngs != null) {
				wayPoints.addAll(latLngs);
			}
		}
		
		/**
		 * 获取 路点
		 * 
		 * @return 路点
		 */
		public List<LatLng> getWayPoints() {
			// Returns the live list, so changes made by the caller alter the line.
			return wayPoints;
		}
    }
    
    /**付费点*/
    public static class PayPoiDetail implements Parcelable{
    	/**付费点的备注描述*/
    	public String description;
    	/**付费点推荐：level级别设置*/
    	public String showScale;
    	/**图标类型的poi付费月份*/
    	public String paymentMonth;
    	/**图标类型的poi服务有效期*/
    	public long showTime;
    	
    	public PayPoiDetail() {
		}
    	
    	/**
    	 * Reads three strings, then one long, matching the order in writeToParcel.
    	 */
    	protected PayPoiDetail(Parcel in) {
    		description = in.readString();
    		showScale = in.readString();
    		paymentMonth = in.readString();
    		showTime = in.readLong();
		}
    	
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(description);
			dest.writeString(showScale);
			dest.writeString(paymentMonth);
			dest.writeLong(showTime);
		}
		
		/**
		 * Rebuilds PayPoiDetail when CldPoiInfo reads its payPoiDetail field.
		 */
		public static final Parcelable.Creator<PayPoiDetail> CREATOR = new Parcelable.Creator<PayPoiDetail>() {
			@Override
			public PayPoiDetail createFromParcel(Parcel in) {
				return new PayPoiDetail(in);
			}
			@Override
			public PayPoiDetail[] newArray(int size) {
				return new PayPoiDetail[size];
			}
		};
    }
    
    /**搜索方式*/
    public static class KSearch {
        /**地址正向编码*/
        public static final int GEOCODE = 20001;
        /**地址逆向编码*/
        public static final int REVERSEGEOCODE = 20002;
        /**地址联想*/
        public static final int REQUEST_POI_SUGGESTION = 20003;
        /**公交站点联想*/
        public static final int REQUEST_BUS_SUGGESTION = 20004;
        /**矩形检索*/
        public static final int SEARCH_IN_BOUNDS = 20005;
        /**城市检索*/
        public static final int SEARCH_IN_CITY = 20006;
        /**周边检索*/
        public static final int SEARCH_NEARBY = 20007;
        /**城市内矩形检索*/
        public static final int SEARCH_IN_CITYBYBOUNDS = 20008;
        /**按Kcode检索*/
        public static final int SEARCH_BYKCODE = 20009;
        /**路径检索*/
        public static final int SEARCH_JOURNEY = 20010;
        /**公交线路检索*/
        public static final int SEARCH_BUSLINE = 20011;
        /**Poi详细信息检索*/
        public static final int SEARCH_POI_DETAIL = 20012;
        /**公交线路详情*/
        public static final int SEARCH_BUS_LINE_DETAIL = 20013;
        /**热词检索*/
        public static final int REQUEST_HOTQUERY = 20014;
    }
}
