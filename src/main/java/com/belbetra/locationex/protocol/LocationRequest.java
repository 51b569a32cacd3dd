/*
 * Top-level request body combining a version string, the DataInfo di, the ClientInfo hi and the
 * rgeo flag. Only ver has a getter.
 */
package com.belbetra.locationex.protocol;

public class LocationRequest {
	private String ver;
	private DataInfo di;
	private ClientInfo hi;
	private boolean rgeo;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setDi(DataInfo di) {
		this.di = di;
	}

	public void setHi(ClientInfo hi) {
		this.hi = hi;
	}

	public void setRgeo(boolean rgeo) {
		this.rgeo = rgeo;
	}

}
