/*
 * Groups the radio data of one request: nettype and inftype, a single cell with a list nbs of
 * CellInfoBean, and a single mmac with a list macs of WifiInfoBean.
 */
package com.belbetra.locationex.protocol;

import java.util.List;

/**
 * Only cell can be read back; every other field has a setter alone.
 */
public class DataInfo {
	private String nettype;
	private String inftype;
	private CellInfoBean cell;
	private List<CellInfoBean> nbs;
	private WifiInfoBean mmac;
	private List<WifiInfoBean> macs;

	public void setNettype(String nettype) {
		this.nettype = nettype;
	}

	public void setInftype(String inftype) {
		this.inftype = inftype;
	}

	public CellInfoBean getCell() {
		return cell;
	}

	public void setCell(CellInfoBean cell) {
		this.cell = cell;
	}

	public void setNbs(List<CellInfoBean> nbs) {
		this.nbs = nbs;
	}

	public void setMmac(WifiInfoBean mmac) {
		this.mmac = mmac;
	}

	public void setMacs(List<WifiInfoBean> macs) {
		this.macs = macs;
	}

}
