/*
 * Saves a VehicleBean to key-value preferences through HyPrefUtil, one key per field, and rebuilds
 * a bean from those keys. read ignores its key argument and fills a fresh bean, so any field that
 * was never stored keeps the bean's default value. write compares the new bean with the old one
 * field by field and stores only the fields that differ, or every field when there is no old bean.
 * The keys in read and write pair up one to one, so a new bean field needs a key constant, a
 * getter line and a guarded put.
 */
package com.belbetra.nv.hy.prod;

import android.text.TextUtils;

import com.belbetra.nv.hy.base.VehicleBean;
import com.belbetra.nv.hy.listener.ItfSets;
import com.belbetra.nv.hy.utils.HyPrefUtil;
import com.belbetra.nv.hy.utils.MxxUtil;

/**
 * 存 取 车辆信息
 *
 */
public class VehFileAction implements ItfSets.IVehFileAction{

	/**
	 * Each key maps to one VehicleBean field, and the trailing note gives the stored type; the
	 * HyPrefUtil getter used for that key in read must be the one for that type, or the stored
	 * value will not be read back.
	 */
	private final String SZ_KV_vehno = "veh_param_vehno"; // string
	private final String SZ_KV_vehlctype = "veh_param_vehlctype"; // int
	private final String SZ_KV_vehtype = "veh_param_vehtype"; // int
	private final String SZ_KV_weight = "veh_param_weight"; // float
	private final String SZ_KV_length = "veh_param_length"; // float
	private final String SZ_KV_width = "veh_param_width"; // float
	private final String SZ_KV_height = "veh_param_height"; // float
	private final String SZ_KV_axles = "veh_param_axles"; // int
	private final String SZ_KV_xweight = "veh_param_xweight"; // int
	private final String SZ_KV_avoidwt = "veh_param_avoidwt"; // boolean 
	private final String SZ_KV_isplaywt = "veh_param_isplaywt"; // boolean
	
	/**
	 * The type notes mark these six keys as shorts, so read uses getShort for them.
	 */
	private final String SZ_KV_styear = "veh_param_styear"; // short
	private final String SZ_KV_stmonth = "veh_param_stmonth"; // short
	private final String SZ_KV_stday = "veh_param_stday";// short
	private final String SZ_KV_sthour = "veh_param_sthour";// short
	private final String SZ_KV_stminute = "veh_param_stminute";// short
	private final String SZ_KV_carmode = "veh_param_carmode";// short 车辆类型

