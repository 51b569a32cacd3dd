/*
 * Mutable holder for one CDMA cell's readings: mcc and mnc as strings, and sid, nid, bid, signal
 * and a lat/lon pair as ints, with plain accessors and no validation.
 */
package com.belbetra.locationex.cell;

public class Cdma {
	private String mcc;
	private String mnc;
	private int sid;
	private int nid;
	private int bid;
	private int sig;
	/**
	 * Latitude and longitude are kept as int; this class fixes no unit or scale, so writers and
	 * readers must agree on one.
	 */
	private int lat;
	private int lon;

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getBid() {
		return bid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public int getSig() {
		return sig;
	}

	public void setSig(int sig) {
		this.sig = sig;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLon() {
		return lon;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}

}
