/*
 * Holds one displayable restriction rule on top of the inherited rule fields, adding display
 * distances, road name, turn data, an icon or message id, and a numeric inner key that is exposed
 * as a string.
 */
package com.belbetra.nv.hy.base;

import android.text.TextUtils;

public class DLimit extends UnitRule implements Comparable<DLimit> {

	public int gtype;
	public int length; 		// 显示路口放大图的距离
	public String road;
	public int distance;		// 方向盘上显示的距离
	public short turn; 
	public int imgid;  		// 禁行标志图标或消息框的ID
	public boolean turntm = false;
	private long inner_key;
	
	public String innerKey() {
		return String.valueOf(inner_key);
	}
	public void setInnerKey(long inner_key) {
		this.inner_key = inner_key;
	}
	
	public boolean isDateLimit() {
		return type == 5;
	}
	
	/**
	 * Orders ascending by type, so a rule of type 2 sorts before one of type 5.
	 */
	@Override
	public int compareTo(DLimit another) {
		return this.type - another.type ;
	}
	
	@Override
	public boolean equals(Object o) {
		DLimit dl = (DLimit)o;
		if(dl != null) {
			// Matches when both ruid and rid agree; otherwise when type and text agree, where two
			// null texts count as equal.
			if(this.ruid == dl.ruid && this.rid == dl.rid) {
				return true;
			}
			if(this.type == dl.type && TextUtils.equals(this.text, dl.text)) {
				return true;
			}
		}
		return false;
	}
 
}
