/*
 * Row object for the hot-word table. The annotations map the primary key id and name to columns of
 * the same names.
 */
package com.belbetra.nv.api.hotword;

import com.belbetra.db.annotation.Column;
import com.belbetra.db.annotation.Id;

/**
 * 热词表的一行
 */
public class CldHotQueryDB {
	@Id
	@Column(column = "id")
	private int id;
	@Column(column = "name")
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
