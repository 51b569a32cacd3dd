/*
 * Mutable holder for one GSM cell's readings: mcc and mnc as strings, and lac, cid and signal as
 * ints, read and written through plain accessors with no validation.
 */
package com.belbetra.locationex.cell;

public class Gsm {
	private String mcc;
	private String mnc;
	private int lac;
	private int cid;
	private int sig;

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

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getSig() {
		return sig;
	}

	public void setSig(int sig) {
		this.sig = sig;
	}

}