	@Override
	public Object read(String key) {
		// Each getter receives the new bean's current field as its fallback, so a key that is
		// missing from storage leaves that field at its default instead of zero or null.
		VehicleBean veh = new VehicleBean(); 
		veh.vehno = HyPrefUtil.getString(SZ_KV_vehno,veh.vehno);
		veh.vehlctype = HyPrefUtil.getInt(SZ_KV_vehlctype,veh.vehlctype);
		veh.vehtype = HyPrefUtil.getInt(SZ_KV_vehtype,veh.vehtype);
		veh.weight = HyPrefUtil.getFloat(SZ_KV_weight,veh.weight);
		veh.length = HyPrefUtil.getFloat(SZ_KV_length,veh.length);
		veh.width = HyPrefUtil.getFloat(SZ_KV_width,veh.width);
		veh.height = HyPrefUtil.getFloat(SZ_KV_height,veh.height);
		veh.axles = HyPrefUtil.getInt(SZ_KV_axles,veh.axles);
		veh.xweight = HyPrefUtil.getInt(SZ_KV_xweight,veh.xweight);
		veh.avoidwt = HyPrefUtil.getBoolean(SZ_KV_avoidwt,veh.avoidwt);
		veh.isplaywt = HyPrefUtil.getBoolean(SZ_KV_isplaywt,veh.isplaywt); 
		
		veh.styear = HyPrefUtil.getShort(SZ_KV_styear,veh.styear);
		veh.stmonth = HyPrefUtil.getShort(SZ_KV_stmonth,veh.stmonth);
		veh.stday = HyPrefUtil.getShort(SZ_KV_stday,veh.stday);
		veh.sthour = HyPrefUtil.getShort(SZ_KV_sthour,veh.sthour);
		veh.stminute = HyPrefUtil.getShort(SZ_KV_stminute,veh.stminute);
		veh.carmode = HyPrefUtil.getShort(SZ_KV_carmode,veh.carmode); 
		
		return veh;
	}
 
	
	@Override
	public boolean write(final String key, final Object cur_val, final Object old_val) {
		// A null new bean stores nothing. Anything that is not a VehicleBean fails at the cast
		// below with ClassCastException.
		if(cur_val == null) return false;
		VehicleBean v_new = (VehicleBean) cur_val;
		VehicleBean v_old  = (VehicleBean) old_val;
		boolean bAdd = false;
		// No old bean is treated as a first save: bAdd writes every field and keeps v_old, which
		// is null here, from being dereferenced in the checks below.
		if(old_val == null) bAdd = true;
		// TextUtils.equals treats two nulls as equal, so a plate number that stays null is not
		// rewritten.
		if(bAdd || !TextUtils.equals(v_new.vehno, v_old.vehno)){
			HyPrefUtil.put(SZ_KV_vehno, v_new.vehno);
		}
		if(bAdd || v_new.vehlctype != v_old.vehlctype){
			HyPrefUtil.put(SZ_KV_vehlctype, v_new.vehlctype);
		}
		if(bAdd || v_new.vehtype != v_old.vehtype){
			HyPrefUtil.put(SZ_KV_vehtype, v_new.vehtype);
		}
		// The float fields are compared with MxxUtil.floatCmp rather than !=, and a field is
		// stored only when floatCmp reports the two values unequal.
		if(bAdd || !MxxUtil.floatCmp(v_new.weight, v_old.weight)){
			HyPrefUtil.put(SZ_KV_weight, v_new.weight);
		}
		if(bAdd || !MxxUtil.floatCmp(v_new.length, v_old.length)){
			HyPrefUtil.put(SZ_KV_length, v_new.length);
		}
		if(bAdd || !MxxUtil.floatCmp(v_new.width, v_old.width)){
			HyPrefUtil.put(SZ_KV_width, v_new.width);
		}
		if(bAdd || !MxxUtil.floatCmp(v_new.height, v_old.height)){
			HyPrefUtil.put(SZ_KV_height, v_new.height);
		}
		if(bAdd || v_new.axles != v_old.axles){
			HyPrefUtil.put(SZ_KV_axles, v_new.axles);
		}
		if(bAdd || v_new.xweight != v_old.xweight){
			HyPrefUtil.put(SZ_KV_xweight, v_new.xweight);
		}
		if(bAdd || v_new.avoidwt != v_old.avoidwt){
			HyPrefUtil.put(SZ_KV_avoidwt, v_new.avoidwt);
		}
		if(bAdd || v_new.isplaywt != v_old.isplaywt){
			HyPrefUtil.put(SZ_KV_isplaywt, v_new.isplaywt);
		}

		if(bAdd || v_new.styear != v_old.styear){
			HyPrefUtil.put(SZ_KV_styear, v_new.styear);
		}
		if(bAdd || v_new.stmonth != v_old.stmonth){
			HyPrefUtil.put(SZ_KV_stmonth, v_new.stmonth);
		}
		if(bAdd || v_new.stday != v_old.stday){
			HyPrefUtil.put(SZ_KV_stday, v_new.stday);
		}
		if(bAdd || v_new.sthour != v_old.sthour){
			HyPrefUtil.put(SZ_KV_sthour, v_new.sthour);
		}
		if(bAdd || v_new.stminute != v_old.stminute){
			HyPrefUtil.put(SZ_KV_stminute, v_new.stminute);
		}
		if(bAdd || v_new.carmode != v_old.carmode){
			HyPrefUtil.put(SZ_KV_carmode, v_new.carmode);
		}
		
		// The result is false on every path, whether or not any field was stored.
		return false;
	} 


}
