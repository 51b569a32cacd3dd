/*
 * Groups the replaceable hooks of the truck module: icon lookup, a detour rule, conversions
 * between internal and engine restriction and vehicle types, async completion, vehicle comparison,
 * nearby-restriction results, refresh after an update, ratio-to-level rules, and reading and
 * writing vehicle parameters.
 */
package com.belbetra.nv.hy.listener;

import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.main.LimitDRet;

/**
 * 货车模块中可替换的规则和回调接口
 */
public class ItfSets {

	/** 限行类型的图标 */
	public interface IGetIconListener {
		public int getIcon(int mode, int level, String prefix, int mask);
	}

	/** 是否绕路 */
	public interface IRuleRouteDetour {
		public boolean getDetour(int orign_oil, int dist);
	}

	/** 内部限行类型与引擎类型互换 */
	public interface ITranLimitType {
		public int getHyType(int hpType, int extendType);

		/**
		 * getHyType and getHpType convert in opposite directions, so an implementation should keep
		 * them consistent for each extendType.
		 */
		public int getHpType(int hyType, int extendType);

		public String getTypeText(int type, int hpType);
	}

	/** 异步任务完成 */
	public interface IHyAsynTasker {
		public void doFinish(int result, RouteAttInfo att);
	}

	/** 车辆参数比较 */
	public interface IHyxComparator {
		public boolean compare(Object obj0, Object obj1);
	}

	/** 附近限行查询结果 */
	public interface ILimitDRetListener {
		public void setResult(int what, LimitDRet ret, int count);
	}

	/** 数据更新后刷新 */
	public interface IRefreshAfter {
		public void refresh(int type);
	}

	/** 车辆类型与引擎类型互换 */
	public interface IRuleCvtVehicle {
		public int getHPType(int type);

		public int getDTType(int type);
	}

	/** 按比例取等级 */
	public interface IRuleP2DLevel {
		public int rule0(float per);

		public int rule1(float per);
	}

	/** 车辆参数的读写 */
	public interface IVehFileAction {
		public Object read(String key);

		/**
		 * write receives both the new and the old value, so an implementation can compare them
		 * before writing.
		 */
		public boolean write(String key, Object cur_val, Object old_val);
	}
}
