/*
 * Tests two VehicleBean objects for equal contents, as a custom equality rule for collections.
 */
package com.belbetra.nv.hy.prod;

import android.text.TextUtils;

import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.utils.MxxUtil;

/*
 * 容器集合自定义比较规则
 * Note：一定要注意浮点数的比较判断
 * 
 * */
public class VehComparator implements ItfSets.IHyxComparator{
	
	@Override
	public boolean compare(Object obj0, Object obj1) {
		// Both arguments are cast directly, so an argument of another type throws
		// ClassCastException.
		VehicleBean veh0 = (VehicleBean)obj0;
		VehicleBean veh1 = (VehicleBean)obj1;
		// The same reference, including two nulls, is equal; a single null is not.
		if(veh0 == veh1) return true;
		if(veh0==veh1||(veh0 == null||veh1== null)) return false;
		// Floats go through MxxUtil.floatCmp rather than ==, vehno through TextUtils.equals, which
		// treats two nulls as equal, and every other field must match by ==.
		if(MxxUtil.floatCmp(veh0.height,veh1.height)&&
				MxxUtil.floatCmp(veh0.width,veh1.width)&&
				MxxUtil.floatCmp(veh0.weight,veh1.weight)&&
				MxxUtil.floatCmp(veh0.length,veh1.length)&&
				veh0.axles == veh1.axles&&
				veh0.xweight == veh1.xweight&&
				veh0.vehtype == veh1.vehtype&&
				veh0.isplaywt == veh1.isplaywt&&
				veh0.avoidwt == veh1.avoidwt&&
				TextUtils.equals(veh0.vehno, veh1.vehno)&&
				veh0.styear == veh1.styear&&
				veh0.stmonth == veh1.stmonth&&
				veh0.stday == veh1.stday&&
				veh0.sthour == veh1.sthour&&
				veh0.stminute == veh1.stminute
				&& veh0.carmode == veh1.carmode
				)
			return true;
		return false;
	}

}
