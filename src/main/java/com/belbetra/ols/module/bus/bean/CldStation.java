/*
 * Read-only stop record with a long id, a name, a type, long x and y values and the CldPassPath
 * lines listed for it; no setters exist.
 */
package com.belbetra.ols.module.bus.bean;

import java.util.List;

/**
 * 公交站点
 */
public class CldStation {
	private long ID;
	private String name;
	private int type;
	private long x;
	private long y;
	private List<CldPassPath> listOfPassPath;

	public long getID() {
		return ID;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public long getX() {
		return x;
	}

	public long getY() {
		return y;
	}

	public List<CldPassPath> getListOfPassPath() {
		return listOfPassPath;
	}
}
