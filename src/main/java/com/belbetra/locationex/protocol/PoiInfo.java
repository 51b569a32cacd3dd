/*
 * Name and address of one point of interest, as listed by LocationResult.Address.getPois().
 */
package com.belbetra.locationex.protocol;

public class PoiInfo {
	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
