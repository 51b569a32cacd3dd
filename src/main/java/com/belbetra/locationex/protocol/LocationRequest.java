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

	public DataInfo getDi() {
		return di;
	}

	public void setDi(DataInfo di) {
		this.di = di;
	}

	public ClientInfo getHi() {
		return hi;
	}

	public void setHi(ClientInfo hi) {
		this.hi = hi;
	}

	public boolean isRgeo() {
		return rgeo;
	}

	public void setRgeo(boolean rgeo) {
		this.rgeo = rgeo;
	}

}
