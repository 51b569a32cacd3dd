/*
 * Receives the online map version reply and copies it into a CldVersionInfo through protParse,
 * mapping snake_case reply fields such as patch_map onto camelCase setters.
 */
package com.belbetra.ols.module.pub.parse;

import com.belbetra.ols.module.pub.bean.CldVersionInfo;
import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 在线地图版本应答
 */
public class ProtGetMapVersion extends ProtBase {
	public String ver;
	public String onlinever;
	public String patch_map;
	public String patch_sp;
	public String symbol_ver;
	public String symbol_md5;
	public String isbn;
	public String check;
	public String product;
	public String publish;
	/**
	 * Handed to CldVersionInfo by reference, so both objects share one list.
	 */
	public List<ProtDistrictVersion> districts;

	/** 区域版本 */
	public static class ProtDistrictVersion {
		/** 区域id */
		public int id;
		/** 版本 */
		public String ver;
	}

	/**
	 * 写入版本信息
	 */
	public void protParse(CldVersionInfo info) {
		// A null target is ignored instead of raising an error.
		if (info == null) {
			return;
		}
		info.setVer(ver);
		info.setOnlinever(onlinever);
		info.setPatchMap(patch_map);
		info.setPatchSp(patch_sp);
		info.setSymbolVer(symbol_ver);
		info.setSymbolMd5(symbol_md5);
		info.setIsbn(isbn);
		info.setCheck(check);
		info.setProduct(product);
		info.setPublish(publish);
		info.setDistrictVersions(districts);
	}
}
