/*
 * Checked exception thrown by the geocoding entry points when a required search argument is
 * missing or zero.
 */
package com.belbetra.mapapi.search.exception;

/**
 * 错误的检索参数
 * 
 *
 */
public class IllegalSearchArgumentException extends Exception {

	private static final long serialVersionUID = -3436637241288204444L;

	public IllegalSearchArgumentException(String detailMessage) {
		super(detailMessage);
	}

}
