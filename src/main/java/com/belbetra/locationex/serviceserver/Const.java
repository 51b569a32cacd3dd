/*
 * Millisecond timings for the location server; lLoc is not final because ServiceServer rewrites it
 * as its poll period.
 */
package com.belbetra.locationex.serviceserver;

public class Const {
	public final static long lMinGps = 500;
	public final static long lMinNet = 3000;
	public static long lDelay = 200;
	public static long lLoc = 10000;
	public final static long lMaxReq = 300000;
	public final static String strThreadName = "serviceserver";

	private Const() {
	}
}
