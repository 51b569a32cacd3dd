/*
 * Holds the online map version data that ProtGetMapVersion.protParse copies in field by field;
 * patchMap, patchSp, symbolVer and symbolMd5 come from the snake_case names of the reply. Setters
 * store values as given, null included, so a reply field that is absent shows up here as null.
 */
package com.belbetra.ols.module.pub.bean;

import com.belbetra.ols.module.pub.parse.ProtGetMapVersion;

import java.util.List;

/**
 * 在线地图版本信息
 */
public class CldVersionInfo {
	/** 地图版本 */
	private String ver;
	/** 在线地图版本 */
	private String onlinever;
	/** 补丁地图 */
	private String patchMap;
	/** 补丁版本 */
	private String patchSp;
	/** 符号版本 */
	private String symbolVer;
	/** 符号文件md5 */
	private String symbolMd5;
	/**
	 * isbn, check, product and publish are copied unchanged from the reply fields of the same
	 * names.
	 */
	private String isbn;
	private String check;
	private String product;
	private String publish;
	/** 各区域版本 */
	private List<ProtGetMapVersion.ProtDistrictVersion> districtVersions;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getOnlinever() {
		return onlinever;
	}

	public void setOnlinever(String onlinever) {
		this.onlinever = onlinever;
	}

	public String getPatchMap() {
		return patchMap;
	}

	public void setPatchMap(String patchMap) {
		this.patchMap = patchMap;
	}

	public String getPatchSp() {
		return patchSp;
	}

	public void setPatchSp(String patchSp) {
		this.patchSp = patchSp;
	}

	public String getSymbolVer() {
		return symbolVer;
	}

	public void setSymbolVer(String symbolVer) {
		this.symbolVer = symbolVer;
	}

	public String getSymbolMd5() {
		return symbolMd5;
	}

	public void setSymbolMd5(String symbolMd5) {
		this.symbolMd5 = symbolMd5;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getPublish() {
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	/**
	 * Returns the same list object the reply held, not a copy, so changes made through it are seen
	 * by both.
	 */
	public List<ProtGetMapVersion.ProtDistrictVersion> getDistrictVersions() {
		return districtVersions;
	}

	/**
	 * Stores the reference directly; null is accepted and is what protParse passes when the reply
	 * had no districts.
	 */
	public void setDistrictVersions(List<ProtGetMapVersion.ProtDistrictVersion> districtVersions) {
		this.districtVersions = districtVersions;
	}
}
