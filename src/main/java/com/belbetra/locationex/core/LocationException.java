/*
 * Checked exception that carries only a message, for errors during a location lookup.
 */
package com.belbetra.locationex.core;

/**
 * 定位过程中的异常
 */
public class LocationException extends Exception {
	private static final long serialVersionUID = 1L;

	public LocationException(String msg) {
		super(msg);
	}
}
