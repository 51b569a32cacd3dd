/*
 * Plain public-field types used by the freight corporate calls: the route plan result with its
 * optional route ids, the input of the route limit query, and the limit and warning records that
 * query's reply lists.
 */
package com.belbetra.ols.module.delivery;

/**
 * 货运(企业)服务参数与结果
 */
public class CldSapKDeliveryParam {

	/**
	 * 企业路线信息
	 */
	public static class CldCorpRouteInfo {
		/** 路线id */
		public long routeid;
		/** 导航id */
		public long naviid;
	}

	/**
	 * 企业路线规划结果
	 */
	public static class CldDeliCorpRoutePlanResult {
		/**
		 * 0 on success, otherwise the error code; CldKDeliveryAPI sets the other fields only when
		 * it is 0.
		 */
		public int errCode;
		/** 是否走企业路线，1是 */
		public int isRoute;
		/** 路线包数据 */
		public byte[] rpData;
		/** 企业路线信息 */
		public CldCorpRouteInfo routeInfo;
	}

	/**
	 * 获取路线上企业限行的参数
	 */
	public static class CldDeliCorpLimitRouteParm {
		/** 当前运货单企业id */
		public String curTaskCorpId;
		/** 请求类型，0为限行信息预警,提示与诱导标记 */
		public int req;
		/** 道路uid，以"|"连接 */
		public String uid;
		/** 车高 */
		public int tht;
		/** 轴重 */
		public int tad;
		/** 车宽 */
		public int twh;
		/** 车重 */
		public int twt;
		/** 车辆类型 */
		public int tvt;
	}

	/**
	 * 企业限行
	 */
	public static class CldDeliCorpLimit {
		public int cellid;
		public int uid;
		public String roadName;
		public String voiceContent;
		public float limitHeight;
		public float limitLong;
		public float limitWidth;
		public float limitWeight;
		public int limitType;
		public int prohibitType;
		public int x;
		public int y;
	}

	/**
	 * 企业预警
	 */
	public static class CldDeliCorpWarning {
		public String corpid;
		public int cellid;
		public int uid;
		public String roadName;
		public String voiceContent;
		/**
		 * Warning coordinates are long, while CldDeliCorpLimit uses int for x and y.
		 */
		public long x;
		public long y;
	}
}
