/*
 * Describes one cell for a location request: mcc and mnc as short, lac, cell id, signal as short,
 * and a lat/lng pair, with plain accessors.
 */
package com.belbetra.locationex.protocol;

public class CellInfoBean {
	/**
	 * Unlike Gsm and Cdma, which hold mcc and mnc as strings, this class uses short, so values
	 * must be converted when copied across.
	 */
	private short mcc;
	private short mnc;
	private double lat;
	private double lng;
	private int lac;
	private int cellid;
	private short signal;

	public short getMcc() {
		return mcc;
	}

	public void setMcc(short mcc) {
		this.mcc = mcc;
	}

	public short getMnc() {
		return mnc;
	}

	public void setMnc(short mnc) {
		this.mnc = mnc;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public void setCellid(int cellid) {
		this.cellid = cellid;
	}

	public short getSignal() {
		return signal;
	}

	public void setSignal(short signal) {
		this.signal = signal;
	}

}
